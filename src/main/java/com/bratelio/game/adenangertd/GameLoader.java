/*
 * Shows a full-screen splash that asks whether sound should be on, waits for a soft key or tap,
 * then plays a short timed animation described row by row in frameTable, and finally drops its
 * images and audio player. The constructor loads every image, prefetches a MIDI player, makes the
 * canvas current and starts a thread on run. run first polls the splash every 200 ms until
 * keyPressed clears showingSplash. It then repaints once per frameTable row, sleeping that row's
 * delay, until frameIndex passes the last row and running turns false. paint and run share the
 * static flags showingSplash and running and the static frameIndex, so paint's branch follows the
 * thread's progress.
 */
package com.bratelio.game.adenangertd;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so that the constructor can hand this object to its own animation thread.
 */
public final class GameLoader extends FullCanvas implements Runnable {

    /**
     * W and H are the layout size that paint centres inside the real canvas size (canvasWidth,
     * canvasHeight).
     */
    private static final int W = 176;
    private static final int H = 208;

    /**
     * Set to W and H in the constructor; paint centres a box of this size inside the canvas.
     */
    private int layoutWidth;
    private int layoutHeight;

    /**
     * Read once in the constructor, after full-screen mode is switched on, and never refreshed.
     */
    private int canvasWidth;
    private int canvasHeight;

    private MIDlet midlet;
    private Displayable returnDisplayable;

    /**
     * Chosen on the splash by keyPressed; run reads it on the first animation frame to start or
     * close the player.
     */
    private static boolean soundOn  = false;
    /**
     * Ends run's animation loop once false; run clears it after the last frameTable row and
     * keyPressed sets it back to true.
     */
    public static boolean running = true;
    private static boolean paused   = false;
    /**
     * While true, run only repaints every 200 ms and paint draws the sound prompt; keyPressed
     * clears it once a soft key is chosen.
     */
    private static boolean showingSplash = true;

    private Image logoImage;
    private Image soundAskImage;
    public static boolean initialized = false;

    // soft key codes; keyPressed negates incoming codes before comparing
    private int leftKey  = 6;
    private int rightKey = 7;

    /**
     * Cleared by stopThread when run finishes; the loops test running and showingSplash, not this
     * field.
     */
    private volatile Thread gameThread;

    /**
     * Zero means no frame has finished yet, so run skips the extra wait on the first frame.
     */
    private long lastFrameTime = 0;
    /**
     * Read while frameTable is built as an instance field, so the table keeps the value it had
     * when the object was created.
     */
    private static int frameDelayMs = 100;
    private Image logo51Image = null;
    private Image logo52Image = null;
    private Player player;
    private Image bgImage = null;

    private Image[] logoImages;
    /**
     * Row of frameTable currently on screen; run advances it after each sleep and paint reads it
     * on the next repaint.
     */
    private static int  frameIndex;

    /**
     * Horizontal centres of the three columns, in layout coordinates.
     */
    private int[] columnX = { 35, 88, 141 };
    /**
     * Y offsets used with image types 0 to 4; paint adds 100 to them, so 16 lands at 116 and -3 at
     * 97.
     */
    private int[] stepOffsets = {
            16, 14, 5,
            1, -3, -2,
            2
    };
    /**
     * Y values for type 5 and empty cells; the four values 18, 15, -2 and 0 differ, which lets
     * paint tell type-5 cases apart by value alone.
     */
    private int[] rowOffsets = { 16 + 2, 15, -2, 0 };

