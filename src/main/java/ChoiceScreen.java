/*
 * Lets the player pick one value for a match setting from a scrolling list and writes the choice
 * back to the parent MenuScreen. setCategory must run before the screen is used: it picks the
 * label array, sets the starting cursor from menu.selectedValues and clears busy. onKeyPressed
 * only stores a key, and paint passes the stored key to handleKey once per frame before drawing.
 * Back returns to the menu with the setting unchanged, and OK first stores cursor into
 * menu.selectedValues[category].
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The cursor, scroll and lastKey fields are static, so every ChoiceScreen instance shares one list
 * position and one pending key.
 */
class ChoiceScreen extends BaseScreen {
    // Choice index
    static int cursor = 0;
    // Scroll position
    static int scroll = 0;
    // Pending key
    static int lastKey = KEY_9;
    // Busy flag
    public static int busy = 0;
    int ready;

    // Screen width
    static int width = BaseScreen.defaultWidth;
    // Screen height
    static int height = BaseScreen.defaultHeight;
    // Parent screen
    MenuScreen menu;
    String title;
    // Current category id
    int category = 0;
    // List of menu items
    String[] items;
    // Banner image
    static Image bannerImage;

    ChoiceScreen(MenuScreen parent) {
        menu = parent;
        try {
            // bannerImage is static, so each construction reloads it; on failure the stack trace
            // is printed and the field keeps its previous value.
            bannerImage = Image.createImage("/pepsi.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Called when shown
    void onShow() {
        // Both commands reach onKeyPressed through GameCanvas.commandAction: cmdOk has priority 0
        // and becomes KEY_SELECT, and cmdBack becomes KEY_BACK.
        GameCanvas.instance.addCommand(GameCanvas.cmdOk);
        GameCanvas.instance.addCommand(GameCanvas.cmdBack);
    }

    // Called when hidden
    void onHide() {
        // Undoes onShow, so these two commands are present only while this screen is current.
        GameCanvas.instance.removeCommand(GameCanvas.cmdBack);
        GameCanvas.instance.removeCommand(GameCanvas.cmdOk);
    }

    void setCategory(int cat) {
        category = cat;
        // Categories 0 to 5 also index menu.selectedValues, menu.maxIndices and
        // menu.settingLabels; any other value leaves items as it was.
        switch (category) {
            case 0:
                items = menu.teamNames;
                break;
            case 1:
                items = menu.teamNamesShuffled;
                break;
            case 2:
                items = menu.durationLabels;
                break;
            case 3:
                items = menu.modeLabels;
                break;
            case 4:
                items = menu.difficultyLabels;
                break;
            case 5:
                items = menu.onOffLabels;
                break;
        }
        ready = 1;
        busy = 0;
        // Starts on the value already stored for this setting, so reopening shows the last
        // accepted choice.
        cursor = menu.selectedValues[category];
        markDirty();
    }

    // Store pending key
    protected void onKeyPressed(int key) {
        // If animating, ignore input
        if (busy != 0) {
            return;
        }
        // Only the latest key before the next paint is kept; an earlier key in the same frame is
        // overwritten.
        lastKey = key;
    }

    // Handle input
    protected void handleKey(int key) {
        // Cleared first so that each key stored by onKeyPressed is acted on by one paint only.
        lastKey = KEY_9;
        // Handle back key
        if (key == KEY_3 || key == KEY_BACK) {
            switchTo(menu);
            menu.markDirty();
            return;
        }
        // Handle OK key
        if (key == KEY_SELECT || key == KEY_1 || key == KEY_FIRE) {
            // Set selected values
            menu.selectedValues[category] = cursor;
            switchTo(menu);
            menu.markDirty();
            return;
        }
        if (key == KEY_FIRE || key == KEY_5) {
            switch (cursor) {
            }
        } else {
            switch (key) {
                // Cursor up
                case KEY_UP:
                case KEY_2:
                    SoundPlayer.play(0);
                    // Clamped at 0: pressing up on the first item leaves cursor at 0.
                    cursor -= (cursor == 0 ? 0 : 1);
                    scroll = 0;
                    break;
                // Cursor down
                case KEY_DOWN:
                case KEY_8:
                    SoundPlayer.play(0);
                    // Clamped at the last index: with maxIndices 4, cursor 3 stays at 3.
                    cursor += (cursor == menu.maxIndices[category] - 1 ? 0 : 1);
                    scroll = 0;
                    break;
            }
        }
    }

    // Draw the menu
    protected void paint(Graphics g) {
        // Consumes the stored key before drawing, so this frame already shows the moved cursor.
        handleKey(lastKey);
        // Fill background
        g.setColor(0xC8D6E1);
        g.fillRect(0, 0, width, height);
        // Draw title bar background
        g.setColor(0x34233F);
        g.fillRoundRect(1, 0, width - 3, 18, 6, 6);

        g.setColor(0x022C4F);
        g.fillRoundRect(2, -2, width - 5, 18, 6, 6);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Draw title text
        g.setColor(0xFFFFFF);
        // Anchor 4 | 0x10 is LEFT | TOP in MIDP Graphics.
        g.drawString(menu.settingLabels[category], 10, 1, 4 | 0x10);
        // Draw category icon
        g.setClip(width - 18, 1, 16, 14);
        // The icon image is a vertical strip of 16-pixel rows; shifting it up by category * 16
        // inside the 16x14 clip shows one row, e.g. category 2 is drawn at y 1 - 32 = -31.
        g.drawImage(menu.iconImage, width - 18, 1 - category * 16, 4 | 0x10);
        g.setClip(0, 0, width, height);
        // Fill default background
        g.setColor(0xC8D6E1);
        g.fillRect(0, 20, width, height - 20);
        // Upper selector
        g.setClip(4, 22, 12, 6);
        g.setColor(0xC8D6E1);
        g.fillRect(4, 22, 12, 6);
        // The selector image is placed 7 pixels apart depending on whether cursor is 3 or less, so
        // a different part of it shows through the 12x6 clip.
        if (cursor <= 3)
            g.drawImage(menu.selectorImage, 4, 14, 0x10 | 4);
        else
            g.drawImage(menu.selectorImage, 4, 7, 0x10 | 4);
        // Lower selector
        g.setClip(4, 100, 12, 6);
        // Same choice for the lower 12x6 clip, based on how many items remain below the cursor.
        if (menu.maxIndices[category] - cursor <= 3)
            g.drawImage(menu.selectorImage, -11, 85, 0x10 | 4);
        else
            g.drawImage(menu.selectorImage, -11, 92, 0x10 | 4);
        // Back to full screen
        g.setClip(0, 0, width, height);

        // Draw menu items above cursor
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Draws up to three items above the cursor, nearest first: with cursor 5 it draws
        // items[4], items[3] and items[2] at y 38, 28 and 18, and with cursor 0 it draws nothing.
        for (int i = cursor; (i > 0) & (i > cursor - 3); i--) {
            // Draw previous menu item text
            g.drawString(items[i - 1], 35, 38 - 10 * (cursor - i), 0x10 | 4);
        }
        // Draws up to three items below, j from cursor + 1 to cursor + 3 but never past
        // maxIndices[category] - 1, at y 84, 94 and 104, because 74 - 10 * (cursor - j) equals 74
        // + 10 * (j - cursor).
        for (int j = cursor + 1; (j < menu.maxIndices[category]) & (j < cursor + 4); j++) {
            // Draw next menu item text
            g.drawString(items[j], 35, 74 - 10 * (cursor - j), 0x10 | 4);
        }
        // Draw highlight bar for current item
        g.setColor(0x2E54);
        // The bar is drawn after the neighbour texts, so it covers anything in rows 50 to 84.
        g.fillRoundRect(1, 53, width - 3, 31, 6, 6);
        g.setColor(0x023E71);
        g.fillRoundRect(2, 50, width - 5, 31, 6, 6);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Draw current menu item text
        g.drawString(items[cursor], 20, 59, 0x10 | 4);
        // Draw left arrow icon
        g.setClip(4, 52, 8, 28);
        // The image is offset by -23 so a different part of selectorImage shows in the 8x28 clip
        // beside the current item.
        g.drawImage(menu.selectorImage, -23, 52, 0x10 | 4);
        g.setClip(0, 0, width, height);
    }

}
