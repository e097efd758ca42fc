/*
 * Opens the time list from the settings twice. After the cursor is moved, back must leave «1 мин.»
 * shown. After one step down, OK must store «2 мин.».
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChoiceTest {
    @Test
    public void okKeepsTheValueBackLeavesItUnchanged() throws Exception {
        Phone.start();
        Phone.choose("Установки");
        Phone.press(BaseScreen.KEY_DOWN);
        Phone.press(BaseScreen.KEY_DOWN);
        Phone.press(BaseScreen.KEY_FIRE);
        assertTrue(GameCanvas.getScreen() instanceof ChoiceScreen);
        assertTrue(Phone.shows("Время"));
        Phone.press(BaseScreen.KEY_DOWN);
        Phone.press(BaseScreen.KEY_DOWN);
        Phone.press(BaseScreen.KEY_UP);
        assertEquals(1, ChoiceScreen.cursor);
        Phone.soft(GameCanvas.cmdBack);
        assertTrue(GameCanvas.getScreen() instanceof MenuScreen);
        assertTrue(Phone.shows("1 мин."));
        Phone.press(BaseScreen.KEY_FIRE);
        // Reopened, the list starts at 0 again, not at the 1 it was left at before back.
        assertEquals(0, ChoiceScreen.cursor);
        Phone.press(BaseScreen.KEY_DOWN);
        Phone.soft(GameCanvas.cmdOk);
        assertTrue(GameCanvas.getScreen() instanceof MenuScreen);
        assertTrue(Phone.shows("2 мин."));
    }
}