    /**
     * Each row holds three (image type, y) pairs for columns 0 to 2 and then a delay in ms at
     * index 6. A type of -1 leaves the column empty, 0 to 4 index logoImages and 5 chooses an
     * image by y. Row 0 draws logoImages[2], [0] and [1] at x 35, 88 and 141, all at y 102, and
     * holds for 500 ms. In rows that start with type 4 and end with type 3, the two outer images
     * swap sides: column 0 draws at x 141 and column 2 at x 35.
     */
    private int[][] frameTable = {
            { 2, stepOffsets[6], 0, stepOffsets[6], 1, stepOffsets[6], 500 },
            { 2, stepOffsets[2], 0, stepOffsets[2], 1, stepOffsets[2], frameDelayMs },
            { 2, stepOffsets[1], 0, stepOffsets[1], 1, stepOffsets[1], frameDelayMs },
            { 2, stepOffsets[0], 0, stepOffsets[0], 1, stepOffsets[0], frameDelayMs, 2 },

            { -1, rowOffsets[0], -1, rowOffsets[0], -1, rowOffsets[0], frameDelayMs },
            { -1, rowOffsets[0], 5, rowOffsets[0], -1, rowOffsets[0], frameDelayMs },
            { -1, rowOffsets[0], 5, rowOffsets[1], -1, rowOffsets[0], frameDelayMs },
            { -1, rowOffsets[0], 5, rowOffsets[2], -1, rowOffsets[0], frameDelayMs },
            { -1, rowOffsets[0], 5, rowOffsets[3], -1, rowOffsets[0], frameDelayMs },
            { -1, rowOffsets[0], 5, rowOffsets[0], -1, rowOffsets[0], frameDelayMs },

            { -1, rowOffsets[0], 5, rowOffsets[1], 5, rowOffsets[0], frameDelayMs, 1 },
            { -1, rowOffsets[0], 5, rowOffsets[2], 5, rowOffsets[1], frameDelayMs },
            { 5, rowOffsets[0], 5, rowOffsets[3], 5, rowOffsets[2], frameDelayMs },
            { 5, rowOffsets[1], 5, rowOffsets[0], 5, rowOffsets[3], frameDelayMs },
            { 5, rowOffsets[2], 5, rowOffsets[1], 5, rowOffsets[0], frameDelayMs },
            { 5, rowOffsets[3], 5, rowOffsets[2], 5, rowOffsets[1], frameDelayMs },

            { 5, rowOffsets[0], 5, rowOffsets[3], 5, rowOffsets[2], frameDelayMs },
            { 5, rowOffsets[1], 5, rowOffsets[0], 5, rowOffsets[3], frameDelayMs },

            { 5, rowOffsets[2], 2, stepOffsets[0], 5, rowOffsets[0], frameDelayMs },
            { 5, rowOffsets[3], 2, stepOffsets[1], 5, rowOffsets[1], frameDelayMs },
            { 5, rowOffsets[0], 2, stepOffsets[2], 5, rowOffsets[2], frameDelayMs },
            { 5, rowOffsets[1], 2, stepOffsets[3], 5, rowOffsets[3], frameDelayMs },
            { 5, rowOffsets[2], 2, stepOffsets[4], 5, rowOffsets[0], frameDelayMs },
            { 5, rowOffsets[3], 2, stepOffsets[5], 5, rowOffsets[1], frameDelayMs },

            { 3, stepOffsets[0], 2, stepOffsets[6], 5, rowOffsets[2], frameDelayMs },
            { 3, stepOffsets[1], 2, stepOffsets[6], 5, rowOffsets[3], frameDelayMs },
            { 3, stepOffsets[2], 2, stepOffsets[6], 5, rowOffsets[0], frameDelayMs },
            { 3, stepOffsets[3], 2, stepOffsets[6], 5, rowOffsets[1], frameDelayMs },
            { 3, stepOffsets[4], 2, stepOffsets[6], 5, rowOffsets[2], frameDelayMs },
            { 3, stepOffsets[5], 2, stepOffsets[6], 5, rowOffsets[3], frameDelayMs },

            { 4, stepOffsets[0], 2, stepOffsets[6], 3, stepOffsets[6], frameDelayMs },
            { 4, stepOffsets[1], 2, stepOffsets[6], 3, stepOffsets[6], frameDelayMs },
            { 4, stepOffsets[2], 2, stepOffsets[6], 3, stepOffsets[6], frameDelayMs },
            { 4, stepOffsets[6], 2, stepOffsets[6], 3, stepOffsets[6], 1000 },
    };

