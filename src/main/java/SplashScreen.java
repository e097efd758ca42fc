/*
 * Draws a white splash on the first frame, with the logo centred and the TM mark at the bottom,
 * and then counts frames without redrawing. On frame 8 it switches to the main menu and plays
 * sound 5.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SplashScreen extends BaseScreen {

    // Logo image
    private Image logoImage;
    // TM image
    private Image tmImage;
    // MIDlet reference
    GameMidlet midlet3;
    // Frame counter
    int frame = 0;

    // Constructor
    SplashScreen(GameMidlet midlet) {
        frameInterval = 300L;
        try {
            logoImage = Image.createImage("/logo1.png");
            tmImage = Image.createImage("/tm.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        midlet3 = midlet;
    }

    // No input
    protected void onKeyPressed(int key) {}

    protected void paint(Graphics g) {
        if (frame == 0) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, defaultWidth, defaultHeight);
            // Anchor 3 is HCENTER | VCENTER; 33 on the next line is HCENTER | BOTTOM.
            g.drawImage(logoImage, defaultWidth / 2, defaultHeight / 2, 3);
            g.drawImage(tmImage, defaultWidth / 2, defaultHeight, 33);
        }
        else if (frame == 8) {
            // Returns before frame++, so frame stays at 8.
            switchTo(midlet3.mainMenu);
            SoundPlayer.play(5);
            return;
        }
        frame++;
    }

}
