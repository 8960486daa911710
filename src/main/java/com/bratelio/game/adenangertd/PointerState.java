/*
 * Global statics. The pointer starts at -99, and menu code sets it to 0 after handling a tap.
 */
package com.bratelio.game.adenangertd;

public final class PointerState {
    public static int targetStage = 0;
    public static int pointerX = -99;
    public static int pointerY = -99;
    public static int queuedSlot = 0;
    public static int scrollX = 0;
    public static int gameMode = 0;
}
