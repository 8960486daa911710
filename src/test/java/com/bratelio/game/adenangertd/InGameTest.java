/*
 * Exercises the in-game menu and host pauses on one shared first-mode battle, with an enemy
 * already on the field so that stopping and resuming show in its x. The tests run by name and
 * depend on each other: each leaves the menu closed and the battle running. The last one plays on
 * to stage 2, saves, and loads the save from the main menu. The menu is the scene's popup, whose
 * state is 5 while its item list shows and -1 when closed.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameTest {
    static Object scene, player, menu;

    @BeforeClass
    public static void battleWithAnEnemyOnTheField() throws Exception {
        toMainMenu(SOFT_LEFT);
        scene = newGame(0);
        player = get(scene, "playerStats");
        menu = get(scene, "popup");
        closeIntro();
        waitFor(() -> (Integer) call(get(scene, "enemyUnits"), "size") > 0);
    }

    static int enemyX() throws Exception {
        return (Integer) get(call(get(scene, "enemyUnits"), "get", 0), "x");
    }

    /** Opens the in-game menu with a tap on its button and picks an item with the keys. */
    static void pick(int item) throws Exception {
        // The bottom-left tap opens the item list, and DOWN presses count from the first item,
        // resume, so pick(0) would resume.
        tap(20, 345);
        assertEquals(5, get(menu, "state"));
        for (int i = 0; i < item; i++) press(DOWN);
        press(SELECT);
    }

    @Test
    public void a_theMenuStopsTheBattleAndResumeGoesOn() throws Exception {
        // SOFT_LEFT opens the menu too and sets inputEnabled. The enemy's x holds for 300 ms, and
        // SELECT on the first item closes the menu so the enemy walks on.
        press(SOFT_LEFT);
        assertTrue(flag("inputEnabled"));
        int x = enemyX();
        Thread.sleep(300);
        assertEquals(x, enemyX());
        press(SELECT);
        assertEquals(-1, get(menu, "state"));
        Thread.sleep(300);
        assertTrue(enemyX() < x);
    }

    @Test
    public void b_soundItemTurnsTheBattleMusicOffAndOn() throws Exception {
        // The scene's own bgm player is checked, not the one the main menu uses.
        Player music = (Player) get(get(scene, "bgm"), "player");
        assertEquals(Player.STARTED, music.getState());
        pick(2);
        // The sound page is popup state 6, and each SELECT there flips Flags.musicOn and stops or
        // restarts the battle music. SOFT_RIGHT goes back to the list, and the next test checks
        // that the same closing SELECT leaves inputEnabled false.
        assertEquals(6, get(menu, "state"));
        press(SELECT);
        assertFalse(flag("musicOn"));
        assertNotEquals(Player.STARTED, music.getState());
        press(SELECT);
        assertTrue(flag("musicOn"));
        assertEquals(Player.STARTED, music.getState());
        press(SOFT_RIGHT);
        assertEquals(5, get(menu, "state"));
        press(SELECT);
    }

    @Test
    public void c_helpShowsAndReturnsToTheMenu() throws Exception {
        pick(3);
        assertEquals(7, get(menu, "state"));
        press(SOFT_RIGHT);
        assertEquals(5, get(menu, "state"));
        press(SELECT);
        assertFalse(flag("inputEnabled"));
    }

    @Test
    public void d_hostPauseStopsTheBattleAndItGoesOnAfterTheResume() throws Exception {
        Object view = canvas();
        // pauseApp sets Flags.paused and freezes the enemy. startApp keeps the same canvas, and
        // paused is only expected false after a SELECT.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(flag("paused"));
        int x = enemyX();
        Thread.sleep(300);
        assertEquals(x, enemyX());
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(view, canvas());
        press(SELECT);
        assertFalse(flag("paused"));
        Thread.sleep(300);
        assertTrue(enemyX() < x);
    }

    @Test
    public void e_saveInALaterStageThenLoadFromTheMainMenu() throws Exception {
        Object enemyBase = get(scene, "enemyStats");
        // Breaking the enemy base twice brings the scene to stage 2 before saving, so a load can
        // be told apart from a new game.
        for (int stage = 1; stage <= 2; stage++) {
            call(enemyBase, "setHp", 0);
            final int next = stage;
            waitFor(() -> (Integer) get(scene, "scene") == next);
        }
        set(player, "money", 777);
        set(player, "upgradeD", 3);
        // Item 1 saves: the popup shows state 1 and returns to its list, state 5, on its own.
        pick(1);
        assertEquals(1, get(menu, "state"));
        waitFor(() -> (Integer) get(menu, "state") == 5);
        pick(4);
        assertEquals(4, get(menu, "state"));
        press(SOFT_RIGHT);
        assertEquals(5, get(menu, "state"));
        press(UP);
        press(SELECT);
        assertEquals(4, get(menu, "state"));
        // SOFT_LEFT on this page leaves the battle for the main menu, where RIGHT then SELECT
        // opens state 7 and builds a new scene.
        press(SOFT_LEFT);
        assertEquals(5, state());
        press(RIGHT);
        press(SELECT);
        assertEquals(7, state());
        Object loaded = get(canvas(), "scene");
        assertNotSame(scene, loaded);
        // The loaded scene resumes at stage 2 with the money, upgrade level and enemy base type
        // set before saving.
        waitFor(() -> (Integer) get(loaded, "scene") == 2);
        Object restored = get(loaded, "playerStats");
        assertEquals(777, get(restored, "money"));
        assertEquals(3, get(restored, "upgradeD"));
        assertEquals(2, get(get(loaded, "enemyStats"), "type"));
    }
}
