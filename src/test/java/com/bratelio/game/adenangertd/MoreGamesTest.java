/*
 * The fourth main-menu item asks the host to open one http URL and then ends the MIDlet;
 * recordHostRequests captures both.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MoreGamesTest {
    @Test
    public void moreGamesOpensTheUrlThenQuits() throws Exception {
        toMainMenu(SOFT_RIGHT);
        recordHostRequests();
        for (int i = 0; i < 3; i++) press(RIGHT);
        press(SELECT);
        waitFor(() -> destroyed);
        assertEquals(1, urls.size());
        assertTrue(urls.get(0).startsWith("http://"));
    }
}
