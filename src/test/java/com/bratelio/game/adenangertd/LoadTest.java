/*
 * Writes a save record by hand, then loads it from the main menu in the same run and plays on. The
 * record is twenty ints written in order with DataOutputStream and added as the store's first
 * record. The load must hand over to stage 3, and the loaded battle must then scroll, sell
 * soldiers and advance to stage 4 as a new one does.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoadTest {
    @Test
    public void aSaveFromTheFourthStageLoadsScrollsAndPlaysInAFreshRun() throws Exception {
        toMainMenu(SOFT_RIGHT);
        // The 20 ints that GameScene.saveGame writes: stage 3, its base, money 640, upgrade levels.
        int[] save = {3, 0, 50, 300, 300, 300, 0, 3, 0, 0, 450, 450, 0, 1, 2, 3, 4, 0, 0, 640};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        for (int value : save) data.writeInt(value);
        // With true, openRecordStore creates the store if it is missing; the record has to be in
        // place before the load item is opened.
        RecordStore store = RecordStore.openRecordStore("jjj", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();

        press(RIGHT);
        press(SELECT);
        assertEquals(7, state());
        waitFor(() -> get(canvas(), "scene") != null);
        Object scene = get(canvas(), "scene");
        // The loading scene hands over to the saved stage when it is done.
        waitFor(() -> (Integer) get(scene, "scene") == 3 && (Integer) get(scene, "prevScene") == 14);
        Object player = get(scene, "playerStats");
        assertEquals(640, get(player, "money"));
        assertEquals(4, get(player, "upgradeE"));
        // A drag scrolls the loaded battle as it does a new one.
        int scrolled = (Integer) get(game("PointerState"), "scrollX");
        display().pointerPressed(400, 100);
        display().pointerDragged(350, 100);
        display().pointerReleased(350, 100);
        waitFor(() -> (Integer) get(game("PointerState"), "scrollX") != scrolled);
        assertEquals(scrolled + 50, get(game("PointerState"), "scrollX"));
        press('*');
        press(SELECT);
        waitFor(() -> (Integer) call(get(scene, "allyUnits"), "size") == 1);
        // The soldier has 120 base hit points plus 30 for each of the four upgradeE levels read
        // back above: 240 in all.
        assertEquals(120 + 4 * 30, call(call(get(scene, "allyUnits"), "get", 0), "getHp"));
        call(get(scene, "enemyStats"), "setHp", 0);
        // Breaking the enemy base moves the loaded game on to stage 4.
        waitFor(() -> (Integer) get(scene, "scene") == 4);
    }
}
