package com.bratelio.game.adenangertd;

/**
 * Game-wide switches shared by the canvas, the scene and the menus.
 */
public final class Flags
{
    /** The one sound setting: the splash question, settings and the in-game menu set it. */
    public static boolean musicOn;
    /**
     * Set when the host pauses the MIDlet. The battle stands still until a SELECT after the resume
     * clears it.
     */
    public static boolean paused;
    /**
     * A battle buy panel is open: '*' opens the soldier one, the right soft key the upgrade one.
     */
    public static boolean panelOpen;
    /** The in-game menu is open and takes the input. */
    public static boolean inputEnabled;
    /**
     * Set by a purchase the scene has yet to carry out. A buy with too little money leaves it
     * clear.
     */
    public static boolean actionPending;
    /** Held scroll keys; a key or pointer release clears both. */
    public static boolean scrollLeft;
    public static boolean scrollRight;
    public static boolean spawnReady;
    public static boolean inputLocked;
    public static boolean touchLocked;
    public static boolean dragLocked;
    public static boolean keyHeld;
}
