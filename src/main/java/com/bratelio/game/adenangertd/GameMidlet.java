package com.bratelio.game.adenangertd;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Blocks startApp until GameLoader has finished, then shows the GameCanvas; the first start builds
 * it and a resume shows the same canvas again.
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
        if(mainView == null)
            mainView = new GameCanvas(this);
        display.setCurrent(mainView);
    }

    public GameCanvas mainView;
}
