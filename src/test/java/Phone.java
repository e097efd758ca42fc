import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drives the game as the phone does: starts the MIDlet in MicroEmulator, presses keys through GameCanvas,
// runs the frames of the current screen and keeps the texts that the last frame drew. All of it runs on
// the emulator's event thread, where the phone hands the canvas its keys, commands and paints.
class Phone extends Graphics {
    /**
     * The one Graphics the screens draw on: it records texts and images and passes every call on
     * to the canvas buffer g.
     */
    static final Phone screen = new Phone();
    static final List<String> texts = new ArrayList<String>();
    static final List<Image> images = new ArrayList<Image>();
    static boolean started;
    static Graphics g;

    // Starts the MIDlet as the emulator does; the splash is then on screen
    static void launch() throws Exception {
        // Set before the emulator starts, so the MIDlet sees it as the platform.
        System.setProperty("microedition.platform", "MicroEmulator");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
    }

    // Launches the MIDlet, waits for the main menu and from then on runs the frames itself
    static void start() throws Exception {
        launch();
        // Waits up to 200 × 20 ms for the splash to give way.
        for (int i = 0; i < 200 && GameCanvas.getScreen() instanceof SplashScreen; i++)
            Thread.sleep(20);
        g = GameCanvas.bufferGraphics;
        // Paused so frames advance only through frame(), one per test step.
        BaseScreen.pause();
        // A first frame fills texts, so shows() answers right away.
        frame();
        started = true;
    }

    // Lifts every finger, leaves a match by «Меню» and starts a new quick match from the main menu
    static void newMatch() throws Exception {
        // Started once per JVM; later matches reuse the running MIDlet.
        if (!started)
            start();
        // Keys an earlier test left down would steer the new match; they are let go newest first.
        while (!GameCanvas.heldKeys.isEmpty())
            up(((Integer) GameCanvas.heldKeys.lastElement()).intValue());
        // held mirrors the key play() keeps down, so it is cleared with the keys.
        held = 0;
        if (GameCanvas.getScreen() == match())
            soft(GameCanvas.cmdOptions);
        choose("Новая игра");
    }

    /**
     * Runs the step on the emulator's event thread and waits; what it throws is thrown again here
     * so a failed assertion inside fails the test.
     */
    static void serially(final Runnable step) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        GameMidlet.display.callSerially(() -> {
            try {
                step.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
            done.countDown();
        });
        // The 10 s bound keeps a stuck event thread from hanging the run.
        if (!done.await(10, TimeUnit.SECONDS))
            throw new AssertionError("the phone did not run the step");
        if (thrown[0] instanceof RuntimeException)
            throw (RuntimeException) thrown[0];
        if (thrown[0] != null)
            throw (Error) thrown[0];
    }

    static void frame() throws Exception {
        BaseScreen current = GameCanvas.getScreen();
        // Cleared first so the lists hold only what this frame draws.
        texts.clear();
        images.clear();
        // Each frame lets the screen's own frame interval of real time pass, as on the phone.
        Thread.sleep(current.frameInterval);
        // render gets the recording Graphics, not the buffer's own.
        serially(() -> current.render(screen));
    }

    static void down(int key) throws Exception {
        serially(() -> GameCanvas.instance.keyPressed(key));
    }

    static void up(int key) throws Exception {
        serially(() -> GameCanvas.instance.keyReleased(key));
    }