    /**
     * The order matters here. Full-screen mode is set before getWidth and getHeight are read, and
     * images and audio load before the canvas is shown and the thread starts, so the first paint
     * already has logoImage. The displayable argument is not stored.
     */
    public GameLoader(MIDlet midlet, Displayable displayable) {
        initialized = true;
        setFullScreenMode(true);
        this.midlet = midlet;
        this.returnDisplayable = null;

        layoutWidth = W;
        layoutHeight = H;


        this.canvasWidth = getWidth();
        this.canvasHeight = getHeight();
        System.out.println(canvasWidth+"wwwwwwwwwwwwwwwwwwwwwww");
        System.out.println(canvasHeight+"hhhhhhhhhhhhhhhhhhhhhh");
        loadImages();

        try {
            // The resource is opened as audio/midi, then realized and prefetched so that run's
            // later start call has less setup to do. A failing createPlayer is swallowed and
            // leaves player null.
            this.player = Manager.createPlayer(
                    midlet.getClass().getResourceAsStream("/splash/"+"sound1.png"),"audio/midi");
            this.player.realize();
            this.player.prefetch(); // 预加载
        } catch (Exception e) {

        }

        // Shows the canvas before starting the thread, so repaint requests from run have a visible
        // target.
        Display.getDisplay(this.midlet).setCurrent(this);
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Only acts while the splash is up. The left soft key turns sound on and the right turns it
     * off, and any other key is ignored. Both choices clear showingSplash, which ends run's
     * polling loop and switches paint to the animation. After the splash, every key does nothing.
     */
    public final void keyPressed(int code) {
        if (code < 0) code = -code;

        if (showingSplash) {
            if (code == leftKey) {
                soundOn = true;
                running = true;
                showingSplash = false;
                Flags.musicOn = true;
                return;
            }
            if (code == rightKey) {
                soundOn = false;
                running = true;
                showingSplash = false;
                Flags.musicOn = false;
                return;
            }
            return;
        }
    }

    public final void keyReleased(int code) { }

    /**
     * Taps on the left half act as the left soft key and taps on the right half as the right soft
     * key. For example, with canvasWidth 240, x=119 counts as left.
     */
    protected final void pointerPressed(int x, int y) {
        if (x < canvasWidth / 2) keyPressed(leftKey);
        else keyPressed(rightKey);
    }

    /**
     * Paints one of three states: the splash prompt, the current frameTable row, or plain black
     * once the animation has ended.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, canvasWidth, canvasHeight + 20);
        g.setColor(0x000000);
        g.fillRect(0, 0, canvasWidth, canvasHeight + 20);

        // Centres the layout box, so a 240x320 canvas shifts the origin by (32, 56) and a 176x208
        // canvas by (0, 0).
        g.translate((canvasWidth - layoutWidth) / 2, (canvasHeight - layoutHeight) / 2);
        g.setClip(0, 0, layoutWidth, layoutHeight + 20);

        if (showingSplash) {
            g.setColor(0x000000);
            g.fillRect(0, 0, layoutWidth, layoutHeight + 20);
            g.drawImage(logoImage, layoutWidth / 2, layoutHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            // Anchors the prompt image's bottom-left corner at the bottom-left of the layout box.
            g.drawImage(soundAskImage, 0, layoutHeight, Graphics.BOTTOM | Graphics.LEFT);
            return;
        }
        // frameIndex passes the last row just before run clears running.
        if (running && frameIndex < frameTable.length)
        {

            // Coordinates are already translated here, so the fill and the background image start
            // at the layout box's top-left corner.
            g.setClip(0, 0, g.getClipWidth(),
                    g.getClipHeight());// 设置裁剪区域
            g.setColor(0x252525); // 设置颜色

            g.fillRect(0, 0, g.getClipWidth(),
                    g.getClipHeight());
            g.drawImage(bgImage, 0, 0, 0);
            // Each column reads its pair from frameTable[frameIndex], and the y offset is drawn
            // relative to 100.
            for (int i1 = 0; i1 < columnX.length; i1++) {

                //-1 就是没有
                if (frameTable[ frameIndex][i1 * 2] != -1) {
                    int txtOffX = columnX[i1];

                    if (frameTable[ frameIndex][i1 * 2] == 3) {
                        txtOffX = columnX[0];
                    }
                    else if (frameTable[ frameIndex][i1 * 2] == 4) {
                        txtOffX = columnX[2];
                    }
                    // Type-5 cells dispatch on the y value: rowOffsets[0] draws logo51, [1] draws
                    // logoImages[5], [2] draws logo52 and [3] draws nothing.
                    // columnShifts moves columns 1 and 2 one pixel left.
                    if (frameTable[ frameIndex][i1 * 2] == 5) {


                        int shift=0;
                        int[] columnShifts= {0,-1,-1};
                        if(frameTable[ frameIndex][i1 * 2+1] == rowOffsets[0]){
                            shift=columnShifts[i1];
                            // Drawn with a top anchor at y 73 and not centred the way the other
                            // images are; columns 1 and 2 also move by their shift.
                            g.drawImage(logo51Image, txtOffX+shift, 90 -17, Graphics.TOP | Graphics.HCENTER);
                        }
                        else if(frameTable[ frameIndex][i1 * 2+1] == rowOffsets[1]){
                            // The cell's type is 5, so this draws logoImages[5], centred at y 100.
                            g.drawImage(logoImages[ frameTable[ frameIndex][i1 * 2]], txtOffX, 90 + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        else if(frameTable[ frameIndex][i1 * 2+1] == rowOffsets[2]){
                            shift=columnShifts[i1];
                            g.drawImage(logo52Image, txtOffX+shift, 90 -18, Graphics.TOP | Graphics.HCENTER);
                        }
                    }

                    else
                    {

                            // For example, type 1 with stepOffsets[0] draws logoImages[1] centred
                            // at y 116.
                            g.drawImage(logoImages[ frameTable[ frameIndex][i1 * 2]], txtOffX, frameTable[ frameIndex][i1 * 2 + 1] + 100, Graphics.HCENTER | Graphics.VCENTER);

                    }

                }

            }
            return;
        }

        // Runs once the animation has ended, or while running is false after the splash, and
        // leaves the layout box black.
        g.setColor(0x000000);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

        // Undoes the centring translation applied at the start of paint.
        g.translate((layoutWidth - canvasWidth) / 2, (layoutHeight - canvasHeight) / 2);
    }

    /**
     * Only drops the reference; it does not interrupt or join the thread.
     */
    private synchronized void stopThread() {
        if (gameThread != null) gameThread = null;
    }

    /**
     * The thread has two phases, splash polling and then the timed animation. Any exception,
     * including an interrupted sleep, ends both phases and goes straight to the finally cleanup.
     */
    public final void run() {
        try {
            while (showingSplash) {
                repaint();
                serviceRepaints();
                Thread.sleep(200);
            }
            while (running) {
                // Decides about audio once, when the first row is about to be shown: it starts the
                // prefetched player if sound was chosen, or otherwise closes and drops it.
                if(frameIndex == 0) {
                    try {
                        if (soundOn) {
                            if (player != null)
                                player.start(); // 播放
                        } else {
                            player.close();
                            player= null;
                        }
                    } catch (Exception e) {

                    }
                }


                repaint();
                serviceRepaints();
                // Holds each row for its own delay from index 6, such as 500 ms for the first row
                // and 1000 ms for the last.
                Thread.sleep(frameTable[ frameIndex][6]);

                frameIndex++;

                // 帧延迟（模拟固定 FPS）
                if (lastFrameTime != 0) {
                    // The time is measured from the end of the previous iteration and already
                    // includes this row's sleep, so the extra wait only adds time when that sleep
                    // lasted less than frameDelayMs.
                    long elapsed = System.currentTimeMillis() - lastFrameTime;
                    if (elapsed < GameLoader.frameDelayMs) {
                        Thread.sleep(GameLoader.frameDelayMs - elapsed);
                    }
                }

                lastFrameTime = System.currentTimeMillis();
                 // Clearing running here ends the loop, and paint's frameIndex check stops it from
                 // indexing past the table.
                 if ( frameIndex >= frameTable.length)
                    running = false;

            }
        } catch (Exception e) {
        } finally {
            // Cleanup runs however the loop ended: images and player are released and the thread
            // reference is dropped.
            releaseResources();
            stopThread();
            if (returnDisplayable != null) {
                Display.getDisplay(midlet).setCurrent(returnDisplayable);
                releaseResources();
            }
        }
    }

    /**
     * All images load in one try block, so an exception stops the loading and leaves every image
     * after the failing one null. Each logoImages entry i comes from the matching
     * /splash/logo<i>.png, for i from 0 to 5.
     */
    private void loadImages() {
        try {
            logoImage      = Image.createImage("/splash/gameLogo.png");
            soundAskImage  = Image.createImage("/splash/soundAsk.png");
            bgImage  = Image.createImage("/splash/bg.png");
            logoImages =new Image[6] ;
            for(int i=0;i<logoImages.length;i++){
                logoImages[i]=Image.createImage("/splash/logo" + i + ".png");
            }
            logo51Image  = Image.createImage("/splash/logo51.png");
            logo52Image  = Image.createImage("/splash/logo52.png");

        } catch (Exception e) {
            System.out.println("there is a error when init");
        }
    }
    /**
     * The player is stopped before it is closed, errors from either call are ignored, and the
     * field is set to null either way.
     */
    private void releaseResources() {
        logoImage = null;
        soundAskImage = null;
        bgImage = null;
        logoImages = null;
        logo51Image=null;
        logo52Image=null;
        try {
            if (player != null) {
                player.stop();
                player.close();
            }
        } catch (Exception e) {
        }
        player = null;
    }



}
