/*
 * Builds the whole application in the constructor: it loads the sound clips, creates the canvas,
 * the match and main-menu screens, then shows a splash screen on the canvas and starts its thread.
 * startApp does nothing, pauseApp reports the pause at once, and exit clears the display before
 * reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
  public static Display display;
  public static MatchScreen match;
  public static MainMenu mainMenu;
  public static boolean paused = false;
  public static MIDlet midlet = null;
  public static int matchLength = 90;
  static GameCanvas mainScreen;
  public static final boolean isNokia3650 = System.getProperty("microedition.platform").equals("Nokia3650");

  public GameMidlet()
  {
    midlet = this;

    // forces the sound clips to be loaded
    new SoundPlayer();
    mainScreen = new GameCanvas(this);
    this.display = Display.getDisplay(this);
    // Replaces the 90-second field default; the settings screen later sets it again from the
    // chosen duration.
    matchLength = 120;

    match = new MatchScreen();
    mainMenu = new MainMenu(this);

    mainMenu.onShow();

    SplashScreen splashScreen = new SplashScreen(this);
    mainScreen.setScreen(splashScreen);
    this.display.setCurrent(mainScreen);
    mainScreen.startThread();
    return;
  }
  public void startApp() {}

  public void pauseApp()
  {
    notifyPaused();
    return;
  }

  public void exit()
  {
    destroyApp(false);
    notifyDestroyed();
    return;
  }

  protected void destroyApp(boolean flag)
  {
    Display.getDisplay(this).setCurrent(null);
    return;
  }
}
