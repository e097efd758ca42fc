/*
 * Moves left through the main menu until «Выход» shows, at most five steps, and holds fire on it.
 * The emulator must then report a MIDlet other than this game's.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        assertSame(GameMidlet.midlet, MIDletBridge.getCurrentMIDlet());
        for (int i = 0; i < 5 && !Phone.shows("Выход"); i++)
            Phone.step(BaseScreen.KEY_LEFT);
        Phone.hold(BaseScreen.KEY_FIRE);
        assertNotSame(GameMidlet.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
