/*
 * Draws one menu row from a set of images: a focused or normal background, an icon and a label cut
 * from six-row strips by item id, and two numbers plus a fixed 5 drawn as digit glyphs. Painting
 * also sets the row's bounds, which later hit tests rely on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem extends Rect
{
    private Image images[];
    private int value1;
    private int value2;

    public MenuItem(Image imgs[])
    {
        images = imgs;
    }

    public final void setValues(int i, int j)
    {
        value1 = i;
        value2 = j;
    }

    public final void paint(Graphics g, int x, int y, int id, boolean focus)
    {

        int clipX;
        int clipY;
        int clipW;
        int clipH;
        int iconWidth;
        int iconHeight;
        int labelWidth;
        int labelHeight;
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        setBounds(x, y, images[0].getWidth(), images[0].getHeight());
        g.drawImage(focus ? images[0] : images[1], left, top, 20);
        if(focus)
        {
            g.drawImage(images[0], left, top, 20);
        }
        // images 2 and 3 are strips of six frames, one per item
        iconWidth = images[2].getWidth();
        iconHeight = images[2].getHeight() / 6;
        g.setClip(left + 9, top + 7, iconWidth, iconHeight);
        // Shifting the strip up by id rows under a one-row clip shows only that row; e.g. id 2
        // with 20-pixel rows draws the strip at top - 33.
        g.drawImage(images[2], left + 9, (top - id * iconHeight) + 7, 20);
        labelWidth = images[3].getWidth();
        labelHeight = images[3].getHeight() / 6;
        g.setClip(left + 39, top + 12, labelWidth, labelHeight);
        g.drawImage(images[3], left + 39, (top - id * labelHeight) + 12, 20);
        // The clip narrows back to the row so the digits stay inside it.
        g.setClip(left, top, width, height);
        Util.drawNumber(g, value1, left + 96, top + 13, images[5], 7, 9);
        g.drawImage(images[4], left + 125, top + 11, 20);
        Util.drawNumber(g, value2, left + 145, top + 13, images[5], 7, 9);
        g.drawImage(images[7], left + 134 + 23, top + 13, 20);
        Util.drawNumber(g, 5, left + 166, top + 13, images[5], 7, 9);
        // Restores the caller's clip, which the strip and number drawing changed.
        g.setClip(clipX, clipY, clipW, clipH);
        return;
    }


}
