/*
 * Drives whole battles to their end, with each test zeroing a base's hit points by reflection and
 * waiting for the game loop to react. Breaking the enemy base steps the scene index from 0 up to 4
 * and then raises victory. Breaking the player's base raises defeat, whose soft keys retry or
 * leave. Each test starts a first-mode game from the menu and must end on the menu, state 5, for
 * the next setup.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BattleEndTest {
    Object scene, player, enemyBase;

    @BeforeClass
    public static void toMenu() throws Exception {
        toMainMenu(SOFT_RIGHT);
    }

    /** Each test starts a new game from the main menu and ends back there. */
    @Before
    public void startANewGame() throws Exception {
        scene = newGame(0);
        player = get(scene, "playerStats");
        enemyBase = get(scene, "enemyStats");
        closeIntro();
    }

    @Test
    public void breakingEachBaseGoesOnThroughFiveStagesToVictory() throws Exception {
        for (int stage = 1; stage <= 4; stage++) {
            call(enemyBase, "setHp", 0);
            final int next = stage;
            waitFor(() -> (Integer) get(scene, "scene") == next);
            assertEquals(stage, get(enemyBase, "type"));
            // Each new enemy base has 50 more hit points a stage: stage 1 gives 350, stage 4 gives
            // 500.
            assertEquals(300 + 50 * stage, call(enemyBase, "getHp"));
        }
        call(enemyBase, "setHp", 0);
        waitFor(() -> (Boolean) get(scene, "victory"));
        press(SELECT);
        assertEquals(5, state());
        assertNull(get(canvas(), "scene"));
    }

    @Test
    public void defeatOffersARetryAndTheWayBackToTheMenu() throws Exception {
        set(player, "money", 20);
        call(player, "setHp", 0);
        waitFor(() -> (Boolean) get(scene, "defeat"));
        press(SOFT_LEFT);
        assertFalse((Boolean) get(scene, "defeat"));
        waitFor(() -> (Integer) get(scene, "scene") == 0);
        closeIntro();
        assertEquals(300, call(player, "getHp"));
        // The retry resets money to 300, replacing the 20 set before the defeat.
        assertEquals(300, get(player, "money"));
        call(player, "setHp", 0);
        waitFor(() -> (Boolean) get(scene, "defeat"));
        press(SOFT_RIGHT);
        assertEquals(5, state());
    }
}
