/*
 * Moves the ball along a straight flight that slows down: each nextOffset call takes the next of
 * eight shrinking offsets for the current direction, from 15 down to 1 pixels. setup, init and
 * start load the direction, step count and speed. A count equal to the table length (8) means the
 * ball is at rest, and a negative count waits that many calls before moving.
 */
import javax.microedition.lcdui.Graphics;

public class Trail extends Sprite {

    // Direction offsets for trail
    public static final int[][][] DIRECTION_OFFSETS = {
        {{0, -15}, {0, -13}, {0, -11}, {0, -9}, {0, -7}, {0, -5}, {0, -3}, {0, -1}},
        {{15, -15}, {13, -13}, {11, -11}, {9, -9}, {7, -7}, {5, -5}, {3, -3}, {1, -1}},
        {{15, 0}, {13, 0}, {11, 0}, {9, 0}, {7, 0}, {5, 0}, {3, 0}, {1, 0}},
        {{15, 15}, {13, 13}, {11, 11}, {9, 9}, {7, 7}, {5, 5}, {3, 3}, {1, 1}},
        {{0, 15}, {0, 13}, {0, 11}, {0, 9}, {0, 7}, {0, 5}, {0, 3}, {0, 1}},
        {{-15, 15}, {-13, 13}, {-11, 11}, {-9, 9}, {-7, 7}, {-5, 5}, {-3, 3}, {-1, 1}},
        {{-15, 0}, {-13, 0}, {-11, 0}, {-9, 0}, {-7, 0}, {-5, 0}, {-3, 0}, {-1, 0}},
        {{-15, -15}, {-13, -13}, {-11, -11}, {-9, -9}, {-7, -7}, {-5, -5}, {-3, -3}, {-1, -1}}
    };
    // Current step in the offset table
    public int count = DIRECTION_OFFSETS[0].length;
    // Side of the player who last had the ball
    public int lastSide = -1;
    public int speed;

    // Constructor
    public Trail() {
        posX = 0;
        posY = 0;
        stepSize = 1;
        direction = 0;
        animFrame = 0;
        side = 2;
        arrived = true;
    }

    // Advance trail
    public int nextOffset() {
        if (count < DIRECTION_OFFSETS[direction].length) {
            if (count >= 0) {
                // Sound 1 plays only on the first moving step.
                if (count == 0)
                    SoundPlayer.play(1);
                count++;
                // Horizontal offsets are scaled by speed / 10 and vertical ones are not: with
                // speed 5, the first step to the right moves 15 * 5 / 10 = 7 pixels.
                return move(speed * DIRECTION_OFFSETS[direction][count - 1][0] / 10, DIRECTION_OFFSETS[direction][count - 1][1]);
            }
            // A negative count counts up toward 0 without moving, e.g. count -3 gives three idle
            // calls.
            count++;
            return 0;
        }
        return 0;
    }

    public void draw(Graphics g) {
        g.setClip(-MatchScreen.cameraX + posX, -MatchScreen.cameraY + MatchScreen.topOffset + posY, width, height);
        // The image is shifted up by animFrame * height inside a clip the size of one sprite,
        // which picks frame 0 or 1.
        g.drawImage(MatchScreen.ballImage, -MatchScreen.cameraX + posX, -MatchScreen.cameraY + MatchScreen.topOffset + posY - animFrame * height, 0);
        g.setClip(0, 0, MatchScreen.screenWidth, MatchScreen.screenHeight);
    }

    // Start trail
    public void start(int dir) {
        init(dir, 0);
    }

    // Setup trail properties
    public void setup(int direction, int count, int speed) {
        this.direction = direction;
        this.count = count;
        this.speed = speed;
    }

    // Initialize trail
    public void init(int dir, int cnt) {
        // init uses speed 10, which leaves horizontal offsets unscaled.
        setup(dir, cnt, 10);
    }

    // Set position
    public void setPosition(int x, int y) {
        // Switches animFrame between 0 and 1 on every position change.
        animFrame = (animFrame + 1) % 2;
        super.setPosition(x, y);
    }

}
