package com.bratelio.game.adenangertd;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Blocks startApp until GameLoader has finished, then shows a new GameCanvas; a resume therefore
 * always builds a fresh canvas.
 */
public class GameMidlet extends MIDlet
{

    public void destroyApp(boolean forced) throws MIDletStateChangeException
    {
        mainView = null;
    }

    public void pauseApp()
    {
        if(mainView != null)
            mainView.hideNotify();
    }

    public void startApp()
    {
        Display display = Display.getDisplay(this);
        if(!GameLoader.initialized)
        {
            new GameLoader(this, null);
            while(GameLoader.running) Thread.yield();
        }
        mainView = new GameCanvas(this);
        display.setCurrent(mainView);
    }

    public GameCanvas mainView;
}
