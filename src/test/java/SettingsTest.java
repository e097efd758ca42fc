/*
 * Sets every settings row by key and starts a match. Each value is checked on screen first, then
 * in the match: the teams, a five-minute clock, gameMode 0 after mode was switched back to «Матч»,
 * stepSize 5 for the away players after «Сложно», and sound off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {
    /**
     * Presses key the given number of times, then requires the row to show the text shown.
     */
    static void change(int presses, int key, String shown) throws Exception {
        for (int i = 0; i < presses; i++)
            Phone.press(key);
        assertTrue(shown, Phone.shows(shown));
    }

    @Test
    public void startsAMatchWithTheChosenSettings() throws Exception {
        Phone.start();
        Phone.choose("Установки");
        assertTrue(GameCanvas.getScreen() instanceof MenuScreen);
        Phone.press(BaseScreen.KEY_UP);
        change(1, BaseScreen.KEY_RIGHT, "Lighters");
        Phone.press(BaseScreen.KEY_DOWN);
        change(20, BaseScreen.KEY_LEFT, "NOVA United");
        // the opponent list skips the player's own team
        change(1, BaseScreen.KEY_RIGHT, "Lemon Club");
        Phone.press(BaseScreen.KEY_DOWN);
        change(5, BaseScreen.KEY_RIGHT, "5 мин.");
        // Key 8 moves a row down here, as the down arrow does.
        Phone.press(BaseScreen.KEY_8);
        change(1, BaseScreen.KEY_RIGHT, "Чемпионат");
        change(1, BaseScreen.KEY_LEFT, "Матч");
        Phone.press(BaseScreen.KEY_DOWN);
        change(2, BaseScreen.KEY_6, "Сложно");
        Phone.press(BaseScreen.KEY_DOWN);
        Phone.press(BaseScreen.KEY_DOWN);
        // Two rows down is the sound row, switched to «выкл.» by one press right.
        change(1, BaseScreen.KEY_RIGHT, "выкл.");
        Phone.soft(GameCanvas.cmdStart);
        assertSame(Phone.match(), GameCanvas.getScreen());
        assertTrue(Phone.shows("Lighters") && Phone.shows("Lemon Club") && Phone.shows("5:00"));
        assertEquals(0, Phone.get("gameMode"));
        assertEquals(5, Phone.match().awayPlayers[0].stepSize);
        assertFalse(SoundPlayer.enabled);
    }
}
