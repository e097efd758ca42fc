/*
 * Shows the title picture with one menu entry at a time and lets the player step through five
 * entries with left and right while the text slides between them. A held key starts a slide by
 * setting previous, next and slide; each paint then moves slide one step toward 0 and draws both
 * labels at matching offsets, and input is ignored until slide reaches 0. Select runs the current
 * entry: resume or start a match, open settings or help, or quit the MIDlet. While wrap is set,
 * entry 0 is skipped both on show and when stepping.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MainMenu extends BaseScreen {

    static final int ITEM_HEIGHT = 40;
    static final int MENU_WIDTH = 135;
    // Logo image
    static Image logoImage;
    // Previous menu index (for slide animation)
    int previous;
    // Next menu index (for slide animation)
    int next;
    // Currently selected index
    public static int selected = 0;
    // Slide animation progress
    public static int slide = 0;
    // Slide animation steps
    public static int slideSteps = 10;
    // When set, the "Continue" item is skipped
    boolean wrap = true;
    // Menu mode
    int mode;
    // Screen height
    static int screenHeight = BaseScreen.defaultHeight;
    // Screen width
    static int screenWidth = BaseScreen.defaultWidth;
    // Redraw flag
    boolean redraw = true;
    // MIDlet reference
    static GameMidlet midlet2;
    public static int difficulty = 0;
    public static int playerTeam = 0;
    public static int pendingKey = 0;
    public static int restartDelay = 120;
    public static int opponentTeam = 18;
    public static int lastAction = 0;
    public static int repeatDelay = 10;
    // Labels
    public static final String[] labels = MenuScreen.teamNames;
    // Settings screen
    static MenuScreen settings = new MenuScreen();
    // Active cursor
    int cursorIndex;
    // Menu items
    static final String[] items = {"Продолжить", "Новая игра", "Установки", "Помощь", "Выход"};

    // Constructor
    MainMenu(GameMidlet midlet) {
        try {
            logoImage = Image.createImage("/logo.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        frameInterval = 0L;
        mode = 1;
        midlet2 = midlet;
        // Links the shared static settings screen to this instance.
        settings.mainMenu = this;
        mode = 1;
        wrap = true;
        // Starts on entry 1 rather than 0 because wrap is true.
        selected = 1;
        redraw = true;
    }

    // Called when shown
    void onShow() {
        redraw = true;
        // Keeps entry 0 unreachable while wrap is set, even if selected was left at 0.
        if (wrap && selected == 0) selected = 1;
        GameCanvas.instance.addCommand(GameCanvas.cmdSelect);
        GameCanvas.instance.addCommand(GameCanvas.cmdBlank);
    }

    // Called when hidden
    void onHide() {
        GameCanvas.instance.removeCommand(GameCanvas.cmdBlank);
        GameCanvas.instance.removeCommand(GameCanvas.cmdSelect);
    }

    // Activate the selected menu item
    void onKeyPressed(int key) {
        // If animating, ignore input
        if (slide != 0) {
            // Select is ignored until the slide animation has finished.
            return;
        }
        // Handle OK key
        if (key == KEY_FIRE || key == KEY_5 || key == KEY_SELECT) {
            SoundPlayer.play(0);
            switch (selected) {
                // Continue
                case 0:
                    // Resumes without calling startMatch; cursorIndex is handed to
                    // MatchScreen.gameState, and wrap hides entry 0 again for later visits.
                    MatchScreen.gameState = cursorIndex;
                    wrap = true;
                    switchTo(GameMidlet.match);
                    return;
                // New game
                case 1:
                    GameMidlet.match.startMatch(0);
                    switchTo(GameMidlet.match);
                    return;
                // Settings
                case 2:
                    // reset runs before the switch, and firstRun is cleared after it.
                    settings.reset();
                    switchTo(settings);
                    settings.firstRun = 0;
                    return;
                // Help
                case 3:
                    switchTo(new HelpScreen(this));
                    return;
                // Exit
                case 4:
                    // Clears the display before notifyDestroyed tells the platform that the MIDlet
                    // has finished.
                    GameMidlet.display.setCurrent(null);
                    midlet2.notifyDestroyed();
                    return;
            }
        }
    }

    protected void onKeyHeld(int key) {
        // If animating, ignore
        if (slide != 0) return;

        switch (key) {
            case KEY_RIGHT:
            case KEY_6:
                SoundPlayer.play(0);
                // previous holds the old entry and next the new one; a negative slide makes paint
                // move the text left, so the new entry comes in from the right.
                previous = selected;
                // From entry 4, stepping right wraps to 1 when wrap is set and to 0 otherwise.
                if (selected == 4)
                    selected = (wrap ? 1 : 0);
                else
                    selected += (selected == 4 ? 0 : 1);
                next = selected;
                slide = -slideSteps;
                break;
            case KEY_LEFT:
            case KEY_4:
                SoundPlayer.play(0);
                next = selected;
                // From entry 1, stepping left goes to 4, or to 0 when wrap is clear; from 0 it
                // goes to 4; any other entry drops by one.
                if (selected == 1)
                    selected = (wrap ? 4 : 0);
                else if (selected == 0)
                    selected = 4;
                else
                    selected -= (selected == (wrap ? 1 : 0) ? 0 : 1);
                // Here previous holds the new entry and next the old one; a positive slide moves
                // the text right, so the new entry comes in from the left.
                previous = selected;
                slide = slideSteps;
                break;
            default:
                break;
        }
    }

    // Draw the main menu
    protected void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // The full logo is drawn only once after each show; later frames redraw it only inside the
        // clipped text band.
        if (redraw) {
            g.drawImage(logoImage, 0, 0, 0);
        }
        redraw = false;
        int centerX = screenWidth / 2;
        int baseY = 92;
        // Clips to the text band so that redrawing the logo each frame wipes just the old label.
        g.setClip(24, baseY - 10, screenWidth - 48, baseY + 20);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        if (slide != 0) {
            if (slide > 0) {
                g.drawImage(logoImage, 0, 0, 0);
                g.setColor(0xFFFFFF);
                // Draw previous menu text
                g.drawString(items[previous], centerX - slide * 100 / slideSteps, baseY + 2, 1 | 0x10);
                // Draw next menu text
                g.drawString(items[next], centerX - slide * 100 / slideSteps + 100, baseY + 2, 1 | 0x10);
                // With slideSteps 10, slide 10 puts previous at centerX - 100 and next at centerX;
                // at slide 1 they are at centerX - 10 and centerX + 90, and at 0 the else branch
                // centres selected.
                slide--;
            } else {
                g.drawImage(logoImage, 0, 0, 0);
                g.setColor(0xFFFFFF);
                // Draw previous menu text
                g.drawString(items[previous], centerX - (slide + slideSteps) * 100 / slideSteps, baseY + 2, 1 | 0x10);
                // Draw next menu text
                g.drawString(items[next], centerX - (slide + slideSteps) * 100 / slideSteps + 100, baseY + 2, 1 | 0x10);
                // For a negative slide, (slide + slideSteps) runs from 0 to 9: at -10 previous is
                // at centerX and next at centerX + 100; at -1 they are at centerX - 90 and centerX
                // + 10.
                slide++;
            }
        } else {
            // Anchor 1 | 0x10 is HCENTER | TOP, so the label is centred on centerX.
            g.drawImage(logoImage, 0, 0, 0);
            g.setColor(0xFFFFFF);
            // Draw selected menu text
            g.drawString(items[selected], centerX, baseY + 2, 1 | 0x10);
        }
    }

}
