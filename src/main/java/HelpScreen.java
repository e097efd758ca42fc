/*
 * Help screen showing the control key labels in a scrollable list of seven rows. Each constructor
 * sets mode, which chooses where the select key returns: the given MenuScreen, the match screen
 * with matchState restored, or the given MainMenu. Key presses are only stored in pendingKey, and
 * paint passes them to handleKey before drawing, so a change shows in the same frame. onShow and
 * onHide add and remove the screen's two commands.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class HelpScreen extends BaseScreen
{
    MenuScreen menu;
	MainMenu source;
	int matchState;
	int mode;
	/**
	 * scrollIndex is the first label shown, kept between 0 and 5 by handleKey.
	 */
	int scrollIndex,
		flags,
		selection;
	/**
	 * pendingKey is static and starts at KEY_9, which no case in handleKey handles, so it means
	 * nothing is pending.
	 */
	static int width = defaultWidth,
		height = defaultHeight,
		pendingKey = KEY_9;

    
    static final String[] keyLabels = {
     		"1 - \u0412\u0432\u0435\u0440\u0445-\u0412\u043b\u0435\u0432\u043e", // 1 - Вверх-Влево
     		"2 - \u0412\u0432\u0435\u0440\u0445", // 2 - Вверх
     		"3 - \u0412\u0432\u0435\u0440\u0445-\u0412\u043f\u0440\u0430\u0432\u043e", // 3 - Вверх-Вправо
     		"4 - \u0412\u043b\u0435\u0432\u043e", // 4 - Влево
     		"5 - \u0423\u0434\u0430\u0440", // 5 - Удар
     		"6 - \u0412\u043f\u0440\u0430\u0432\u043e", // 6 - Вправо
     		"7 - \u0412\u043d\u0438\u0437-\u0412\u043b\u0435\u0432\u043e", // 7 - Вниз-Влево
     		"8 - \u0412\u043d\u0438\u0437", // 8 - Вниз
     		"9 - \u0412\u043d\u0438\u0437-\u0412\u043f\u0440\u0430\u0432\u043e", // 9 - Вниз-Вправо
     		"0 - \u041f\u043e\u043c\u043e\u0449\u044c", // 0 - Помощь
     		"* - \u0417\u0432\u0443\u043a" // * - Звук
    };
    /**
     * Same as keyLabels except for the entries for keys 3, 7 and 9.
     */
    static final String[] altKeyLabels = {
    	"1 - \u0412\u0432\u0435\u0440\u0445-\u0412\u043b\u0435\u0432\u043e", // 1 - Вверх-Влево
    	"2 - \u0412\u0432\u0435\u0440\u0445", // 2 - Вверх
    	"3 - \u0412\u043d\u0438\u0437-\u0412\u043b\u0435\u0432\u043e", // 3 - Вниз-Влево
    	"4 - \u0412\u043b\u0435\u0432\u043e", // 4 - Влево
    	"5 - \u0423\u0434\u0430\u0440", // 5 - Удар
    	"6 - \u0412\u043f\u0440\u0430\u0432\u043e", // 6 - Вправо
    	"7 - \u0412\u043d\u0438\u0437-\u0412\u043f\u0440\u0430\u0432\u043e", // 7 - Вниз-Вправо
    	"8 - \u0412\u043d\u0438\u0437", // 8 - Вниз
    	"9 - \u0412\u0432\u0435\u0440\u0445-\u0412\u043f\u0440\u0430\u0432\u043e", // 9 - Вверх-Вправо
    	"0 - \u041f\u043e\u043c\u043e\u0449\u044c", // 0 - Помощь
    	"* - \u0417\u0432\u0443\u043a" // * - Звук
    };
    /**
     * Chosen once, when the class is initialised, from the GameMidlet flag.
     */
    static String[] activeLabels = GameMidlet.isNokia3650 ? altKeyLabels : keyLabels;
    
    HelpScreen(MenuScreen menu_)
    {
		mode = 0;
		menu = menu_;
		scrollIndex = 0;
    }

    /**
     * menu is set here, but in mode 1 only GameMidlet.match and matchState are used when leaving.
     */
    HelpScreen()
    {
		mode = 1;
		menu = MainMenu.settings;
		scrollIndex = 0;
    }

    HelpScreen(MainMenu source_)
    {
		mode = 2;
		source = source_;
		scrollIndex = 0;
    }

    void onShow()
    {
		GameCanvas.instance.addCommand(GameCanvas.cmdOk);
		GameCanvas.instance.addCommand(GameCanvas.cmdBlank);
    }

    void onHide()
    {
		GameCanvas.instance.removeCommand(GameCanvas.cmdBlank);
		GameCanvas.instance.removeCommand(GameCanvas.cmdOk);
    }

    protected void onKeyPressed(int key_)
    {
    	pendingKey = key_;
    }

    /**
     * Reset first so each stored key is handled once; a later paint then sees KEY_9 and does
     * nothing.
     */
    protected void handleKey(int key_)
    {
		pendingKey = KEY_9;
		
		switch (key_)
		{
		case KEY_SELECT :
		case KEY_1 :
			{
		    if (mode == 0)
		    {
				switchTo(menu);
				menu.markDirty();
		    }
		    else if (mode == 1)
		    {
				switchTo(GameMidlet.match);
				// Assigned after the switch, so it overwrites any change made to gameState by the
				// match screen's onShow.
				MatchScreen.gameState = matchState;
		    }
		    else if (mode == 2)
		    {
				switchTo(source);
		    }
			}
			break;
	
		case KEY_UP :
		case KEY_2 :
			SoundPlayer.play(0);
			scrollIndex -= scrollIndex != 0 ? 1 : 0; markDirty();
			break;
	
		case KEY_DOWN :
		case KEY_8 :
			SoundPlayer.play(0);
			// The upper bound of 5 still fills the list: at index 5 the rows show labels 5 to 10,
			// and row 11 is skipped by the length check in paint.
			scrollIndex += scrollIndex < 5 ? 1 : 0; markDirty();
			break;
	
		case KEY_FIRE :
		case KEY_5 :
			switch (scrollIndex)
			{
			case 1 :
			    break;
			}
		}
    }

    protected void paint(Graphics graphics)
    {
		handleKey(pendingKey);
		graphics.setColor(13162209);
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(3416895);
		graphics.fillRoundRect(1, 0, width - 3, 18, 6, 6);
		graphics.setColor(142415);
		graphics.fillRoundRect(2, -2, width - 5, 18, 6, 6);
		Font boldFont =  Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		graphics.setFont(boldFont);
		graphics.setColor(16777215);
		// An anchor of 4 | 0x10 is Graphics.LEFT | Graphics.TOP, so x and y give the text's
		// top-left corner.
		graphics.drawString("\u041f\u043e\u043c\u043e\u0449\u044c"/* Помощь */, 10, 1, 4 | 0x10);
		// The clip limits drawing to a 16 by 15 area, so only part of iconImage, placed at y -111,
		// appears.
		graphics.setClip(width - 18, 1, 16, 15);
		graphics.drawImage(MenuScreen.iconImage, width - 18, -111, 4 | 0x10);
		graphics.setClip(0, 0, width, height);
		// A 12 by 6 window for the upward marker; drawing selectorImage 7 pixels higher when
		// scrollIndex is 0 changes which part of it falls inside.
		graphics.setClip(4, 32, 12, 6);
		graphics.setColor(13162209);
		graphics.fillRect(4, 32, 12, 6);
		if (scrollIndex == 0)
		    graphics.drawImage(MenuScreen.selectorImage, 4, 24, 0x10 | 4);
		else
		    graphics.drawImage(MenuScreen.selectorImage, 4, 17, 0x10 | 4);
		// The downward marker works the same way, changing once scrollIndex passes 4.
		graphics.setClip(4, 100, 12, 6);
		if (scrollIndex > 4)
		    graphics.drawImage(MenuScreen.selectorImage, -11, 85, 0x10 | 4);
		else
		    graphics.drawImage(MenuScreen.selectorImage, -11, 92, 0x10 | 4);
		graphics.setClip(0, 0, width, height);
		graphics.setColor(0);
		graphics.setFont(boldFont);
		graphics.drawString("\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435:"/* Управление */, 25, 25, 0x10 | 4);
		
		graphics.setColor(13162209);
		// Clears the list area before drawing, since only this part changes when scrolling.
		graphics.fillRect(25, 40, 150, 125);
		graphics.setColor(11860);
		// Each row is 11 pixels high, so row n is drawn at y = 40 + 11 * n; at scrollIndex 2 the
		// label at index 4 goes at y 62.
		for (int line = scrollIndex; line < scrollIndex + 7; line ++)
		    if (line < activeLabels.length)
				graphics.drawString(activeLabels[line], 25, 40 + 11 * (line - scrollIndex), 0x10 | 4);
    }
}
