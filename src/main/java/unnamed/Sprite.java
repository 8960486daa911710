/*
 * Base for animated game objects. loadFromBytes reads one binary record, binds the sprite sheet
 * for its kind from GameCanvas.spriteSheets and starts the recorded action. nextFrame, called from
 * each draw, walks that action's (frame id, duration) pairs in data.pageData. updateEdges caches
 * two four-value boxes from data.tileOffsets, mirrored by the flip flags. The same class also
 * keeps combat stats, with engage and isDead working on a health value that never drops below
 * zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
    protected boolean flipX;
    protected boolean flipY;
    private int health = 0;

    public int level = 0;
    public int attackDamage = 0;
    public int defense = 0;
    public int cooldown = 0;
    public int gold = 0;
    public int range = 0;
    public int moveSpeed = 0;
    public int attackInterval = 0;
    public int shotDelay = 0;
    public int coins = 0;
    public int x = 0;
    public int y = 0;
    public int sightRange = 0;
    public int state;
    public int width;
    public int height;
    public int maxHp;
    public int velocityX;
    public int velocityY;
    public int frameCount;

    private int frameCounter;
    private int frameDuration;

    protected int frameId;
    public int animFrame;
    public boolean canAct = false;

    public TileSet data;
    public int kind;
    private int actionId;
    private short[] hitboxes;
    /**
     * Two boxes of four values each, filled by updateEdges from the current frame's eight
     * tileOffsets entries.
     */
    private short[] edgeCacheA = new short[4];
    private short[] edgeCacheB = new short[4];

    /**
     * Layout after 2 skipped bytes: anim id, action id, 4-byte flags (bit 1 flipY, bit 2 flipX), a
     * skipped byte, a hitbox byte count, x, y, 8 skipped bytes, then the hitbox
     * shorts. A count byte of 6 gives 3 hitboxes.
     */
    public final void loadFromBytes(byte[] bytes, int offset) {
        offset += 2;
        this.kind = bytes[offset++];
        // kind is a signed byte and must be a valid index into GameCanvas.spriteSheets.
        this.data = com.bratelio.game.adenangertd.GameCanvas.spriteSheets[this.kind];
        int action = bytes[offset++];
        int flags = Util.readBigEndian(bytes, offset, 4);
        offset += 4;
        this.flipY = (flags & 1) != 0;
        this.flipX = (flags & 2) != 0;
        offset++;
        // Bytes are signed, so a count byte of 128 or more gives a negative size and the array
        // allocation throws.
        int hitCount = bytes[offset++] >> 1;
        this.hitboxes = new short[hitCount];
        this.x = Util.readBigEndian(bytes, offset, 2);
        offset += 2;
        this.y = Util.readBigEndian(bytes, offset, 2);
        offset += 2;
        offset += 8;
        if (hitCount > 0) {
            for (int k = 0; k < hitCount; k++) {
                this.hitboxes[k] = (short) Util
                        .readBigEndian(bytes, offset, 2);
                offset += 2;
            }
        }
        // Cleared first, so setAction starts the recorded action even when it equals the old one.
        actionId = -1;
        setAction(action);
    }

    /**
     * frameCounter counts calls, so a duration of 3 changes the frame every third call. Passing
     * the last frame wraps to 0 and sets canAct. A negative counter is never incremented.
     */
    public final int nextFrame() {
        if (frameCounter >= 0) {
            frameCounter++;
        }

        if (frameCounter < frameDuration) {
            return frameId;
        }

        animFrame++;
        // The frame count is masked to its unsigned value, so a stored byte of -56 means 200
        // frames.
        if (animFrame >= (data.pageCounts[actionId] & 0xFF)) {
            canAct = true;
            animFrame = 0;
        }

        frameCounter = 0;
        updateFrameImage();
        return frameId;
    }

    /**
     * pageData[action] holds pairs: an even index gives the frame id and the next index its
     * duration in nextFrame calls. The id is made unsigned, so -2 becomes 254, but the duration
     * stays signed.
     */
    private void updateFrameImage() {
        frameId = data.pageData[actionId][animFrame << 1];
        if (frameId < 0) {
            frameId += 256;
        }
        frameDuration = data.pageData[actionId][(animFrame << 1) + 1];
    }

    /**
     * Asking again for the current action does nothing, so calling this every tick does not
     * restart the animation.
     */
    public final void setAction(int action) {
        if (action == actionId) {
            return;
        }

        canAct = false;
        actionId = action;
        animFrame = 0;
        frameCounter = 0;
        updateFrameImage();
    }

    /**
     * tileOffsets holds eight values per frame, so frame 3 starts at 24. With flipX, slots 1 and 3
     * trade places and change sign, so values (-5, 7) become (-7, 5); flipY does the same for
     * slots 0 and 2. The negated values are cast to byte, which keeps them in -128 to 127.
     */
    public final void updateEdges() {
        if (frameId >= 0) {
            if (data.tileOffsets != null) {
                int base = frameId << 3;
                if (flipX) {
                    edgeCacheA[1] = (byte) (-data.tileOffsets[base + 3]);
                    edgeCacheA[3] = (byte) (-data.tileOffsets[base + 1]);
                    edgeCacheB[1] = (byte) (-data.tileOffsets[base + 3 + 4]);
                    edgeCacheB[3] = (byte) (-data.tileOffsets[base + 1 + 4]);
                } else {
                    edgeCacheA[1] = data.tileOffsets[base + 1];
                    edgeCacheA[3] = data.tileOffsets[base + 3];
                    edgeCacheB[1] = data.tileOffsets[base + 1 + 4];
                    edgeCacheB[3] = data.tileOffsets[base + 3 + 4];
                }

                if (flipY) {
                    edgeCacheA[0] = (byte) (-data.tileOffsets[base + 2]);
                    edgeCacheA[2] = (byte) (-data.tileOffsets[base]);
                    edgeCacheB[0] = (byte) (-data.tileOffsets[base + 2 + 4]);
                    edgeCacheB[2] = (byte) (-data.tileOffsets[base + 4]);
                } else {
                    edgeCacheA[0] = data.tileOffsets[base];
                    edgeCacheA[2] = data.tileOffsets[base + 2];
                    edgeCacheB[0] = data.tileOffsets[base + 4];
                    edgeCacheB[2] = data.tileOffsets[base + 2 + 4];
                }
            }
        }
    }

    /**
     * Draws at the sprite's own position plus the given offset, then advances the animation, so
     * each draw call counts as one animation tick.
     */
    public final void draw(Graphics graphics, int x, int y) {
        if (data != null) {
            data.draw(graphics, 0, frameId, this.x + x, this.y + y,
                    flipY, flipX);
        }
        nextFrame();
    }

    /**
     * Turns flipY on and flipX off, then draws with 10 in place of the y argument; the fourth
     * argument is not read.
     */
    public final void draw(Graphics graphics, int x, int y, int unusedArg) {
        flipY = true;
        flipX = false;
        draw(graphics, x, 10);
    }

    public final void setHp(int health) {
        this.health = health;
    }

    public final int getHp() {
        return health;
    }

    /**
     * Damage is attack minus the target's defense, with a minimum of 1. For example, attack 5
     * against defense 8 still deals 1, and the target's health is clamped at 0.
     */
    public final void engage(Sprite target) {
        int damage = attackDamage - target.defense;
        if (damage <= 0) {
            damage = 1;
        }
        target.health -= damage;
        if (target.health < 0) {
            target.health = 0;
        }
    }

    public final void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    /**
     * Direction 0 moves along negative x, 1 along positive x, 2 along negative y and 3 along
     * positive y, each by moveSpeed; any other value leaves the sprite in place.
     */
    public final void setDirection(int direction) {
        switch (direction) {
            case 0 :
                move(-moveSpeed, 0);
                break;
            case 1 :
                move(moveSpeed, 0);
                break;
            case 2 :
                move(0, -moveSpeed);
                break;
            case 3 :
                move(0, moveSpeed);
                break;
        }
    }

    /**
     * Zero counts as dead, so a new Sprite is dead until setHp is called.
     */
    public final boolean isDead() {
        return health <= 0;
    }
}
