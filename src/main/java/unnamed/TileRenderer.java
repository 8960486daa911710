/*
 * Loads a packed resource of palette-indexed frames, stored either as raw fixed-size pixels or as
 * variable-size run-length data, and turns them into ARGB Images with createRGBImage. load calls
 * readFrames, which reads the header, the ARGB4444 palettes, the pixel bytes, an optional
 * per-frame size table and the frame start offsets. buildCache must run before draw: it decodes
 * every frame with palette 0 and sets up a ring of cache slots, and draw then decodes any frame
 * still missing for the current palette into the next slot. curWidth, curHeight and decodeBuffer
 * are static and shared by all instances; selectFrame and decodeFrame set them just before they
 * are read, so calls on different instances must not overlap.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileRenderer {
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    /**
     * Shared by every instance for frames of up to 2048 pixels.
     */
    private static int[] pixelBuffer = new int[2048];
    private static int[] decodeBuffer;
    private byte[] pixelData;
    private int[] frameOffsets;
    private int[][] palettes;
    /**
     * Stays -1 until readFrames finishes, and draw does nothing while it is negative.
     */
    private int paletteIndex = -1;
    private Image[] frameImages;
    /**
     * Each used slot holds an image index shifted left by 16, and -1 marks an empty slot;
     * cacheCursor is the next slot to reuse, in round-robin order.
     */
    private int[] cacheSlots;
    private int cacheCursor;
    private int cacheSize;
    /**
     * Bit 1024 marks fixed-size raw frames, bit 524288 a per-frame size table, and bit 2097152
     * two-byte frame lengths in place of one-byte ones.
     */
    private int flags;
    /**
     * In run-length data, the low shift bits of each byte pick a palette entry and the high bits
     * give the run length minus one. With shift 4 the mask is 15, so byte 0x35 means 4 pixels of
     * entry 5.
     */
    private int shift;
    private int mask;
    private byte[] offsetData;
    private static int curWidth;
    private static int curHeight;

    public final void load(String path) {
        try {
            DataInputStream in = new DataInputStream(getClass()
                    .getResourceAsStream(path));
            readFrames(in);
            // close stream
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("添加资源文件名字出错");
        }
        System.gc();
    }

    /**
     * Header errors are swallowed by the inner catch, and parsing still goes on with the frame
     * table using whatever fields were set.
     */
    private void readFrames(DataInputStream in) {
        try {
            this.flags = readInt32(in);
            try {
                if ((this.flags & 1024) != 0) {
                    // read frame width
                    this.frameWidth = (in.readByte()) & 0xFF;
                    // read frame height
                    this.frameHeight = (in.readByte()) & 0xFF;
                    // read frame count
                    this.frameCount = readU16(in);
                } else {
                    // read shift
                    this.shift = (in.readByte()) & 0xFF;
                    // compute mask
                    this.mask = 255 >> (8 - this.shift);
                }
                // read pixel data size
                int pixelSize = readInt32(in);
                // read palette count
                int pals = (in.readByte()) & 0xFF;
                this.palettes = new int[pals][];
                // read palette size
                int palSize = (in.readByte()) & 0xFF;
                // load palettes
                for (int p = 0; p < this.palettes.length; p++) {
                    this.palettes[p] = new int[palSize];
                    for (int q = 0; q < palSize; q++) {
                        // read palette color (ARGB4444 expanded to ARGB8888)
                        int entry = readU16(in);
                        // Each 4-bit channel is multiplied by 17 to spread 0-15 over 0-255, so
                        // 0xF80F becomes alpha 255, red 136, green 0 and blue 255.
                        this.palettes[p][q] = (((entry & 61440) >>> 12) * 17) << 24
                                & 0xFF000000
                                | (((entry & 3840) >>> 8) * 17) << 16
                                & 0xFF0000
                                | (((entry & 240) >>> 4) * 17) << 8
                                & 0xFF00
                                | ((entry & 15) * 17);
                    }
                }
                this.pixelData = new byte[pixelSize];
                readBytes(in, this.pixelData, 0, pixelSize);
            } catch (Exception e) {
            }
            System.gc();
            // When present, the size table holds a width byte and a height byte for each frame,
            // and frameCount is read again just before it.
            if ((this.flags & 524288) != 0) {
                this.frameCount = readU16(in);
                this.offsetData = new byte[this.frameCount << 1];
                readBytes(in, this.offsetData, 0, this.offsetData.length);
            }
            // Frame starts are running sums of each frame's byte length. Fixed 16x16 frames start
            // at 0, 256, 512 and so on, and other frames read their length from the stream.
            this.frameOffsets = new int[this.frameCount];
            int offs = 0;
            for (int i = 0; i < this.frameCount; i++) {
                this.frameOffsets[i] = offs;
                if ((this.flags & 1024) != 0) {
                    offs += this.frameWidth * this.frameHeight;
                } else if (0 == (this.flags & 2097152)) {
                    offs += (in.readByte()) & 0xFF;
                } else {
                    // The short cast makes a length above 32767 negative.
                    offs += (short) ((in.readByte() << 8) | (in.readByte() & 0xFF));
                }
            }
            this.paletteIndex = 0;
        } catch (Exception e) {
        }
        System.gc();
    }

    /**
     * For fixed-size frames every frame has the same size; otherwise the size comes from byte pair
     * 2*index of offsetData, read unsigned.
     */
    private void selectFrame(int index) {
        if ((this.flags & 1024) != 0) {
            curWidth = this.frameWidth;
            curHeight = this.frameHeight;
            return;
        }
        int i = index << 1;
        curWidth = this.offsetData[i] & 0xFF;
        curHeight = this.offsetData[i + 1] & 0xFF;
    }

    /**
     * Only the decoding data is dropped; frameImages and the cache slots are kept, so frames
     * already built can still be drawn.
     */
    public final void release() {
        this.pixelData = null;
        this.frameOffsets = null;
        this.palettes = null;
    }

    /**
     * Fills decodeBuffer with pixelCount ARGB pixels. Up to 2048 pixels use the shared static
     * buffer, so 32x64 shares it while 48x48 (2304) allocates a new array.
     */
    private void decodeFrame(int index, int pixelCount) {
        // Frames larger than 2048 pixels get a new array each time, while smaller ones reuse the
        // shared buffer.
        int i = 0;
        int color;
        if (pixelCount > 2048) {
            decodeBuffer = new int[pixelCount];
        } else {
            decodeBuffer = pixelBuffer;
        }
        int[] palette = this.palettes[this.paletteIndex];
        int src = this.frameOffsets[index];
        try {
            if ((this.flags & 1024) != 0) {
                // Both counters start one step back because the loop pre-increments them, so
                // exactly pixelCount bytes are copied starting at frameOffsets[index].
                i = i - 1;
                for (src--; ++i < pixelCount;) {
                    decodeBuffer[i] = palette[this.pixelData[++src] & 255];
                }
            } else {
                // run-length encoded: high bits hold the run length, low bits the palette index
                while (i < pixelCount) {
                    int run = ((this.pixelData[src] & 255) >> this.shift) + 1;
                    color = palette[this.pixelData[src++] & this.mask];
                    while (true) {
                        run--;
                        if (run < 0) {
                            break;
                        }
                        decodeBuffer[i++] = color;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Has no range check; draw later offsets the frame index by frameCount times p, so p must be
     * below the palette count.
     */
    public final boolean setPalette(int p) {
        this.paletteIndex = p;
        return true;
    }

    /**
     * Decodes every frame with palette 0 into frameImages, only on the first call. The array is
     * sized palettes*frames so that draw can index per palette. draw decodes the other frames
     * into capacity cache slots; a capacity of 0 gives a slot to every image.
     */
    public final void buildCache(int capacity, int extra) {
        // The palette-0 images built here are never recorded in cacheSlots, so draw never evicts
        // them. Later calls do nothing once frameImages exists.
        try {
            if (this.frameImages == null) {
                this.frameImages = new Image[(this.palettes.length * this.frameCount)];
                this.cacheSize = capacity > 0 ? capacity : this.frameImages.length;
                this.cacheSlots = new int[this.cacheSize];
                for (int s = 0; s < this.cacheSize; s++) {
                    this.cacheSlots[s] = -1;
                }
                this.paletteIndex = 0;
                for (int f = 0; f < this.frameCount; f++) {
                    selectFrame(f);
                    if (curWidth > 0 && curHeight > 0) {
                        decodeFrame(f, curWidth * curHeight);
                        this.frameImages[f] = Image.createRGBImage(decodeBuffer, curWidth,
                                curHeight, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Palette p uses image slots p*frameCount and up, so with 10 frames, palette 2 and frame 3 use
     * image 23. A missing image evicts the slot's previous occupant, whose index is recovered with
     * >> 16, then the raw frame index % frameCount is decoded into that slot. Indexes of
     * frameCount or more are ignored, and so are frames with zero width or height.
     */
    public final void draw(Graphics g, int index, int x, int y, int transform) {
        if (index < this.frameCount && this.paletteIndex >= 0) {
            selectFrame(index);
            if (curWidth > 0 && curHeight > 0) {
                index += this.frameCount * this.paletteIndex;
                if (this.frameImages[index] == null) {
                    if (this.cacheSlots[this.cacheCursor] >= 0) {
                        this.frameImages[this.cacheSlots[this.cacheCursor]
                                >> 16] = null;
                    }
                    // Only the upper 16 bits, which hold the image index, are read back when the
                    // slot is evicted.
                    this.cacheSlots[this.cacheCursor] = index << 16;
                    this.cacheSlots[this.cacheCursor] += 256;
                    this.cacheCursor = (this.cacheCursor + 1) % this.cacheSize;
                    decodeFrame(index % this.frameCount, curWidth * curHeight);
                    this.frameImages[index] = Image.createRGBImage(decodeBuffer, curWidth,
                            curHeight, true);
                }
                g.drawRegion(this.frameImages[index], 0, 0, curWidth, curHeight, transform, x, y,
                        Graphics.LEFT | Graphics.TOP);
                decodeBuffer = null;

            }
        }
    }

    /**
     * Reads two bytes as an unsigned big-endian value from 0 to 65535.
     */
    private static int readU16(DataInputStream in) throws IOException {
        return ((in.readByte() & 255) << 8) | (in.readByte() & 255);
    }

    /**
     * Reads four bytes as a big-endian int, so a first byte of 0x80 or more gives a negative
     * value.
     */
    private static int readInt32(DataInputStream in) throws IOException {
        return ((((((in.readByte() & 255) << 24) | ((in.readByte() & 255) << 16)) | ((in
                .readByte() & 255) << 8)) | (in.readByte() & 255)));
    }

    /**
     * Returns -1 for a null array, a range past its end or a read error, in which case the bytes
     * already read stay in place; the callers here ignore the result.
     */
    private static int readBytes(DataInputStream in, byte[] b, int off, int len) {
        if (b == null) {
            return -1;
        } else if (off + len > b.length) {
            return -1;
        }
        for (int i = 0; i < len; i++) {
            try {
                b[off + i] = in.readByte();
            } catch (Exception e) {
                return -1;
            }
        }
        return len;
    }
}
