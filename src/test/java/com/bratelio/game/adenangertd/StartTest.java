package com.bratelio.game.adenangertd;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
    @Test
    public void tapOnYesTurnsSoundOnAndTheCoverMusicPlays() throws Exception {
        Emulator.start();
        Emulator.tap(100, 300);
        Emulator.waitFor(() -> Emulator.canvas() != null && Emulator.get(Emulator.canvas(), "musicPlayer") != null);
        assertTrue(Emulator.flag("musicOn"));
        assertEquals(4, Emulator.get(Emulator.canvas(), "state"));
        Object music = Emulator.get(Emulator.canvas(), "musicPlayer");
        assertEquals(Player.STARTED, ((Player) Emulator.get(music, "player")).getState());
    }
}
