import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drives the game as the phone does: starts the MIDlet in MicroEmulator, presses keys through GameCanvas,
// runs the frames of the current screen and keeps the texts that the last frame drew.
class Phone extends Graphics {
    static final Phone screen = new Phone();
    static final List<String> texts = new ArrayList<String>();
    static Graphics g;

    // Starts the MIDlet as the emulator does; the splash is then on screen
    static void launch() throws Exception {
        System.setProperty("microedition.platform", "MicroEmulator");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
    }

    // Launches the MIDlet, waits for the main menu and from then on runs the frames itself
    static void start() throws Exception {
        launch();
        for (int i = 0; i < 200 && GameCanvas.getScreen() instanceof SplashScreen; i++)
            Thread.sleep(20);
        g = GameCanvas.bufferGraphics;
        BaseScreen.pollKeys();
        Thread.sleep(100);
        frame();
    }

    static void frame() throws Exception {
        BaseScreen current = GameCanvas.getScreen();
        texts.clear();
        Thread.sleep(current.frameInterval);
        current.render(screen);
    }

    static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++)
            frame();
    }

    static void hold(int key) throws Exception {
        GameCanvas.instance.keyPressed(key);
        frame();
    }

    static void release(int key) throws Exception {
        GameCanvas.instance.keyReleased(key);
        frame();
    }

    static void press(int key) throws Exception {
        hold(key);
        release(key);
    }

    // Presses a key of the main menu and lets its items slide into place
    static void step(int key) throws Exception {
        press(key);
        frames(10);
    }

    static void soft(Command command) throws Exception {
        GameCanvas.instance.commandAction(command, GameCanvas.instance);
        frames(2);
    }

    static int held = 0;

    // One frame of a player who presses the kick key whenever the game waits for it and, attacking,
    // runs the controlled player to the ball, takes it to the opponent's goal and shoots
    static void play(boolean attack) throws Exception {
        int key = 0;
        if (MatchScreen.gameState == 3 || MatchScreen.gameState == 9 || MatchScreen.gameState == 12
                || MatchScreen.gameState == 15 || MatchScreen.gameState == 16)
            key = BaseScreen.KEY_FIRE;
        for (Mover player : match().homePlayers)
            if (attack && MatchScreen.gameState == 1 && player.highlighted) {
                int x = MatchScreen.ball.posX, y = MatchScreen.ball.posY;
                if (player.hasTarget) {
                    x = 175;
                    y = get("side") == 0 ? 60 : 490;
                }
                key = player.hasTarget && Math.abs(player.posY - y) < 30 ? BaseScreen.KEY_FIRE
                    : toward(Integer.signum(x - player.posX - 3), Integer.signum(y - player.posY - 3));
            }
        if (held != 0 && (held != key || held == BaseScreen.KEY_FIRE))
            GameCanvas.instance.keyReleased(held);
        if (key != 0 && (held != key || held == BaseScreen.KEY_FIRE))
            GameCanvas.instance.keyPressed(key);
        held = key;
        frame();
    }

    // The key that moves the controlled player along dx, dy
    static int toward(int dx, int dy) {
        if (dy < 0)
            return dx < 0 ? BaseScreen.KEY_1 : dx > 0 ? BaseScreen.KEY_3 : BaseScreen.KEY_UP;
        if (dy > 0)
            return dx < 0 ? BaseScreen.KEY_7 : dx > 0 ? BaseScreen.KEY_9 : BaseScreen.KEY_DOWN;
        return dx < 0 ? BaseScreen.KEY_LEFT : BaseScreen.KEY_RIGHT;
    }

    static boolean shows(String text) {
        return texts.contains(text);
    }

    // Steps right through the main menu to the item and selects it
    static void choose(String item) throws Exception {
        for (int i = 0; i < 5 && !shows(item); i++)
            step(BaseScreen.KEY_RIGHT);
        press(BaseScreen.KEY_FIRE);
    }

    static MatchScreen match() {
        return GameMidlet.gameState;
    }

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

    public void drawString(String text, int x, int y, int anchor) {
        texts.add(text);
        g.drawString(text, x, y, anchor);
    }

    public void drawImage(Image image, int x, int y, int anchor) { g.drawImage(image, x, y, anchor); }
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
