/*
 * Runs one football match on a scrolling pitch: each paint() call first runs one game tick through
 * run(), which dispatches on a numbered gameState, then draws the field, players, goal frames, aim
 * line, HUD and banners. During open play updateAi() moves both seven-player teams, the two
 * goalkeepers and the ball, and it starts set pieces, goals, half time and full time. Key handlers
 * mostly set four direction flags and actionPressed; computeCommand() folds the flags into the
 * static pendingCommand, and the next tick consumes both. startMatch() must run before play,
 * because it picks the teams and calls setupKickoff(). eventTimer and eventType drive the banner
 * that drawMessage() shows.
 */
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run() is called directly from paint() in this class rather than on a thread of its own, and
 * every tick that reaches its end passes the next frame delay to setDelay().
 */
public class MatchScreen extends BaseScreen implements Runnable {
	/**
	 * The images are static and are loaded by the constructor, so every MatchScreen shares them,
	 * and building another instance loads them again over the old ones.
	 */
	public static Image groundImage;
	public static Image gatesImage;
	public static Image ballImage;
	static Image bannerImage;
	static Image topBarImage;
	static Image winImage;
	static Image pepsiImage;
	/**
	 * Indices 0 to 5 come from /players1.png to /players6.png and index 6 from a separate sheet;
	 * the array always has seven slots.
	 */
	protected static Image[] playerImages;
	protected static Image shadowImage;
	/**
	 * Banner texts indexed by eventType, or by the fixed index passed to drawMessage. Entries 0 to
	 * 3 are the round names selected by round, 9 is drawn while gameState is 5, 10 while paused,
	 * 12 to 18 for restarts, 16 at half time and 19 before the first kickoff of a single match.
	 */
	private final String[] messages = {
		"1/8 финала",
		"1/4 финала",
		"1/2 финала",
		"ФИНАЛ",
		"Смена ворот",
		"Вы проиграли",
		"Победа Ваша!",
		"Вы выиграли Финал!",
		"Ничья",
		"ГОЛ!",
		"Пауза",
		"Вы уверены?",
		"Удар от ворот",
		"Угловой удар",
		"Вбрасывание мяча",
		"Ввод мяча",
		"Второй тайм",
		"Пенальти",
		"Свободный удар",
		"Первый тайм"
	};
	/**
	 * allPlayers holds 2 * TEAM_SIZE outfield players followed by the two goalkeepers. The literal
	 * loop bounds 14 (outfield only) and 16 (with keepers) used below assume TEAM_SIZE is 7.
	 */
	public static final int TEAM_SIZE = 7;
	/**
	 * Twelve support spots around the ball's centre: four diagonals at 70, four straight offsets
	 * of 150, and four far ones at (±70, ±200). Within one updateAi pass each spot goes to at most
	 * one player, and startFreeKick scales the spots by 3/5 or 4/5.
	 */
	public static final int[][] DIRECTION_OFFSETS = {
		{ -70, -70 }, { -70, 70 }, { 70, -70 }, { 70, 70 }, { 0, -150 }, { 0, 150 }, { -150, 0 }, { 150, 0 }, { -70, -200 }, { -70, 200 }, { 70, -200 }, { 70, 200 }
	};
	/**
	 * Banner lifetime in eventTimer units. run() subtracts 200 on a normal 150 ms tick and 40 on a
	 * fast 20 ms tick, so 3000 lasts 15 normal ticks (about 2.25 s) or 75 fast ticks (about 1.5
	 * s).
	 */
	private static final int SHOT_DELAY = 3000;
	/**
	 * Indexed as [attackSide][player 0..3][x, y offset from the centre line, facing]. It is filled
	 * once in the constructor and read only by setupKickoff.
	 */
	public int[][][] formationTable;
	/**
	 * World pitch in pixels is 350 by 550. The lines enclose x 10 to 340 and y 30 to 520, the goal
	 * mouth spans x 140 to 210, and each penalty box spans x 74 to 276, reaching y 90 at the top
	 * end and y 460 at the bottom end.
	 */
	public static final int FIELD_WIDTH = 350;
	public static final int FIELD_HEIGHT = 550;
	public static final int FIELD_MARGIN = 10;
	public static final int FIELD_RIGHT = 340;
	public static final int GOAL_LEFT = 140;
	public static final int GOAL_RIGHT = 210;
	public static final int FIELD_TOP = 30;
	public static final int FIELD_BOTTOM = 520;
	public static final int PENALTY_LEFT = 74;
	public static final int PENALTY_RIGHT = 276;
	public static final int PENALTY_TOP = 90;
	public static final int PENALTY_BOTTOM = 460;
	/**
	 * The halfway line is at MIDFIELD_Y + 200 = 275, and the code tests y against that sum to
	 * decide which half an object is in; on its own, 75 is also the away carrier's target y.
	 */
	protected static final int MIDFIELD_Y = 75;
	protected static final int ACTION_STAND = 0;
	protected static final int ACTION_RUN = 1;
	protected static final int ACTION_PASS = 2;
	protected static final int ACTION_SHOOT = 3;
	protected static final int ACTION_TACKLE = 4;
	protected static final int ACTION_SWITCH = 5;
	protected static final int ACTION_HEAD = 6;
	protected static final int ACTION_CROSS = 7;
	protected static final int ACTION_CLEAR = 8;
	protected static final int ACTION_DRIBBLE = 9;
	protected static final int ACTION_FEINT = 10;
	protected static final int ACTION_SAVE = 11;
	protected static final int ACTION_PUNT = 12;
	protected static final int ACTION_WAIT = 13;
	protected static final int ACTION_BLOCK = 14;
	protected static final int ACTION_MARK = 15;
	protected static final int ACTION_CHASE = 16;
	/**
	 * Team indices into MainMenu.labels and usedPlayers; indices of 18 and above count as the
	 * larger kit group when the kit size is chosen.
	 */
	protected static int awayTeam = 0;
	protected static int homeTeam = 0;
	protected static int lastIndex = 0;
	protected static int lastHomeIndex = 0;
	/**
	 * Top-left corner of the visible window in world pixels. setCamera clamps it to the pitch, and
	 * the draw code subtracts it from every world coordinate.
	 */
	public static int cameraX = 0;
	public static int cameraY = 0;
	/**
	 * Two sprite-size variants, [0] = 10 and [1] = 17, set in the constructor; most hit tests in
	 * this class use index 0.
	 */
	public static int[] playerSize = new int[2];
	public static int[] playerSizeY = new int[2];
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Added to every world-to-screen y; the constructor replaces this initial 10 with 0.
	 */
	protected static int topOffset = 10;
	public static int viewWidth;
	public static int viewHeight;
	public static int tilesX;
	public static int tilesY;
	/**
	 * Direction 0 to 7 produced by computeCommand, running clockwise from 0 = up (1 up-right, 2
	 * right, 3 down-right, 4 down, 5 down-left, 6 left, 7 up-left), or -1 when no direction flag
	 * is set.
	 */
	public static int pendingCommand = -1;
	/**
	 * run() advances this by 4 on fast ticks and by 15 on normal ticks.
	 */
	public static int animTick = 1000;
	/**
	 * Last non-negative pendingCommand produced by a key press; both key handlers use it to turn a
	 * single arrow key into a diagonal.
	 */
	public static int lastDirection = -1;
	/**
	 * Incremented once per updateAi call and not reset in this class, so the away carrier's
	 * look-ahead kick search only starts on the sixth call, when the value checked is 5.
	 */
	public static int chaseCount = 0;
	/**
	 * homePlayers and awayPlayers are the same Mover objects as allPlayers[0..6] and
	 * allPlayers[7..13]; the goalkeepers fill slots 14 and 15.
	 */
	public Mover[] homePlayers;
	public Mover[] awayPlayers;
	public Mover[] allPlayers;
	private Mover[] goalkeepers;
	/**
	 * Static so other classes can reach the ball. Its count is compared with the lengths of
	 * ball.DIRECTION_OFFSETS to tell whether path steps remain.
	 */
	public static Trail ball;
	/**
	 * Direction flags set by the key handlers, trackPlayer and setKeysFromState. paint clears them
	 * after every tick, so only the pendingCommand computed from them lasts.
	 */
	private boolean keyUp;
	private boolean keyDown;
	private boolean keyLeft;
	private boolean keyRight;
	/**
	 * Set by fire, 5 or #, and read by whichever state handler is active; several states clear it
	 * so that one press is not carried into the next state.
	 */
	private boolean actionPressed;
	/**
	 * Makes sure updateAi grants extra time to a goalless tournament match at most once per match.
	 */
	private boolean bonusUsed;
	/**
	 * True during the first half. The first time the clock runs out with it set, half time starts
	 * and the flag is cleared, so the next expiry ends the match.
	 */
	private boolean clockRunning;
	/**
	 * One flag per team label, so no team can be drawn twice as an opponent within a tournament;
	 * startMatch clears it.
	 */
	private boolean[] usedPlayers;
	/**
	 * Kickoff orientation, 0 or 1. With 0 the home team starts in the lower half (y from 275) and
	 * the away carrier aims at y 475; half time flips it.
	 */
	private int side;
	/**
	 * 0 plays one match; 1 plays a run of rounds (round 0 to 3) in which the opponents change.
	 */
	private int gameMode;
	private int round;
	/**
	 * Remaining banner time. While it is positive, paint shows drawMessage(eventType), and several
	 * states wait for it to reach zero. Any fire press sets it to zero.
	 */
	private int eventTimer;
	private int eventType;
	/**
	 * Banner to show once eventTimer runs out, or -1 when there is none; run() promotes it at the
	 * end of a tick.
	 */
	private int pendingEvent;
	/**
	 * attackSide picks the formationTable row and is set again by each goal; startSide remembers
	 * the first-half choice so that half time can start from the other row.
	 */
	private int attackSide;
	private int startSide;
	/**
	 * x that the away carrier aims for on the goal line; it starts at 175 on each kickoff and is
	 * re-picked in 145..204 when the carrier stands on it.
	 */
	private int aimX;
	private int homeScore;
	private int awayScore;
	private int foulTimer;
	/**
	 * Shown as tenths of a second (600 per minute) and started at matchLength * 10. updateAi
	 * subtracts 2 per play frame, so matchLength 60 gives 600 units, shown as 1:00 and lasting 300
	 * frames.
	 */
	private int matchClock;
	private int matchLength;
	/**
	 * allPlayers index of the throw-in taker chosen by startFreeKick. Values of TEAM_SIZE or more
	 * are away players, and those kick without waiting for fire in state 9.
	 */
	private int dribblerIndex;
	/**
	 * Ticks counted in state 12; the restart kicks itself after 5 of them when ball.lastSide is 1.
	 */
	private int waitFrames;
	/**
	 * Side handed the set piece by planPass: 0 after a home tackle and 1 after an away one; the
	 * kicker is then picked from side 1 - teamTurn.
	 */
	private int teamTurn;
	private int selectedIndex;
	/**
	 * Ticks spent in state 15 or 16; when teamTurn is 0 the kicker re-aims at tick 7 and kicks
	 * after tick 10.
	 */
	private int selectTimer;
	public static int kickStyle = 0;
	/**
	 * State number that run() dispatches on. It is static so that returnToMenu, togglePause and
	 * other screens can change it without an instance.
	 */
	protected static int gameState = 0;
	/**
	 * State that togglePause restores from state 2 or 7.
	 */
	protected static int savedState = 0;
	private Font smallFont;
	private Font menuFont;
	private Font clockFont;
	private Random random;
	static MatchScreen instance;
	/**
	 * Set on every tick of states 0 and 3 and at half time; paint draws the hint text once and
	 * clears the flag.
	 */
	boolean showHint;
	/**
	 * Last home player that drawAimLine found highlighted; trackPlayer steers toward the ball
	 * whenever this player is off screen.
	 */
	int trackedIndex;
	/**
	 * 0 or 1 from the team index (below 18 gives 0), used to pick the playerSizeY entry when
	 * setupKickoff places the lower goalkeeper.
	 */
	int awayTeamSide;
	int homeTeamSide;
	/**
	 * paint compares this with the current time to count frames; fps holds the number of paints
	 * made during the last window of just over a second.
	 */
	Date lastFpsTime;
	int fps;
	int frameCount;
	/**
	 * Direction 0 to 7 that setKeysFromState turns into flags, numbered the same way as
	 * pendingCommand.
	 */
	int joyState;
	
