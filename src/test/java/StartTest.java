/*
 * Launches the MIDlet without waiting, so the splash is still up. Phone.start then waits for the
 * main menu, which must show «Новая игра».
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void showsTheSplashThenTheMainMenu() throws Exception {
        Phone.launch();
        assertTrue(GameCanvas.getScreen() instanceof SplashScreen);
        Phone.start();
        assertTrue(GameCanvas.getScreen() instanceof MainMenu);
        assertTrue(Phone.shows("Новая игра"));
    }
}
