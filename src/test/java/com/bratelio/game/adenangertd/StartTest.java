/*
 * A tap on the left of the start-up sound question turns musicOn on, reaches the cover, state 4,
 * and starts the cover music.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
    @Test
    public void tapOnYesTurnsSoundOnAndTheCoverMusicPlays() throws Exception {
        start();
        tap(100, 300);
        waitFor(() -> canvas() != null && get(canvas(), "musicPlayer") != null);
        assertTrue(flag("musicOn"));
        assertEquals(4, get(canvas(), "state"));
        Object music = get(canvas(), "musicPlayer");
        assertEquals(Player.STARTED, ((Player) get(music, "player")).getState());
    }
}
