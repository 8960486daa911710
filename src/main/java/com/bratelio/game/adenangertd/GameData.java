/*
 * Keeps the game's global static data. It holds a table of sprite resource paths and a count
 * derived from it, integer layout arrays, and a TileRenderer array that is declared but not
 * assigned here. It also holds a shared font and the mutable phase and level bytes, which are set
 * once when the class loads.
 */
package com.bratelio.game.adenangertd;

import javax.microedition.lcdui.Font;

import unnamed.TileRenderer;

public final class GameData {
    public static TileRenderer[] spriteSets;

    public static final int[][] spriteLayouts = {new int[]{15, 16, 17, 18, 13, 19, 20, 21, 22, 37, 4, 5, 6, 13, 38, 36}, new int[]{8, 9, 10, 13, 14}, new int[0], new int[0], new int[]{23, 24, 25, 26}};
    
    public static final String[] spritePaths = { "/spirit/NPC1_1", "/spirit/NPC1_2", "/spirit/NPC1_3", "/spirit/NPC1_4", "/spirit/NPC2_1", "/spirit/NPC2_2", "/spirit/NPC2_3", "/spirit/NPC2_4", "/spirit/NPC3_1", "/spirit/NPC3_2", "/spirit/NPC3_3", "/spirit/NPC3_4", "/spirit/attack1", "/spirit/attack2", "/spirit/attack3", "/spirit/NPC4_1", "/spirit/NPC4_2", "/spirit/NPC4_3", "/spirit/NPC4_4", "/spirit/NPC5_1", "/spirit/NPC5_2", "/spirit/NPC5_3", "/spirit/NPC5_4", "/spirit/NPC6_1", "/spirit/NPC6_2", "/spirit/NPC6_3", "/spirit/NPC6_4", "/spirit/die1", "/spirit/die2", "/spirit/huoying", "/spirit/jiguangpao", "/spirit/paotai2", "/spirit/paotong", "/spirit/shipao", "/spirit/xiaojiguangpao", "/spirit/paotaidanbaozha", "/spirit/huoqiushu", "/spirit/NPC7_1", "/spirit/money" };
    /**
     * If the path table were empty the count would be 1, so it is never zero. With the 39 paths
     * listed it is 39, which fits easily in a byte.
     */
    public static final byte spriteCount = (byte) (spritePaths.length == 0 ? 1 : spritePaths.length);

    public static Font font;

    public static byte phase;

    public static byte level;

    static {
        // The font starts as the platform default, phase starts at 0 and level starts at 3.
        font = Font.getDefaultFont();
        phase = 0;
        level = 3;
    }
}
