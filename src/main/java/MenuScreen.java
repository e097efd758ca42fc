/*
 * Shows and edits the pre-match settings as six rows, each an index into a label or team array,
 * kept in static arrays so choices survive leaving and re-entering the screen. onKeyPressed only
 * records a key; paint then runs handleKey on that key before drawing, so each press takes effect
 * on the next repaint. Left and right change the value of the selected row and up and down move
 * between rows. Select or 1 copies every value into MainMenu, GameMidlet and SoundPlayer and
 * switches to the match screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuScreen extends BaseScreen
{
  static Image iconImage;
  static Image selectorImage;
  static int selectedRow = 0;
  static int pressCount = 0;
  /**
   * KEY_9 acts as the idle key: handleKey matches no branch for it, so a repaint with no new press
   * changes nothing.
   */
  static int lastKey = KEY_9;
  public static int firstRun = 0;

  int state;
  static int screenWidth = BaseScreen.defaultWidth;
  static int screenHeight = BaseScreen.defaultHeight ;
  MainMenu mainMenu;

  final static int colorFrameBlue = 0x23E71;
  final static int colorDarkBlue  = 0x02E54;
  final static int colorHeaderGreen = 0x22C4F;
  final static int colorHeaderBlue   = 0x34233F;
  final static int colorTextWhite = 0xA1D4FF;
  final static int colorWhite = 0x00ffffff;
  final static int colorGrey = 0xC8D6E1;

  final static String[] teamNames = {
    "NOVA United","Lighters", "Lemon Club", "Cherrsea", "Twisters", "X Team",
    "NOVASMS", "7UPers","DEWers","MIRINDA","ADRENALINE","GATORADE",
    "IQ CLUB","AQUA MIN-LE","TROPICANA","FC LIPTON","IRN Bruers","FC FIESTA",
    "BULLS","NOVA BULLS"};
  /**
   * Rewritten by paint into the opponent list with the player's own team removed; its last slot is
   * never shown because the CPU row stops at index 18.
   */
  final static String[] teamNamesShuffled= {
    "NOVA United","Lighters", "Lemon Club", "Cherrsea", "Twisters", "X Team",
    "NOVASMS", "7UPers","DEWers","MIRINDA","ADRENALINE","GATORADE",
    "IQ CLUB","AQUA MIN-LE","TROPICANA","FC LIPTON","IRN Bruers","FC FIESTA",
     "BULLS","NOVA BULLS"};


  final static String[] durationLabels = {"1 мин.", "2 мин.", "3 мин.", "5 мин."};
  final static String[] modeLabels = {"Матч", "Чемпионат"};
  final static String[] difficultyLabels = {"Просто", "Нормально", "Сложно"};
  final static String[] onOffLabels = {"вкл.", "выкл."};

  final static String[] settingLabels = {"Ваша к.да", "CPU к.да", "Время", "Тип игры", "Сложн.","Звук"};

  /**
   * Exclusive bound per row; the right key raises a value only while it is below bound minus one,
   * so row 0 reaches 19, row 1 reaches 18 and the sound row 1. The seventh entry has no row, since
   * selectedRow stays within 0 to 5.
   */
  static int[] maxIndices = { teamNames.length, teamNames.length - 1, durationLabels.length, 2, 3, 2, 0};
  static int[] selectedValues = {0, teamNames.length-3, 0, 0, 0, 0, 0};

  ChoiceScreen optionsMenu;
  MenuScreen()
  {
    this.optionsMenu = new ChoiceScreen(this);
    this.mainMenu = GameMidlet.mainMenu;
    this.state = 1;
    this.firstRun = 0;
    this.selectedRow = 0;


    // If the first load throws, the second is skipped as well; both fields keep their earlier
    // values and only a stack trace is printed.
    try
    {
       this.iconImage = Image.createImage("/icons.png");
       this.selectorImage = Image.createImage("/sel.png");
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    return;
  }

  void onShow()
  {
    GameCanvas.instance.addCommand(GameCanvas.cmdStart);
    GameCanvas.instance.addCommand(GameCanvas.cmdMenu);
    return;
  }

  void onHide()
  {
    GameCanvas.instance.removeCommand(GameCanvas.cmdMenu);
    GameCanvas.instance.removeCommand(GameCanvas.cmdStart);
    return;
  }

  void reset()
  {
    this.state = 1;
    this.firstRun = 0;
    this.selectedRow = 0;
    return;
  }

  protected void onKeyPressed(int i)
  {
     this.lastKey = i;

    return;
  }

protected void handleKey(int key)
{

  // Clear the recorded key first so the next paint does not replay the same press.
  this.lastKey = KEY_9;
  // back to the main menu
  if (key == KEY_BACK || key == KEY_3)
  {
      switchTo(this.mainMenu);
      this.mainMenu.markDirty();
      return;
  }

  // start the game with the chosen settings
  if (key == KEY_SELECT || key == KEY_1)
  {

      MainMenu.pendingKey = MenuScreen.selectedValues[0];
      // the opponent list skips the player's own team
      MainMenu.opponentTeam = MenuScreen.selectedValues[1] + ( (MenuScreen.selectedValues[1] < MenuScreen.selectedValues[0]) ?  0: 1 );
      // Mode values are 0 or 1, so the integer division gives 0 and lastAction becomes 2 in both
      // modes.
      MainMenu.lastAction= MenuScreen.selectedValues[3]/2 + 2;

    switch (MenuScreen.selectedValues[2]) {
      case 0:{GameMidlet.matchLength = 60; break;}
      case 1:{GameMidlet.matchLength = 120; break;}
      case 2:{GameMidlet.matchLength = 180; break;}
      case 3:{GameMidlet.matchLength = 300; break;}
      case 4:{GameMidlet.matchLength = 600; break;}
      case 5:{GameMidlet.matchLength = 900; break;}
      case 6:{GameMidlet.matchLength = 1200; break;}
      case 7:{GameMidlet.matchLength = 1800; break;}
      default: break;
     }

    if (MenuScreen.selectedValues[5]==1){
       SoundPlayer.enabled = false;
    }
    else
    {
       SoundPlayer.enabled = true;
    }

    MainMenu.playerTeam = MenuScreen.selectedValues[0];
    MainMenu.difficulty = MenuScreen.selectedValues[4];
    GameMidlet.match.startMatch(MenuScreen.selectedValues[3]);
    switchTo(GameMidlet.match);
    return;
  }


  // open the choice list for the selected row
  if (key == KEY_FIRE || key == KEY_5)
  {
     this.optionsMenu.setCategory(MenuScreen.selectedRow);
      switchTo(this.optionsMenu);
      return;
  }

  if (key == KEY_0)
  {
        switchTo(new HelpScreen(this));
        return;

  }


  switch(key)
    {
      case KEY_RIGHT:
      case KEY_6:

      {
        // The value never exceeds the last label index; the click and repaint still happen when
        // the limit is reached.
        if( MenuScreen.selectedValues[ MenuScreen.selectedRow] < MenuScreen.maxIndices[ MenuScreen.selectedRow] - 1)
        {
          MenuScreen.selectedValues[ MenuScreen.selectedRow]++;

        }
        SoundPlayer.play(0);
        markDirty();
        break;
      }

      case KEY_LEFT:
      case KEY_4:
      {

        if( MenuScreen.selectedValues[ MenuScreen.selectedRow] > 0)
        {
          MenuScreen.selectedValues[ MenuScreen.selectedRow]--;
        }
        SoundPlayer.play(0);
        markDirty();
        break;
      }

      case KEY_DOWN:
      case KEY_8:
          {
            SoundPlayer.play(0);
            // Stops at the last row instead of wrapping; pressCount is reset on every row change.
            MenuScreen.selectedRow += (MenuScreen.selectedRow == 5) ? 0 : 1;
            MenuScreen.pressCount = 0;
            markDirty();
            break;
          }

      case KEY_UP:
      case KEY_2:
          {
            SoundPlayer.play(0);
            MenuScreen.selectedRow -= (MenuScreen.selectedRow == 0) ? 0 : 1;
            MenuScreen.pressCount = 0;
            markDirty();
            break;
          }

    }
    return;
  }

protected void paint(Graphics g)
{

// Applies the key stored by onKeyPressed; even when handleKey switches screens, the rest of this
// frame is still drawn.
handleKey(MenuScreen.lastKey);

            // Sound is reapplied on every repaint, so toggling the row takes effect before the
            // match starts.
            if ( MenuScreen.selectedValues[5]==1){
                SoundPlayer.enabled = false;
            }
            else
            {
                SoundPlayer.enabled = true;
            }

    // rebuild the opponent list without the player's own team
    if ( MenuScreen.selectedRow <= 1 )
            {
                // Example with own team 2: slots 0 and 1 get names 0 and 1, then names 3 to 19
                // fill slots 2 to 18, leaving slot 19 unchanged.
                for( int i =0; i <  MenuScreen.selectedValues[0]; i++ ){
                      MenuScreen.teamNamesShuffled[i] =  teamNames[i];
                    }

                for( int i = MenuScreen.selectedValues[0]+1; i < MenuScreen.maxIndices[0]; i++ )
                {
                    MenuScreen.teamNamesShuffled[i-1] =  teamNames[i];
                }

            }

    g.setColor(colorGrey);
    g.fillRect(0,0, screenWidth, screenHeight);
    g.setColor(colorHeaderBlue);
    g.fillRoundRect(1,0, screenWidth-3,  18, 6,6);
    g.setColor(colorHeaderGreen);
    g.fillRoundRect(2,-2, screenWidth - 5, 18, 6,6);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
    g.setColor(colorWhite);
    g.drawString("Установки", 10, 1, Graphics.LEFT | Graphics.TOP);
    // The clip exposes a 16x14 window of the icon sheet at the header's right end; the negative y
    // offset picks which part of the sheet falls inside it.
    g.setClip(screenWidth - 18, 1, 16, 14);
    g.drawImage( iconImage, screenWidth - 18, -95, Graphics.LEFT | Graphics.TOP);
    g.setClip(0,0, screenWidth, screenHeight);


    g.setColor(colorDarkBlue);
    // Rows are 14 pixels apart from y 20; the dark fill, one pixel lower than the lighter frame,
    // shows as a shadow beneath it.
    for( int i = 0; i < 6; i++ )  g.fillRoundRect(0,20 + 14*i, screenWidth-1, 12, 4,4);
    g.setColor(colorFrameBlue);
    for( int i = 0; i < 6; i++ )  g.fillRoundRect(1,19 + 14*i, screenWidth-3, 12, 4, 4);
    g.setColor(colorDarkBlue);
    for( int i = 0; i < 6; i++ )  g.drawLine( 80,21 + 14*i, 80,31 + 14*i ); // separator between label and value columns



    g.setColor(colorTextWhite);
    g.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) );

  	for( int i=0; i< settingLabels.length; i++ ){
    g.drawString( settingLabels[i], 2, 18 + 14*i, Graphics.LEFT | Graphics.TOP);

    }
    // The selector is clipped to a 24x7 box on the selected row, and drawing it from x 51 hides
    // its first three columns.
    g.setClip( 54, 22 + 14 *  MenuScreen.selectedRow, 24, 7);
    g.drawImage( selectorImage, 51, 22 + 14 *  MenuScreen.selectedRow, Graphics.LEFT | Graphics.TOP);
    g.setClip(0,0, screenWidth, screenHeight);



    g.setColor(colorWhite);
    g.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM) );
    // Values start just right of the separator at x 80; the CPU name is read from the filtered
    // list, the same index that handleKey later corrects.
    g.drawString( teamNames[ MenuScreen.selectedValues[0]],       81, 18, Graphics.LEFT | Graphics.TOP);
    g.drawString( teamNamesShuffled[ MenuScreen.selectedValues[1]],    81, 18 + 14*1, Graphics.LEFT | Graphics.TOP);
    g.drawString( durationLabels[ MenuScreen.selectedValues[2]], 81, 18 + 14*2, Graphics.LEFT | Graphics.TOP);

    g.drawString( modeLabels[MenuScreen.selectedValues[3]],       81, 18 + 14*3, Graphics.LEFT | Graphics.TOP);
    g.drawString( difficultyLabels[ MenuScreen.selectedValues[4]],81, 18 + 14*4, Graphics.LEFT | Graphics.TOP);
    g.drawString( onOffLabels[ MenuScreen.selectedValues[5]],   81, 18 + 14*5, Graphics.LEFT | Graphics.TOP);
    g.setColor(colorHeaderGreen);

       g.setColor(colorWhite);
       g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

    return;
  }
}
