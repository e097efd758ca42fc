/*
 * Presses the star key on the main menu, in the settings and in a match. Each press must flip
 * SoundPlayer.enabled, and the settings row must show «выкл.» or «вкл.» to match.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {
    @Test
    public void starTurnsSoundOffAndOnAnywhere() throws Exception {
        Phone.start();
        Phone.press(BaseScreen.KEY_STAR);
        assertFalse(SoundPlayer.enabled);
        Phone.choose("Установки");
        assertTrue(Phone.shows("выкл."));
        Phone.press(BaseScreen.KEY_STAR);
        assertTrue(SoundPlayer.enabled && Phone.shows("вкл."));
        Phone.soft(GameCanvas.cmdStart);
        Phone.press(BaseScreen.KEY_STAR);
        assertFalse(SoundPlayer.enabled);
    }
}
