/*
 * Walks the main menu with keys and taps after the sound question is answered with the left soft
 * key. Every screen must return to the menu, state 5, since all tests share one run. open counts
 * RIGHT presses from the first item, so it needs the selection there.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void toMenu() throws Exception {
        toMainMenu(SOFT_LEFT);
    }

    private static void open(int item) throws Exception {
        for (int i = 0; i < item; i++) press(RIGHT);
        press(SELECT);
    }

    @Test
    public void eachItemOpensItsScreenAndTheScreenReturnsToTheMenu() throws Exception {
        open(1);
        assertEquals(7, state());
        // No record is stored yet, so this screen shows noSave, and SELECT returns to the menu.
        assertTrue((Boolean) get(canvas(), "noSave"));
        press(SELECT);
        assertEquals(5, state());
        int[][] itemScreens = {{2, 9}, {4, 8}, {5, 10}, {6, 11}};
        for (int[] itemScreen : itemScreens) {
            open(itemScreen[0]);
            assertEquals(itemScreen[1], state());
            press(SOFT_RIGHT);
            assertEquals(5, state());
        }
    }

    @Test
    public void tapsMoveTheSelectionOpenTheItemAndTheBackButton() throws Exception {
        // Two taps right of centre move the selection on, and one left of centre moves it back,
        // leaving the byte selectedIndex at 1.
        tap(440, 295);
        tap(440, 295);
        tap(200, 295);
        assertEquals(1, ((Byte) get(canvas(), "selectedIndex")).intValue());
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        tap(320, 295);
        assertEquals(8, state());
        // The bottom-right tap is the screen's back button.
        tap(600, 340);
        assertEquals(5, state());
    }

    @Test
    public void settingsToggleTurnsTheMenuMusicOffAndOn() throws Exception {
        Player music = (Player) get(get(canvas(), "musicPlayer"), "player");
        open(2);
        // The first SELECT turns musicOn off and stops the menu music; a tap at the screen's
        // middle turns it on again.
        press(SELECT);
        assertFalse(flag("musicOn"));
        assertNotEquals(Player.STARTED, music.getState());
        tap(320, 180);
        assertTrue(flag("musicOn"));
        assertEquals(Player.STARTED, music.getState());
        tap(600, 340);
        assertEquals(5, state());
    }
}
