/*
 * Holds position, movement and drawing logic shared by the match's moving sprites. Sprites on side
 * 2 move by raw pixel deltas and stop at the field border, reporting the edge hit in
 * MatchScreen.kickStyle. Other sides move by unit directions scaled by stepSize, are kept out of
 * the goal boxes and inside the field, and place MatchScreen.ball beside them after each move when
 * hasTarget is set. Callers set a goal with moveTo and call advanceToTarget each tick until it
 * returns true; draw picks the frame from direction and animFrame relative to the MatchScreen
 * camera.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite
{
  public int posX;
  public int posY;
  public int direction;
  public int animFrame;
  public int targetDirection;
  public int targetX;
  public int targetY;
  public int side;
  public int stepSize;
  public int width;
  public int height;
  public boolean hasTarget;
  public boolean arrived;
  public boolean highlighted;

  public void draw(Graphics g)
  {
    if (!isOnScreen()) {
      return;
    }

    int headOfSide;
    int offset;

    // Kit index of this side: indices below 18 use three-kit sheets with a shadow, and 18 or above
    // use the single larger sheet playerImages[6].
    headOfSide = this.side == 0 ? MatchScreen.lastHomeIndex : MatchScreen.lastIndex;
    offset = headOfSide < 18 ? 0 : 1;
    // On the larger sheet, directions 4 to 7 sit three frame rows below directions 0 to 3.
    int num = this.direction > 3 ? 3 * MatchScreen.playerSizeY[offset] : 0;

    g.setClip(-MatchScreen.cameraX + this.posX + 1, -MatchScreen.cameraY + MatchScreen.topOffset + this.posY + 3 * this.height / 4 - 4, MatchScreen.shadowImage.getWidth(), MatchScreen.shadowImage.getHeight());
    if (offset == 0) {
      g.drawImage(MatchScreen.shadowImage, -MatchScreen.cameraX + this.posX + 1, -MatchScreen.cameraY + MatchScreen.topOffset + this.posY + 3 * this.height / 4 - 4, 0);
    }

    g.setClip(-MatchScreen.cameraX + this.posX, -MatchScreen.cameraY + MatchScreen.topOffset + this.posY, MatchScreen.playerSize[offset], MatchScreen.playerSizeY[offset]);
    if (offset == 0) {
      // Shifts the sheet so the wanted frame lands in the clip: column direction%4, row animFrame
      // plus three rows per kit. Example: kit 7, direction 5, frame 1 uses sheet 2, column 1, row
      // 4.
      g.drawImage(MatchScreen.playerImages[ (headOfSide / 3) ], -MatchScreen.cameraX + this.posX - MatchScreen.playerSize[offset] * (this.direction % 4), -MatchScreen.cameraY + MatchScreen.topOffset + this.posY - MatchScreen.playerSizeY[offset] * this.animFrame - 3 * MatchScreen.playerSizeY[offset] * (headOfSide % 3), 0);
    } else {
      // The larger sheet has six rows per kit, counted from kit 18, plus the three-row shift for
      // directions 4 to 7.
      g.drawImage(MatchScreen.playerImages[6], -MatchScreen.cameraX + this.posX - MatchScreen.playerSize[1] * (this.direction % 4), -MatchScreen.cameraY + MatchScreen.topOffset + this.posY - MatchScreen.playerSizeY[1] * this.animFrame - 6 * MatchScreen.playerSizeY[1] * (headOfSide - 18) - num, 0);
    }
    g.setClip(0, 0, MatchScreen.screenWidth, MatchScreen.screenHeight);

    g.setColor(8454016);
    if (this.highlighted)
    {
      if (offset == 0) g.drawArc(-MatchScreen.cameraX + this.posX - 3, -MatchScreen.cameraY + MatchScreen.topOffset + this.posY - 3, this.width + 6, this.height + 6, 0, 360);
      else
        g.drawArc(-MatchScreen.cameraX + this.posX - 3, -MatchScreen.cameraY + MatchScreen.topOffset + this.posY - 3, this.width + 6 + 5, this.height + 6 + 5, 0, 360);
    }
  }

  boolean isOnScreen()
  {
    // Culls only when the sprite lies wholly outside the camera view, with a margin of one
    // small-frame width or height on the left and top.
    if ((this.posX < MatchScreen.cameraX - MatchScreen.playerSize[0]) || (this.posX > MatchScreen.cameraX + MatchScreen.screenWidth) || (this.posY < MatchScreen.cameraY - MatchScreen.playerSizeY[0]) || (this.posY > MatchScreen.cameraY + MatchScreen.screenHeight)) return false;

    return true;
  }

  public int distanceSquared(Sprite s)
  {
    // Squared distance between the two box centres; no root is taken, so compare it with squared
    // thresholds.
    return (this.posX + this.width / 2 - (s.posX + s.width / 2)) * (this.posX + this.width / 2 - (s.posX + s.width / 2)) + (this.posY + this.height / 2 - (s.posY + s.height / 2)) * (this.posY + this.height / 2 - (s.posY + s.height / 2));
  }

  public int distanceSquaredTo(int x, int y)
  {
    return (this.posX + this.width / 2 - x) * (this.posX + this.width / 2 - x) + (this.posY + this.height / 2 - y) * (this.posY + this.height / 2 - y);
  }

  public void setPosition(int x, int y)
  {
    this.posX = x;
    this.posY = y;
    updateStep();
  }

  public void updateStep()
  {
    // Side 0 always steps 6 pixels; other sides step 3, 4 or 5 by difficulty, and any other
    // difficulty keeps the previous step.
    if (this.side == 0) this.stepSize = 6;
    else {
      switch (MainMenu.difficulty) {
        case 0:
          this.stepSize = 3;
          break;
        case 1:
          this.stepSize = 4;
          break;
        case 2:
          this.stepSize = 5;
          break;
      }
    }
  }

  public int move(int dx, int dy)
  {
    // Side 2 takes dx and dy as pixel deltas; the field spans x 10..340 and y 30..520.
    if (this.side == 2)
    {
      // clamp to the field border and record which side was hit
      if (this.posX + dx < 10)
      {
        // A corner hit snaps to the corner point; every border case returns 1 without advancing
        // animFrame or calling placeIcon.
        if (this.posY + dy <= 30){ this.posX = 10; this.posY = 30; MatchScreen.kickStyle = 3; return 1;}
        if (this.posY + dy >= 520){ this.posX = 10; this.posY = 520; MatchScreen.kickStyle = 1; return 1;}
        // Moves to the crossing point by similar triangles; posY is computed before posX is
        // overwritten because it needs the old posX. Example: x 20, dx -20, y 100, dy 40 give y
        // 120, x 10 and kickStyle 2.
        this.posY += dy * (this.posX - 10) / -dx; this.posX = 10; MatchScreen.kickStyle = 2;
        return 1;
      }

      if (this.posX + dx > 340)
      {
        if (this.posY + dy <= 30){ this.posX = 340; this.posY = 30; MatchScreen.kickStyle = 5; return 1;}
        if (this.posY + dy >= 520){this.posX = 340; this.posY = 520; MatchScreen.kickStyle = 7; return 1;}
        this.posY += dy * (340 - this.posX) / dx; this.posX = 340; MatchScreen.kickStyle = 6;
        return 1;
      }

      if (this.posY + dy < 30){ this.posX += dx * (this.posY - 30) / -dy; this.posY = 30; MatchScreen.kickStyle = 4;
        return 1;
      }

      if (this.posY + dy > 520){ this.posX += dx * (520 - this.posY) / dy; this.posY = 520; MatchScreen.kickStyle = 0;
        return 1;
      }

      if ((this.posX + dx > 10) && (this.posX + dx < 340)) this.posX += dx;
      if ((this.posY + dy > 30) && (this.posY + dy < 520)) this.posY += dy;

      this.animFrame = ((this.animFrame + 1) % 2);
    }
    else
    {
      // goal areas block the move
      if ( (MatchScreen.gameState != 4) && ( (this.posX + dx * this.stepSize + this.width >= 140) && (this.posX + dx * this.stepSize <= 210) && ( ( ((this.posY + dy * this.stepSize >= 0) && (this.posY + dy * this.stepSize <= 40) )  || (this.posY + dy * this.stepSize >= 510) && (this.posY + dy * this.stepSize <= 550)) ) ) ) {
        // A blocked move leaves position and frame unchanged; the box is x 140..210, including the
        // sprite width, and y 0..40 or 510..550, and it is ignored while gameState is 4.
        return -1; } else {
        // Each axis is checked separately on the box centre (x 7..343, y 27..523), so a move into
        // a wall still slides along the other axis.
        if ((this.posX + dx * this.stepSize + this.width / 2 > 7) && (this.posX + dx * this.stepSize + this.width / 2 < 343)) this.posX += dx * this.stepSize;
        if ((this.posY + dy * this.stepSize + this.height / 2 > 27) && (this.posY + dy * this.stepSize + this.height / 2 < 523)) this.posY += dy * this.stepSize;
        this.animFrame = ((this.animFrame + 1) % 3);
      }
    }
    placeIcon();
    return 0;
  }

  public void steerTo(int x, int y, boolean avoidStop)
  {
    int dx = 0;
    int dy = 0;
    if (this.posX < x) dx = 1; else if (this.posX > x) dx = -1;
    // An axis within one step of the target stops, so the sprite does not overshoot; example: x
    // 100, target 104, step 6 gives dx 0.
    if (Math.abs(this.posX - x) < this.stepSize) dx = 0;
    if (this.posY < y) dy = 1; else if (this.posY > y) dy = -1;
    if (Math.abs(this.posY - y) < this.stepSize) dy = 0;
    // Both axes zero give direction -1, for which placeIcon matches no case and leaves the ball
    // where it is.
    this.direction = directionOf(dx, dy);
    // when blocked, try moving along one axis only
    if (move(dx, dy) == -1)
      if ((move(dx, 0) == -1) &&
        (move(0, dy) == -1));
  }

  /**
   * Dry run of steerTo toward (curX, curY) with the same axis choice, goal-box block and centre
   * bounds, but nothing moves; returns the squared distance from the resulting centre to (tgtX,
   * tgtY).
   */
  public int evaluateMove(int curX, int curY, int tgtX, int tgtY)
  {
    int dx = 0;
    int dy = 0;
    if (this.posX < curX) dx = 1; else if (this.posX > curX) dx = -1;
    if (Math.abs(this.posX - curX) < this.stepSize) dx = 0;
    if (this.posY < curY) dy = 1; else if (this.posY > curY) dy = -1;
    if (Math.abs(this.posY - curY) < this.stepSize) { dy = 0;
    }
    if ( (MatchScreen.gameState != 4) && ( (this.posX + dx * this.stepSize + this.width >= 140) && (this.posX + dx * this.stepSize <= 210) && ( ((this.posY + dy * this.stepSize >= 0) && (this.posY + dy * this.stepSize <= 40 ) ) || (this.posY + dy * this.stepSize >= 510) && (this.posY + dy * this.stepSize <= 550)) ) ) { dx = dy = 0; }

    int tempPosX = (this.posX + dx * this.stepSize + this.width / 2 > 7) && (this.posX + dx * this.stepSize + this.width / 2 < 343) ? this.posX + this.width / 2 + dx * this.stepSize : this.posX + this.width / 2;
    int tempPosY = (this.posY + dy * this.stepSize + this.height / 2 > 27) && (this.posY + dy * this.stepSize + this.height / 2 < 523) ? this.posY + this.height / 2 + dy * this.stepSize : this.posY + this.height / 2;
    return (tempPosX - tgtX) * (tempPosX - tgtX) + (tempPosY - tgtY) * (tempPosY - tgtY);
  }

  /**
   * Only stores the goal and clears arrived; the steps happen in later advanceToTarget calls.
   */
  public void moveTo(int x, int y, int dir)
  {
    this.arrived = false;
    this.targetX = x;
    this.targetY = y;
    this.targetDirection = dir;
    updateStep();
  }

  public boolean advanceToTarget()
  {
    if (this.arrived) return true;

    // Steps only while a step strictly shortens the centre-to-target distance; once it cannot, the
    // sprite counts as arrived and turns to targetDirection.
    if (evaluateMove(this.targetX, this.targetY, this.targetX, this.targetY) < distanceSquaredTo(this.targetX, this.targetY))
      steerTo(this.targetX, this.targetY, false);
    else {
      this.arrived = true;
      this.direction = this.targetDirection;
      updateStep();
    }
    return this.arrived;
  }

  /**
   * Directions run clockwise from negative y: 0 up, 2 right, 4 down, 6 left, odd values diagonal,
   * and -1 for no movement.
   */
  public int directionOf(int dx, int dy)
  {
    int d;
    if (dy == -1)
    {
      if (dx == -1) d = 7;
      else if (dx == 1) d = 1; else
        d = 0;
    }
    else if (dy == 1)
    {
      if (dx == -1) d = 5;
      else if (dx == 1) d = 3; else
        d = 4;
    }
    else
    {
      if (dx == -1) d = 6;
      else if (dx == 1) d = 2; else {
        d = -1;
      }
    }
    return d;
  }

  /**
   * Makes this sprite the carrier, records its side on the ball and snaps the ball beside it.
   */
  public void startMoving()
  {
    this.hasTarget = true;
    MatchScreen.ball.count = Trail.DIRECTION_OFFSETS.length;
    MatchScreen.ball.lastSide = this.side;
    MatchScreen.chaseCount = 0;
    placeIcon();
  }

  public void placeIcon()
  {
    if (this.hasTarget)
    {
      int max;
      if (this.side == 0){ max = MatchScreen.lastHomeIndex; } else max = MatchScreen.lastIndex;

      // Puts the ball just past the side of the sprite box that the direction faces; sprites on
      // the larger sheet add a few more pixels.
      if (max < 18)
      {
        switch (this.direction)
        {
          case 0:
            MatchScreen.ball.setPosition(this.posX + (this.width - MatchScreen.ball.width) / 2, this.posY - MatchScreen.ball.height / 2);
            break;
          case 1:
            MatchScreen.ball.setPosition(this.posX + this.width * 3 / 4, this.posY - 1);
            break;
          case 2:
            MatchScreen.ball.setPosition(this.posX + this.width - MatchScreen.ball.width / 2, this.posY + (this.height - MatchScreen.ball.height) / 2);
            break;
          case 3:
            MatchScreen.ball.setPosition(this.posX + this.width * 3 / 4, this.posY + this.height / 2);
            break;
          case 4:
            MatchScreen.ball.setPosition(this.posX + (this.width - MatchScreen.ball.width) / 2, this.posY + this.height - MatchScreen.ball.height / 2);
            break;
          case 5:
            MatchScreen.ball.setPosition(this.posX, this.posY + this.height / 2);
            break;
          case 6:
            MatchScreen.ball.setPosition(this.posX - MatchScreen.ball.width / 2, this.posY + (this.height - MatchScreen.ball.height) / 2);
            break;
          case 7:
            MatchScreen.ball.setPosition(this.posX - 3, this.posY - 3);
            break;
        }
      } else {
        switch (this.direction)
        {
          case 0:
            MatchScreen.ball.setPosition(this.posX + (this.width - MatchScreen.ball.width) / 2 + 3, this.posY - MatchScreen.ball.height / 2 - 2);
            break;
          case 1:
            MatchScreen.ball.setPosition(this.posX + this.width * 3 / 4 + 4, this.posY - 2);
            break;
          case 2:
            MatchScreen.ball.setPosition(this.posX + this.width - MatchScreen.ball.width / 2 + 8, this.posY + (this.height - MatchScreen.ball.height) / 2 + 3);
            break;
          case 3:
            MatchScreen.ball.setPosition(this.posX + this.width * 3 / 4 + 4, this.posY + this.height / 2 + 6);
            break;
          case 4:
            MatchScreen.ball.setPosition(this.posX + (this.width - MatchScreen.ball.width) / 2 + 4, this.posY + this.height - MatchScreen.ball.height / 2 + 8);
            break;
          case 5:
            MatchScreen.ball.setPosition(this.posX - 2, this.posY + this.height / 2 + 7);
            break;
          case 6:
            MatchScreen.ball.setPosition(this.posX - MatchScreen.ball.width / 2 - 4, this.posY + (this.height - MatchScreen.ball.height) / 2 + 4);
            break;
          case 7:
            MatchScreen.ball.setPosition(this.posX - 3 - 2, this.posY - 3 - 2);
        }
      }
    }
  }

  public int distanceInSteps(int x1, int y1, int x2, int y2) {
        // Counts steps along the longer axis only, truncating; example: (0,0) to (10,25) with step
        // 5 gives 5.
        if( Math.abs(x1-x2) > Math.abs(y1 - y2)  ) return Math.abs(x1-x2)/stepSize;
        return Math.abs(y1-y2)/stepSize;
    }
}
