/*
 * Plays a one-shot hand animation: show places it and rewinds to frame 0, and each paint call
 * draws the current frame and then advances, hiding the cursor once all four slots have been
 * passed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HandCursor
{
    private int frame;
    private Image frames[];
    private int x;
    private int y;
    private boolean visible;

    public HandCursor()
    {
        frames = new Image[4];
        visible = false;
        frames[0] = Util.loadImage("/mouse/hand_01.png");
        frames[1] = Util.loadImage("/mouse/hand_02.png");
        frames[2] = Util.loadImage("/mouse/hand_03.png");
        frames[3] = null;
    }

    public final void show(int i, int j)
    {
        x = i;
        y = j;
        visible = true;
        frame = 0;
    }

    public final void paint(Graphics g)
    {
        if(frames[frame] != null && visible)
        {
            g.drawImage(frames[frame], x, y, 3);
        }
        frame++;
        // After slot 3 the index wraps to 0 and visibility drops, so later paints draw nothing
        // until show is called again.
        if(frame > frames.length - 1)
        {
            visible = false;
            frame = 0;
        }
    }
}
