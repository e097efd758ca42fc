/*
 * The «Меню» soft key on the settings screen must return to the main menu instance itself.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SettingsBackTest {
    @Test
    public void theMenuSoftKeyGoesBackToTheMainMenu() throws Exception {
        Phone.start();
        Phone.choose("Установки");
        Phone.soft(GameCanvas.cmdMenu);
        assertSame(GameMidlet.mainMenu, GameCanvas.getScreen());
    }
}
