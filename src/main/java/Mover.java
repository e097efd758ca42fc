/**
 * Moves a player-sized sprite one step per update in the direction held in
 * MatchScreen.pendingCommand, numbered 0 to 7 clockwise from up: 0 is up, 2 right, 4 down, 6 left,
 * and odd values are diagonals.
 */
public class Mover extends Sprite {

    // Constructor
    public Mover() {
        posX = 0;
        posY = 0;
        width = MatchScreen.playerSize[0];
        height = MatchScreen.playerSizeY[0];
        stepSize = 5;
        direction = 0;
        animFrame = 0;
        side = 0;
        hasTarget = false;
        highlighted = false;
        arrived = true;
    }

    // Update movement based on input
    public void update() {
        // A value of -1 means no command: direction keeps its last value and nothing moves.
        if (MatchScreen.pendingCommand != -1)
            direction = MatchScreen.pendingCommand;
        // Values outside 0 to 7 leave the sprite where it is.
        switch (MatchScreen.pendingCommand) {
            case 0:
                move(0, -1);
                break;
            case 1:
                move(1, -1);
                break;
            case 2:
                move(1, 0);
                break;
            case 3:
                move(1, 1);
                break;
            case 4:
                move(0, 1);
                break;
            case 5:
                move(-1, 1);
                break;
            case 6:
                move(-1, 0);
                break;
            case 7:
                move(-1, -1);
                break;
        }
    }

}