    static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++)
            frame();
    }

    static void hold(int key) throws Exception {
        down(key);
        frame();
    }

    static void release(int key) throws Exception {
        up(key);
        frame();
    }

    static void press(int key) throws Exception {
        hold(key);
        release(key);
    }

    // Presses a key of the main menu and lets its items slide into place
    static void step(int key) throws Exception {
        // Ten frames let the menu items finish sliding before the next look.
        press(key);
        frames(10);
    }

    static void soft(Command command) throws Exception {
        serially(() -> GameCanvas.instance.commandAction(command, GameCanvas.instance));
        // Two frames so the screen a command leads to has drawn its texts.
        frames(2);
    }

    /**
     * The key play() holds down; 0 when none.
     */
    static int held = 0;

    // One frame of a player who presses the kick key whenever the game waits for it and, attacking,
    // runs the controlled player to the ball, takes it to the opponent's goal and shoots
    static void play(boolean attack) throws Exception {
        // An x of -1 stops the chase, so only the waiting states are answered; 175, 60 lies before
        // the top goal, the CPU's while side is 0, and 490 before the bottom one after the ends
        // change.
        play(attack ? 175 : -1, get("side") == 0 ? 60 : 490);
    }

    // The same, taking the ball to x, y and kicking it on from there
    static void play(int x, int y) throws Exception {
        int key = 0;
        // In these states the game waits for the kick key.
        if (MatchScreen.gameState == 3 || MatchScreen.gameState == 9 || MatchScreen.gameState == 12
                || MatchScreen.gameState == 15 || MatchScreen.gameState == 16)
            key = BaseScreen.KEY_FIRE;
        for (Mover player : match().homePlayers)
            if (x >= 0 && MatchScreen.gameState == 1 && player.highlighted) {
                // Without the ball the player runs at it; with it, at x, y.
                int toX = player.hasTarget ? x : MatchScreen.ball.posX;
                int toY = player.hasTarget ? y : MatchScreen.ball.posY;
                // Within 30 of the target on both axes the ball is kicked on.
                key = player.hasTarget && Math.abs(player.posX - x) < 30 && Math.abs(player.posY - y) < 30
                    ? BaseScreen.KEY_FIRE
                    : toward(Integer.signum(toX - player.posX - 3), Integer.signum(toY - player.posY - 3));
            }
        // A wanted arrow stays down; fire, or a key that changed, is let go, and fire pressed
        // again, so each frame sends a fresh kick.
        if (held != 0 && (held != key || held == BaseScreen.KEY_FIRE))
            up(held);
        if (key != 0 && (held != key || held == BaseScreen.KEY_FIRE))
            down(key);
        held = key;
        frame();
    }

    // Plays on, pressing only what the game waits for, until the ball is in play
    static void playOn() throws Exception {
        for (int frame = 0; frame < 500 && MatchScreen.gameState != 1; frame++)
            play(false);
        // Lets go of the last key so the test goes on with no key held.
        if (held != 0)
            up(held);
        held = 0;
    }

    // The key that moves the controlled player along dx, dy
    static int toward(int dx, int dy) {
        // dy < 0 is up the screen; 1 and 3 give the upward diagonals, 7 and 9 the downward ones.
        if (dy < 0)
            return dx < 0 ? BaseScreen.KEY_1 : dx > 0 ? BaseScreen.KEY_3 : BaseScreen.KEY_UP;
        if (dy > 0)
            return dx < 0 ? BaseScreen.KEY_7 : dx > 0 ? BaseScreen.KEY_9 : BaseScreen.KEY_DOWN;
        // With dx and dy both 0 this still gives right.
        return dx < 0 ? BaseScreen.KEY_LEFT : BaseScreen.KEY_RIGHT;
    }

    static boolean shows(String text) {
        // Exact match against the texts of the last frame only.
        return texts.contains(text);
    }

    // Steps right through the main menu to the item and selects it
    static void choose(String item) throws Exception {
        // Five steps cover the menu, which has at most five items; fire is pressed even if the
        // item never came up.
        for (int i = 0; i < 5 && !shows(item); i++)
            step(BaseScreen.KEY_RIGHT);
        press(BaseScreen.KEY_FIRE);
    }

    static MatchScreen match() {
        return GameMidlet.match;
    }

    /**
     * Reads a private int of the current match by reflection; the name must be declared on
     * MatchScreen itself.
     */
    static int get(String name) throws Exception {
        return field(name).getInt(match());
    }

    static void set(String name, int value) throws Exception {
        field(name).setInt(match(), value);
    }

    static Field field(String name) throws Exception {
        Field field = MatchScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Recorded first, then drawn on the buffer.
     */
    public void drawString(String text, int x, int y, int anchor) {
        texts.add(text);
        g.drawString(text, x, y, anchor);
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        images.add(image);
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Only these calls are overridden; each passes straight on to the buffer.
     */
    public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
    public void drawArc(int x, int y, int w, int h, int start, int arc) { g.drawArc(x, y, w, h, start, arc); }
    public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
    public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
    public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
    public void setColor(int rgb) { g.setColor(rgb); }
    public void setFont(Font font) { g.setFont(font); }
    public Font getFont() { return g.getFont(); }
    public void setStrokeStyle(int style) { g.setStrokeStyle(style); }
}
