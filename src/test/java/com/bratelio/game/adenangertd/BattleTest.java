/*
 * Plays one battle in the third game mode, set up once, and checks buying, enemy waves, upgrades,
 * scrolling, bounties and combat against the live scene. The tests share that scene and the
 * player's stats, so the runner orders them by name and the letter prefixes give the order. Each
 * test leaves the scene fit for the next, for example by putting money back to 300 or closing the
 * in-game menu it opened. Scene lists are read and changed by calling their own size, get, add and
 * clear methods through reflection.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {
    static Object scene, player;

    @BeforeClass
    public static void newGameInTheThirdMode() throws Exception {
        toMainMenu(SOFT_RIGHT);
        scene = newGame(2);
        player = get(scene, "playerStats");
    }

    /**
     * The list's class is reached by reflection, as are all game classes loaded by the host.
     */
    static int size(String list) throws Exception {
        return (Integer) call(get(scene, list), "size");
    }

    static Object unit(String list, int index) throws Exception {
        return call(get(scene, list), "get", index);
    }

    /** A new unit of the same class as one on the field, with its size and hit points. */
    static Object copy(Object unit, int kind, int x) throws Exception {
        // Needs a public no-argument constructor on the unit's class. maxHp is copied before
        // setHp, so the copy starts at full hit points. Fields not listed keep what the
        // constructor gives them.
        Object copy = unit.getClass().newInstance();
        for (String name : new String[] {"y", "width", "height", "maxHp"}) set(copy, name, get(unit, name));
        call(copy, "setHp", get(unit, "maxHp"));
        set(copy, "kind", kind);
        set(copy, "x", x);
        return copy;
    }

    @Test
    public void a_battleLoadsWithTheModesWavesAndATwoPageIntro() throws Exception {
        assertArrayEquals(new int[] {4, 7}, (int[]) get(scene, "stageParams"));
        // newGame(2) pressed DOWN twice, so PointerState reports mode index 2.
        assertEquals(2, get(game("PointerState"), "gameMode"));
        assertEquals(300, get(player, "money"));
        assertTrue((Boolean) get(scene, "dialogOpen"));
        // The first SELECT turns the intro to its second page, dialogMode 1, with the dialog still
        // open; the second closes it.
        press(SELECT);
        assertEquals(1, get(scene, "dialogMode"));
        assertTrue((Boolean) get(scene, "dialogOpen"));
        press(SELECT);
        assertFalse((Boolean) get(scene, "dialogOpen"));
    }

    @Test
    public void b_soldierPanelBuysAUnitThatWalksTowardTheEnemy() throws Exception {
        // The '*' key opens the soldier panel and SELECT buys; the unit appears on a later frame,
        // hence the wait.
        press('*');
        assertTrue(flag("panelOpen"));
        press(SELECT);
        assertFalse(flag("panelOpen"));
        waitFor(() -> size("allyUnits") == 1);
        Object soldier = unit("allyUnits", 0);
        // A bought soldier is kind 15 with 120 hit points, and its x grows within 300 ms, so
        // allies walk right.
        assertEquals(15, get(soldier, "kind"));
        assertEquals(120, call(soldier, "getHp"));
        int x = (Integer) get(soldier, "x");
        Thread.sleep(300);
        assertTrue((Integer) get(soldier, "x") > x);
    }

    @Test
    public void c_tooLittleMoneyBuysNothing() throws Exception {
        // Waits until actionPending from the earlier purchase clears, so afterwards only this
        // press can set it.
        waitFor(() -> !flag("actionPending"));
        set(player, "money", 49);
        press('*');
        press(SELECT);
        // With 49 money the purchase is refused and actionPending stays false.
        assertFalse(flag("actionPending"));
        set(player, "money", 300);
    }

    @Test
    public void d_enemyWavesComeFromTheFarSideAndWalkLeft() throws Exception {
        waitFor(() -> size("enemyUnits") > 0);
        Object enemy = unit("enemyUnits", 0);
        int x = (Integer) get(enemy, "x");
        // Enemies enter between x 1000 and 1470, and their x then shrinks, so they walk left.
        assertTrue(x <= 1470 && x > 1000);
        Thread.sleep(300);
        assertTrue((Integer) get(enemy, "x") < x);
    }

    @Test
    public void e_upgradePanelBuysAFasterMarch() throws Exception {
        press(SOFT_RIGHT);
        assertTrue(flag("panelOpen"));
        // DOWN picks the upgrade panel's second entry, which raises upgradeC from 0 to 1.
        press(DOWN);
        press(SELECT);
        assertEquals(1, get(player, "upgradeC"));
        waitFor(() -> !flag("actionPending"));
        int soldiers = size("allyUnits");
        press('*');
        press(SELECT);
        waitFor(() -> size("allyUnits") > soldiers);
        // The newest unit is last in allyUnits, and it marches at moveSpeed 4: the base 3 plus one
        // upgrade level.
        assertEquals(3 + 1, get(unit("allyUnits", size("allyUnits") - 1), "moveSpeed"));
    }

    @Test
    public void f_scrollingFollowsTheKeyAndTheDragAndStopsOnRelease() throws Exception {
        // Key events go straight to the display, without the pause that press adds, so RIGHT is
        // held for 400 ms. The scroll must have moved, and it must not change after the release.
        display().keyPressed(RIGHT);
        Thread.sleep(400);
        display().keyReleased(RIGHT);
        Thread.sleep(150);
        int scrolled = (Integer) get(game("PointerState"), "scrollX");
        assertTrue(scrolled > 0);
        Thread.sleep(300);
        assertEquals(scrolled, get(game("PointerState"), "scrollX"));
        // A 50-pixel drag to the left moves scrollX up by exactly 50.
        display().pointerPressed(400, 100);
        display().pointerDragged(350, 100);
        display().pointerReleased(350, 100);
        waitFor(() -> (Integer) get(game("PointerState"), "scrollX") != scrolled);
        assertEquals(scrolled + 50, get(game("PointerState"), "scrollX"));
    }

    @Test
    public void g_aKilledEnemyPaysItsBountyAndScore() throws Exception {
        waitFor(() -> size("enemyUnits") > 0);
        Object enemy = unit("enemyUnits", 0);
        // Bounty and score by enemy type, where type is kind minus 4; kind 5 pays 25 money and 12
        // points. Score is compared without adding, so no enemy may have died earlier in this run.
        int[] bounty = {20, 25, 30};
        int[] score = {10, 12, 15};
        int type = (Integer) get(enemy, "kind") - 4;
        int money = (Integer) get(player, "money");
        call(enemy, "setHp", 0);
        waitFor(() -> (Integer) get(player, "money") > money);
        assertEquals(money + bounty[type], get(player, "money"));
        assertEquals(score[type], get(player, "score"));
    }

    @Test
    public void h_aShotThatHitsTwoEnemiesIsTakenOffOnce() throws Exception {
        waitFor(() -> size("enemyUnits") > 0);
        // SOFT_LEFT opens the in-game menu, which keeps units in place while the lists are
        // rebuilt; the SELECT at the end closes it.
        press(SOFT_LEFT);
        Object enemy = unit("enemyUnits", 0);
        call(get(scene, "enemyUnits"), "clear");
        // Two copies of the first enemy stand at the same x, 600, so one shot overlaps both.
        call(get(scene, "enemyUnits"), "add", copy(enemy, 4, 600));
        call(get(scene, "enemyUnits"), "add", copy(enemy, 4, 600));
        call(get(scene, "allyBullets"), "clear");
        Object[] shots = new Object[3];
        for (int i = 0; i < 3; i++) {
            // Projectile is loaded through the enemy's class loader, the one the host used for the
            // game. Shots start at x -1000, away from both enemies.
            shots[i] = enemy.getClass().getClassLoader().loadClass("unnamed.Projectile").newInstance();
            set(shots[i], "kind", 13);
            set(shots[i], "x", -1000);
            set(shots[i], "y", get(enemy, "y"));
            set(shots[i], "canAct", true);
            call(get(scene, "allyBullets"), "add", shots[i]);
        }
        set(shots[1], "x", 600);
        Thread.sleep(200);
        assertEquals(2, size("allyBullets"));
        assertSame(shots[0], unit("allyBullets", 0));
        assertSame(shots[2], unit("allyBullets", 1));
        press(SELECT);
    }

    @Test
    public void i_archersOfTheFourthStageShootFromAfar() throws Exception {
        // Builds a set line-up: soldiers at 200 and 500, and enemies at 1000 and 100 pixels past
        // the target's right edge.
        waitFor(() -> size("allyUnits") > 0 && size("enemyUnits") > 0);
        press(SOFT_LEFT);
        Object soldier = unit("allyUnits", 0), enemy = unit("enemyUnits", 0);
        Object target = copy(soldier, 15, 500);
        Object archer = copy(enemy, 22, 500 + (Integer) get(soldier, "width") + 100);
        call(get(scene, "allyUnits"), "clear");
        call(get(scene, "allyUnits"), "add", copy(soldier, 15, 200));
        call(get(scene, "allyUnits"), "add", target);
        call(get(scene, "enemyUnits"), "clear");
        call(get(scene, "enemyUnits"), "add", copy(enemy, 4, 1000));
        call(get(scene, "enemyUnits"), "add", archer);
        set(archer, "attackDamage", 10);
        set(archer, "state", 1);
        set(archer, "canAct", true);
        // With state 1 and canAct set, one resolveCollisions call moves the archer to state 2. The
        // second call, with canAct set again, takes its attackDamage of 10 off the target across
        // the gap.
        call(scene, "resolveCollisions");
        assertEquals(2, get(archer, "state"));
        set(archer, "canAct", true);
        int hp = (Integer) call(target, "getHp");
        call(scene, "resolveCollisions");
        assertEquals(hp - 10, call(target, "getHp"));
        press(SELECT);
    }
}
