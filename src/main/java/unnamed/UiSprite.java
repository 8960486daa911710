/*
 * Wraps one image loaded through Util.loadImage as a clickable element. draw records where the
 * image was last drawn, and hit and hitTest check points against that box. right and bottom are
 * always x plus width and y plus height, whatever anchor is passed, so the box matches the image
 * only for a TOP|LEFT anchor. Before the first draw the box is a single point at (0, 0).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiSprite {
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    private int right = 0;
    private int bottom = 0;
    private Image image;

    public UiSprite(String path) {
        image = Util.loadImage(path);
        width = image.getWidth();
        height = image.getHeight();
    }

    /**
     * A coordinate of exactly 0 is moved to 1 before testing, with no margin.
     */
    public final boolean hit(int x, int y) {
        if (x == 0) {
            x = 1;
        }
        if (y == 0) {
            y = 1;
        }
        return hitTest(x, y, 0, 0);
    }

    /**
     * Edges are inclusive, and each margin widens both sides. An image drawn at x 10 with width 20
     * accepts x 30 and rejects x 31 with a margin of 0.
     */
    public final boolean hitTest(int x, int y, int marginX, int marginY) {
        if (x < this.x - marginX || x > right + marginX
                || y < this.y - marginY || y > bottom + marginY) {
            return false;
        }
        return true;
    }

    public final void draw(Graphics graphics, int x, int y, int anchor) {
        this.x = x;
        this.y = y;
        right = this.x + width;
        bottom = this.y + height;
        graphics.drawImage(image, x, y, anchor);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    /**
     * After release the box is reset to (0, 0), but drawing again would pass a null image.
     */
    public final void release() {
        image = null;
        y = x = width = height = right = bottom = 0;
    }
}