	/**
	 * Loads the shared images, builds the formation table and the player arrays, and sizes the
	 * viewport. All fields are reset here, but the teams, positions and kickoff are only set up
	 * later by startMatch.
	 */
	public MatchScreen() {
		keyUp = false;
		keyDown = false;
		keyLeft = false;
		keyRight = false;
		actionPressed = false;
		bonusUsed = false;
		clockRunning = false;
		side = 0;
		gameMode = 0;
		round = 0;
		eventTimer = 0;
		eventType = 0;
		pendingEvent = -1;
		attackSide = 0;
		startSide = 0;
		homeScore = 0;
		awayScore = 0;
		foulTimer = 0;
		matchClock = 0;
		matchLength = 5;
		dribblerIndex = -1;
		waitFrames = 0;
		teamTurn = 0;
		selectedIndex = 0;
		selectTimer = 0;
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		clockFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		random = new Random();
		showHint = true;
		trackedIndex = 0;
		awayTeamSide = 0;
		homeTeamSide = 0;
		lastFpsTime = new Date();
		fps = 0;
		frameCount = 0;
		joyState = 0;
		frameInterval = 0L;
		// Replaces the default of 5 with the length chosen in GameMidlet, so the clock below
		// starts from the menu setting.
		matchLength = GameMidlet.matchLength;
		// Published before any other setup so that the static helpers, such as returnToMenu, can
		// reach this screen.
		MatchScreen.instance = this;
		// A failed load is only printed and construction goes on; the getWidth and getHeight calls
		// below need groundImage and ballImage to have loaded.
		try {
			MatchScreen.playerImages = new Image[7];
			MatchScreen.ballImage = Image.createImage("/ball.png");
			MatchScreen.groundImage = Image.createImage("/ground.png");
			MatchScreen.gatesImage = Image.createImage("/gates.png");
			for (int i = 0; i < 6; ++i) {
				MatchScreen.playerImages[i] = Image.createImage("/players" + (i + 1) + ".png");
			}
			MatchScreen.playerImages[6] = Image.createImage("/bull.png");
			MatchScreen.shadowImage = Image.createImage("/shadow.png");
			MatchScreen.topBarImage = Image.createImage("/top_bar.png");
			MatchScreen.winImage = Image.createImage("/pobeda.png");
			MatchScreen.pepsiImage = Image.createImage("/pepsi2.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sized to the label list, so any team index that MainMenu.labels can show can also be
		// marked as used.
		usedPlayers = new boolean[MainMenu.labels.length];
		playerSize[0] = 10;
		playerSizeY[0] = 10;
		playerSize[1] = 17;
		playerSizeY[1] = 17;
		MatchScreen.topOffset = 0;
		MatchScreen.screenWidth = BaseScreen.defaultWidth;
		MatchScreen.screenHeight = BaseScreen.defaultHeight;
		MatchScreen.viewWidth = MatchScreen.screenWidth;
		// With topOffset 0, viewHeight is the screen height minus 10, and setCamera clamps against
		// this height.
		MatchScreen.viewHeight = MatchScreen.screenHeight - MatchScreen.topOffset - 10;
		// Tiles needed to cover the view, plus two for the partly visible tiles at the scrolled
		// edges.
		MatchScreen.tilesX = MatchScreen.viewWidth / MatchScreen.groundImage.getWidth() + 2;
		MatchScreen.tilesY = MatchScreen.viewHeight / MatchScreen.groundImage.getHeight() + 2;
		formationTable = new int[2][4][3];
		// Row 0 kickoff spots: x 159, 190, 127 and 222, with y offsets 0, 0, +34 and +34 from the
		// centre line and facings 2, 6, 4 and 0. Row 1 uses negative offsets and facings 4, 0, 2
		// and 6.
		formationTable[0][0][0] = 79 * 2 + 1;
		formationTable[0][0][1] = 0;
		formationTable[0][0][2] = 2;
		formationTable[0][1][0] = 95 * 2;
		formationTable[0][1][1] = 0;
		formationTable[0][1][2] = 6;
		formationTable[0][2][0] = 127;
		formationTable[0][2][1] = 34;
		formationTable[0][2][2] = 4;
		formationTable[0][3][0] = 222;
		formationTable[0][3][1] = 34;
		formationTable[0][3][2] = 0;
		formationTable[1][0][0] = 222;
		formationTable[1][0][1] = -34;
		formationTable[1][0][2] = 4;
		formationTable[1][1][0] = 127;
		formationTable[1][1][1] = -34;
		formationTable[1][1][2] = 0;
		formationTable[1][2][0] = 95;
		formationTable[1][2][1] = -10;
		formationTable[1][2][2] = 2;
		formationTable[1][3][0] = 254;
		formationTable[1][3][1] = -10;
		formationTable[1][3][2] = 6;
		// Slots 0 to 6 are home, 7 to 13 are away and 14 to 15 are the keepers, which is the
		// layout the index tests against TEAM_SIZE and 14 rely on.
		allPlayers = new Mover[16];
		homePlayers = new Mover[TEAM_SIZE];
		awayPlayers = new Mover[TEAM_SIZE];
		for (int i = 0; i < TEAM_SIZE; ++i) {
			homePlayers[i] = new Mover();
			awayPlayers[i] = new Mover();
			// Away movers get side 1; the side tests elsewhere split the teams by comparing side
			// with 0 and 1.
			awayPlayers[i].side = 1;
			allPlayers[i] = homePlayers[i];
			allPlayers[TEAM_SIZE + i] = awayPlayers[i];
		}
		goalkeepers = new Mover[2];
		goalkeepers[0] = new Mover();
		goalkeepers[1] = new Mover();
		goalkeepers[1].side = 1;
		allPlayers[TEAM_SIZE*2] = goalkeepers[0];
		allPlayers[TEAM_SIZE*2 + 1] = goalkeepers[1];
		MatchScreen.ball = new Trail();
		MatchScreen.ball.width = MatchScreen.ballImage.getWidth();
		// The ball's hit height is half of its image height, and the centring math in this class
		// uses ball.height / 2 on top of that.
		MatchScreen.ball.height = MatchScreen.ballImage.getHeight() / 2;
		// Starts the first-half clock; startMatch sets it again from the current matchLength.
		matchClock = matchLength * 10;
	}
	
	/**
	 * Adds the options and pause soft commands while the match is showing; onHide removes the same
	 * two.
	 */
	void onShow() {
		GameCanvas.instance.addCommand(GameCanvas.cmdOptions);
		GameCanvas.instance.addCommand(GameCanvas.cmdPause);
	}
	
	void onHide() {
		GameCanvas.instance.removeCommand(GameCanvas.cmdPause);
		GameCanvas.instance.removeCommand(GameCanvas.cmdOptions);
	}
	
	/**
	 * Maps nextInt onto [0, bound) by taking the absolute value and then the remainder, so
	 * randomInt(3) yields 0, 1 or 2; bound must be positive, because % by zero throws
	 * ArithmeticException.
	 */
	public int randomInt(final int bound) {
		return Math.abs(random.nextInt()) % bound;
	}
	
	/**
	 * Scatters every outfield player: x in 10..339. The team whose side value equals side gets y
	 * in 275..489 (the lower half) and the other team gets y in 60..274. Away sides are forced
	 * back to 1.
	 */
	public void placePlayers() {
		for (int i = 0; i < TEAM_SIZE; ++i) {
			homePlayers[i].setPosition(MatchScreen.FIELD_MARGIN + randomInt(320 + MatchScreen.FIELD_MARGIN), (side == 0) ? (MIDFIELD_Y + 200 + randomInt(215)) : (MatchScreen.FIELD_MARGIN + 50 + randomInt(MIDFIELD_Y + 140)));
			awayPlayers[i].setPosition(MatchScreen.FIELD_MARGIN + randomInt(320 + MatchScreen.FIELD_MARGIN), (side == 1) ? (MIDFIELD_Y + 200 + randomInt(215)) : (MatchScreen.FIELD_MARGIN + 50 + randomInt(MIDFIELD_Y + 140)));
			awayPlayers[i].side = 1;
		}
	}
	
	/**
	 * Picks the next opponent and marks it used. A single match starts from MainMenu.opponentTeam
	 * and falls back to 18 or 19. Tournament rounds 0 to 2 draw from 0..17 and round 3 from 18 or
	 * 19. Each while loop needs at least one unused index in its range in order to finish.
	 */
	public void chooseFreePlayer() {
		if (gameMode == 0) {
			awayTeam = MainMenu.opponentTeam;
		} else {
			awayTeam = homeTeam;
		}
		if (gameMode == 0) {
			while (usedPlayers[awayTeam]) {
				awayTeam = randomInt(2) + 18;
			}
		} else if (round < 3) {
			while (usedPlayers[awayTeam]) {
				awayTeam = randomInt(18);
			}
		} else {
			awayTeam = 18;
			while (usedPlayers[awayTeam]) {
				awayTeam = randomInt(2) + 18;
			}
		}
		usedPlayers[awayTeam] = true;
		// Recorded so that startMatch can derive the kit sizes from the final pair.
		lastIndex = awayTeam;
		lastHomeIndex = homeTeam;
	}
	
	/**
	 * Resets the scores, used-team flags and clock, reserves the player's team, picks an opponent
	 * and sets up the first kickoff. In a tournament it shows the round 0 banner; in a single
	 * match round becomes 19 so that the first-half text is used.
	 */
	public void startMatch(final int gameMode) {
		this.gameMode = gameMode;
		matchLength = GameMidlet.matchLength;
		round = 0;
		gameState = 0;
		placePlayers();
		homeScore = 0;
		awayScore = 0;
		for (int i = 0; i < usedPlayers.length; ++i) {
			usedPlayers[i] = false;
		}
		homeTeam = MainMenu.playerTeam;
		lastIndex = awayTeam;
		lastHomeIndex = homeTeam;
		// Must come before chooseFreePlayer, so the opponent can never be the player's own team.
		usedPlayers[homeTeam] = true;
		chooseFreePlayer();
		matchClock = matchLength * 10;
		bonusUsed = false;
		// A random 0 or 1 picks the formation row for the first half; startSide keeps it so that
		// half time can switch to the other row.
		attackSide = randomInt(2);
		startSide = attackSide;
		clockRunning = true;
		setupKickoff(0);
		if (gameMode == 1) {
			eventTimer = SHOT_DELAY;
			eventType = round;
		} else if (round == 0) {
			eventTimer = SHOT_DELAY;
			round = 19;
			eventType = 19;
		}
		// Team indices of 18 and above select kit size 1 (17 px); all others select size 0 (10
		// px).
		if (lastHomeIndex < 18) {
			homeTeamSide = 0;
		} else {
			homeTeamSide = 1;
		}
		if (lastIndex < 18) {
			awayTeamSide = 0;
		} else {
			awayTeamSide = 1;
		}
	}
	
	/**
	 * Lines everyone up for a kickoff and enters state 3 to wait for fire. Players 0 to 3 take the
	 * formation spots mirrored about y 275, players 4 to 6 go to random spots, the keepers stand
	 * at x 175 at either end, and the ball sits on the centre spot (175, 275). Clearing the key
	 * flags stops a held direction from leaking into the new kickoff.
	 */
	public void setupKickoff(final int side) {
		this.side = side;
		actionPressed = false;
		keyRight = false;
		keyLeft = false;
		keyDown = false;
		keyUp = false;
		aimX = 175;
		for (int i = 0; i < TEAM_SIZE; ++i) {
			if (i < 4) {
				// Example: with attackSide 0 and side 0, home player 2 goes to (127, 275 + 34 =
				// 309); with side 1 the offset is negated, giving (127, 241).
				homePlayers[i].setPosition(formationTable[attackSide][i][0], MIDFIELD_Y + 200 + ((attackSide == side) ? formationTable[attackSide][i][1] : (-formationTable[attackSide][i][1])));
				homePlayers[i].direction = formationTable[attackSide][i][2];
				homePlayers[i].highlighted = false;
				awayPlayers[i].setPosition(formationTable[1 - attackSide][i][0], MIDFIELD_Y + 200 + ((attackSide == side) ? formationTable[1 - attackSide][i][1] : (-formationTable[1 - attackSide][i][1])));
				awayPlayers[i].direction = formationTable[1 - attackSide][i][2];
			} else {
				// The team whose side value equals side lands in y 275..509, and the other team in
				// y 40..274; each gets a random facing from 0 to 7.
				homePlayers[i].setPosition(MatchScreen.FIELD_MARGIN + randomInt(320 + MatchScreen.FIELD_MARGIN), (side == 0) ? (MIDFIELD_Y + 200 + randomInt(235)) : (MatchScreen.FIELD_MARGIN + 30 + randomInt(MIDFIELD_Y + 160)));
				homePlayers[i].direction = randomInt(8);
				homePlayers[i].highlighted = false;
				awayPlayers[i].setPosition(MatchScreen.FIELD_MARGIN + randomInt(320 + MatchScreen.FIELD_MARGIN), (side == 1) ? (MIDFIELD_Y + 200 + randomInt(235)) : (MatchScreen.FIELD_MARGIN + 30 + randomInt(MIDFIELD_Y + 160)));
				awayPlayers[i].direction = randomInt(8);
			}
			homePlayers[i].hasTarget = false;
			awayPlayers[i].hasTarget = false;
		}
		MatchScreen.ball.setPosition(175, MIDFIELD_Y + 200);
		// Sets count to the outer length of the step table, which is the value updateAi tests as
		// the end of a path.
		MatchScreen.ball.count = MatchScreen.ball.DIRECTION_OFFSETS.length;
		// The keeper of side stands 3 px below the bottom line minus its sprite height (e.g. 523 -
		// 17 = 506); the other keeper stands at y 27 by the top line.
		goalkeepers[side].setPosition(175, MatchScreen.FIELD_BOTTOM + 3 - playerSizeY[awayTeamSide]);
		goalkeepers[side].stepSize = 2;
		goalkeepers[1 - side].setPosition(175, 27);
		goalkeepers[1 - side].stepSize = 2;
		goalkeepers[side].direction = 0;
		goalkeepers[1 - side].direction = 4;
		// When the home row is 0, the "ball in play" banner (15) is queued to follow the current
		// one.
		if (attackSide == 0) {
			pendingEvent = 15;
		}
		gameState = 3;
	}
	
	/**
	 * For the win texts (6 and 7), in a single match or in the tournament final, draws the victory
	 * image centred instead of text (anchor 3 is HCENTER|VCENTER). Any other index gets a fixed
	 * box with the text centred horizontally and anchored at its top (17 is HCENTER|TOP).
	 */
	public void drawMessage(final Graphics graphics, final int index) {
		graphics.setFont(menuFont);
		if ((index == 6 || index == 7) && (gameMode == 0 || (gameMode == 1 && round == 3))) {
			graphics.drawImage(MatchScreen.winImage, screenWidth / 2, screenHeight / 2, 3);
		} else {
			graphics.setColor(11860);
			graphics.fillRoundRect(5, 50, 118, 40, 6, 6);
			graphics.setColor(3416895);
			graphics.drawRoundRect(5, 50, 118, 40, 6, 6);
			graphics.setColor(16777215);
			graphics.drawString(messages[index], screenWidth / 2, (screenHeight - menuFont.getHeight()) / 2 + FIELD_MARGIN+5, 17);
		}
	}
	
	/**
	 * Paints exactly as paint() does, including the game tick that paint runs first.
	 */
	public void render2(final Graphics graphics) {
		paint(graphics);
	}
	
	/**
	 * Draws the ground as a 4 by 4 grid of tiles starting at the negative remainder of the camera
	 * offset, so the texture scrolls without seams. Every marking is then drawn two pixels thick
	 * by pairing each line or arc with a copy one pixel over. A world point (x, y) is drawn at (x
	 * - cameraX, y - cameraY + topOffset).
	 */
	public void drawField(final Graphics graphics) {
		// Example: a 32 px tile with cameraX 70 gives -6, so the first column starts 6 px beyond
		// the left edge.
		final int bgOffsetX = -(MatchScreen.cameraX % MatchScreen.groundImage.getWidth());
		final int bgOffsetY = -(MatchScreen.cameraY % MatchScreen.groundImage.getHeight());
		for (int i = 0; i < 4; ++i) {
			for (int j = 0; j < 4; ++j) {
				graphics.drawImage(MatchScreen.groundImage, bgOffsetX + i * MatchScreen.groundImage.getWidth(), bgOffsetY + j * MatchScreen.groundImage.getHeight(), 0);
			}
		}
		graphics.setColor(7073651);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN - 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.FIELD_MARGIN - 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_RIGHT + 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT + 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP - 1, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP - 1);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM + 1, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM + 1);
		// Centre circle: a 100 px box at x 125..225 and y 225..325, around (175, 275).
		graphics.drawArc(-MatchScreen.cameraX + MatchScreen.FIELD_WIDTH / 2 - 50, -MatchScreen.cameraY + MatchScreen.topOffset + 225, 100, 100, 0, 360);
		graphics.drawArc(-MatchScreen.cameraX + MatchScreen.FIELD_WIDTH / 2 - 50 + 1, -MatchScreen.cameraY + MatchScreen.topOffset + 226, 98, 98, 0, 360);
		// Halfway line at y 275 and 276, matching the MIDFIELD_Y + 200 tests.
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + 275, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + 275);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.FIELD_MARGIN, -MatchScreen.cameraY + MatchScreen.topOffset + 276, -MatchScreen.cameraX + MatchScreen.FIELD_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + 276);
		// Top box: a horizontal line at y 89 and 90, and side lines from the end line down to it.
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP - 1, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP - 1);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT + 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.PENALTY_LEFT + 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT - 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT - 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_TOP, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_TOP);
		// Bottom box: a horizontal line at y 459 and 460, and side lines from it down to the end
		// line.
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM - 1, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM - 1);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM, -MatchScreen.cameraX + MatchScreen.PENALTY_LEFT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_LEFT + 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM, -MatchScreen.cameraX + MatchScreen.PENALTY_LEFT + 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT - 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT - 1, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		graphics.drawLine(-MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.PENALTY_BOTTOM, -MatchScreen.cameraX + MatchScreen.PENALTY_RIGHT, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_BOTTOM);
		// Penalty arcs: a 202 px circle centred at (175, 24) swept from 220° through 100° gives
		// the lower bulge below the top box, reaching y 125. The bottom one is centred at (175,
		// 526) and sweeps 40° to 140°, reaching y 425.
		graphics.drawArc(-MatchScreen.cameraX + MatchScreen.FIELD_WIDTH / 2 - 101, -MatchScreen.cameraY + MatchScreen.topOffset + 125 - 202, 202, 202, 220, 100);
		graphics.drawArc(-MatchScreen.cameraX + MatchScreen.FIELD_WIDTH / 2 - 100, -MatchScreen.cameraY + MatchScreen.topOffset + 125 - 201, 200, 200, 220, 100);
		graphics.drawArc(-MatchScreen.cameraX + MatchScreen.FIELD_WIDTH / 2 - 101, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_HEIGHT - 125, 202, 202, 40, 100);
		graphics.drawArc(-MatchScreen.cameraX + MatchScreen.FIELD_WIDTH / 2 - 100, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_HEIGHT - 124, 200, 200, 40, 100);
	}
	
	/**
	 * Each repaint runs one tick, then steers toward an off-screen tracked player, clears the
	 * direction flags, and draws everything unless gameState is 0. Exceptions from run() are
	 * dropped, so drawing still happens. The draw order decides what overlaps: field, players,
	 * keepers and ball first, then the goal frames over them, then the aim line, top bar, HUD and
	 * banners.
	 */
	public void paint(final Graphics graphics) {
		try {
			run();
		} catch (Exception ex) {
		}
		trackPlayer();
		keyRight = false;
		keyUp = false;
		keyLeft = false;
		keyDown = false;
		graphics.setClip(0, 0, MatchScreen.screenWidth, MatchScreen.screenHeight);
		if (gameState != 0) {
			drawField(graphics);
			for (int i = 0; i < TEAM_SIZE; ++i) {
				homePlayers[i].draw(graphics);
				awayPlayers[i].draw(graphics);
			}
			goalkeepers[0].draw(graphics);
			goalkeepers[1].draw(graphics);
			MatchScreen.ball.draw(graphics);
			// The top goal frame is drawn only when the camera is within half a frame height of
			// the top, clipped to the upper half of the image.
			if (MatchScreen.cameraY <= MatchScreen.gatesImage.getHeight() / 2) {
				graphics.setClip(-MatchScreen.cameraX + (MatchScreen.FIELD_WIDTH - MatchScreen.gatesImage.getWidth()) / 2, -MatchScreen.cameraY + MatchScreen.topOffset + 0, MatchScreen.gatesImage.getWidth(), MatchScreen.gatesImage.getHeight() / 2);
				graphics.drawImage(MatchScreen.gatesImage, -MatchScreen.cameraX + (MatchScreen.FIELD_WIDTH - MatchScreen.gatesImage.getWidth()) / 2, -MatchScreen.cameraY + MatchScreen.topOffset + 0, 0);
				graphics.setClip(0, 0, MatchScreen.screenWidth, MatchScreen.screenHeight);
			}
			// The bottom frame is drawn one full image height above the pitch end and clipped to
			// the last half-height, so the lower half of the image appears at the bottom goal.
			if (MatchScreen.cameraY >= MatchScreen.FIELD_HEIGHT - MatchScreen.viewHeight - MatchScreen.gatesImage.getHeight() / 2) {
				graphics.setClip(-MatchScreen.cameraX + (MatchScreen.FIELD_WIDTH - MatchScreen.gatesImage.getWidth()) / 2, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_HEIGHT - MatchScreen.gatesImage.getHeight() / 2, MatchScreen.gatesImage.getWidth(), MatchScreen.gatesImage.getHeight() / 2);
				graphics.drawImage(MatchScreen.gatesImage, -MatchScreen.cameraX + (MatchScreen.FIELD_WIDTH - MatchScreen.gatesImage.getWidth()) / 2, -MatchScreen.cameraY + MatchScreen.topOffset + MatchScreen.FIELD_HEIGHT - MatchScreen.gatesImage.getHeight(), 0);
				graphics.setClip(0, 0, MatchScreen.screenWidth, MatchScreen.screenHeight);
			}
			drawAimLine(graphics);
			graphics.drawImage(MatchScreen.topBarImage, 0, 0, 0);
			drawHud(graphics);
			// The hint shows for a single frame each time something sets showHint; anchor 1 | 0x20
			// is HCENTER|BOTTOM.
			if (showHint) {
				graphics.setFont(smallFont);
				graphics.drawString("удар", MatchScreen.screenWidth / 2, MatchScreen.screenHeight - 2, 1 | 0x20);
				showHint = false;
			}
			// The banners are stacked in this order, so the pause banner draws over a goal banner
			// or a timed one.
			if (gameState == 5) {
				drawMessage(graphics, 9);
			}
			if (eventTimer > 0) {
				drawMessage(graphics, eventType);
			}
			if (gameState == 2) {
				drawMessage(graphics, 10);
			}
		}
		// Once more than 1000 ms have passed since the last reset, the frames counted so far
		// become fps and counting starts again.
		if (new Date().getTime() - lastFpsTime.getTime() > 1000L) {
			lastFpsTime = new Date();
			fps = frameCount;
			frameCount = 0;
		}
		++frameCount;
		graphics.setColor(16777215);
	}
	
	/**
	 * The score reads awayScore:homeScore around x 17. The time splits matchClock into minutes =
	 * clock / 600 and seconds = clock / 10 % 60, so 754 shows as 1:15. During play, sound 3 plays
	 * on every HUD draw while the display reads 0:01 to 0:10. Anchor 36 is LEFT|BOTTOM, and
	 * anchors 20 and 0 both mean TOP|LEFT.
	 */
	public void drawHud(final Graphics g) {
		g.setColor(16777215);
		g.setColor(6485903);
		g.setFont(clockFont);
		final String score = Integer.toString(awayScore) + ":" + Integer.toString(homeScore);
		g.drawString(score, 17 - clockFont.stringWidth(score) / 2, 21, 36);
		final int minutes = matchClock / 600;
		final int seconds = matchClock / 10 % 60;
		if (gameState == 1 && minutes == 0 && seconds <= 10 && seconds > 0) {
			SoundPlayer.play(3);
		}
		final String time = Integer.toString(minutes) + ":" + ((seconds < 10) ? "0" : "") + Integer.toString(seconds);
		g.setColor(10551216);
		g.setFont(clockFont);
		
		g.drawString(time, MatchScreen.screenWidth - 17 - clockFont.stringWidth(time) / 2, 21, 36);
		g.setFont(clockFont);
		g.setColor(16777215);
		g.drawString(MainMenu.labels[homeTeam], 4, 1, 20);
		g.setColor(16777215);
		g.drawString(MainMenu.labels[awayTeam], MatchScreen.screenWidth - 4 - g.getFont().stringWidth(MainMenu.labels[awayTeam]), 1, 0);
	}
	
	/**
	 * Picks the set piece after a tackle. When the ball is nearer the teamTurn keeper and inside a
	 * penalty box (x 74..276 with y ≤ 90 or y ≥ 460), the banner is the penalty (17); otherwise it
	 * is the free kick (18). State 14 waits for the banner, then run() calls executePass for 17
	 * and planShot for 18.
	 */
	public void planPass() {
		MatchScreen.gameState = 14;
		if (goalkeepers[teamTurn].distanceSquared(MatchScreen.ball) < goalkeepers[1 - teamTurn].distanceSquared(MatchScreen.ball) && MatchScreen.PENALTY_LEFT <= MatchScreen.ball.posX && MatchScreen.ball.posX <= MatchScreen.PENALTY_RIGHT && (MatchScreen.ball.posY <= MatchScreen.PENALTY_TOP || MatchScreen.ball.posY >= MatchScreen.PENALTY_BOTTOM)) {
			eventType = 17;
			eventTimer = SHOT_DELAY;
		} else {
			eventType = 18;
			eventTimer = SHOT_DELAY;
		}
	}
	
	/**
	 * Sets up a penalty. The spot is x 175 at y 80 facing up, or y 460 facing down when the
	 * teamTurn keeper is in the lower half. The player of side 1 - teamTurn nearest the spot
	 * becomes the kicker. Every outfield player standing in that box is pushed out in 20 px steps,
	 * the teamTurn keeper is centred, and state 15 starts.
	 */
	public void executePass() {
		final int x = MatchScreen.FIELD_WIDTH / 2;
		int y = MatchScreen.PENALTY_TOP - MatchScreen.playerSizeY[0];
		int step = 20;
		int dir = 0;
		if (goalkeepers[teamTurn].posY > MatchScreen.MIDFIELD_Y + 200) {
			y = MatchScreen.PENALTY_BOTTOM;
			step = -20;
			dir = 4;
		}
		int bestDistance = -1;
		selectedIndex = -1;
		// A bestDistance of -1 never wins a comparison; the selectedIndex == -1 test is what lets
		// the first matching player in.
		for (int i = 0; i < 14; ++i) {
			if (allPlayers[i].side == 1 - teamTurn && (selectedIndex == -1 || bestDistance > allPlayers[i].distanceSquaredTo(x, y))) {
				selectedIndex = i;
				bestDistance = allPlayers[i].distanceSquaredTo(x, y);
			}
			// Example: for the top box, a player at y 45 is moved to 65, 85 and then 105, stopping
			// once past y 90. The kicker is moved too, but setPosition below puts it back on the
			// spot.
			while (allPlayers[i].posX + MatchScreen.playerSize[0] >= MatchScreen.PENALTY_LEFT && allPlayers[i].posX <= MatchScreen.PENALTY_RIGHT && (step > 0 ? allPlayers[i].posY <= MatchScreen.PENALTY_TOP : allPlayers[i].posY + MatchScreen.playerSizeY[0] >= MatchScreen.PENALTY_BOTTOM)) {
				allPlayers[i].posY += step;
			}
			allPlayers[i].hasTarget = false;
			allPlayers[i].highlighted = false;
		}
		// Only x is moved, so the keeper stays on its line but stands centred in front of the
		// spot.
		goalkeepers[teamTurn].posX = x;
		allPlayers[selectedIndex].setPosition(x, y);
		allPlayers[selectedIndex].direction = dir;
		allPlayers[selectedIndex].startMoving();
		allPlayers[selectedIndex].placeIcon();
		gameState = 15;
	}
	
	/**
	 * Kicks the penalty in the kicker's current facing, passing a random 3..7 as the last argument
	 * to ball.setup. It takes one ball step at once and returns to open play.
	 */
	public void executeShot() {
		allPlayers[selectedIndex].hasTarget = false;
		MatchScreen.ball.setup(allPlayers[selectedIndex].direction, 0, 3 + randomInt(5));
		MatchScreen.ball.nextOffset();
		gameState = 1;
	}
	
	/**
	 * Takes the free kick in the kicker's facing with ball.start, steps the ball once, and resumes
	 * play.
	 */
	public void executeClear() {
		allPlayers[selectedIndex].hasTarget = false;
		MatchScreen.ball.start(allPlayers[selectedIndex].direction);
		MatchScreen.ball.nextOffset();
		gameState = 1;
	}
	
	/**
	 * Sets up a free kick. The nearest player of side 1 - teamTurn to the ball is put on the ball.
	 * Between the boxes it faces up or down toward the teamTurn keeper, and a three-man wall line
	 * sits 50 px that way; elsewhere it faces sideways with an upright wall. The wall is only
	 * filled when the camera shows a box and the ball is nearer the teamTurn keeper.
	 */
	public void planShot() {
		int bestDistance = -1;
		selectedIndex = -1;
		final boolean[] taken = new boolean[14];
		for (int i = 0; i < 14; ++i) {
			if (allPlayers[i].side == 1 - teamTurn && (selectedIndex == -1 || bestDistance > allPlayers[i].distanceSquaredTo(MatchScreen.ball.posX, MatchScreen.ball.posY))) {
				selectedIndex = i;
				bestDistance = allPlayers[i].distanceSquaredTo(MatchScreen.ball.posX, MatchScreen.ball.posY);
			}
			taken[i] = false;
			allPlayers[i].hasTarget = false;
			allPlayers[i].highlighted = false;
		}
		int optionIndex = 0;
		final int[][] offsets = new int[3][2];
		int dir;
		if (MatchScreen.ball.posY >= MatchScreen.PENALTY_TOP && MatchScreen.ball.posY + MatchScreen.ball.height <= MatchScreen.PENALTY_BOTTOM) {
			int dy;
			final int dx;
			if (goalkeepers[teamTurn].posY < MatchScreen.ball.posY) {
				dir = 0;
				dy = -50;
				// Example: with the keeper at (175, 27) and the ball at (115, 227), dx = -50 * 60
				// / -200 = 15, so the wall centre sits 15 px right of the ball and 50 px above it.
				dx = dy * (goalkeepers[teamTurn].posX - MatchScreen.ball.posX) / (goalkeepers[teamTurn].posY - MatchScreen.ball.posY);
			} else {
				dir = 4;
				dy = 50;
				dx = dy * (goalkeepers[teamTurn].posX - MatchScreen.ball.posX) / (goalkeepers[teamTurn].posY - MatchScreen.ball.posY);
			}
			// FIELD_MARGIN * 3 / 2 = 15 px is the gap between neighbouring wall spots.
			offsets[0][0] = dx - MatchScreen.FIELD_MARGIN*3/2;
			offsets[0][1] = dy;
			offsets[1][0] = dx;
			offsets[1][1] = dy;
			offsets[2][0] = dx + MatchScreen.FIELD_MARGIN*3/2;
			offsets[2][1] = dy;
		} else {
			int dx, dy;
			if (goalkeepers[teamTurn].posX < MatchScreen.ball.posX) {
				dir = 6;
				dy = 0;
				dx = -50;
			} else {
				dir = 2;
				dy = 0;
				dx = 50;
			}
			offsets[0][0] = dx;
			offsets[0][1] = dy - MatchScreen.FIELD_MARGIN*3/2;
			offsets[1][0] = dx;
			offsets[1][1] = dy;
			offsets[2][0] = dx;
			offsets[2][1] = dy + MatchScreen.FIELD_MARGIN*3/2;
		}
		allPlayers[selectedIndex].setPosition(MatchScreen.ball.posX, MatchScreen.ball.posY);
		
		allPlayers[selectedIndex].direction = dir;
		allPlayers[selectedIndex].startMoving();
		allPlayers[selectedIndex].placeIcon();
		if ((MatchScreen.cameraY <= MatchScreen.PENALTY_TOP || MatchScreen.cameraY + MatchScreen.viewHeight >= MatchScreen.PENALTY_BOTTOM) && goalkeepers[teamTurn].distanceSquared(MatchScreen.ball) < goalkeepers[1 - teamTurn].distanceSquared(MatchScreen.ball)) {
			for (int i = 0; i < 3; ++i) {
				// A wall spot is used only if the whole sprite would fit inside the field lines;
				// taken stops one player from filling two spots.
				if (MatchScreen.ball.posX + offsets[i][0] >= MatchScreen.FIELD_MARGIN && MatchScreen.ball.posX + offsets[i][0] + MatchScreen.playerSize[0] <= MatchScreen.FIELD_RIGHT && MatchScreen.ball.posY + offsets[i][1] >= MatchScreen.FIELD_TOP && MatchScreen.ball.posY + offsets[i][1] + MatchScreen.playerSizeY[0] <= MatchScreen.FIELD_BOTTOM) {
					int bestDistance2 = -1;
					int pick = -1;
					for (int j = 0; j < 14; ++j) {
						// Takes the nearest teamTurn outfield player not yet placed; this needs at
						// least one such player to remain, since pick is used as an index.
						if (allPlayers[j].side == teamTurn && taken[j] != true && (pick == -1 || allPlayers[j].distanceSquared(MatchScreen.ball) < bestDistance2)) {
							pick = j;
							bestDistance2 = allPlayers[j].distanceSquared(MatchScreen.ball);
						}
					}
					taken[pick] = true;
					allPlayers[pick].setPosition(MatchScreen.ball.posX + offsets[i][0], MatchScreen.ball.posY + offsets[i][1]);
					allPlayers[pick].direction = dir;
				}
			}
		}
		// State 16 lets the kicker aim and then take the kick through executeClear.
		gameState = 16;
	}
	
	/**
	 * Runs when the ball leaves the field outside the goal mouth. Over a side line it is a
	 * throw-in: the nearest player of side 1 - ball.lastSide walks to the ball, the others spread
	 * over scaled DIRECTION_OFFSETS spots, and state 8 animates them behind banner 14. Over an end
	 * line it is a goal kick (12) or a corner (13), and state 11 waits for the banner.
	 */
	public void startFreeKick() {
		if (MatchScreen.ball.posY > MatchScreen.FIELD_TOP && MatchScreen.ball.posY + MatchScreen.ball.height / 2 < MatchScreen.FIELD_BOTTOM) {
			dribblerIndex = -1;
			for (int i = 0; i < 14; ++i) {
				allPlayers[i].hasTarget = false;
				allPlayers[i].highlighted = false;
				// Preset to true for every player; anyone still marked arrived after the spot
				// search below is scattered at random.
				allPlayers[i].arrived = true;
				// The taker is the player of side 1 - ball.lastSide with the smallest
				// distanceSquared to the ball; on a tie the lower index is kept.
				if (allPlayers[i].side == 1 - MatchScreen.ball.lastSide && (dribblerIndex == -1 || allPlayers[dribblerIndex].distanceSquared(MatchScreen.ball) > allPlayers[i].distanceSquared(MatchScreen.ball))) {
					dribblerIndex = i;
				}
			}
			// The taker's walk uses kickStyle as its direction argument, and executeOrder later
			// uses kickStyle to choose the throw direction.
			allPlayers[dribblerIndex].moveTo(MatchScreen.ball.posX, MatchScreen.ball.posY, kickStyle);
			// Holds the next DIRECTION_OFFSETS index for each side. Side 0 starts at slot 0 and
			// side 1 at slot 1, and each slot is used at most once per side.
			final int[] slots = new int[2];
			slots[0] = 0;
			slots[1] = 1;
			for (int i = 0; i < 14; ++i) {
				if (i != dribblerIndex) {
					while (slots[allPlayers[i].side] < MatchScreen.DIRECTION_OFFSETS.length) {
						final int centerX = MatchScreen.ball.posX + MatchScreen.ball.width / 2;
						final int centerY = MatchScreen.ball.posY + MatchScreen.ball.height / 2;
						int targetX, targetY;
						if (allPlayers[i].side == 1 - MatchScreen.ball.lastSide) {
							// The throw-in team stands at 3/5 of each offset and the other team at
							// 4/5. For slot 4, (0, -150), that is 90 px above the ball for a
							// team-mate and 120 px above for an opponent.
							targetX = centerX + MatchScreen.DIRECTION_OFFSETS[slots[allPlayers[i].side]][0] * 3 / 5;
							targetY = centerY + MatchScreen.DIRECTION_OFFSETS[slots[allPlayers[i].side]][1] * 3 / 5;
						} else {
							targetX = centerX + MatchScreen.DIRECTION_OFFSETS[slots[allPlayers[i].side]][0] * 4 / 5;
							targetY = centerY + MatchScreen.DIRECTION_OFFSETS[slots[allPlayers[i].side]][1] * 4 / 5;
						}
						// A slot is skipped when the target would put the player more than half a
						// sprite outside the field lines; the slot counter moves on either way.
						if (MatchScreen.FIELD_MARGIN <= targetX + MatchScreen.playerSize[0] / 2 && targetX - MatchScreen.playerSize[0] / 2 <= MatchScreen.FIELD_RIGHT && MatchScreen.FIELD_TOP <= targetY + MatchScreen.playerSizeY[0] / 2 && targetY - MatchScreen.playerSizeY[0] / 2 <= MatchScreen.FIELD_BOTTOM) {
							allPlayers[i].moveTo(targetX, targetY, allPlayers[i].direction);
							++slots[allPlayers[i].side];
							break;
						}
						++slots[allPlayers[i].side];
					}
					if (allPlayers[i].arrived) {
						// Scattered to x 10..339 and y 40..509.
						allPlayers[i].setPosition(MatchScreen.FIELD_MARGIN + randomInt(320 + MatchScreen.FIELD_MARGIN), MatchScreen.FIELD_TOP + 10 + randomInt(460 + MatchScreen.FIELD_MARGIN));
					}
				}
			}
			eventType = 14;
			eventTimer = SHOT_DELAY;
			gameState = 8;
		} else {
			// All 16 movers, keepers included, lose possession before the goal kick or corner.
			for (int i = 0; i < 16; ++i) {
				allPlayers[i].hasTarget = false;
				allPlayers[i].highlighted = false;
			}
			// A goal kick when the ball is farther from the lastSide keeper than from the other
			// keeper; otherwise a corner.
			if (MatchScreen.ball.distanceSquared(goalkeepers[MatchScreen.ball.lastSide]) > MatchScreen.ball.distanceSquared(goalkeepers[1 - MatchScreen.ball.lastSide])) {
				eventType = 12;
			} else {
				eventType = 13;
			}
			eventTimer = SHOT_DELAY;
			gameState = 11;
		}
	}
	
	/**
	 * Takes the throw-in. An odd kickStyle is used as the direction unchanged. kickStyle 0 picks
	 * 0, 1 or 7. Any other even value picks kickStyle - 1 to kickStyle + 1, so 4 gives 3, 4 or 5.
	 */
	public void executeOrder() {
		allPlayers[dribblerIndex].hasTarget = false;
		if (kickStyle % 2 == 1) {
			MatchScreen.ball.start(kickStyle);
		} else if (kickStyle == 0) {
			final int choice = randomInt(3);
			if (choice == 2) {
				MatchScreen.ball.start(7);
			} else {
				MatchScreen.ball.start(choice);
			}
		} else {
			MatchScreen.ball.start(kickStyle - 1 + randomInt(3));
		}
		MatchScreen.ball.nextOffset();
		gameState = 1;
	}
	
	/**
	 * Goal kick: activates the keeper nearer the ball, facing 4 when it is in the top half and 0
	 * otherwise; resolveBallContact later takes the kick.
	 */
	public void moveGoalkeeper() {
		int index = 0;
		if (goalkeepers[1].distanceSquared(MatchScreen.ball) < goalkeepers[0].distanceSquared(MatchScreen.ball)) {
			index = 1;
		}
		goalkeepers[index].startMoving();
		if (goalkeepers[index].posY < MatchScreen.MIDFIELD_Y + 200) {
			goalkeepers[index].direction = 4;
		} else {
			goalkeepers[index].direction = 0;
		}
		goalkeepers[index].placeIcon();
	}
	
	/**
	 * Corner: finds which of the four corner points, set 3 px inside, is nearest the ball,
	 * starting from top-left and switching only when another is strictly nearer. It then puts the
	 * nearest player of side 1 - ball.lastSide there, facing diagonally into the pitch: 3 at
	 * top-left, 5 top-right, 7 bottom-right, 1 bottom-left.
	 */
	public void coverDefender() {
		int best = -1;
		int x = MatchScreen.FIELD_MARGIN + 3;
		int y = MatchScreen.FIELD_TOP + 3;
		int dir = 3;
		if (MatchScreen.ball.distanceSquaredTo(MatchScreen.FIELD_RIGHT, MatchScreen.FIELD_TOP) < MatchScreen.ball.distanceSquaredTo(x, y)) {
			x = MatchScreen.FIELD_RIGHT - 3;
			y = MatchScreen.FIELD_TOP + 3;
			dir = 5;
		}
		if (MatchScreen.ball.distanceSquaredTo(MatchScreen.FIELD_RIGHT, MatchScreen.FIELD_BOTTOM) < MatchScreen.ball.distanceSquaredTo(x, y)) {
			x = MatchScreen.FIELD_RIGHT - 3;
			y = MatchScreen.FIELD_BOTTOM - 3;
			dir = 7;
		}
		if (MatchScreen.ball.distanceSquaredTo(MatchScreen.FIELD_MARGIN, MatchScreen.FIELD_BOTTOM) < MatchScreen.ball.distanceSquaredTo(x, y)) {
			x = MatchScreen.FIELD_MARGIN + 3;
			y = MatchScreen.FIELD_BOTTOM - 3;
			dir = 1;
		}
		for (int i = 0; i < 14; ++i) {
			if (allPlayers[i].side == 1 - MatchScreen.ball.lastSide && (best == -1 || allPlayers[best].distanceSquaredTo(x, y) > allPlayers[i].distanceSquaredTo(x, y))) {
				best = i;
			}
		}
		allPlayers[best].setPosition(x, y);
		allPlayers[best].direction = dir;
		allPlayers[best].startMoving();
		allPlayers[best].placeIcon();
	}
	
	/**
	 * Kicks the goal kick or corner from each mover that has hasTarget. For a corner the kick
	 * keeps the mover's facing. For a goal kick the keeper tries the straight direction and the
	 * two diagonals into the field, and keeps whichever point 10 px away lies nearest the closest
	 * outfield team-mate. Play then resumes in state 1.
	 */
	public void resolveBallContact() {
		for (int i = 0; i < 16; ++i) {
			if (allPlayers[i].hasTarget) {
				int direction = allPlayers[i].direction;
				if (eventType == 12) {
					int best = -1;
					int bestDist = -1;
					for (int j = 0; j < 14; ++j) {
						if (allPlayers[i].side == allPlayers[j].side && (best == -1 || allPlayers[i].distanceSquared(allPlayers[j]) < bestDist)) {
							bestDist = allPlayers[i].distanceSquared(allPlayers[j]);
							best = j;
						}
					}
					if (allPlayers[i].posY < MatchScreen.MIDFIELD_Y + 200) {
						direction = 4;
						// Example: a top keeper at (175, 27) with a team-mate at (240, 200) tests
						// (175, 37), (185, 37) and (165, 37); (185, 37) is nearest, so it kicks in
						// direction 3.
						int dist = allPlayers[best].distanceSquaredTo(allPlayers[i].posX, allPlayers[i].posY + 10);
						if (dist > allPlayers[best].distanceSquaredTo(allPlayers[i].posX + 10, allPlayers[i].posY + 10)) {
							dist = allPlayers[best].distanceSquaredTo(allPlayers[i].posX + 10, allPlayers[i].posY + 10);
							direction = 3;
						}
						if (dist > allPlayers[best].distanceSquaredTo(allPlayers[i].posX - 10, allPlayers[i].posY + 10)) {
							dist = allPlayers[best].distanceSquaredTo(allPlayers[i].posX - 10, allPlayers[i].posY + 10);
							direction = 5;
						}
					} else {
						direction = 0;
						int dist = allPlayers[best].distanceSquaredTo(allPlayers[i].posX, allPlayers[i].posY - 10);
						if (dist > allPlayers[best].distanceSquaredTo(allPlayers[i].posX + 10, allPlayers[i].posY - 10)) {
							dist = allPlayers[best].distanceSquaredTo(allPlayers[i].posX + 10, allPlayers[i].posY - 10);
							direction = 1;
						}
						if (dist > allPlayers[best].distanceSquaredTo(allPlayers[i].posX - 10, allPlayers[i].posY - 10)) {
							dist = allPlayers[best].distanceSquaredTo(allPlayers[i].posX - 10, allPlayers[i].posY - 10);
							direction = 7;
						}
					}
				}
				allPlayers[i].hasTarget = false;
				MatchScreen.ball.start(direction);
				MatchScreen.ball.nextOffset();
			}
		}
		gameState = 1;
	}
	
	/**
	 * One game tick, dispatched on gameState: 1 is open play through updateAi, 3 waits for fire, 4
	 * and 8 walk players to targets, 5 is the goal pause, 6 is full time, 9 waits for the throw,
	 * 11 and 12 run a goal kick or corner, 13 is half time, and 14 to 16 are penalties and free
	 * kicks. States 2 and 7 only run the shared tail, which moves the camera, counts down the
	 * banner, sets the delay and promotes pendingEvent.
	 */
	public void run() {
		if (gameState == 0) {
			showHint = true;
			// Returns before the shared tail, so nothing moves, banners do not count down, and the
			// tick slows to 500 ms.
			setDelay(500L);
			return;
		}
		if (gameState == 11) {
			// The set piece only starts after the banner has gone, and waitFrames restarts at 0
			// for state 12.
			if (eventTimer <= 0) {
				if (eventType == 12) {
					moveGoalkeeper();
				} else {
					coverDefender();
				}
				waitFrames = 0;
				gameState = 12;
			}
		} else if (gameState == 12) {
			++waitFrames;
			// Restarts with ball.lastSide 1 are kicked after five ticks; those with lastSide 0
			// wait for fire.
			if ((MatchScreen.ball.lastSide == 1 && waitFrames >= 5) || (MatchScreen.ball.lastSide == 0 && actionPressed)) {
				resolveBallContact();
				actionPressed = false;
			}
		} else if (gameState == 13 && eventTimer <= 0) {
			// Half time: the other formation row from the one chosen at kickoff, and the kickoff
			// orientation flipped.
			attackSide = 1 - startSide;
			setupKickoff(1 - side);
			showHint = true;
		} else if (gameState == 14 && eventTimer <= 0) {
			selectTimer = 0;
			// Banner 17 (penalty) leads to executePass, and any other banner type leads to
			// planShot.
			if (eventType == 17) {
				executePass();
			} else {
				planShot();
			}
		} else if (gameState == 15) {
			++selectTimer;
			// With teamTurn 0 the kicker is automatic. At tick 7 it faces 7 with a one-in-three
			// chance or else 0 or 1 when the ball is in the top half, or 3 to 5 in the lower half,
			// and it kicks after tick 10. Otherwise fire kicks and a direction key re-aims.
			if (teamTurn == 0) {
				if (selectTimer > 10) {
					executeShot();
				} else if (selectTimer == 7) {
					if (MatchScreen.ball.posY < MatchScreen.MIDFIELD_Y + 200) {
						allPlayers[selectedIndex].direction = ((randomInt(3) == 0) ? 7 : randomInt(2));
					} else {
						allPlayers[selectedIndex].direction = 3 + randomInt(3);
					}
					allPlayers[selectedIndex].placeIcon();
				}
			} else if (actionPressed) {
				executeShot();
			} else if (MatchScreen.pendingCommand != -1) {
				allPlayers[selectedIndex].direction = MatchScreen.pendingCommand;
				allPlayers[selectedIndex].placeIcon();
			}
		} else if (gameState == 16) {
			++selectTimer;
			// The same timing as state 15, but the automatic kicker only re-aims when it faces
			// straight up (0) or down (4).
			if (teamTurn == 0) {
				if (selectTimer > 10) {
					executeClear();
				} else if (selectTimer == 7) {
					if (allPlayers[selectedIndex].direction == 0) {
						allPlayers[selectedIndex].direction = ((randomInt(3) == 0) ? 7 : randomInt(2));
					} else if (allPlayers[selectedIndex].direction == 4) {
						allPlayers[selectedIndex].direction = 3 + randomInt(3);
					}
					allPlayers[selectedIndex].placeIcon();
				}
			} else if (actionPressed) {
				executeClear();
			} else if (MatchScreen.pendingCommand != -1) {
				allPlayers[selectedIndex].direction = MatchScreen.pendingCommand;
				allPlayers[selectedIndex].placeIcon();
			}
		} else if (gameState == 6 && eventTimer <= 0) {
			// Single match: any decisive score returns to the menu, and a draw restarts with fresh
			// scores. Tournament: homeScore above awayScore returns to the menu, a draw replays
			// the round with its banner, and otherwise round advances with a new opponent, except
			// after round 3, which returns to the menu.
			if (gameMode == 0) {
				if (homeScore != awayScore) {
					MatchScreen.gameState = 0;
					GameMidlet.mainMenu.wrap = true;
					switchTo(GameMidlet.mainMenu);
					return;
				}
				awayScore = 0;
				homeScore = 0;
				matchClock = matchLength * 10;
				clockRunning = true;
				placePlayers();
				attackSide = randomInt(2);
				startSide = attackSide;
				setupKickoff(0);
			} else {
				if (homeScore > awayScore) {
					MatchScreen.gameState = 0;
					switchTo(GameMidlet.mainMenu);
					return;
				}
				if (homeScore == awayScore) {
					awayScore = 0;
					homeScore = 0;
					matchClock = matchLength * 10;
					clockRunning = true;
					placePlayers();
					attackSide = randomInt(2);
					startSide = attackSide;
					setupKickoff(0);
					eventTimer = SHOT_DELAY;
					eventType = round;
				} else {
					if (round == 3) {
						MatchScreen.gameState = 0;
						switchTo(GameMidlet.mainMenu);
						return;
					}
					++round;
					awayScore = 0;
					homeScore = 0;
					matchClock = matchLength * 10;
					clockRunning = true;
					placePlayers();
					attackSide = randomInt(2);
					startSide = attackSide;
					chooseFreePlayer();
					setupKickoff(0);
					eventTimer = SHOT_DELAY;
					eventType = round;
				}
			}
		} else if (gameState == 5) {
			// foulTimer is zeroed when the goal is scored, so the kickoff returns on the 16th
			// tick, about 2.4 s at 150 ms per tick.
			++foulTimer;
			if (foulTimer > 15) {
				setupKickoff(side);
			}
		} else if (gameState == 3) {
			// Fire starts play and is consumed here, so the same press does not also kick in
			// updateAi.
			if (actionPressed) {
				MatchScreen.gameState = 1;
				actionPressed = false;
			} else {
				showHint = true;
			}
		} else if (gameState == 8) {
			boolean allDone = true;
			// Each player takes three advanceToTarget steps per tick. Because the call comes
			// before && allDone, every call is still made after allDone turns false.
			for (int i = 0; i < 14; ++i) {
				allDone = (allPlayers[i].advanceToTarget() && allDone);
				allDone = (allPlayers[i].advanceToTarget() && allDone);
				allDone = (allPlayers[i].advanceToTarget() && allDone);
			}
			// A distanceSquared below 50 counts as reaching the ball, and the taker is then
			// activated for the throw.
			if (allPlayers[dribblerIndex].distanceSquared(MatchScreen.ball) < 50) {
				allPlayers[dribblerIndex].startMoving();
				allPlayers[dribblerIndex].placeIcon();
			}
			if (allDone) {
				gameState = 9;
			}
			actionPressed = false;
		} else if (gameState == 9) {
			// An away taker throws at once; a home taker waits for fire.
			if (dribblerIndex >= TEAM_SIZE || actionPressed) {
				executeOrder();
			}
		} else if (gameState == 4) {
			boolean allDone = true;
			for (int i = 0; i < TEAM_SIZE; ++i) {
				allDone = (homePlayers[i].advanceToTarget() && allDone);
				allDone = (awayPlayers[i].advanceToTarget() && allDone);
			}
			if (allDone) {
				gameState = 3;
			}
		} else if (gameState == 1) {
			updateAi();
		}
		// The camera follows the first mover with hasTarget if it is within 30 px of the ball
		// (|dx| + |dy|), and otherwise stays where it is. Only when no mover has hasTarget does it
		// centre on the ball, on the last iteration.
		for (int i = 0; i < allPlayers.length; ++i) {
			if (!allPlayers[i].hasTarget) {
				if (i == allPlayers.length - 1) {
					setCamera(MatchScreen.ball.posX, MatchScreen.ball.posY);
				}
			} else {
				if (Math.abs(allPlayers[i].posX - MatchScreen.ball.posX) + Math.abs(allPlayers[i].posY - MatchScreen.ball.posY) < 30) {
					setCamera(allPlayers[i].posX + MatchScreen.playerSize[0] / 2, allPlayers[i].posY + MatchScreen.playerSizeY[0] / 2);
					break;
				}
				break;
			}
		}
		// Walking states 4 and 8 run at 20 ms with slower countdowns; every other state runs at
		// 150 ms.
		if (gameState == 4 || gameState == 8) {
			if (eventTimer > 0) {
				eventTimer -= 40;
			}
			animTick += 4;
			setDelay(20L);
		} else {
			if (eventTimer > 0) {
				eventTimer -= 200;
			}
			animTick += 15;
			setDelay(150L);
		}
		// A queued banner replaces the finished one and gets a full SHOT_DELAY.
		if (pendingEvent != -1 && eventTimer <= 0) {
			eventType = pendingEvent;
			eventTimer = SHOT_DELAY;
			pendingEvent = -1;
		}
	}
	
	/**
	 * One frame of open play. Home: the player with hasTarget, or those nearest the ball, follow
	 * user input and may kick on fire, and the rest fill free support spots. Away: a carrier
	 * dribbles toward (aimX, goalY), shooting within two steps or passing when the look-ahead
	 * finds a better route; without a carrier the near players chase the ball. Then the ball
	 * steps, goals and saves are settled, keepers shuffle, tackles change possession, set pieces
	 * and throw-ins start, and the clock runs.
	 */
	void updateAi() {
		int chosenHome = -1;
		// Marks home players already dealt with this frame; the flags are cleared again below so
		// the same array can then track away players.
		final boolean[] handled = new boolean[TEAM_SIZE];
		for (int i = 0; i < TEAM_SIZE; ++i) {
			if (homePlayers[i].hasTarget) {
				chosenHome = i;
			}
			handled[i] = false;
			homePlayers[i].highlighted = false;
		}
		final boolean[] usedOffsets = new boolean[MatchScreen.DIRECTION_OFFSETS.length];
		for (int i = 0; i < MatchScreen.DIRECTION_OFFSETS.length; ++i) {
			usedOffsets[i] = false;
		}
		int chosenAway;
		if (chosenHome != -1) {
			handled[chosenHome] = true;
			homePlayers[chosenHome].update();
			homePlayers[chosenHome].highlighted = true;
			// Fire kicks in the controlled player's facing and releases possession at once.
			if (actionPressed) {
				MatchScreen.ball.start(homePlayers[chosenHome].direction);
				homePlayers[chosenHome].hasTarget = false;
				actionPressed = false;
			}
			chosenAway = -1;
			for (int i = 0; i < TEAM_SIZE; ++i) {
				if (!handled[i]) {
					final int cx = MatchScreen.ball.posX + MatchScreen.ball.width / 2;
					final int cy = MatchScreen.ball.posY + MatchScreen.ball.height / 2;
					int bestScore = -1;
					int bestOffset = -1;
					// Greedy spot search in table order: an unused spot nearer than any earlier
					// one and within squared distance 200 ends the search; otherwise the nearest
					// unused spot is kept.
					for (int k = 0; k < MatchScreen.DIRECTION_OFFSETS.length; ++k) {
						if (!usedOffsets[k]) {
							if (bestOffset == -1 || (bestScore > homePlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[k][0], cy + MatchScreen.DIRECTION_OFFSETS[k][1]))) {
								bestOffset = k;
								bestScore = homePlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[k][0], cy + MatchScreen.DIRECTION_OFFSETS[k][1]);
								if (bestScore < 200) {
									break;
								}
							}
						}
					}
					if (bestOffset != -1) {
						usedOffsets[bestOffset] = true;
						// The player steers only when evaluateMove returns less than the plain
						// distanceSquared to the spot.
						if (homePlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1]) > homePlayers[i].evaluateMove(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1], cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1])) {
							homePlayers[i].steerTo(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1], true);
						}
						handled[i] = true;
					}
				} else {
					// The controlled player's flag is cleared here, so that handled can be reused
					// for away players later in this frame.
					handled[i] = false;
				}
				if (awayPlayers[i].hasTarget) {
					chosenAway = i;
				}
			}
		} else {
			// With no carrier, every home player tied at the smallest ball distance is updated
			// under user control and highlighted; the maxDist test can only exclude a player when
			// no player ties at the minimum.
			int minDist = -1;
			int maxDist = -1;
			for (int i = 0; i < TEAM_SIZE; ++i) {
				if (minDist == -1 || minDist > MatchScreen.ball.distanceSquared(homePlayers[i])) {
					minDist = MatchScreen.ball.distanceSquared(homePlayers[i]);
				}
				if (maxDist < MatchScreen.ball.distanceSquared(homePlayers[i])) {
					maxDist = MatchScreen.ball.distanceSquared(homePlayers[i]);
				}
			}
			chosenAway = -1;
			for (int i = 0; i < TEAM_SIZE; ++i) {
				if (minDist == MatchScreen.ball.distanceSquared(homePlayers[i]) && (MatchScreen.ball.distanceSquared(homePlayers[i]) != maxDist || minDist == maxDist)) {
					handled[i] = true;
					homePlayers[i].update();
					homePlayers[i].highlighted = true;
				}
				if (!handled[i]) {
					final int cx = MatchScreen.ball.posX + MatchScreen.ball.width / 2;
					final int cy = MatchScreen.ball.posY + MatchScreen.ball.height / 2;
					int bestScore = -1;
					int bestOffset = -1;
					for (int k = 0; k < MatchScreen.DIRECTION_OFFSETS.length; ++k) {
						if (!usedOffsets[k]) {
							if (bestOffset == -1 || bestScore > homePlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[k][0], cy + MatchScreen.DIRECTION_OFFSETS[k][1])) {
								bestOffset = k;
								bestScore = homePlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[k][0], cy + MatchScreen.DIRECTION_OFFSETS[k][1]);
								if (bestScore < 200) {
									break;
								}
							}
						}
					}
					if (bestOffset != -1) {
						usedOffsets[bestOffset] = true;
						if (homePlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1]) > homePlayers[i].evaluateMove(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1], cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1])) {
							homePlayers[i].steerTo(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0], cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1], true);
						}
						handled[i] = true;
					}
				}
				if (awayPlayers[i].hasTarget) {
					chosenAway = i;
				}
				// Reset after each player so that the away phase starts with every flag clear.
				handled[i] = false;
			}
		}
		// Index of the away chaser that gets startMoving when no tackle happens this frame, or -1.
		int startingAway = -1;
		if (chosenAway != -1) {
			// Pick a new aim point when the carrier stands right on the current one
			if (awayPlayers[chosenAway].posX - awayPlayers[chosenAway].stepSize / 2 - 1 <= aimX && aimX <= awayPlayers[chosenAway].posX + awayPlayers[chosenAway].stepSize / 2 + 1) {
				// The new aim stays in 145..204, inside the goal mouth at x 140..210.
				aimX = 145 + Math.abs(random.nextInt()) % 60;
			}
			// The away team attacks y 475 when side is 0 and y 75 otherwise.
			int goalY = 75;
			if (side == 0) {
				goalY = 475;
			}
			final int steps = awayPlayers[chosenAway].distanceInSteps(MatchScreen.ball.posX, MatchScreen.ball.posY, aimX, goalY);
			// Shoots when the aim point is at most two steps from the ball. With side 0, any
			// facing outside 3 to 5 becomes 4; with side 1, any facing outside 7, 0 and 1 becomes
			// 0.
			if (steps <= 2) {
				int direction = awayPlayers[chosenAway].direction;
				if (side == 0) {
					if (direction > 5 || direction < 3) {
						direction = 4;
					}
					// Each branch needs randomInt(5) > 0 and randomInt(2) > 0, a 2/5 chance. Past
					// x 212 the carrier therefore turns to 5 with a 40% chance, else to 3 with 40%
					// of the rest (24%), and keeps its facing 36% of the time.
					if (awayPlayers[chosenAway].posX > 212 && randomInt(5) > 0 && randomInt(2) > 0) {
						awayPlayers[chosenAway].direction = 5;
						direction = 5;
					} else if (awayPlayers[chosenAway].posX > 138 && randomInt(5) > 0 && randomInt(2) > 0) {
						awayPlayers[chosenAway].direction = 3;
						direction = 3;
					}
				} else if (side == 1) {
					if (direction != 7 && direction != 0 && direction != 1) {
						direction = 0;
					}
					if (awayPlayers[chosenAway].posX > 212 && randomInt(5) > 0 && randomInt(2) > 0) {
						awayPlayers[chosenAway].direction = 7;
						direction = 7;
					} else if (awayPlayers[chosenAway].posX > 138 && randomInt(5) > 0 && randomInt(2) > 0) {
						awayPlayers[chosenAway].direction = 1;
						direction = 1;
					}
				}
				MatchScreen.ball.start(direction);
				awayPlayers[chosenAway].hasTarget = false;
			} else {
				// From the sixth call on, for each of 8 directions, walks the ball's path step by
				// step, holding still for 5 extra steps after the path runs out, until some away
				// player can reach that point in no more steps. It keeps the direction with the
				// least steps plus steps from there to the aim point, and kicks that way only if
				// this beats dribbling.
				int bestDir = -1;
				int bestSteps = -1;
				if (chaseCount >= 5) {
					for (int k = 0; k < 8; ++k) {
						int x = MatchScreen.ball.posX;
						int y = MatchScreen.ball.posY;
						int step = 0;
						boolean found = false;
						while (!found && step < MatchScreen.ball.DIRECTION_OFFSETS.length + 5) {
							if (step < MatchScreen.ball.DIRECTION_OFFSETS.length) {
								x += MatchScreen.ball.DIRECTION_OFFSETS[k][step][0];
								y += MatchScreen.ball.DIRECTION_OFFSETS[k][step][1];
							}
							++step;
							for (int l = 0; l < TEAM_SIZE; ++l) {
								if (awayPlayers[l].distanceInSteps(awayPlayers[l].posX, awayPlayers[l].posY, x, y) <= step) {
									found = true;
									break;
								}
							}
						}
						if (found && (bestDir == -1 || step + awayPlayers[0].distanceInSteps(x, y, aimX, goalY) < bestSteps)) {
							bestDir = k;
							bestSteps = step + awayPlayers[0].distanceInSteps(x, y, aimX, goalY);
						}
					}
				}
				if (bestSteps < steps && bestSteps != -1) {
					MatchScreen.ball.start(bestDir);
					awayPlayers[chosenAway].hasTarget = false;
				} else {
					// Otherwise the carrier keeps dribbling toward the aim point.
					awayPlayers[chosenAway].steerTo(aimX, goalY, true);
				}
				handled[chosenAway] = true;
			}
		} else {
			// With no away carrier, every away player whose squared distance to the ball (adjusted
			// for sprite size) is at most twice the smallest one chases it; a nearest distance of
			// 400 lets anyone up to 800 join.
			int nearestDist = -1;
			for (int i = 0; i < TEAM_SIZE; ++i) {
				if (nearestDist == -1 || nearestDist > awayPlayers[i].distanceSquaredTo(MatchScreen.ball.posX + MatchScreen.ball.width / 2 - awayPlayers[i].width / 2, MatchScreen.ball.posY + MatchScreen.ball.height / 2 - awayPlayers[i].height / 2)) {
					nearestDist = awayPlayers[i].distanceSquaredTo(MatchScreen.ball.posX + MatchScreen.ball.width / 2 - awayPlayers[i].width / 2, MatchScreen.ball.posY + MatchScreen.ball.height / 2 - awayPlayers[i].height / 2);
				}
			}
			for (int i = 0; i < TEAM_SIZE; ++i) {
				if (nearestDist * 2 >= awayPlayers[i].distanceSquaredTo(MatchScreen.ball.posX + MatchScreen.ball.width / 2 - awayPlayers[i].width / 2, MatchScreen.ball.posY + MatchScreen.ball.height / 2 - awayPlayers[i].height / 2)) {
					handled[i] = true;
					// startingAway ends up as the last chaser that does not steer because
					// evaluateMove is not shorter, unless a later chaser steers and resets it to
					// -1.
					if (awayPlayers[i].evaluateMove(MatchScreen.ball.posX + MatchScreen.ball.width / 2 - awayPlayers[i].width / 2, MatchScreen.ball.posY + MatchScreen.ball.height / 2 - awayPlayers[i].height / 2, MatchScreen.ball.posX + MatchScreen.ball.width / 2 - awayPlayers[i].width / 2, MatchScreen.ball.posY + MatchScreen.ball.height / 2 - awayPlayers[i].height / 2) < awayPlayers[i].distanceSquaredTo(MatchScreen.ball.posX + MatchScreen.ball.width / 2 - awayPlayers[i].width / 2, MatchScreen.ball.posY + MatchScreen.ball.height / 2 - awayPlayers[i].height / 2)) {
						awayPlayers[i].steerTo(MatchScreen.ball.posX + MatchScreen.ball.width / 2 - awayPlayers[i].width / 2, MatchScreen.ball.posY + MatchScreen.ball.height / 2 - awayPlayers[i].height / 2, false);
						startingAway = -1;
					} else {
						startingAway = i;
					}
				}
			}
		}
		// Spots are freed again so that away support players can use the same table.
		for (int i = 0; i < MatchScreen.DIRECTION_OFFSETS.length; ++i) {
			usedOffsets[i] = false;
		}
		for (int i = 0; i < TEAM_SIZE; ++i) {
			if (!handled[i]) {
				final int cx = MatchScreen.ball.posX + MatchScreen.ball.width / 2;
				final int cy = MatchScreen.ball.posY + MatchScreen.ball.height / 2;
				int bestScore = -1;
				int bestOffset = -1;
				for (int l = 0; l < MatchScreen.DIRECTION_OFFSETS.length; ++l) {
					if (!usedOffsets[l]) {
						// Away support spots sit 1.2 times farther out, so (150, 0) becomes (180,
						// 0); each player takes the nearest free one, with no early stop.
						if (bestOffset == -1 || bestScore > awayPlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[l][0] * 12 / 10, cy + MatchScreen.DIRECTION_OFFSETS[l][1] * 12 / 10)) {
							bestOffset = l;
							bestScore = awayPlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[l][0] * 12 / 10, cy + MatchScreen.DIRECTION_OFFSETS[l][1] * 12 / 10);
						}
					}
				}
				if (bestOffset != -1) {
					usedOffsets[bestOffset] = true;
					if (awayPlayers[i].distanceSquaredTo(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0] * 12 / 10, cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1] * 12 / 10) > awayPlayers[i].evaluateMove(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0] * 12 / 10, cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1] * 12 / 10, cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0] * 12 / 10, cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1] * 12 / 10)) {
						awayPlayers[i].steerTo(cx + MatchScreen.DIRECTION_OFFSETS[bestOffset][0] * 12 / 10, cy + MatchScreen.DIRECTION_OFFSETS[bestOffset][1] * 12 / 10, true);
					}
					handled[i] = true;
				}
			}
		}
		++chaseCount;
		// The ball takes its step only after every player has moved, so possession and goal checks
		// below see the new position.
		final int moved = MatchScreen.ball.nextOffset();
		// The keeper checked is the one nearer the ball in y, that is, the one at the end the ball
		// is heading for.
		int keeperIndex = 0;
		if (Math.abs(MatchScreen.ball.posY - goalkeepers[1].posY) < Math.abs(MatchScreen.ball.posY - goalkeepers[0].posY)) {
			keeperIndex = 1;
		}
		// This runs only when nextOffset returned nonzero and the ball's x is inside the goal
		// mouth at x 140..210. Inside the keeper's width it is a save; otherwise a goal is scored.
		if (moved != 0 && MatchScreen.ball.posX >= MatchScreen.GOAL_LEFT && MatchScreen.ball.posX <= MatchScreen.GOAL_RIGHT) {
			if (MatchScreen.ball.posX >= goalkeepers[keeperIndex].posX && MatchScreen.ball.posX < goalkeepers[keeperIndex].posX + goalkeepers[keeperIndex].width) {
				if (goalkeepers[keeperIndex].posY < MatchScreen.MIDFIELD_Y + 200) {
					MatchScreen.ball.posX = goalkeepers[keeperIndex].posX + goalkeepers[keeperIndex].width / 2;
					MatchScreen.ball.posY = goalkeepers[keeperIndex].posY;
					// The top keeper throws toward 3..5 and the bottom keeper toward 0, 1 or 7,
					// both with -7 as the second argument to init.
					MatchScreen.ball.init(3 + randomInt(3), -7);
				} else {
					MatchScreen.ball.posX = goalkeepers[keeperIndex].posX + goalkeepers[keeperIndex].width / 2;
					MatchScreen.ball.posY = goalkeepers[keeperIndex].posY;
					int choice = randomInt(3);
					if (choice == 2) {
						choice = 7;
					}
					MatchScreen.ball.init(choice, -7);
				}
			} else {
				MatchScreen.gameState = 5;
				SoundPlayer.play(2);
				// A goal at the top end with side 0, or at the bottom end with side 1, counts for
				// awayScore and sets attackSide 1; any other goal counts for homeScore and sets
				// attackSide 0 for the next kickoff.
				if ((goalkeepers[keeperIndex].posY < MatchScreen.MIDFIELD_Y + 200 && side == 0) || (goalkeepers[keeperIndex].posY > MatchScreen.MIDFIELD_Y + 200 && side == 1)) {
					++awayScore;
					attackSide = 1;
				} else {
					++homeScore;
					attackSide = 0;
				}
				// Carry the ball one more step into the net when that step leaves the field
				if (MatchScreen.ball.count < MatchScreen.ball.DIRECTION_OFFSETS[MatchScreen.ball.direction].length && MatchScreen.GOAL_LEFT <= MatchScreen.ball.posX + MatchScreen.ball.DIRECTION_OFFSETS[MatchScreen.ball.direction][MatchScreen.ball.count][0] && MatchScreen.ball.posX + MatchScreen.ball.width + MatchScreen.ball.DIRECTION_OFFSETS[MatchScreen.ball.direction][MatchScreen.ball.count][0] <= MatchScreen.GOAL_RIGHT && (MatchScreen.ball.posY + MatchScreen.ball.DIRECTION_OFFSETS[MatchScreen.ball.direction][MatchScreen.ball.count][1] <= MatchScreen.FIELD_TOP || MatchScreen.ball.posY + MatchScreen.ball.DIRECTION_OFFSETS[MatchScreen.ball.direction][MatchScreen.ball.count][1] >= MatchScreen.FIELD_BOTTOM)) {
					MatchScreen.ball.posX += MatchScreen.ball.DIRECTION_OFFSETS[MatchScreen.ball.direction][MatchScreen.ball.count][0];
					MatchScreen.ball.posY += MatchScreen.ball.DIRECTION_OFFSETS[MatchScreen.ball.direction][MatchScreen.ball.count][1];
				}
				// Restarts the goal pause that state 5 counts up to 16.
				foulTimer = 0;
			}
		}
		// A ball with no path steps left, within 10 px of an end line and level with the keeper,
		// is picked up and thrown out, unless an outfield player has possession.
		if (MatchScreen.ball.count >= MatchScreen.ball.DIRECTION_OFFSETS.length && (MatchScreen.ball.posY <= MatchScreen.FIELD_TOP + 10 || MatchScreen.ball.posY >= MatchScreen.FIELD_BOTTOM - 10) && MatchScreen.ball.posX >= goalkeepers[keeperIndex].posX && MatchScreen.ball.posX <= goalkeepers[keeperIndex].posX + goalkeepers[keeperIndex].width) {
			boolean blocked = false;
			for (int i = 0; i < TEAM_SIZE; ++i) {
				blocked = (blocked || homePlayers[i].hasTarget || awayPlayers[i].hasTarget);
			}
			if (!blocked) {
				if (goalkeepers[keeperIndex].posY < MatchScreen.MIDFIELD_Y + 200) {
					MatchScreen.ball.posX = goalkeepers[keeperIndex].posX + goalkeepers[keeperIndex].width / 2;
					MatchScreen.ball.posY = goalkeepers[keeperIndex].posY;
					MatchScreen.ball.init(3 + randomInt(3), -7);
				} else {
					MatchScreen.ball.posX = goalkeepers[keeperIndex].posX + goalkeepers[keeperIndex].width / 2;
					MatchScreen.ball.posY = goalkeepers[keeperIndex].posY;
					int choice = randomInt(3);
					if (choice == 2) {
						choice = 7;
					}
					MatchScreen.ball.init(choice, -7);
				}
			}
		}
		// Keepers follow the ball's centre but stay inside the goal mouth. They move stepSize *
		// (7..10) / 2 per frame while the ball has path steps left on an odd direction, and
		// stepSize otherwise; with stepSize 2 that is 7 to 10 px or 2 px.
		for (int i = 0; i < 2; ++i) {
			if (goalkeepers[i].posX + goalkeepers[i].width / 2 < MatchScreen.ball.posX + MatchScreen.ball.width / 2 && goalkeepers[i].posX + goalkeepers[i].width < MatchScreen.GOAL_RIGHT) {
				goalkeepers[i].posX += goalkeepers[i].stepSize * ((MatchScreen.ball.count < MatchScreen.ball.DIRECTION_OFFSETS[0].length && MatchScreen.ball.direction % 2 == 1)?(7 + randomInt(4)) : 2) / 2;
			}
			if (goalkeepers[i].posX + goalkeepers[i].width / 2 > MatchScreen.ball.posX + MatchScreen.ball.width / 2 && goalkeepers[i].posX > MatchScreen.GOAL_LEFT) {
				goalkeepers[i].posX -= goalkeepers[i].stepSize * ((MatchScreen.ball.count < MatchScreen.ball.DIRECTION_OFFSETS[0].length && MatchScreen.ball.direction % 2 == 1)?(7 + randomInt(4)) : 2) / 2;
			}
		}
		// Index of the current possessor, with home checked before away at each index; away
		// players are reported as TEAM_SIZE + i.
		int hitIndex = -1;
		for (int i = 0; i < TEAM_SIZE; ++i) {
			if (homePlayers[i].hasTarget) {
				hitIndex = i;
				break;
			}
			if (awayPlayers[i].hasTarget) {
				hitIndex = TEAM_SIZE + i;
				break;
			}
		}
		// Looks for a tackler within squared distance 50 of the ball from the team not in
		// possession, or from either team when nobody has the ball.
		int closeIndex = -1;
		for (int i = 0; i < TEAM_SIZE; ++i) {
			if ((hitIndex >= TEAM_SIZE || hitIndex == -1) && MatchScreen.ball.distanceSquared(homePlayers[i]) < 50) {
				closeIndex = i;
				break;
			}
			if ((hitIndex < TEAM_SIZE || hitIndex == -1) && MatchScreen.ball.distanceSquared(awayPlayers[i]) < 50) {
				closeIndex = TEAM_SIZE + i;
				break;
			}
		}
		// On contact, everyone's possession is cleared and only the tackler is started, so exactly
		// one player ends up on the ball.
		if (closeIndex != -1) {
			for (int i = 0; i < TEAM_SIZE; ++i) {
				homePlayers[i].hasTarget = false;
				awayPlayers[i].hasTarget = false;
				if (i == closeIndex) {
					homePlayers[i].startMoving();
				}
				if (i + TEAM_SIZE == closeIndex) {
					awayPlayers[i].startMoving();
				}
			}
		} else if (startingAway != -1) {
			awayPlayers[startingAway].startMoving();
		}
		// A tackle on a player who had the ball may become a set piece: a home tackler gets one
		// with fire or a 1-in-10 chance (teamTurn 0), and an away tackler with a 1-in-5 chance
		// (teamTurn 1).
		if (hitIndex != -1 && closeIndex != -1) {
			if (closeIndex < TEAM_SIZE && (actionPressed || randomInt(10) == 0)) {
				teamTurn = 0;
				planPass();
			} else if (closeIndex >= TEAM_SIZE && randomInt(5) == 0) {
				teamTurn = 1;
				planPass();
			}
		}
		// Cleared after the tackle check, so a fire press that was not used by the controlled
		// player does not carry into the next frame.
		actionPressed = false;
		// The ball is out when it touches any line while its x is outside the goal mouth; inside
		// the mouth the goal checks above handle it.
		if (gameState == 1 && (MatchScreen.ball.posX <= MatchScreen.FIELD_MARGIN || MatchScreen.ball.posX + MatchScreen.ball.width / 2 >= MatchScreen.FIELD_RIGHT || MatchScreen.ball.posY <= MatchScreen.FIELD_TOP || MatchScreen.ball.posY + MatchScreen.ball.height / 2 >= MatchScreen.FIELD_BOTTOM) && (MatchScreen.ball.posX < MatchScreen.GOAL_LEFT || MatchScreen.ball.posX > MatchScreen.GOAL_RIGHT)) {
			startFreeKick();
		}
		// The first expiry with clockRunning set is half time (state 13, banner 16) and refills
		// the clock; after that the clock counts down by 2 per frame.
		if (matchClock - 2 <= 0 && clockRunning) {
			matchClock = matchLength * 10;
			clockRunning = false;
			gameState = 13;
			eventTimer = SHOT_DELAY;
			eventType = 16;
		} else if (matchClock > 0) {
			matchClock -= 2;
		} else if (homeScore == awayScore && homeScore == 0 && !bonusUsed && gameMode == 1) {
			// A goalless tournament match gets one extension of 2 * matchLength * 10 / 5, which is
			// 240 units for matchLength 60.
			matchClock += 2 * matchLength * 10 / 5;
			bonusUsed = true;
		} else {
			// Full time: banner 5 when homeScore leads, 8 on a draw, and otherwise 7 in the
			// tournament final (round 3 and above) or 6 in other matches, held for 7000 units with
			// sound 4. State 6 then settles the result once the banner has gone.
			eventTimer = 6000;
			if (gameMode != 0 && (gameMode != 1 || round >= 3)) {
				if (homeScore > awayScore) {
					eventType = 5;
				} else if (homeScore == awayScore) {
					eventType = 8;
				} else if (homeScore < awayScore) {
					eventType = 7;
					eventTimer = 7000;
					SoundPlayer.play(4);
				}
			} else if (homeScore > awayScore) {
				eventType = 5;
			} else if (homeScore == awayScore) {
				eventType = 8;
			} else if (homeScore < awayScore) {
				eventType = 6;
				eventTimer = 7000;
				SoundPlayer.play(4);
			}
			gameState = 6;
		}
	}
	
	/**
	 * Star is ignored. 0 opens help, saving the state and parking the match in state 7. Select
	 * returns to the menu and back toggles pause, and both still fall through to the checks below.
	 * Fire, 5 or # sets actionPressed and cancels the current and queued banners. Direction keys
	 * set a flag, plus a second one when lastDirection was straight up, down, left or right,
	 * turning the press into a diagonal.
	 */
	protected void onKeyPressed(final int key) {
		if (key == KEY_STAR) {
			return;
		}
		if (key == KEY_0) {
			final HelpScreen helpScreen = new HelpScreen();
			helpScreen.matchState = gameState;
			MatchScreen.gameState = 7;
			switchTo(helpScreen);
			return;
		}
		if (key == KEY_SELECT) {
			returnToMenu();
		} else if (key == KEY_BACK) {
			togglePause();
		}
		if (key == KEY_FIRE || key == KEY_5 || key == KEY_POUND) {
			actionPressed = true;
			eventTimer = 0;
			pendingEvent = -1;
		}
		switch (key) {
			case KEY_RIGHT:
			case KEY_6: {
				keyRight = true;
				// Example: right pressed after moving up (lastDirection 0) also sets keyUp, so
				// computeCommand gives 1, up-right.
				if (lastDirection == 0) {
					keyUp = true;
				}
				if (lastDirection == 4) {
					keyDown = true;
					break;
				}
				break;
			}
			case KEY_UP:
			case KEY_2: {
				keyUp = true;
				if (lastDirection == 2) {
					keyRight = true;
				}
				if (lastDirection == 6) {
					keyLeft = true;
					break;
				}
				break;
			}
			case KEY_LEFT:
			case KEY_4: {
				keyLeft = true;
				if (lastDirection == 0) {
					keyUp = true;
				}
				if (lastDirection == 4) {
					keyDown = true;
					break;
				}
				break;
			}
			case KEY_DOWN:
			case KEY_8: {
				keyDown = true;
				if (lastDirection == 2) {
					keyRight = true;
				}
				if (lastDirection == 6) {
					keyLeft = true;
					break;
				}
				break;
			}
		}
		// Digits 1, 3, 7 and 9 give diagonals. When the GameMidlet device flag is set, 3, 7 and 9
		// use a different mapping from the standard keypad layout.
		if (!GameMidlet.isNokia3650) {
			switch (key) {
				case KEY_1: {
					keyUp = true;
					keyLeft = true;
					break;
				}
				case KEY_3: {
					keyUp = true;
					keyRight = true;
					break;
				}
				case KEY_7: {
					keyDown = true;
					keyLeft = true;
					break;
				}
				case KEY_9: {
					keyDown = true;
					keyRight = true;
					break;
				}
			}
		} else {
			switch (key) {
				case KEY_1: {
					keyUp = true;
					keyLeft = true;
					break;
				}
				case KEY_3: {
					keyDown = true;
					keyLeft = true;
					break;
				}
				case KEY_7: {
					keyDown = true;
					keyRight = true;
					break;
				}
				case KEY_9: {
					keyUp = true;
					keyRight = true;
					break;
				}
			}
		}
		// Only a real direction is remembered, so a press of fire alone keeps the previous
		// lastDirection.
		computeCommand();
		if (MatchScreen.pendingCommand != -1) {
			lastDirection = MatchScreen.pendingCommand;
		}
	}
	
	/**
	 * Key-repeat handler: sets the same flags as a press, but the extra flag is added when
	 * lastDirection is already a diagonal, so holding right after 1 keeps giving 1. It does not
	 * touch lastDirection or fire.
	 */
	void onKeyHeld(final int key) {
		switch (key) {
			case KEY_RIGHT:
			case KEY_6: {
				keyRight = true;
				if (lastDirection == 1) {
					keyUp = true;
				}
				if (lastDirection == 3) {
					keyDown = true;
					break;
				}
				break;
			}
			case KEY_UP:
			case KEY_2: {
				keyUp = true;
				if (lastDirection == 1) {
					keyRight = true;
				}
				if (lastDirection == 7) {
					keyLeft = true;
					break;
				}
				break;
			}
			case KEY_LEFT:
			case KEY_4: {
				keyLeft = true;
				if (lastDirection == 7) {
					keyUp = true;
				}
				if (lastDirection == 5) {
					keyDown = true;
					break;
				}
				break;
			}
			case KEY_DOWN:
			case KEY_8: {
				keyDown = true;
				if (lastDirection == 3) {
					keyRight = true;
				}
				if (lastDirection == 5) {
					keyLeft = true;
					break;
				}
				break;
			}
		}
		if (!GameMidlet.isNokia3650) {
			switch (key) {
				case KEY_1: {
					keyUp = true;
					keyLeft = true;
					break;
				}
				case KEY_3: {
					keyUp = true;
					keyRight = true;
					break;
				}
				case KEY_7: {
					keyDown = true;
					keyLeft = true;
					break;
				}
				case KEY_9: {
					keyDown = true;
					keyRight = true;
					break;
				}
			}
		} else {
			switch (key) {
				case KEY_1: {
					keyUp = true;
					keyLeft = true;
					break;
				}
				case KEY_3: {
					keyDown = true;
					keyLeft = true;
					break;
				}
				case KEY_7: {
					keyDown = true;
					keyRight = true;
					break;
				}
				case KEY_9: {
					keyUp = true;
					keyRight = true;
					break;
				}
			}
		}
		computeCommand();
	}
	
	/**
	 * During play, if the tracked home player is off screen, sets flags pointing from that player
	 * toward the ball and recomputes pendingCommand. paint clears the flags right after, so only
	 * pendingCommand carries this into the next tick.
	 */
	void trackPlayer() {
		if (gameState == 1) {
			if (!homePlayers[trackedIndex].isOnScreen()) {
				if (homePlayers[trackedIndex].posX > MatchScreen.ball.posX) {
					keyLeft = true;
				} else if (homePlayers[trackedIndex].posX < MatchScreen.ball.posX) {
					keyRight = true;
				}
				if (homePlayers[trackedIndex].posY > MatchScreen.ball.posY) {
					keyUp = true;
				} else if (homePlayers[trackedIndex].posY < MatchScreen.ball.posY) {
					keyDown = true;
				}
				computeCommand();
			}
		}
	}
	
	/**
	 * Recomputes from the current flags. paint clears them every frame, so a release that comes
	 * after a paint yields -1.
	 */
	protected void onKeyReleased(final int key) {
		computeCommand();
	}
	
	/**
	 * Stores the current state in the menu's cursorIndex, parks the match in state 7 and shows the
	 * main menu with wrapping off; from state 7, togglePause restores savedState.
	 */
	public static void returnToMenu() {
		GameMidlet.mainMenu.cursorIndex = gameState;
		MatchScreen.gameState = 7;
		MainMenu.selected = 0;
		GameMidlet.mainMenu.wrap = false;
		MatchScreen.instance.switchTo(GameMidlet.mainMenu);
	}
	
	/**
	 * From state 2 or 7 it restores savedState; from any other nonzero state it saves that state
	 * and pauses in state 2. State 0 is left unchanged.
	 */
	public static void togglePause() {
		if (gameState == 7 || gameState == 2) {
			gameState = savedState;
		} else if (gameState != 0) {
			savedState = gameState;
			gameState = 2;
		}
	}
	
	/**
	 * Turns joyState 0..7 into flags numbered the same way as computeCommand, so computeCommand
	 * then returns joyState; any other value leaves all four flags clear.
	 */
	void setKeysFromState() {
		keyUp = false;
		keyDown = false;
		keyLeft = false;
		keyRight = false;
		switch (joyState) {
			case 0: {
				keyUp = true;
				break;
			}
			case 1: {
				keyUp = true;
				keyRight = true;
				break;
			}
			case 2: {
				keyRight = true;
				break;
			}
			case 3: {
				keyRight = true;
				keyDown = true;
				break;
			}
			case 4: {
				keyDown = true;
				break;
			}
			case 5: {
				keyDown = true;
				keyLeft = true;
				break;
			}
			case 6: {
				keyLeft = true;
				break;
			}
			case 7: {
				keyLeft = true;
				keyUp = true;
				break;
			}
		}
	}
	
	/**
	 * The vertical flag is checked first and a horizontal flag makes it diagonal: up+left 7,
	 * up+right 1, up 0, down+left 5, down+right 3, down 4, left 6, right 2, none -1. With up and
	 * down both set, up wins; with left and right both set, left wins.
	 */
	public void computeCommand() {
		if (keyUp) {
			if (keyLeft) {
				pendingCommand = 7;
				return;
			}
			if (keyRight) {
				pendingCommand = 1;
				return;
			}
			pendingCommand = 0;
		} else if (keyDown) {
			if (keyLeft) {
				pendingCommand = 5;
				return;
			}
			if (keyRight) {
				pendingCommand = 3;
				return;
			}
			pendingCommand = 4;
		} else if (keyLeft) {
			pendingCommand = 6;
		} else if (keyRight) {
			pendingCommand = 2;
		} else {
			pendingCommand = -1;
		}
	}
	
	/**
	 * Centres the view on (x, y), clamped so it stays inside the 350 by 550 pitch. For example,
	 * with viewWidth 176 and x 300, since 300 > 350 - 88, cameraX becomes 174.
	 */
	public void setCamera(final int x, final int y) {
		if (x < MatchScreen.viewWidth / 2) {
			MatchScreen.cameraX = 0;
		} else if (x > MatchScreen.FIELD_WIDTH - MatchScreen.viewWidth / 2) {
			MatchScreen.cameraX = MatchScreen.FIELD_WIDTH - MatchScreen.viewWidth;
		} else {
			MatchScreen.cameraX = x - MatchScreen.viewWidth / 2;
		}
		if (y < MatchScreen.viewHeight / 2) {
			MatchScreen.cameraY = 0;
		} else if (y > MatchScreen.FIELD_HEIGHT - MatchScreen.viewHeight / 2) {
			MatchScreen.cameraY = MatchScreen.FIELD_HEIGHT - MatchScreen.viewHeight;
		} else {
			MatchScreen.cameraY = y - MatchScreen.viewHeight / 2;
		}
	}
	
	/**
	 * Records each highlighted home player as trackedIndex. If that player lies inside the screen
	 * window with a 10 px margin the method returns at once; otherwise it draws a one-pixel dotted
	 * line (stroke style 1) from the player to the ball, offset 5 px into each sprite, and then
	 * restores solid lines.
	 */
	public void drawAimLine(final Graphics g) {
		int lineX = 0;
		int lineY = 0;
		for (int i = 0; i < homePlayers.length; ++i) {
			if (homePlayers[i].highlighted) {
				trackedIndex = i;
				
				if ((MatchScreen.cameraX < homePlayers[i].posX && MatchScreen.cameraX + MatchScreen.screenWidth > homePlayers[i].posX + MatchScreen.FIELD_MARGIN) && (MatchScreen.cameraY < homePlayers[i].posY && MatchScreen.cameraY + MatchScreen.screenHeight > homePlayers[i].posY + MatchScreen.FIELD_MARGIN)) {
					return;
				}
				final int startX = homePlayers[i].posX - MatchScreen.cameraX + MatchScreen.FIELD_MARGIN/2;
				final int startY = homePlayers[i].posY - MatchScreen.cameraY + MatchScreen.FIELD_MARGIN/2;
				g.setClip(0, 0, MatchScreen.screenWidth, MatchScreen.screenHeight);
				g.setColor(16777215);
				g.setStrokeStyle(1);
				g.drawLine(startX, startY + MatchScreen.topOffset, MatchScreen.ball.posX - MatchScreen.cameraX + MatchScreen.FIELD_MARGIN/2, MatchScreen.ball.posY - MatchScreen.cameraY + MatchScreen.FIELD_MARGIN/2 + MatchScreen.topOffset);
				g.setStrokeStyle(0);
			}
		}
	}
}
