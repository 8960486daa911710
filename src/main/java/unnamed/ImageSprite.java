/*
 * Draws a layered image centered on a rectangle: first a base frame, then an optional highlight
 * frame, then a caller-set overlay. All three are anchored on the rectangle's center.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Rect
{
    private Image images[];
    public Image overlay;

    public ImageSprite(Image frames[])
    {
        images = frames;
        width = frames[0].getWidth();
        height = frames[0].getHeight();
    }

    public ImageSprite(Image frames[], int i, int j)
    {
        images = frames;
        int width = frames[0].getWidth();
        int height = frames[0].getHeight();
        // Shifts the origin back by half the size so (i, j) becomes the center; e.g. a 40x20 image
        // at (100, 50) gets left 80 and top 40.
        setBounds(i - (width >> 1), j - (height >> 1), frames[0].getWidth(), frames[0].getHeight());
    }

    public final void paint(Graphics g, boolean flag)
    {
        g.drawImage(images[0], centerX, centerY, 3);
        if(flag)
        {
            g.drawImage(images[1], centerX, centerY, 3);
        }
        g.drawImage(overlay, centerX, centerY, 3);
    }

    public final void release()
    {
        images = null;
        overlay = null;
        System.gc();
    }
}
