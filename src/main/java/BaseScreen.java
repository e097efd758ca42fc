/*
 * Abstract base for the game's screens: render is called each frame, skips the frame if fewer than
 * frameInterval milliseconds have passed since the last one, and otherwise sends queued key events
 * from GameCanvas to the onKey hooks before calling paint and then onFrameEnd. Subclasses override
 * those hooks plus onShow and onHide, which switchTo calls around a change of the active screen.
 * Key state, the screen size and the thread all belong to the shared static GameCanvas, which this
 * class only forwards to.
 */
import java.util.Date;

import javax.microedition.lcdui.Graphics;

abstract class BaseScreen
{

    /**
     * Copied once when the class is initialised, unlike getDefaultWidth and getDefaultHeight,
     * which read the canvas size at each call.
     */
    static int defaultWidth = GameCanvas.canvasWidth;
    static int defaultHeight = GameCanvas.canvasHeight;
    static final int KEY_LEFT = -3;
    static final int KEY_RIGHT = -4;
    static final int KEY_UP = -1;
    static final int KEY_DOWN = -2;
    static final int KEY_SELECT = 21;
    static final int KEY_BACK = 22;
    static final int KEY_FIRE = -5;
    static final int KEY_0 = 48;
    static final int KEY_1 = 49;
    static final int KEY_2 = 50;
    static final int KEY_3 = 51;
    static final int KEY_4 = 52;
    static final int KEY_5 = 53;
    static final int KEY_6 = 54;
    static final int KEY_7 = 55;
    static final int KEY_8 = 56;
    static final int KEY_9 = 57;
    static final int KEY_POUND = 35;
    static final int KEY_STAR = 42;
    static final int NO_VALUE = -1000;
    Date lastFrameTime;
    Date frameTime;
    long frameInterval;
    boolean dirty;
    static GameMidlet midlet = GameCanvas.midlet;

    /**
     * A 10 ms frameInterval means render runs at most about 100 frames per second.
     */
    BaseScreen()
    {
		frameInterval = 10L;
		lastFrameTime = new Date();
		dirty = false;
    }

    boolean wasKeyPressed(int key_)
    {
		return GameCanvas.isHeld(key_);
    }

    boolean isKeyDown(int key_)
    {
		return GameCanvas.isHeld(key_);
    }

    /**
     * The outgoing screen's onHide runs before the incoming screen's onShow, so a command removed
     * by one screen and added by the next ends up registered.
     */
    void switchTo(BaseScreen screen_)
    {
		onHide();
		screen_.onShow();
		GameCanvas.setScreen(screen_);
		GameCanvas.instance.setCommandListener(GameCanvas.instance);
    }

    void onKeyPressed(int key_)
    {
    }

    void onKeyReleased(int key_)
    {
    }

    void onKeyHeld(int key_)
    {
    }

    int getDefaultWidth()
    {
		return GameCanvas.canvasWidth;
    }

    int getDefaultHeight()
    {
		return GameCanvas.canvasHeight;
    }

    void render(Graphics graphics)
    {
		frameTime = new Date();
		// A throttled call returns before anything else, so no key events are polled and
		// lastFrameTime is left unchanged. With a 10 ms interval, a call 4 ms after the last drawn
		// frame draws nothing.
		if (frameTime.getTime() - lastFrameTime.getTime() < frameInterval)
		    return;
		int key_;
		// At most one pressed and one released event are taken from the queues each frame, while
		// every held key gets onKeyHeld.
		if (GameCanvas.hasPressed())
		{
		    key_ = pollPressed();
		    onKeyPressed(key_);
		}
		if (GameCanvas.hasReleased())
		{
		    key_ = pollReleased();
		    onKeyReleased(key_);
		}
		for (int index = 0; index < GameCanvas.heldKeys.size(); index ++)
		{
		    key_ = ((Integer) GameCanvas.heldKeys.elementAt(index)).intValue();
		    onKeyHeld(key_);
		}
		// Updated only after the frame has gone ahead, so the interval is measured from the last
		// frame that was painted.
		lastFrameTime = frameTime;
		paint(graphics);
		onFrameEnd();
    }

    void markDirty()
    {
		dirty = true;
    }

    abstract void paint(Graphics graphics);

    void onFrameEnd()
    {
    }

    static void pause()
    {
		GameCanvas.pause();
    }

    void startThread()
    {
		GameCanvas.instance.startThread();
    }

    static int pollPressed()
    {
		return GameCanvas.pollPressed();
    }

    static int pollReleased()
    {
		return GameCanvas.pollReleased();
    }

    static boolean noKeysHeld()
    {
		return GameCanvas.noKeysHeld();
    }

    void onShow()
    {
    }

    void onHide()
    {
    }

    void setDelay(long delay_)
    {
		GameCanvas.delayTick(delay_);
    }

}
