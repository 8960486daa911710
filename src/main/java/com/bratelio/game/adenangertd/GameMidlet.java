package com.bratelio.game.adenangertd;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Blocks startApp until GameLoader has finished, then shows a new GameCanvas; a resume therefore
 * always builds a fresh canvas.
 */
public class GameMidlet extends MIDlet
{

    public void destroyApp(boolean forced)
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
        if(!GameLoader.loaded)
        {
            new GameLoader(this, null);
            while(GameLoader.loading) Thread.yield();
        }
        mainView = new GameCanvas(this);
        display.setCurrent(mainView);
    }

    public GameCanvas mainView;
}
