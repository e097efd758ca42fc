import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Owns the current screen, the key queues, the back buffer and the 25 ms repaint loop.
 */
class GameCanvas extends Canvas implements Runnable, CommandListener {
    // Current screen
    static BaseScreen screen;
    // Static instance
    static GameCanvas instance;
    // Key codes
    static final int KEY_LEFT = -3;
    static final int KEY_RIGHT = -4;
    static final int KEY_UP = -1;
    static final int KEY_DOWN = -2;
    static final int KEY_SELECT = 21;
    static final int KEY_BACK = 22;
    static final int KEY_FIRE = -5;
    static final Vector heldKeys = new Vector();
    static final Vector pressedKeys = new Vector();
    static final Vector releasedKeys = new Vector();
    static final int KEY_NUM0 = 48;
    static final int KEY_NUM1 = 49;
    static final int KEY_NUM2 = 50;
    static final int KEY_NUM3 = 51;
    static final int KEY_NUM4 = 52;
    static final int KEY_NUM5 = 53;
    static final int KEY_NUM6 = 54;
    static final int KEY_NUM7 = 55;
    static final int KEY_NUM8 = 56;
    static final int KEY_NUM9 = 57;
    static final int KEY_POUND = 35;
    static final int KEY_STAR = 42;
    static final int NO_KEY = -1000;
    // MIDlet reference
    static GameMidlet midlet;
    // Paused flag
    static boolean paused = true;
    // Canvas size
    static int canvasWidth = 128;
    static int canvasHeight = 110;
    // Time before which the screen is not rendered
    static Date lastTick = new Date();
    // Back buffer
    static final Image buffer = Image.createImage(canvasWidth, canvasHeight);
    // Buffer graphics
    static final Graphics bufferGraphics = buffer.getGraphics();
    // Commands
    static final Command cmdBlank = new Command(" ", 4, 1);
    static final Command cmdSelect = new Command("Выбор", 4, 0);
    static final Command cmdOk = new Command("ОК", 4, 0);
    static final Command cmdStart = new Command("Старт", 4, 0);
    static final Command cmdMenu = new Command("Меню", 4, 1);
    static final Command cmdOptions = new Command("Меню", 4, 0);
    static final Command cmdPause = new Command("Пауза", 4, 1);
    static final Command cmdBack = new Command("Назад", 4, 1);
    static int lastCommand = 0;
    // Game thread
    Thread thread;
    static int unused = 0;

    // Constructor
    GameCanvas(GameMidlet mid) {
        midlet = mid;
        instance = this;
        setCommandListener(instance);
    }

    // Key pressed handler
    protected void keyPressed(int keyCode) {
        // Handle sound toggle
        if (keyCode == KEY_STAR) {
            // Star toggles sound without queuing a key. Settings index 5 mirrors it: 0 on, 1 off.
            SoundPlayer.enabled = !SoundPlayer.enabled;
            MenuScreen.selectedValues[5] = (SoundPlayer.enabled ? 0 : 1);
            SoundPlayer.stop();
            return;
        }
        lastCommand = keyCode;
        // Track held and pressed keys
        if (!heldKeys.contains(new Integer(keyCode)) && !pressedKeys.contains(new Integer(keyCode))) {
            heldKeys.addElement(new Integer(keyCode));
            pressedKeys.addElement(new Integer(keyCode));
            // Clear if too many pressed
            if (pressedKeys.size() > 10)
                pressedKeys.removeAllElements();
        }
    }

    // Key released handler
    protected void keyReleased(int keyCode) {
        heldKeys.removeElement(new Integer(keyCode));
        // A release is queued even if no matching press was seen.
        releasedKeys.addElement(new Integer(keyCode));
        // Clear if too many released
        if (releasedKeys.size() > 10)
            releasedKeys.removeAllElements();
    }

    // Set current screen
    static void setScreen(BaseScreen scr) {
        screen = scr;
    }

    // Check if given screen is current
    static boolean isScreen(BaseScreen scr) {
        return scr == screen;
    }

    // Get current screen
    static BaseScreen getScreen() {
        return screen;
    }

    // Check if key is held
    static boolean isHeld(int keyCode) {
        return heldKeys.contains(new Integer(keyCode));
    }

    // Check if key is up
    static boolean isUp(int keyCode) {
        return !heldKeys.contains(new Integer(keyCode));
    }

    // Check if no keys are held
    static boolean noKeysHeld() {
        return heldKeys.size() == 0;
    }

    // Paint handler
    protected void paint(Graphics g) {
        try {
            if (paused) {
                return;
            }
            // Render screen once the delay has passed
            if (new Date().getTime() - lastTick.getTime() >= 0 && screen != null)
                screen.render(bufferGraphics);
            // Draw buffer to screen
            g.drawImage(buffer, 0, 0, 0);
            g.setColor(0xFFFFFF);
            // Screens change the clip while drawing, so it is reset for the next frame.
            bufferGraphics.setClip(0, 0, canvasWidth, canvasHeight);
        }
        catch (Exception e) {
            // Rendering errors are swallowed so the loop keeps running.
            e.printStackTrace();
        }
    }

    // Stop rendering
    static void pause() {
        paused = true;
    }

    // Main game loop
    public void run() {
        try {
            while (true) {
                // Repaint canvas
                repaint();
                serviceRepaints();
                Thread.yield();
                // Delay frame
                Thread.sleep(25L);
            }
        }
        catch (Exception e) {
            // Any exception, including interruption of sleep, starts a fresh thread. This one then
            // ends.
            startThread();
            return;
        }
    }

    // Start game thread
    void startThread() {
        paused = false;
        thread = new Thread(this);
        thread.start();
    }

    // Check if any key pressed
    static boolean hasPressed() {
        return pressedKeys.size() > 0;
    }

    // Check if any key released
    static boolean hasReleased() {
        return releasedKeys.size() > 0;
    }

    // Get next pressed key
    static int pollPressed() {
        // Returns the most recent key, not the oldest. Callers must check hasPressed first,
        // because lastElement throws on an empty Vector.
        int val = ((Integer)pressedKeys.lastElement()).intValue();
        pressedKeys.removeElement(pressedKeys.lastElement());
        pressedKeys.trimToSize();
        return val;
    }

    // Get next released key
    static int pollReleased() {
        int val = ((Integer)releasedKeys.lastElement()).intValue();
        releasedKeys.removeElement(releasedKeys.lastElement());
        return val;
    }

    // Delay next tick
    static void delayTick(long offset) {
        // For example, an offset of 500 skips rendering for half a second.
        lastTick = new Date(new Date().getTime() + offset);
    }

    // Command action handler
    public void commandAction(Command cmd, Displayable disp) {
        // Soft commands arrive as select or back keys, so a screen must be set before any command
        // fires.
        lastCommand = cmd.getPriority();
        if (cmd.getPriority() == 0) {
            screen.onKeyPressed(KEY_SELECT);
        } else {
            screen.onKeyPressed(KEY_BACK);
        }
    }

}
