/*
 * Creates an off-screen image slightly larger than the canvas. Its width is padded to a multiple
 * of 16 with at least 16 spare pixels, and its height gets 16 extra pixels. The class also
 * declares static map size and tile tables, which it leaves unassigned.
 */
package com.bratelio.game.adenangertd;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class ScreenBuffer {
    private Canvas canvas;

    private Image buffer;
    
    private int bufferWidth;
    private int bufferHeight;
    
    public static int[] mapWidths;
    public static int[] mapHeights;
    public static byte[][] mapTiles;

    static {
        // Map resource paths; the table is built but not kept
        String[] array = new String[11];
        array[0] = "/spirit/map_04";
        array[1] = "/spirit/map_01";
        array[2] = "/spirit/map_02";
        array[3] = "/spirit/map_03";
        array[4] = "/spirit/map53";
        array[5] = "/spirit/map63";
        array[6] = "/spirit/map131";
        array[7] = "/spirit/hai1";
        array[8] = "/spirit/huoshi4";
        array[9] = "/spirit/wuhei2";
        array[10] = "/spirit/map_00";
    }

    public ScreenBuffer(Canvas canvas) {
        this.canvas = canvas;
        // A 240-wide canvas gives 256, while a 250-wide canvas gives (15 + 2) * 16 = 272, which is
        // the next multiple of 16 plus another 16.
        if (this.canvas.getWidth() % 16 == 0) {
            this.bufferWidth = this.canvas.getWidth() + 16;
        } else {
            this.bufferWidth = (((this.canvas.getWidth() / 16) + 2) << 4);
        }
        this.bufferHeight = this.canvas.getHeight() + 16;
        this.buffer = Image.createImage(this.bufferWidth, this.bufferHeight);
        this.buffer.getGraphics();
    }
}
