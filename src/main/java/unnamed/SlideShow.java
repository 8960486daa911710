/*
 * Draws image 0 or image 1 of an array, picked by setFrame, centred on the centerX and centerY it
 * inherits from Rect. The constructor gives Rect a box the size of the first image, with its
 * top-left corner half that size up and left of (x, y). For example, a 20x10 image at (50, 40)
 * gives the box 40, 35, 20, 10.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideShow extends Rect {
    private int frameIndex;
    private Image[] images;

    public SlideShow(Image[] images, int x, int y, boolean secondFrame) {
        this.images = images;
        setBounds(x - (images[0].getWidth() >> 1),
                y - (images[0].getHeight() >> 1), images[0].getWidth(),
                images[0].getHeight());
        setFrame(secondFrame);
    }

    public final void draw(Graphics graphics) {
        graphics.drawImage(images[frameIndex], centerX, centerY,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void setFrame(boolean secondFrame) {
        frameIndex = secondFrame ? 1 : 0;
    }
}
