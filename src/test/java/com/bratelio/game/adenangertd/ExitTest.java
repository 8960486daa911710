/*
 * The item that LEFT reaches asks a question in state 11. A bottom-right tap returns to the menu,
 * and a bottom-left tap opens state 36, where SOFT_RIGHT ends the MIDlet without opening any URL.
 */
package com.bratelio.game.adenangertd;

import static com.bratelio.game.adenangertd.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
    @Test
    public void noReturnsToTheMenuAndYesQuitsFromTheClosingScreen() throws Exception {
        toMainMenu(SOFT_RIGHT);
        recordHostRequests();
        press(LEFT);
        press(SELECT);
        assertEquals(11, state());
        tap(620, 350);
        assertEquals(5, state());
        press(LEFT);
        press(SELECT);
        tap(20, 350);
        assertEquals(36, state());
        Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        press(SOFT_RIGHT);
        waitFor(() -> destroyed);
        assertNull(get(midlet, "mainView"));
        assertTrue(urls.isEmpty());
    }
}
