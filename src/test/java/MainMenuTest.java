/*
 * Walks the main menu with the arrows and with keys 6 and 4, which move the same way, checking the
 * item in front after each step and the wrap from «Выход» to «Новая игра». Once a match has been
 * left by «Меню», «Продолжить» sits between those two.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void stepsThroughTheItemsAndWrapsContinueOnlyAfterAMatch() throws Exception {
        Phone.start();
        int[] keys = {BaseScreen.KEY_RIGHT, BaseScreen.KEY_6, BaseScreen.KEY_RIGHT, BaseScreen.KEY_6, BaseScreen.KEY_LEFT, BaseScreen.KEY_4};
        String[] items = {"Установки", "Помощь", "Выход", "Новая игра", "Выход", "Помощь"};
        for (int i = 0; i < keys.length; i++) {
            Phone.step(keys[i]);
            assertTrue(items[i], Phone.shows(items[i]));
        }
        Phone.choose("Новая игра");
        Phone.soft(GameCanvas.cmdOptions);
        assertTrue(Phone.shows("Продолжить"));
        Phone.step(BaseScreen.KEY_LEFT);
        assertTrue(Phone.shows("Выход"));
        Phone.step(BaseScreen.KEY_RIGHT);
        assertTrue(Phone.shows("Продолжить"));
        Phone.step(BaseScreen.KEY_RIGHT);
        assertTrue(Phone.shows("Новая игра"));
    }
}
