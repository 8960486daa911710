/*
 * Runs the battle screen of a side-scrolling game on MIDP: a loading scene (14), stage scenes 0 to
 * 5 with the player's units on the left and a stage enemy on the right, scenes 11 and 12 that wait
 * on two keys, and win and lose overlays. The host calls update for logic, handleInput for keys
 * and the pointer, and paint to draw, while changeScene frees the leaving stage's maps and the
 * loading scene then loads the target stage over several calls. Each logic frame pairs allies and
 * enemies by list index, fires projectiles, spawns enemies on a timer and bought units after a
 * delay, and pays money and score for kills. Scroll, target stage and queued slot live in
 * PointerState, and panel, purchase and spawn flags in Flags, all shared with the canvas and
 * popup. loadFirstStage must run before clearAll, enterStage or resetPlayerStats, since it alone
 * allocates the tower lists they clear, and saveGame and loadGame keep 20 integers in a record
 * store.
 */
package com.bratelio.game.adenangertd;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.Actor;
import unnamed.ImageSprite;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.MusicPlayer;
import unnamed.ObjectList;
import unnamed.PlayerStats;
import unnamed.Projectile;
import unnamed.RecordStorage;
import unnamed.UiSprite;
import unnamed.Util;

/**
 * One instance serves a battle session; the constructor starts it in the loading scene aimed at
 * stage 0, so the first stage is loaded by update rather than here.
 */
public final class GameScene {
	/** 己方出击单位列表：保存已在地图上的我方单位实例。 */
	private ObjectList allyUnits = new ObjectList();
	/** 敌方出击单位列表：保存已在地图上的敌方单位实例。 */
	private ObjectList enemyUnits = new ObjectList();
	/** 己方子弹/发射物列表（例如远程发射物）。 */
	private ObjectList allyBullets = new ObjectList();
	/** 敌方子弹/发射物列表（例如远程发射物）。 */
	private ObjectList enemyBullets = new ObjectList();
	private ObjectList effects = new ObjectList();
	private ObjectList itemSlots = new ObjectList();
	/**
	 * Three lists per side, allocated only by loadFirstStage; until it runs these entries are
	 * null, so clearAll, enterStage and resetPlayerStats must not run before it.
	 */
	private ObjectList[] towerSlotsA = new ObjectList[3];
	private ObjectList[] towerSlotsB = new ObjectList[3];
	private ObjectList upgradeSlots = new ObjectList();
	private ObjectList pickupSlots = new ObjectList();
	/**
	 * Per-slot flags reset to false by clearAll, which clears slotUsedB through slotUsedA's
	 * length, so both arrays must keep the same size.
	 */
	private boolean[] slotUsedA = new boolean[3];
	private boolean[] slotUsedB = new boolean[3];
	/**
	 * The player's side: base hp and maxHp, money, score, starting money in extra, mode gating
	 * which unit slots can be bought, and the six upgrade levels upgradeB to upgradeG, each 0 to
	 * 5. type picks the column read from the unit tables and the anchor row used for spawning.
	 */
	private PlayerStats playerStats = new PlayerStats();
	/**
	 * The enemy side. type is the current stage, 0 to 4, and picks enemy kinds, spawn anchors, the
	 * base rectangle and table columns; mode 0 limits the random enemy pick to the first three
	 * unit types.
	 */
	private PlayerStats enemyStats = new PlayerStats();
	private MenuScreen popup;
	private SpiritLoader assets = null;
	private GameCanvas canvas = null;
	/**
	 * Current scene: 0 to 5 are stages, 11 and 12 wait on two keys, and 14 is the loading scene.
	 * Only changeScene and loadGame set it.
	 */
	public int scene = -1;
	/**
	 * Scene left by the last changeScene call; it selects which stage's map images get released.
	 */
	private int prevScene = -1;
	private UiSprite messageBox = null;
	private UiSprite upArrow = null;
	private UiSprite downArrow = null;
	private ImageSprite[] skillButtonsA = new ImageSprite[5];
	private ImageSprite[] skillButtonsB = new ImageSprite[5];
	private ImageSprite[] skillButtonsOld = new ImageSprite[5];
	private UiSprite okButton = null;
	private Image loadingImage = null;
	private Image bgImage = null;
	private Image skillUiBackground = null;
	private ImageSprite[] attributeButtons = new ImageSprite[3];
	private Image attLoadImage = null;
	private Image goldIcon = null;
	private UiSprite moneyIcon = null;
	private Image hpBar = null;
	private UiSprite systemButton = null;
	private UiSprite menuButton = null;
	/**
	 * Update calls counted since a unit purchase; the unit spawns once this reaches timerMax, the
	 * obtain time taken from row 6 of the unit tables.
	 */
	private int timerCount = 0;
	private int timerMax = 0;
	/**
	 * Per stage: index 0 is the backdrop drawn at the origin, index 1 the ground strip that paint
	 * tiles four widths across, alternating normal and mirrored copies.
	 */
	private Image[] stage0Maps = new Image[2];
	private Image[] stage1Maps = new Image[2];
	private Image[] stage2Maps = new Image[2];
	private Image[] stage3Maps = new Image[2];
	private Image[] stage4Maps = new Image[2];
	private Image[] stage5Maps = new Image[2];
	private Image mapBackground = null;
	private Image shadowImage = null;
	private Image lowerShadow = null;
	private Image towerBar = null;
	private Image towerBar2 = null;
	private Image bottomBar = null;
	/**
	 * Three animation frames of the enemy base per stage; loadStageImages keeps the current
	 * stage's set loaded and drops the one before it.
	 */
	private Image[] stage0BaseFrames = new Image[3];
	private Image[] stage1BaseFrames = new Image[3];
	private Image[] stage2BaseFrames = new Image[3];
	private Image[] stage3BaseFrames = new Image[3];
	private Image[] stage4BaseFrames = new Image[3];
	/**
	 * Frame cursor into the matching base frame array, advanced once per paint and wrapped from 2
	 * back to 0.
	 */
	private int stage0BaseFrameIndex = 0;
	private int stage1BaseFrameIndex = 0;
	private int stage2BaseFrameIndex = 0;
	private int stage3BaseFrameIndex = 0;
	private int stage4BaseFrameIndex = 0;
	private Image greenWordSmall = null;
	private Image yellowWordSmall = null;
	private Image yellowWord = null;
	private Image xiedaoImage = null;
	private Image xiedaoBImage = null;
	private Image redWord = null;
	private Image greenWord = null;
	private Image yellowWordLarge = null;
	private Image bloodA = null;
	private Image bloodB = null;
	/**
	 * True while scene 0's two-page text box is shown; it blocks the stage logic in update and the
	 * normal stage input in handleInput.
	 */
	private boolean dialogOpen = false;
	/**
	 * Page of the text box: 0 shows string table row 10, 1 shows row 11.
	 */
	private int dialogMode = 0;
	private String[] dialogLinesA = null;
	private String[] dialogLinesB = null;
	/**
	 * Index of the first visible wrapped line on the current page.
	 */
	private int dialogScroll = 0;
	/**
	 * Counts from 1 to 10 and back to 0, alternating which scroll arrow paintDialog draws each
	 * frame.
	 */
	private int blinkCounter = 0;
	private UiSprite nextButton = null;
	private Image nextIcon = null;
	private MusicPlayer bgm;
	private Menu skillGrid;
	private Image uiFrame = null;
	private UiSprite mainButton = null;
	private UiSprite nearReturnButton = null;
	/**
	 * Receives the actors that updateSpawns creates whenever needSpawn is set.
	 */
	private ObjectList spawnQueue = new ObjectList();
	/**
	 * Actors aged by updateSpawns and dropped once their frameCount passes 8.
	 */
	private ObjectList floatingTexts = new ObjectList();
	private boolean needSpawn = false;
	private boolean resetDone = false;
	private byte pendingAction = 0;
	private int selectedIndex = -1;
	private int tickCounter = 0;
	private int frameCount = 0;
	/**
	 * Seconds to wait before the next enemy spawn, redrawn from the stageParams range after each
	 * spawn decision.
	 */
	private int spawnInterval;
	/**
	 * Which panel is open: -1 none, 0 the six-upgrade grid, 1 the unit purchase row.
	 */
	private int menuFocus = -1;
	/**
	 * Selected unit slot in panel 1, 0 to 4, wrapping at both ends.
	 */
	private int menuIndex = 0;
	/**
	 * Update calls spent in the loading scene; the heavy loading happens when it reaches 5.
	 */
	private int loadTimer = 0;
	/**
	 * Set by pause so that the next update call restarts the music once.
	 */
	private boolean paused;
	/**
	 * Once victory or defeat is set, update and handleInput skip play logic and paint shows the
	 * overlay instead of the HUD.
	 */
	private boolean victory;
	private boolean defeat;
	private boolean touchHeld;
	private boolean touchHandled;
	private UiSprite softKeyLeft;
	private UiSprite softKeyRight;
	private Image winBackground;
	private Image winImage;
	private Image loseImage;
	private Image menuBarImage;
	private Image continueImage;
	private Image yesImage;
	private Image noImage;
	private Image cursorImage;
	/**
	 * Minimum and maximum enemy spawn interval in seconds, columns 12 and 13 of the troop table
	 * row for the game mode.
	 */
	private int[] stageParams;
	/**
	 * Time in milliseconds of the last spawn decision; updateSpawnTimer measures the interval from
	 * here.
	 */
	private long lastSpawnTime;
	private long currentTime;
	private UiSprite[] extraButtons;
	private byte selectedSkill;
	private byte selectedItem;
	private byte lastKey;
	/**
	 * Selected upgrade in panel 0, 0 to 5.
	 */
	private byte upgradeIndex;
	private UiSprite hoverButton;
	private UiSprite[] buttonsA;
	private UiSprite[] buttonsB;
	private UiSprite cancelButton;
	private UiSprite confirmButton;

	/**
	 * Reads the spawn interval bounds, creates the music player and popup, enters the loading
	 * scene aimed at stage 0 and loads the UI pieces that every stage shares.
	 */
	public GameScene(SpiritLoader assets, GameCanvas canvas) {
		this.paused = false;
		this.victory = false;
		this.defeat = false;
		this.winBackground = null;
		this.winImage = null;
		this.loseImage = null;
		this.menuBarImage = null;
		this.continueImage = null;
		this.softKeyLeft = null;
		this.softKeyRight = null;
		this.yesImage = null;
		this.noImage = null;
		int stageIndex = this.enemyStats.type;
		int stageMode = this.enemyStats.mode;
		if (stageIndex == 0) {
			Integer.parseInt(DataTables.troopTable[PointerState.gameMode][0]);
		} else if (stageMode > 0) {
			Integer.parseInt(DataTables.troopTable[PointerState.gameMode][stageIndex << 1]);
		} else {
			Integer.parseInt(DataTables.troopTable[PointerState.gameMode][(stageIndex << 1) - 1]);
		}

		// The bounds come from the troop table row for PointerState.gameMode; an entry that isn't
		// a number makes parseInt throw NumberFormatException here.
		int[] paramSpan = new int[2];
		paramSpan[0] = Integer.parseInt(DataTables.troopTable[PointerState.gameMode][12]);
		paramSpan[1] = Integer.parseInt(DataTables.troopTable[PointerState.gameMode][13]);
		this.stageParams = paramSpan;
		this.spawnInterval = Util.randomInt(this.stageParams[0], this.stageParams[1]);
		// The first spawn interval is measured from construction time.
		this.lastSpawnTime = System.currentTimeMillis();
		this.currentTime = 0L;
		this.extraButtons = new UiSprite[6];
		this.selectedSkill = 0;
		this.selectedItem = 0;
		this.touchHeld = false;
		this.touchHandled = false;
		this.lastKey = 0;
		this.menuFocus = -1;
		this.menuIndex = 0;
		this.upgradeIndex = 0;
		this.hoverButton = null;
		this.buttonsA = new UiSprite[2];
		this.buttonsB = new UiSprite[2];
		this.cancelButton = null;
		this.confirmButton = null;
		this.cursorImage = null;
		this.loadTimer = 0;
		this.assets = assets;
		new ScreenBuffer(canvas);
		this.canvas = canvas;
		if (this.bgm == null) {
			this.bgm = new MusicPlayer("/player/start.mid");
		}
		// Enters the loading scene with target stage 0; the popup is created only after this call,
		// so changeScene must not touch it.
		this.changeScene(14, 0);
		if (this.popup == null) {
			this.popup = new MenuScreen(this.canvas, this.bgm);
		}
		this.loadingImage = Util.loadImage("/system/loading.png");
		// One array of eight images is shared by all six grid items, so each MenuItem receives the
		// same array.
		Image[] skillIcons = new Image[8];
		skillIcons[0] = Util.loadImage("/menu/menuBar0.png");
		skillIcons[1] = Util.loadImage("/menu/menuBar1.png");
		skillIcons[2] = Util.loadImage("/ui/skil.png");
		skillIcons[3] = Util.loadImage("/ui/skil_str.png");
		skillIcons[4] = Util.loadImage("/ui/gold.png");
		skillIcons[5] = Util.loadImage("/ui/upgradeNumeral.png");
		skillIcons[6] = Util.loadImage("/ui/upgradeNumeral.png");
		skillIcons[7] = Util.loadImage("/ui/xiedao.png");
		this.skillGrid = new Menu(25, 10);

		// Six items, one per upgrade, matching the six rows that paintUpgradeMenu fills and the 0
		// to 5 range of upgradeIndex.
		for (int i = 0; i < 6; i++) {
			this.skillGrid.addItem(new MenuItem(skillIcons));
		}

		if (this.messageBox == null) {
			this.messageBox = new UiSprite("/ui/messagebox.png");
		}

		if (this.uiFrame == null) {
			this.uiFrame = Util.loadImage("/ui/ui_4.png");
		}

		if (this.mainButton == null) {
			this.mainButton = new UiSprite("/ui/ui_3.png");
		}

		if (this.nearReturnButton == null) {
			this.nearReturnButton = new UiSprite("/ui/Near_Return.png");
		}

	}

	/**
	 * Switches scene and stores arg in PointerState.targetStage, which the loading scene reads as
	 * the stage to load. It drops the leaving stage's maps, sets up scene 0's text box when
	 * entering it, clears the win and lose flags and the input lock, and loads shared HUD images
	 * only where the field is still null, so repeat calls reuse them.
	 */
	public final void changeScene(int targetScene, int arg) {
		this.prevScene = this.scene;
		this.scene = targetScene;
		// Every call overwrites targetStage; the loading scene's closing call passes 0 here, so
		// the target must be read before that call.
		PointerState.targetStage = arg;
		// Release by previous scene: leaving stage 2, for example, drops stage2Maps, which update
		// reloads the next time stage 2 is the loading target.
		switch (this.prevScene) {
			case 0:
				if (this.nextButton != null) {
					this.nextButton.release();
					this.nextButton = null;
				}

				if (this.stage0Maps != null) {
					for (int i = 0; i < this.stage0Maps.length; i++) {
						this.stage0Maps[i] = null;
					}
				}

				// Leaving scene 0 also closes its text box and drops page 0's wrapped lines, so
				// paintDialog wraps them again on the next visit.
				this.dialogOpen = false;
				this.dialogLinesA = null;
				break;
			case 1:
				if (this.stage1Maps != null) {
					for (int i = 0; i < this.stage1Maps.length; i++) {
						this.stage1Maps[i] = null;
					}
				}
				break;
			case 2:
				if (this.stage2Maps != null) {
					for (int i = 0; i < this.stage2Maps.length; i++) {
						this.stage2Maps[i] = null;
					}
				}
				break;
			case 3:
				if (this.stage3Maps != null) {
					for (int i = 0; i < this.stage3Maps.length; i++) {
						this.stage3Maps[i] = null;
					}
				}
				break;
			case 4:
				if (this.stage4Maps != null) {
					for (int i = 0; i < this.stage4Maps.length; i++) {
						this.stage4Maps[i] = null;
					}
				}
				break;
			case 5:
				if (this.stage5Maps != null) {
					for (int i = 0; i < this.stage5Maps.length; i++) {
						this.stage5Maps[i] = null;
					}
				}
				break;
			default:
				break;
		}

		switch (this.scene) {
			case 0:
				// Entering scene 0 always restarts the text box at page 0 and its top line.
				this.dialogScroll = 0;
				this.blinkCounter = 0;
				this.dialogOpen = true;
				this.dialogMode = 0;
				if (this.nextButton == null) {
					this.nextButton = new UiSprite("/system/tds.png");
				}

				if (this.nextIcon == null) {
					this.nextIcon = Util.loadImage("/system/system_menu0.png");
				}
				break;
			default:
				break;
		}

		// Any scene change cancels a win or lose overlay.
		this.victory = false;
		this.defeat = false;
		Flags.inputLocked = false;
		if (this.skillUiBackground == null) {
			this.skillUiBackground = Util.loadImage("/ui/defaultSkillUi.png");
		}

		// Both frame images are shared by the three attribute buttons; only missing buttons are
		// built, each with its own attribute icon as overlay.
		Image[] attrButtonFrames = new Image[2];
		attrButtonFrames[0] = Util.loadImage("/ui/bbutton0.png");
		attrButtonFrames[1] = Util.loadImage("/ui/bbutton1.png");

		for (int i = 0; i < this.attributeButtons.length; i++) {
			if (this.attributeButtons[i] == null) {
				this.attributeButtons[i] = new ImageSprite(attrButtonFrames);
				Image attrIcon = Util.loadImage("/ui/attribute" + i + ".png");
				this.attributeButtons[i].overlay = attrIcon;
			}
		}

		if (this.attLoadImage == null) {
			this.attLoadImage = Util.loadImage("/ui/attLoand.png");
		}

		if (this.goldIcon == null) {
			this.goldIcon = Util.loadImage("/ui/gold.png");
		}

		if (this.hpBar == null) {
			this.hpBar = Util.loadImage("/ui/araHp.png");
		}

		if (this.systemButton == null) {
			this.systemButton = new UiSprite("/system/system.png");
		}

		if (this.menuButton == null) {
			this.menuButton = new UiSprite("/system/menu.png");
		}

		if (this.moneyIcon == null) {
			this.moneyIcon = new UiSprite("/ui/exeMoney.png");
		}

		if (this.redWord == null) {
			this.redWord = Util.loadImage("/ui/redWord.png");
		}

		if (this.greenWord == null) {
			this.greenWord = Util.loadImage("/ui/greenWord.png");
		}

		if (this.yellowWordLarge == null) {
			this.yellowWordLarge = Util.loadImage("/ui/yellowWord.png");
		}

		if (this.greenWordSmall == null) {
			this.greenWordSmall = Util.loadImage("/ui/greenWord_Min.png");
		}

		if (this.yellowWordSmall == null) {
			this.yellowWordSmall = Util.loadImage("/ui/yellowWord_Min.png");
		}

		if (this.yellowWord == null) {
			this.yellowWord = Util.loadImage("/ui/yellowWord.png");
		}

		if (this.xiedaoImage == null) {
			this.xiedaoImage = Util.loadImage("/ui/xiedao.png");
		}

		if (this.xiedaoBImage == null) {
			this.xiedaoBImage = Util.loadImage("/ui/xiedaoB.png");
		}

		if (this.bloodA == null) {
			this.bloodA = Util.loadImage("/ui/bloodA.png");
		}

		if (this.bloodB == null) {
			this.bloodB = Util.loadImage("/ui/bloodB.png");
		}

		if (this.upArrow == null) {
			this.upArrow = new UiSprite("/ui/upArrows.png");
		}

		if (this.downArrow == null) {
			this.downArrow = new UiSprite("/ui/downArrows.png");
		}

		this.touchHeld = false;
	}

	/**
	 * Draws one frame: a full clear, the stage backdrop, base and units, then outside the loading
	 * scene the HUD or the win or lose overlay, the popup and the text box on top. World objects
	 * are shifted left by PointerState.scrollX.
	 */
	public final void paint(Graphics g) {
		Util.fillScreen(g, 16777215, this.canvas.getWidth(), this.canvas.getHeight());
		switch (this.scene) {
			case 0:
				// The ground strip is drawn at 0, w, 2w and 3w minus scrollX, with the second and
				// fourth copies mirrored by transform 2, aligned to the canvas bottom. For a
				// 400-wide strip that covers world x 0 to 1600.
				g.drawImage(this.stage0Maps[0], 0, 0, 0);
				g.drawImage(this.stage0Maps[1], 0 - PointerState.scrollX, this.canvas.getHeight() - this.stage0Maps[1].getHeight(), 0);
				g.drawRegion(this.stage0Maps[1], 0, 0, this.stage0Maps[1].getWidth(), this.stage0Maps[1].getHeight(), 2, this.stage0Maps[1].getWidth() - PointerState.scrollX, this.canvas.getHeight() - this.stage0Maps[1].getHeight(), 0);
				g.drawImage(this.stage0Maps[1], 0 - PointerState.scrollX + (this.stage0Maps[1].getWidth() << 1), this.canvas.getHeight() - this.stage0Maps[1].getHeight(), 0);
				g.drawRegion(this.stage0Maps[1], 0, 0, this.stage0Maps[1].getWidth(), this.stage0Maps[1].getHeight(), 2, this.stage0Maps[1].getWidth() * 3 - PointerState.scrollX, this.canvas.getHeight() - this.stage0Maps[1].getHeight(), 0);
				this.paintSpawnIcons(g);
				this.paintUnits(g);
				break;
			case 1:
				g.drawImage(this.stage1Maps[0], 0, 0, 0);
				// Stages 1 and 3 also place a mirrored copy of the backdrop right of the first
				// one, doubling its width.
				g.drawRegion(this.stage1Maps[0], 0, 0, this.stage1Maps[0].getWidth(), this.stage1Maps[0].getHeight(), 2, this.stage1Maps[0].getWidth(), 0, 0);
				g.drawImage(this.stage1Maps[1], 0 - PointerState.scrollX, this.canvas.getHeight() - this.stage1Maps[1].getHeight(), 0);
				g.drawRegion(this.stage1Maps[1], 0, 0, this.stage1Maps[1].getWidth(), this.stage1Maps[1].getHeight(), 2, this.stage1Maps[1].getWidth() - PointerState.scrollX, this.canvas.getHeight() - this.stage1Maps[1].getHeight(), 0);
				g.drawImage(this.stage1Maps[1], 0 - PointerState.scrollX + (this.stage1Maps[1].getWidth() << 1), this.canvas.getHeight() - this.stage1Maps[1].getHeight(), 0);
				g.drawRegion(this.stage1Maps[1], 0, 0, this.stage1Maps[1].getWidth(), this.stage1Maps[1].getHeight(), 2, this.stage1Maps[1].getWidth() * 3 - PointerState.scrollX, this.canvas.getHeight() - this.stage1Maps[1].getHeight(), 0);
				this.paintSpawnIcons(g);
				this.paintUnits(g);
				break;
			case 2:
				g.drawImage(this.stage2Maps[0], 0, 0, 0);
				// Stages 2 and 4 start the first ground tile 2 pixels further right.
				g.drawImage(this.stage2Maps[1], 0 - PointerState.scrollX + 2, this.canvas.getHeight() - this.stage2Maps[1].getHeight(), 0);
				g.drawRegion(this.stage2Maps[1], 0, 0, this.stage2Maps[1].getWidth(), this.stage2Maps[1].getHeight(), 2, this.stage2Maps[1].getWidth() - PointerState.scrollX, this.canvas.getHeight() - this.stage2Maps[1].getHeight(), 0);
				g.drawImage(this.stage2Maps[1], 0 - PointerState.scrollX + (this.stage2Maps[1].getWidth() << 1), this.canvas.getHeight() - this.stage2Maps[1].getHeight(), 0);
				g.drawRegion(this.stage2Maps[1], 0, 0, this.stage2Maps[1].getWidth(), this.stage2Maps[1].getHeight(), 2, this.stage2Maps[1].getWidth() * 3 - PointerState.scrollX, this.canvas.getHeight() - this.stage2Maps[1].getHeight(), 0);
				this.paintSpawnIcons(g);
				this.paintUnits(g);
				break;
			case 3:
				g.drawImage(this.stage3Maps[0], 0, 0, 0);
				g.drawRegion(this.stage3Maps[0], 0, 0, this.stage3Maps[0].getWidth(), this.stage3Maps[0].getHeight(), 2, this.stage3Maps[0].getWidth(), 0, 0);
				g.drawImage(this.stage3Maps[1], 0 - PointerState.scrollX, this.canvas.getHeight() - this.stage3Maps[1].getHeight(), 0);
				g.drawRegion(this.stage3Maps[1], 0, 0, this.stage3Maps[1].getWidth(), this.stage3Maps[1].getHeight(), 2, this.stage3Maps[1].getWidth() - PointerState.scrollX, this.canvas.getHeight() - this.stage3Maps[1].getHeight(), 0);
				g.drawImage(this.stage3Maps[1], 0 - PointerState.scrollX + (this.stage3Maps[1].getWidth() << 1), this.canvas.getHeight() - this.stage3Maps[1].getHeight(), 0);
				g.drawRegion(this.stage3Maps[1], 0, 0, this.stage3Maps[1].getWidth(), this.stage3Maps[1].getHeight(), 2, this.stage3Maps[1].getWidth() * 3 - PointerState.scrollX, this.canvas.getHeight() - this.stage3Maps[1].getHeight(), 0);
				this.paintSpawnIcons(g);
				this.paintUnits(g);
				break;
			case 4:
				g.drawImage(this.stage4Maps[0], 0, 0, 0);
				g.drawImage(this.stage4Maps[1], 0 - PointerState.scrollX + 2, this.canvas.getHeight() - this.stage4Maps[1].getHeight(), 0);
				g.drawRegion(this.stage4Maps[1], 0, 0, this.stage4Maps[1].getWidth(), this.stage4Maps[1].getHeight(), 2, this.stage4Maps[1].getWidth() - PointerState.scrollX, this.canvas.getHeight() - this.stage4Maps[1].getHeight(), 0);
				g.drawImage(this.stage4Maps[1], 0 - PointerState.scrollX + (this.stage4Maps[1].getWidth() << 1), this.canvas.getHeight() - this.stage4Maps[1].getHeight(), 0);
				g.drawRegion(this.stage4Maps[1], 0, 0, this.stage4Maps[1].getWidth(), this.stage4Maps[1].getHeight(), 2, this.stage4Maps[1].getWidth() * 3 - PointerState.scrollX, this.canvas.getHeight() - this.stage4Maps[1].getHeight(), 0);
				this.paintSpawnIcons(g);
				this.paintUnits(g);
				break;
			case 14:
				g.setColor(0);
				g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
				// The loading image is centred by anchor 3 horizontally and at nine tenths of the
				// height: for a 320-high canvas, 320 / 10 * 9 = 288.
				g.drawImage(this.loadingImage, this.canvas.getWidth() >> 1, this.canvas.getHeight() / 10 * 9, 3);
				break;
			default:
				break;
		}

		// Outside the loading scene, the HUD is drawn only while the battle is still undecided.
		if (this.scene != 14) {
			if (!this.victory && !this.defeat) {
				g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
				// Menu button at the bottom-right corner, system button at the bottom-left, money
				// frame at the top-left.
				this.menuButton.draw(g, this.canvas.getWidth() - this.menuButton.getWidth(), this.canvas.getHeight() - this.menuButton.getHeight(), 0);
				this.systemButton.draw(g, 0, this.canvas.getHeight() - this.systemButton.getHeight(), 0);
				this.moneyIcon.draw(g, 5, 0, 0);
				// Player hp bar inside the money frame: 66 pixels at full hp, scaled by hp * 66 /
				// maxHp and capped at 66. Example: hp 150 of 200 gives 49 pixels.
				int hx = this.moneyIcon.getX() + 42;
				int hy = this.moneyIcon.getY() + 11;
				int hW = this.playerStats.getHp() * 66 / this.playerStats.maxHp;
				g.setColor(16057348);
				if (hW > 66) {
					hW = 66;
				}

				g.fillRect(hx, hy, hW, 3);
				g.drawImage(this.goldIcon, 5, 5 + this.moneyIcon.getHeight(), 20);
				// Money is drawn with the small green digit strip, a tenth of its width per digit,
				// vertically centred on the gold icon.
				Util.drawNumber(g, this.playerStats.money, 5 + this.goldIcon.getWidth() + 10, 5 + this.moneyIcon.getHeight() + (this.goldIcon.getHeight() >> 1) - (this.greenWordSmall.getHeight() >> 1), this.greenWordSmall, this.greenWordSmall.getWidth() / 10, this.greenWordSmall.getHeight());
				// Fixed screen positions of the five unit buttons, shared by both player types.
				int[][] skillPositions = new int[][]{{35, 74}, {152, 69}, {145, 213}, {39, 214}, {91, 143}};
				// Buttons are built only where missing, for the player's current type; type 1
				// releases type 0's set before building its own.
				switch (this.playerStats.type) {
					case 0:
						for (int i = 0; i < this.skillButtonsOld.length; i++) {
							if (this.skillButtonsOld[i] != null) {
								this.skillButtonsOld[i].release();
								this.skillButtonsOld[i] = null;
							}
						}

						for (int i = 0; i < this.skillButtonsA.length; i++) {
							if (this.skillButtonsA[i] == null) {
								Image[] skillFrames = new Image[2];
								skillFrames[0] = Util.loadImage("/ui/bbutton0.png");
								skillFrames[1] = Util.loadImage("/ui/bbutton1.png");
								switch (i) {
									case 0:
										this.skillButtonsA[i] = new ImageSprite(skillFrames, skillPositions[0][0], skillPositions[0][1]);
										break;
									case 1:
										this.skillButtonsA[i] = new ImageSprite(skillFrames, skillPositions[1][0], skillPositions[1][1]);
										break;
									case 2:
										this.skillButtonsA[i] = new ImageSprite(skillFrames, skillPositions[2][0], skillPositions[2][1]);
										break;
									case 3:
										this.skillButtonsA[i] = new ImageSprite(skillFrames, skillPositions[3][0], skillPositions[3][1]);
										break;
									case 4:
										this.skillButtonsA[i] = new ImageSprite(skillFrames, skillPositions[4][0], skillPositions[4][1]);
										break;
									default:
										break;
								}

								// Each button's icon follows its index: skillUi00 to skillUi04 for
								// type 0.
								Image skillIcon = Util.loadImage("/ui/skillUi0" + i + ".png");
								this.skillButtonsA[i].overlay = skillIcon;
							}
						}

						// Type 0's buttons are drawn only while the unit panel, focus 1, is open,
						// with menuIndex highlighted.
						if (this.menuFocus == 1) {
							for (int i = 0; i < this.skillButtonsA.length; i++) {
								if (this.playerStats.mode == 0 && (i == 3 || i == 4)) {
									// locked slots are drawn with the default icon
									Image realIcon = this.skillButtonsA[i].overlay;
									this.skillButtonsA[i].overlay = this.skillUiBackground;
									this.skillButtonsA[i].paint(g, false);
									this.skillButtonsA[i].overlay = realIcon;
								} else {
									this.skillButtonsA[i].paint(g, i == this.menuIndex);
								}
							}
						}
						break;
					case 1:
						for (int i = 0; i < this.skillButtonsA.length; i++) {
							if (this.skillButtonsA[i] != null) {
								this.skillButtonsA[i].release();
								this.skillButtonsA[i] = null;
							}
						}

						for (int i = 0; i < this.skillButtonsB.length; i++) {
							if (this.skillButtonsB[i] == null) {
								Image[] skillFrames = new Image[2];
								skillFrames[0] = Util.loadImage("/ui/bbutton0.png");
								skillFrames[1] = Util.loadImage("/ui/bbutton1.png");
								switch (i) {
									case 0:
										this.skillButtonsB[i] = new ImageSprite(skillFrames, skillPositions[0][0], skillPositions[0][1]);
										break;
									case 1:
										this.skillButtonsB[i] = new ImageSprite(skillFrames, skillPositions[1][0], skillPositions[1][1]);
										break;
									case 2:
										this.skillButtonsB[i] = new ImageSprite(skillFrames, skillPositions[2][0], skillPositions[2][1]);
										break;
									case 3:
										this.skillButtonsB[i] = new ImageSprite(skillFrames, skillPositions[3][0], skillPositions[3][1]);
										break;
									case 4:
										this.skillButtonsB[i] = new ImageSprite(skillFrames, skillPositions[4][0], skillPositions[4][1]);
										break;
									default:
										break;
								}

								// Type 1 uses the skillUi10 to skillUi14 icons at the same
								// positions.
								Image skillIcon = Util.loadImage("/ui/skillUi1" + i + ".png");
								this.skillButtonsB[i].overlay = skillIcon;
							}
						}
						break;
					default:
						break;
				}

				// Enemy base hp bar at label position 3, in world coordinates. Its clip width is
				// hp / (maxHp / barWidth) in integer division, so maxHp must be at least the bar
				// width: for maxHp 1000 and a 100-pixel bar, hp 450 shows 45 pixels.
				int barX = UiLayout.labelPositions[3][0];
				int barY = UiLayout.labelPositions[3][1];
				g.setClip(barX + 1 - PointerState.scrollX, barY + 1, this.enemyStats.getHp() / (this.enemyStats.maxHp / this.hpBar.getWidth()), this.hpBar.getHeight());
				g.drawImage(this.hpBar, barX - PointerState.scrollX + 1, barY + 1, 0);
				g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
				// Each digit strip holds ten digits side by side, so one cell is a tenth of its
				// width.
				int digitW = this.redWord.getWidth() / 10;
				int digitW2 = this.greenWord.getWidth() / 10;
				int digitCount = Util.digitCount(this.enemyStats.getHp());
				// Current hp is drawn in red and clamped to 0 when negative; the separator image
				// follows after digitCount cells, then maxHp in green.
				Util.drawDigitFrames(g, this.redWord, UiLayout.digitCells, this.enemyStats.getHp() < 0 ? 0 : this.enemyStats.getHp(), barX - PointerState.scrollX, barY + this.hpBar.getHeight(), digitW);
				int xdX = barX + digitCount * digitW - PointerState.scrollX;
				int xdY = barY + this.hpBar.getHeight();
				g.drawImage(this.xiedaoBImage, xdX, xdY, 0);
				Util.drawDigitFrames(g, this.greenWord, UiLayout.digitCells, this.enemyStats.maxHp, xdX + this.xiedaoBImage.getWidth(), xdY, digitW2);
				if (this.mainButton != null) {
					this.mainButton.draw(g, this.canvas.getWidth() - this.mainButton.getWidth(), 0, 0);
				}

				// The upgrade panel is painted last so that it covers the HUD while open.
				this.paintUpgradeMenu(g);
			}

			if (this.victory) {
				if (this.winBackground == null) {
					this.winBackground = Util.loadImage("/game/bgb.png");
				}

				if (this.winImage == null) {
					this.winImage = Util.loadImage("/game/win.png");
				}

				// The background is drawn right-anchored (24) ending at mid-screen, then mirrored
				// and left-anchored (20) from mid-screen, giving a symmetric full-width image.
				g.drawImage(this.winBackground, this.canvas.getWidth() >> 1, 0, 24);
				g.drawRegion(this.winBackground, 0, 0, this.winBackground.getWidth(), this.winBackground.getHeight(), 2, this.canvas.getWidth() >> 1, 0, 20);
				g.drawImage(this.winImage, this.canvas.getWidth() >> 1, 86, 3);
			}

			if (this.defeat) {
				// The lose overlay reuses winBackground with its own image; both overlay exits
				// null the field, so each overlay loads its own picture.
				if (this.winBackground == null) {
					this.winBackground = Util.loadImage("/game/bgr.png");
				}

				if (this.continueImage == null) {
					this.continueImage = Util.loadImage("/game/continue.png");
				}

				if (this.menuBarImage == null) {
					this.menuBarImage = Util.loadImage("/menu/menuBar0.png");
				}

				if (this.softKeyLeft == null) {
					this.softKeyLeft = new UiSprite("/menu/softbar.png");
				}

				if (this.softKeyRight == null) {
					this.softKeyRight = new UiSprite("/menu/softbar.png");
				}

				if (this.yesImage == null) {
					this.yesImage = Util.loadImage("/game/yes.png");
				}

				if (this.noImage == null) {
					this.noImage = Util.loadImage("/game/no.png");
				}

				if (this.loseImage == null) {
					this.loseImage = Util.loadImage("/game/lose.png");
				}

				g.drawImage(this.winBackground, this.canvas.getWidth() >> 1, 0, 24);
				g.drawRegion(this.winBackground, 0, 0, this.winBackground.getWidth(), this.winBackground.getHeight(), 2, this.canvas.getWidth() >> 1, 0, 20);
				g.drawImage(this.loseImage, this.canvas.getWidth() >> 1, 86, 3);
				g.drawImage(this.menuBarImage, this.canvas.getWidth() >> 1, this.canvas.getHeight() >> 1, 3);
				g.drawImage(this.continueImage, this.canvas.getWidth() >> 1, this.canvas.getHeight() >> 1, 3);
				// Right soft bar sits at the bottom-right with the no label centred on it, the
				// left one at the bottom-left with the yes label; both use the same image, so
				// either's size positions both labels.
				this.softKeyRight.draw(g, this.canvas.getWidth() - this.softKeyRight.getWidth(), this.canvas.getHeight() - this.softKeyRight.getHeight(), 20);
				g.drawImage(this.noImage, this.canvas.getWidth() - (this.softKeyLeft.getWidth() >> 1), this.canvas.getHeight() - (this.softKeyRight.getHeight() >> 1), 3);
				this.softKeyLeft.draw(g, 0, this.canvas.getHeight() - this.softKeyRight.getHeight(), 20);
				g.drawImage(this.yesImage, this.softKeyLeft.getWidth() >> 1, this.canvas.getHeight() - (this.softKeyRight.getHeight() >> 1), 3);
			}

			// The popup is painted over the HUD and overlays; only the text box goes above it.
			if (this.popup != null) {
				this.popup.paint(g);
			}

			if (this.dialogOpen) {
				this.paintDialog(g);
			}
		}

	}

	/**
	 * Draws scene 0's text box for the current page: the string table entry is wrapped on '#' to
	 * the box width less one wide character each side, as many lines as fit are shown from
	 * dialogScroll, the scroll arrows blink, and the next button goes below the box.
	 */
	private void paintDialog(Graphics g) {
		// Padding is the width of one full-width character in the current font; lineH comes from
		// GameData.font, and visible is how many lines fit in the box height.
		int padding = g.getFont().stringWidth("界");
		int lineH = GameData.font.getHeight();
		int visible = this.messageBox.getHeight() / lineH;
		int startY;
		switch (this.dialogMode) {
			case 0: {
				startY = (this.canvas.getHeight() >> 1) - (this.messageBox.getHeight() >> 1) + 10;
				this.messageBox.draw(g, this.canvas.getWidth() - this.messageBox.getWidth() >> 1, this.canvas.getHeight() - this.messageBox.getHeight() >> 1, 0);
				// Wrapped once and kept until changeScene leaves scene 0.
				if (this.dialogLinesA == null) {
					this.dialogLinesA = Util.splitText(DataTables.stringTable[10][0], '#', this.messageBox.getWidth() - (padding << 1));
				}

				// At most visible lines, fewer when the page is short; handleInput keeps
				// dialogScroll + visible within the line count, so i + dialogScroll stays in
				// range.
				int loop = visible > this.dialogLinesA.length ? this.dialogLinesA.length : visible;

				for (int i = 0; i < loop; i++) {
					g.setColor(16777215);
					g.drawString(this.dialogLinesA[i + this.dialogScroll], this.messageBox.getX() + padding, this.messageBox.getY() + i * lineH, 0);
				}

				// Even counts draw the up arrow and odd counts the down arrow, so they alternate
				// every frame; the call that resets the counter to 0 draws neither.
				if (this.blinkCounter < 10) {
					++this.blinkCounter;
					if (this.blinkCounter % 2 == 0) {
						this.upArrow.draw(g, this.messageBox.getX() + this.messageBox.getWidth() - this.upArrow.getWidth(), startY, 0);
					}

					if (this.blinkCounter % 2 == 1) {
						this.downArrow.draw(g, this.upArrow.getX(), this.messageBox.getY() + this.messageBox.getHeight() - this.downArrow.getHeight(), 0);
					}
				} else {
					this.blinkCounter = 0;
				}
				break;
			}
			case 1: {
				startY = (this.canvas.getHeight() >> 1) - (this.messageBox.getHeight() >> 1) + 10;
				this.messageBox.draw(g, this.canvas.getWidth() - this.messageBox.getWidth() >> 1, this.canvas.getHeight() - this.messageBox.getHeight() >> 1, 0);
				if (this.dialogLinesB == null) {
					this.dialogLinesB = Util.splitText(DataTables.stringTable[11][0], '#', this.messageBox.getWidth() - (padding << 1));
				}

				int loop = visible > this.dialogLinesB.length ? this.dialogLinesB.length : visible;

				for (int i = 0; i < loop; i++) {
					g.setColor(16777215);
					// Page 1 lines sit padding - 10 pixels lower than page 0's.
					g.drawString(this.dialogLinesB[i + this.dialogScroll], this.messageBox.getX() + padding, this.messageBox.getY() + padding + i * lineH - 10, 0);
				}

				if (this.blinkCounter < 10) {
					++this.blinkCounter;
					if (this.blinkCounter % 2 == 0) {
						this.upArrow.draw(g, this.messageBox.getX() + this.messageBox.getWidth() - this.upArrow.getWidth(), startY, 0);
					}

					if (this.blinkCounter % 2 == 1) {
						this.downArrow.draw(g, this.upArrow.getX(), this.messageBox.getY() + this.messageBox.getHeight() - this.downArrow.getHeight(), 0);
					}
				} else {
					this.blinkCounter = 0;
				}
				break;
			}
			default:
				break;
		}

		// The next button is centred horizontally 10 pixels below the box, with its icon centred
		// on it.
		this.nextButton.draw(g, this.canvas.getWidth() - this.nextButton.getWidth() >> 1, (this.canvas.getHeight() >> 1) + (this.messageBox.getHeight() >> 1) + 10, 0);
		g.drawImage(this.nextIcon, this.nextButton.getX() + (this.nextButton.getWidth() - this.nextIcon.getWidth() >> 1), this.nextButton.getY() + (this.nextButton.getHeight() - this.nextIcon.getHeight() >> 1), 0);
	}

	/**
	 * Draws enemy units, then ally units, each with an hp bar, then runs the projectile hits
	 * checked at draw time: ally projectiles against the first three enemies and, in enemy stages
	 * 2 to 4, enemy projectiles against the first three allies.
	 */
	private void paintUnits(Graphics g) {
		for (int idx = this.enemyUnits.size() - 1; idx >= 0; --idx) {
			Actor unit;
			if ((unit = (Actor) this.enemyUnits.get(idx)) != null) {
				// The sprite is set up again from kind, position and state every frame before it
				// is drawn.
				SpiritLoader.initSprite(unit, unit.kind, unit.x, unit.y, unit.state, true);
				unit.draw(g, -PointerState.scrollX, 10, 1);
				g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
				// Hp bar 50 pixels above the unit: bloodB is the frame, and bloodA is clipped to
				// hp / (maxHp / barWidth) and drawn one pixel in, so maxHp must be at least
				// bloodA's width.
				g.drawImage(this.bloodB, unit.x - PointerState.scrollX, unit.y - 50, 0);
				g.setClip(unit.x - PointerState.scrollX + 1, unit.y - 50 + 1, unit.getHp() / (unit.maxHp / this.bloodA.getWidth()), this.bloodA.getHeight());
				g.drawImage(this.bloodA, unit.x - PointerState.scrollX + 1, unit.y - 50 + 1, 0);
				g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
			}
		}

		for (int idx = this.allyUnits.size() - 1; idx >= 0; --idx) {
			Actor unit;
			if ((unit = (Actor) this.allyUnits.get(idx)) != null) {
				SpiritLoader.initSprite(unit, unit.kind, unit.x, unit.y, unit.state, true);
				unit.draw(g, -PointerState.scrollX, 10);
				g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
				g.drawImage(this.bloodB, unit.x - PointerState.scrollX, unit.y - 50, 0);
				g.setClip(unit.x - PointerState.scrollX + 1, unit.y - 50 + 1, unit.getHp() / (unit.maxHp / this.bloodA.getWidth()), this.bloodA.getHeight());
				g.drawImage(this.bloodA, unit.x - PointerState.scrollX + 1, unit.y - 50 + 1, 0);
				g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
			}
		}

		// Walked from the end so that removeAt(idx) doesn't shift bullets still to be visited.
		for (int idx = this.allyBullets.size() - 1; idx >= 0; --idx) {
			Projectile bullet;
			if ((bullet = (Projectile) this.allyBullets.get(idx)) != null && (this.playerStats.type == 0 || this.playerStats.type == 1)) {
				// Only the first three enemies, the front of the line, are tested.
				int mi = this.enemyUnits.size() > 3 ? 3 : this.enemyUnits.size();
				for (int j = 0; j < mi; ++j) {
					Actor enemy;
					if ((enemy = (Actor) this.enemyUnits.get(j)) != null && Util.overlaps(enemy.x, enemy.y, enemy.width, enemy.height, bullet.x, bullet.y, bullet.width, bullet.height)) {
						// Each overlapping frame steps the enemy's state from 1 to 3, 3 to 2 and 2
						// back to 1 when it can act; only the step from 1 to 3 applies the
						// bullet's engage.
						if (enemy.state == 1) {
							if (enemy.canAct) {
								enemy.state = 3;
								bullet.engage(enemy);
							}
						} else if (enemy.state == 3) {
							if (enemy.canAct) {
								enemy.state = 2;
							}
						} else if (enemy.state == 2 && enemy.canAct) {
							enemy.state = 1;
						}

						// Removed once: after a removal, idx holds another bullet or none.
						if (bullet.canAct && this.allyBullets.get(idx) == bullet) {
							this.allyBullets.removeAt(idx);
						}

						SpiritLoader.initSprite(bullet, bullet.kind, enemy.x, enemy.y, bullet.state, true);
						bullet.draw(g, -PointerState.scrollX, 0);
					}
				}

				// A bullet is removed once animFrame passes 10, hit or not.
				++bullet.animFrame;
				if (bullet.animFrame > 10 && this.allyBullets.get(idx) == bullet) {
					this.allyBullets.removeAt(idx);
				}
			}
		}

		for (int idx = this.enemyBullets.size() - 1; idx >= 0; --idx) {
			Projectile bullet;
			if ((bullet = (Projectile) this.enemyBullets.get(idx)) != null) {
				// Enemy stages 0 and 1 only draw their projectiles here; resolveCollisions handles
				// their hits and landing.
				if (this.enemyStats.type != 0 && this.enemyStats.type != 1) {
					if (this.enemyStats.type == 2 || this.enemyStats.type == 3 || this.enemyStats.type == 4) {
						for (int mi = 0; mi < (this.allyUnits.size() > 3 ? 3 : this.allyUnits.size()); ++mi) {
							Actor ally;
							if ((ally = (Actor) this.allyUnits.get(mi)) != null && Util.overlaps(ally.x, ally.y, ally.width, ally.height, bullet.x, bullet.y, bullet.width, bullet.height)) {
								if (ally.state == 1) {
									if (ally.canAct) {
										ally.state = 3;
										bullet.engage(ally);
									}

									SpiritLoader.initSprite(bullet, bullet.kind, ally.x, ally.y, bullet.state, true);
									bullet.draw(g, -PointerState.scrollX, 0);
								} else if (ally.state == 3 && ally.canAct) {
									ally.state = 1;
								}

								if (bullet.canAct && this.enemyBullets.get(idx) == bullet) {
									this.enemyBullets.removeAt(idx);
								}
							}
						}
					}
				} else {
					SpiritLoader.initSprite(bullet, bullet.kind, bullet.x, bullet.y, bullet.state, true);
					// These projectiles draw with their stored launch x as the argument.
					bullet.draw(g, bullet.frameCount);
				}
			}
		}

	}

	/**
	 * Draws the player's ground overlay for type 0, then the enemy base at a fixed world x near
	 * the map's right end, mirrored by transform 2 and placed 80 pixels above the canvas bottom,
	 * stepping its three-frame animation once per call.
	 */
	private void paintSpawnIcons(Graphics g) {
		switch (this.playerStats.type) {
			case 0:
				g.drawImage(this.mapBackground, 0 - PointerState.scrollX, this.canvas.getHeight() - this.mapBackground.getHeight(), 0);
				break;
			case 1:
				g.drawImage((Image) null, 0 - PointerState.scrollX, this.canvas.getHeight(), 36);
				break;
			case 2:
				g.drawImage((Image) null, 0 - PointerState.scrollX, this.canvas.getHeight() - ((Image) null).getHeight() - 50, 0);
				break;
			case 3:
				g.drawImage((Image) null, 0 - PointerState.scrollX, this.canvas.getHeight() - ((Image) null).getHeight(), 0);
				break;
			case 4:
				g.drawImage((Image) null, 0 - PointerState.scrollX, this.canvas.getHeight() - ((Image) null).getHeight() - 50, 0);
				break;
			case 5:
				g.drawImage((Image) null, 0 - PointerState.scrollX, this.canvas.getHeight() - ((Image) null).getHeight() - 25, 0);
				break;
			default:
				break;
		}

		switch (this.enemyStats.type) {
			case 0:
				// Example: stage 0's base sits at world x 1358 + 100 = 1458, so with scrollX 900
				// it is drawn at screen x 558.
				g.drawRegion(this.stage0BaseFrames[this.stage0BaseFrameIndex], 0, 0, this.stage0BaseFrames[this.stage0BaseFrameIndex].getWidth(), this.stage0BaseFrames[this.stage0BaseFrameIndex].getHeight(), 2, 1358 - PointerState.scrollX + 100, this.canvas.getHeight() - this.stage0BaseFrames[this.stage0BaseFrameIndex].getHeight() - 80, 0);
				++this.stage0BaseFrameIndex;
				if (this.stage0BaseFrameIndex > 2) {
					this.stage0BaseFrameIndex = 0;
				}
				break;
			case 1:
				g.drawRegion(this.stage1BaseFrames[this.stage1BaseFrameIndex], 0, 0, this.stage1BaseFrames[this.stage1BaseFrameIndex].getWidth(), this.stage1BaseFrames[this.stage1BaseFrameIndex].getHeight(), 2, 1363 - PointerState.scrollX + 100, this.canvas.getHeight() - this.stage1BaseFrames[this.stage1BaseFrameIndex].getHeight() - 80, 0);
				++this.stage1BaseFrameIndex;
				if (this.stage1BaseFrameIndex > 2) {
					this.stage1BaseFrameIndex = 0;
				}
				break;
			case 2:
				g.drawRegion(this.stage2BaseFrames[this.stage2BaseFrameIndex], 0, 0, this.stage2BaseFrames[this.stage2BaseFrameIndex].getWidth(), this.stage2BaseFrames[this.stage2BaseFrameIndex].getHeight(), 2, 1377 - PointerState.scrollX + 100, this.canvas.getHeight() - this.stage2BaseFrames[this.stage2BaseFrameIndex].getHeight() - 80, 0);
				++this.stage2BaseFrameIndex;
				if (this.stage2BaseFrameIndex > 2) {
					this.stage2BaseFrameIndex = 0;
				}
				break;
			case 3:
				g.drawRegion(this.stage3BaseFrames[this.stage3BaseFrameIndex], 0, 0, this.stage3BaseFrames[this.stage3BaseFrameIndex].getWidth(), this.stage3BaseFrames[this.stage3BaseFrameIndex].getHeight(), 2, 1393 - PointerState.scrollX + 100, this.canvas.getHeight() - this.stage3BaseFrames[this.stage3BaseFrameIndex].getHeight() - 80, 0);
				++this.stage3BaseFrameIndex;
				if (this.stage3BaseFrameIndex > 2) {
					this.stage3BaseFrameIndex = 0;
				}
				break;
			case 4:
				g.drawRegion(this.stage4BaseFrames[this.stage4BaseFrameIndex], 0, 0, this.stage4BaseFrames[this.stage4BaseFrameIndex].getWidth(), this.stage4BaseFrames[this.stage4BaseFrameIndex].getHeight(), 2, 1403 - PointerState.scrollX + 100, this.canvas.getHeight() - this.stage4BaseFrames[this.stage4BaseFrameIndex].getHeight() - 80, 0);
				++this.stage4BaseFrameIndex;
				if (this.stage4BaseFrameIndex > 2) {
					this.stage4BaseFrameIndex = 0;
				}
				break;
			default:
				break;
		}

	}

	/**
	 * When needSpawn is set, queues a random count of kind 36 actors placed beyond the right edge
	 * and above the top, each with velocity -10, 10 and attackInterval from the vibrate table row
	 * of the player type. Then ages floatingTexts and drops entries past frameCount 8.
	 */
	private void updateSpawns() {
		if (this.needSpawn) {
			this.needSpawn = false;
			int rnd = Util.randomInt(5, 10);

			for (int i = 0; i < rnd; ++i) {
				Actor txt;
				(txt = new Actor()).x = Util.randomInt(this.canvas.getWidth(), this.canvas.getWidth() + (this.canvas.getWidth() >> 1));
				txt.y = -Util.randomInt(0, this.canvas.getHeight() >> 3);
				txt.kind = 36;
				txt.state = 0;
				txt.velocityX = -10;
				txt.velocityY = 10;
				int[] vibration = new int[2];
				vibration[0] = Integer.parseInt(DataTables.vibrateSkillHeroTable[this.playerStats.type][0]);
				vibration[1] = Integer.parseInt(DataTables.vibrateSkillHeroTable[this.playerStats.type][1]);
				txt.attackInterval = vibration[0];
				this.spawnQueue.add(txt);
			}
		}

		for (int i = 0; i < this.floatingTexts.size(); ++i) {
			Actor t;
			if ((t = (Actor) this.floatingTexts.get(i)) != null) {
				++t.frameCount;
				if (t.frameCount > 8) {
					this.floatingTexts.removeAt(i);
				}
			}
		}

	}

	/**
	 * One logic frame. Skipped while the popup holds input (Flags.inputEnabled), a panel is open,
	 * or the battle is won or lost; only the music resume at the end runs then.
	 */
	public final void update() {
		if (!Flags.inputEnabled && !Flags.panelOpen && !this.victory && !this.defeat) {
			logic: {
				// The labelled block lets scene 0 with its text box open, the loading scene and
				// other scenes, including 5, skip the combat steps; stages 1 to 4 and scene 0 with
				// the box closed fall through to them.
				switch (this.scene) {
					case 0:
						if (!this.dialogOpen) {
							break;
						}
						break logic;
					case 1:
					case 2:
					case 3:
					case 4:
						break;
					case 14:
						// The loading scene runs for ten frames. Frame 5 does the heavy resource
						// loading, so the loading image has already been painted before the pause.
						// After frame 10, the scene switches to the target stage held in
						// targetStage.
						if (this.loadTimer < 10) {
							++this.loadTimer;
							if (this.loadTimer == 5) {
								switch (PointerState.targetStage) {
									case 0:
										// Stage 0 allocates the shared lists and loads the first
										// stage's images before anything reads them.
										this.loadFirstStage();
										// Canvas state 6 is the only case where loading stage 0
										// also resets both sides' stats and upgrade levels and
										// gives the player the starting money held in extra;
										// otherwise the stats already set, as by loadGame, are
										// kept.
										if (this.canvas.state == 6) {
											this.enterStage(0);
											this.resetPlayerStats(0);
											this.playerStats.upgradeB = 0;
											this.playerStats.upgradeC = 0;
											this.playerStats.upgradeD = 0;
											this.playerStats.upgradeE = 0;
											this.playerStats.upgradeF = 0;
											this.playerStats.upgradeG = 0;
											this.enemyStats.upgradeB = 0;
											this.enemyStats.upgradeC = 0;
											this.enemyStats.upgradeD = 0;
											this.enemyStats.upgradeE = 0;
											this.enemyStats.upgradeF = 0;
											this.enemyStats.upgradeG = 0;
											this.playerStats.money = this.playerStats.extra;
										}

										if (Flags.musicOn) {
											this.bgm.play();
										}
										break;
									case 1:
										for (int i = 0; i < this.stage1Maps.length; i++) {
											if (this.stage1Maps[i] == null) {
												this.stage1Maps[i] = Util.loadImage("/map/map_0" + i + ".png");
											}
										}

										// phase is set first, then the asset loader's scene
										// resources are loaded for it.
										GameData.phase = 1;
										this.assets.loadSceneResources();
										break;
									case 2:
										for (int i = 0; i < this.stage2Maps.length; i++) {
											if (this.stage2Maps[i] == null) {
												this.stage2Maps[i] = Util.loadImage("/map/map_0" + i + ".png");
											}
										}

										GameData.phase = 2;
										this.assets.loadSceneResources();
										break;
									case 3:
										for (int i = 0; i < this.stage3Maps.length; i++) {
											if (this.stage3Maps[i] == null) {
												this.stage3Maps[i] = Util.loadImage("/map/map_0" + (i + 1) + ".png");
											}
										}

										GameData.phase = 3;
										this.assets.loadSceneResources();
										break;
									case 4:
										for (int i = 0; i < this.stage4Maps.length; i++) {
											if (this.stage4Maps[i] == null) {
												this.stage4Maps[i] = Util.loadImage("/map/map_0" + (i + 1) + ".png");
											}
										}

										GameData.phase = 4;
										this.assets.loadSceneResources();
										break;
									case 5:
										for (int i = 0; i < this.stage5Maps.length; i++) {
											if (this.stage5Maps[i] == null) {
												this.stage5Maps[i] = Util.loadImage("/map/map_0" + (i + 1) + ".png");
											}
										}

										GameData.phase = 5;
										this.assets.loadSceneResources();
										break;
									default:
										break;
								}

								// Every stage's base animation restarts at frame 0.
								this.stage0BaseFrameIndex = 0;
								this.stage1BaseFrameIndex = 0;
								this.stage2BaseFrameIndex = 0;
								this.stage3BaseFrameIndex = 0;
								this.stage4BaseFrameIndex = 0;
							}
							break logic;
						}
						// On the eleventh call, with loadTimer already at 10, the counter resets
						// and the scene switches to the loaded stage.
						this.loadTimer = 0;
						this.changeScene(PointerState.targetStage, 0);
						break logic;
					default:
						break logic;
				}

				// Order matters: pairwise combat first, then single-side walking when the other
				// list is empty, then the enemy spawn timer and the queued actors.
				this.resolveCollisions();
				this.updateAlliesAlone();
				this.updateEnemiesAlone();
				this.updateSpawnTimer();
				this.updateSpawns();
			}

			if (this.scene != 14) {
				if (Flags.actionPending) {
					// The queued unit spawns only after timerMax frames, the unit's obtain time.
					// PointerState.queuedSlot holds its slot until then.
					if (this.timerCount < this.timerMax) {
						++this.timerCount;
					} else {
						// Example: timerMax 3 counts 1, 2, 3 and the fourth call spawns; an
						// unknown slot's obtain time of -100000 spawns on the next call.
						this.timerCount = 0;
						Flags.actionPending = false;
						// queuedSlot picks the unit: type 0 spawns kinds 15 to 18 from slots 0 to
						// 3, type 1 spawns kinds 19 to 22 and 37 from slots 0 to 4.
						int slot = PointerState.queuedSlot;
						switch (this.playerStats.type) {
							case 0:
								switch (slot) {
									case 0:
										this.spawnUnit(15, 0, 0);
										break;
									case 1:
										this.spawnUnit(16, 0, 1);
										break;
									case 2:
										this.spawnUnit(17, 0, 2);
										break;
									case 3:
										this.spawnUnit(18, 0, 3);
										break;
									default:
										break;
								}
								break;
							case 1:
								switch (slot) {
									case 0:
										this.spawnUnit(19, 1, 0);
										break;
									case 1:
										this.spawnUnit(20, 1, 1);
										break;
									case 2:
										this.spawnUnit(21, 1, 2);
										break;
									case 3:
										this.spawnUnit(22, 1, 3);
										break;
									case 4:
										this.spawnUnit(37, 1, 4);
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}
					}
				}

				// The check is greater than 12, so scrollX never goes negative. Once it is at 12 or
				// below, it stays where it is.
				if (Flags.scrollLeft && PointerState.scrollX > 12) {
					PointerState.scrollX -= 12;
				}

				// The view scrolls 12 pixels per frame and is clamped so the right edge stays
				// within a 1600-pixel-wide map. For example, on a 640-wide canvas scrollX stops
				// before 948.
				if (Flags.scrollRight && PointerState.scrollX < 1600 - this.canvas.getWidth() - 12) {
					PointerState.scrollX += 12;
				}

				// Player base down: the lose overlay takes over from this frame on.
				if (this.playerStats.isDead()) {
					this.defeat = true;
				}

				// Enemy base down in stages 0 to 3: the next stage's base frames load, the loading
				// scene is aimed at type + 1, then enterStage overwrites enemyStats.type. The
				// order matters, since the two earlier calls read the old type. After stage 4 the
				// win overlay shows instead.
				if (this.enemyStats.isDead()) {
					if (this.enemyStats.type < 4) {
						if (this.enemyStats.type == 0) {
							this.loadStageImages(1);
							this.changeScene(14, this.enemyStats.type + 1);
						} else if (this.enemyStats.type == 1) {
							this.loadStageImages(2);
							this.changeScene(14, this.enemyStats.type + 1);
						} else if (this.enemyStats.type == 2) {
							this.loadStageImages(3);
							this.changeScene(14, this.enemyStats.type + 1);
						} else if (this.enemyStats.type == 3) {
							this.loadStageImages(4);
							this.changeScene(14, this.enemyStats.type + 1);
						}

						this.enterStage(this.enemyStats.type + 1);
						// Returns before the paused check, so a pending music resume waits for the
						// next call.
						return;
					}

					this.victory = true;
				}
			}
		}

		if (this.paused) {
			if (Flags.musicOn) {
				this.bgm.play();
			}

			this.paused = false;
		}
	}

	/**
	 * Stops the music if enabled and marks the scene paused; the next update call restarts it.
	 */
	public final void pause() {
		if (Flags.musicOn) {
			this.bgm.stop();
		}

		this.paused = true;
	}

	/**
	 * Reads held keys and the last pointer position from PointerState, zeroing the pointer after
	 * each handled tap so it isn't handled twice. The first block handles stage buttons or the
	 * text box; the second drives open panels and the win and lose overlays; the popup always
	 * updates last.
	 */
	public final void handleInput() {
		if (!Flags.inputEnabled && !Flags.panelOpen && !this.victory && !this.defeat) {
			switch (this.scene) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					if (!this.dialogOpen) {
						// System key or button opens the popup in state 5 and sets
						// Flags.inputEnabled, which halts update and this first block until it is
						// cleared.
						if (GameCanvas.isKeyHeld(65536) || this.systemButton.hitTest(PointerState.pointerX, PointerState.pointerY, 1, 1)) {
							this.canvas.resetInput();
							PointerState.pointerY = 0;
							PointerState.pointerX = 0;
							if (this.popup.state == -1) {
								this.popup.setState(5);
								Flags.inputEnabled = true;
							}
						}

						// Menu key or button opens the upgrade panel, focus 0, at its first row,
						// unless a focus is already set.
						if (GameCanvas.isKeyHeld(131072) || this.menuButton.hit(PointerState.pointerX, PointerState.pointerY)) {
							PointerState.pointerY = 0;
							PointerState.pointerX = 0;
							this.canvas.resetInput();
							Flags.panelOpen = true;
							if (this.menuFocus == -1) {
								this.menuFocus = 0;
								this.upgradeIndex = 0;
							}
						}

						// Main key or button opens the unit panel, focus 1, at its first slot.
						if (GameCanvas.isKeyHeld(16384) || this.mainButton != null && this.mainButton.hit(PointerState.pointerX, PointerState.pointerY)) {
							PointerState.pointerY = 0;
							PointerState.pointerX = 0;
							this.canvas.resetInput();
							Flags.panelOpen = true;
							if (this.menuFocus == -1) {
								this.menuFocus = 1;
								this.menuIndex = 0;
							}
						}

						// A held left key ends the checks for this call, so left wins when both
						// directions are held; update applies these flags.
						if (GameCanvas.isKeyHeld(4)) {
							PointerState.pointerY = 0;
							PointerState.pointerX = 0;
							Flags.scrollLeft = true;
							break;
						}

						if (GameCanvas.isKeyHeld(8)) {
							PointerState.pointerY = 0;
							PointerState.pointerX = 0;
							Flags.scrollRight = true;
						}
						break;
					}

					// Up and down scroll one line; next on page 0 turns to page 1 at the top, and
					// next on page 1 closes the box and releases the next button that paintDialog
					// draws.
					switch (this.dialogMode) {
						case 0:
							if (GameCanvas.isKeyHeld(1) || this.upArrow.hitTest(PointerState.pointerX, PointerState.pointerY, 80, 80)) {
								PointerState.pointerY = 0;
								PointerState.pointerX = 0;
								if (this.dialogScroll > 0) {
									this.dialogScroll--;
								}
							} else if (GameCanvas.isKeyHeld(2) || this.downArrow.hitTest(PointerState.pointerX, PointerState.pointerY, 80, 80)) {
								PointerState.pointerY = 0;
								PointerState.pointerX = 0;
								int visible = this.messageBox.getHeight() / GameData.font.getHeight();
								// Example: 7 lines with 4 visible lets dialogScroll reach 3, so
								// the last line drawn is index 6.
								if (this.dialogScroll + visible < this.dialogLinesA.length) {
									this.dialogScroll++;
								}
							} else if (GameCanvas.isKeyHeld(262144) || this.nextButton.hitTest(PointerState.pointerX, PointerState.pointerY, 20, 40)) {
								PointerState.pointerY = 0;
								PointerState.pointerX = 0;
								this.dialogScroll = 0;
								this.dialogMode = 1;
							}
							break;
						case 1:
							if (GameCanvas.isKeyHeld(1) || this.upArrow.hitTest(PointerState.pointerX, PointerState.pointerY, 80, 80)) {
								PointerState.pointerY = 0;
								PointerState.pointerX = 0;
								if (this.dialogScroll > 0) {
									this.dialogScroll--;
								}
							} else if (GameCanvas.isKeyHeld(2) || this.downArrow.hitTest(PointerState.pointerX, PointerState.pointerY, 80, 80)) {
								PointerState.pointerY = 0;
								PointerState.pointerX = 0;
								int visible = this.messageBox.getHeight() / GameData.font.getHeight();
								if (this.dialogScroll + visible < this.dialogLinesB.length) {
									this.dialogScroll++;
								}
							} else if (GameCanvas.isKeyHeld(262144) || this.nextButton.hitTest(PointerState.pointerX, PointerState.pointerY, 20, 40)) {
								PointerState.pointerY = 0;
								PointerState.pointerX = 0;
								this.dialogScroll = 0;
								this.dialogMode = 1;
								this.dialogOpen = false;
								if (this.nextButton != null) {
									this.nextButton.release();
									this.nextButton = null;
								}
							}
							break;
						default:
							break;
					}
					break;
				// Scenes 11 and 12: one key sets canvas state 5, the other reloads stage 0 through
				// the loading scene.
				case 11:
					if (GameCanvas.isKeyHeld(65536)) {
						this.canvas.setState(5);
						break;
					}

					if (GameCanvas.isKeyHeld(131072)) {
						this.changeScene(14, 0);
					}
					break;
				case 12:
					if (GameCanvas.isKeyHeld(65536)) {
						this.canvas.setState(5);
						break;
					}

					if (GameCanvas.isKeyHeld(131072)) {
						this.changeScene(14, 0);
					}
					break;
				default:
					break;
			}
		}

		// Panels and overlays still take input while the first block is held off by an open panel
		// or a finished battle.
		if (this.scene != 14 && !this.dialogOpen) {
			if (Flags.panelOpen) {
				switch (this.menuFocus) {
					case 0:
						// Up and down wrap through the six upgrades; confirm buys the selected
						// one.
						if (GameCanvas.isKeyHeld(1)) {
							if (this.upgradeIndex > 0) {
								--this.upgradeIndex;
							} else {
								this.upgradeIndex = 5;
							}
						} else if (GameCanvas.isKeyHeld(2)) {
							if (this.upgradeIndex + 1 < 6) {
								++this.upgradeIndex;
							} else {
								this.upgradeIndex = 0;
							}
						} else if (GameCanvas.isKeyHeld(262144) || GameCanvas.isKeyHeld(512)) {
							this.buyUpgrade(this.upgradeIndex);
						}

						// A tap on an item selects it, and a tap on the item already selected buys
						// it; outside the grid, the menu key, menu button or return button closes
						// the panel.
						if (this.skillGrid.contains(PointerState.pointerX, PointerState.pointerY)) {
							for (int bt = 0; bt < 6; ++bt) {
								if (this.skillGrid.isItemHit(bt, PointerState.pointerX, PointerState.pointerY)) {
									if (this.upgradeIndex == bt) {
										this.buyUpgrade(this.upgradeIndex);
									} else {
										this.upgradeIndex = (byte) bt;
									}
								}
							}
						} else if (GameCanvas.isKeyHeld(131072) || this.menuButton.hit(PointerState.pointerX, PointerState.pointerY) || this.nearReturnButton != null && this.nearReturnButton.hit(PointerState.pointerX, PointerState.pointerY)) {
							this.menuFocus = -1;
							Flags.panelOpen = false;
						}
						break;
					case 1:
						// Left and right wrap menuIndex through slots 0 to 4.
						if (GameCanvas.isKeyHeld(4)) {
							if (this.menuIndex > 0) {
								--this.menuIndex;
							} else {
								this.menuIndex = 4;
							}
						} else if (GameCanvas.isKeyHeld(8)) {
							if (this.menuIndex < 4) {
								++this.menuIndex;
							} else {
								this.menuIndex = 0;
							}
						} else if (GameCanvas.isKeyHeld(262144)) {
							// The cost is row 7 of the slot's table in the player type's column;
							// slot 4 always reads column 0.
							int selectedRow = this.playerStats.type;
							int[] costs = new int[1];
							switch (this.menuIndex) {
								case 0:
									costs[0] = Integer.parseInt(DataTables.courseAttackTable[7][selectedRow]);
									break;
								case 1:
									costs[0] = Integer.parseInt(DataTables.remoteAttackTable[7][selectedRow]);
									break;
								case 2:
									costs[0] = Integer.parseInt(DataTables.courseDefenseTable[7][selectedRow]);
									break;
								case 3:
									costs[0] = Integer.parseInt(DataTables.heavyTable[7][selectedRow]);
									break;
								case 4:
									costs[0] = Integer.parseInt(DataTables.ultimateHeavyTable[7][0]);
									break;
								default:
									costs[0] = -100;
									System.out.println("obtainTimeMoney()----->Exitcepton");
									break;
							}

							// the cost is multiplied by zero, so nothing is deducted
							int costSkip = 0;
							// A purchase needs enough money and no unit already queued; it queues
							// the slot and sets the delay. Slot 3 needs mode other than 0 for type
							// 1 and mode 1 for other types; slot 4 needs type 1 and mode 2. The
							// panel closes whether or not a purchase happened.
							switch (this.menuIndex) {
								case 0:
									if (this.playerStats.money >= costs[0] && !Flags.actionPending) {
										Flags.actionPending = true;
										PointerState.queuedSlot = 0;
										this.timerMax = getObtainTime(this.playerStats.type, 0);

										this.playerStats.money -= costs[0] * costSkip;
									}
									break;
								case 1:
									if (this.playerStats.money >= costs[0] && !Flags.actionPending) {
										Flags.actionPending = true;
										PointerState.queuedSlot = 1;
										this.timerMax = getObtainTime(this.playerStats.type, 1);

										this.playerStats.money -= costs[0] * costSkip;
									}
									break;
								case 2:
									if (this.playerStats.money >= costs[0] && !Flags.actionPending) {
										Flags.actionPending = true;
										PointerState.queuedSlot = 2;
										this.timerMax = getObtainTime(this.playerStats.type, 2);

										this.playerStats.money -= costs[0] * costSkip;
									}
									break;
								case 3:
									if (this.playerStats.money >= costs[0]) {
										if (this.playerStats.type == 1) {
											if (this.playerStats.mode != 0 && !Flags.actionPending) {
												Flags.actionPending = true;
												PointerState.queuedSlot = 3;
												this.timerMax = getObtainTime(this.playerStats.type, 3);

												this.playerStats.money -= costs[0] * costSkip;
											}
										} else if (this.playerStats.mode == 1) {
											if (!Flags.actionPending) {
												Flags.actionPending = true;
												PointerState.queuedSlot = 3;
												this.timerMax = getObtainTime(this.playerStats.type, 3);

												this.playerStats.money -= costs[0] * costSkip;
											}
										}
									}
									break;
								case 4:
									if (this.playerStats.type == 1 && this.playerStats.money >= costs[0] && this.playerStats.mode == 2) {
										if (!Flags.actionPending) {
											Flags.actionPending = true;
											PointerState.queuedSlot = 4;
											this.timerMax = getObtainTime(this.playerStats.type, 4);

											this.playerStats.money -= costs[0] * costSkip;
										}
									}
									break;
								default:
									break;
							}

							this.menuFocus = -1;
							Flags.panelOpen = false;
						} else if (GameCanvas.isKeyHeld(16384) || this.mainButton != null && this.mainButton.hit(PointerState.pointerX, PointerState.pointerY)) {
							PointerState.pointerY = 0;
							PointerState.pointerX = 0;
							this.canvas.resetInput();
							this.menuFocus = -1;
							Flags.panelOpen = false;
						}
						break;
					default:
						break;
				}
			}

			// Win overlay: confirm, or a tap that containsPoint finds within the canvas area, sets
			// canvas state 5 and drops the overlay images.
			if (this.victory) {
				if (GameCanvas.isKeyHeld(262144) || Util.containsPoint(PointerState.pointerX, PointerState.pointerY, 1, 1, this.canvas.getWidth(), this.canvas.getHeight())) {
					PointerState.pointerY = 0;
					PointerState.pointerX = 0;
					this.canvas.setState(5);
					this.victory = false;
					this.winBackground = null;
					this.winImage = null;
				}
			} else if (this.defeat) {
				// Lose overlay: the right soft key or bar sets canvas state 5; the left one
				// retries the current stage.
				if (!GameCanvas.isKeyHeld(65536) && !this.softKeyLeft.hitTest(PointerState.pointerX, PointerState.pointerY, 10, 30)) {
					if (GameCanvas.isKeyHeld(131072) || this.softKeyRight.hitTest(PointerState.pointerX, PointerState.pointerY, 10, 30)) {
						PointerState.pointerY = 0;
						PointerState.pointerX = 0;
						this.canvas.setState(5);
						this.defeat = false;
						this.winBackground = null;
						if (this.softKeyLeft != null) {
							this.softKeyLeft.release();
							this.softKeyLeft = null;
						}

						if (this.softKeyRight != null) {
							this.softKeyRight.release();
							this.softKeyRight = null;
						}

						this.loseImage = null;
					}
				} else {
					// Retry: units and slots are cleared, the loading scene reloads this scene,
					// and the player's hp and money return to the type's base hp and the starting
					// money in extra. Upgrade levels are kept.
					this.clearAll();
					this.changeScene(14, this.scene);
					this.playerStats.setHp(Integer.parseInt(DataTables.heroHpTable[this.playerStats.type][0]));
					this.playerStats.money = this.playerStats.extra;
					this.defeat = false;
					this.winBackground = null;
					if (this.softKeyLeft != null) {
						this.softKeyLeft.release();
						this.softKeyLeft = null;
					}

					if (this.softKeyRight != null) {
						this.softKeyRight.release();
						this.softKeyRight = null;
					}

					this.loseImage = null;
				}
			}
		}

		if (this.popup != null) {
			this.popup.update();
		}
	}

	/**
	 * Advances the ally and the enemy at the same list index. A front unit at index 0 is marked
	 * dead, attacks the opposing base while inside its fixed rectangle, or walks; other units walk
	 * only while the gap to the unit ahead in their own list is clear. Front enemies that die pay
	 * money and score through calcCost.
	 */
	private void updateAllyAt(int idx) {
		if (idx < this.allyUnits.size()) {
			Actor current = (Actor) this.allyUnits.get(idx);
			if (idx == 0) {
				// A dead front ally goes to state 4 and leaves the list once canAct is true.
				if (current != null && current.getHp() <= 0) {
					current.state = 4;
					if (current.canAct) {
						this.allyUnits.removeAt(idx);
					}
				}

				// Fixed world rectangle of the enemy base: x 1470 to 1670, y 265 to 465.
				if (current != null && Util.overlaps(current.x, current.y, current.width, current.height, 1470, 265, 200, 200)) {
					current.state = 2;
					if (current.canAct) {
						current.canAct = false;
						current.state = 2;
						current.engage(this.enemyStats);
					}
				} else if (current != null) {
					current.state = 1;
					current.setDirection(1);
				}
			} else {
				Actor left = (Actor) this.allyUnits.get(idx - 1);
				// Example: with the ally ahead at x 300 and this one 40 wide, it walks only while
				// its x is below 260.
				if (current != null && current.x < left.x - current.width) {
					current.state = 1;
					current.setDirection(1);
				}
			}
		}

		if (idx < this.enemyUnits.size()) {
			Actor current = (Actor) this.enemyUnits.get(idx);
			if (idx == 0) {
				if (current != null && current.isDead()) {
					current.state = 4;
					if (current.canAct) {
						// Reward: money from row 4 and score from row 5 of the killed kind's table
						// in the stage column, plus the upgrade F and G bonuses.
						int[] money = this.calcCost(this.enemyStats.type, getUnitType(current.kind));
						this.playerStats.money += money[0];
						this.playerStats.score += money[1];
						this.enemyUnits.removeAt(idx);
					}
				}

				// The enemy's box is shifted left by half its width before the test against the
				// player base rectangle at x 110 to 210, y 265 to 345.
				if (current != null && Util.overlaps(current.x - (current.width >> 1), current.y, current.width, current.height, 110, 265, 100, 80)) {
					current.state = 2;
					if (current.canAct) {
						current.canAct = false;
						current.state = 2;
						current.engage(this.playerStats);
						return;
					}
				} else if (current != null) {
					current.state = 1;
					current.setDirection(0);
					return;
				}
			} else {
				Actor right = (Actor) this.enemyUnits.get(idx - 1);
				// A following enemy walks once its x is past the right edge of the enemy ahead.
				if (current != null && current.x > right.x + right.width) {
					current.setDirection(0);
					current.state = 1;
				}
			}
		}

	}

	/**
	 * Pairs ally[idx] with enemy[idx] for every ally index: removes dead units, lets touching
	 * melee pairs engage, and drives ranged kinds through their firing states, spawning
	 * projectiles. Pairs that don't touch fall back to updateAllyAt, as do enemies beyond the ally
	 * count. Then dead units are swept once per bullet, and enemy bullets of stages 0 and 1 are
	 * landed, hit-tested and expired.
	 */
	private void resolveCollisions() {
		if (this.allyUnits.size() > 0 && this.enemyUnits.size() > 0) {
			for (int idx = 0; idx < this.allyUnits.size(); ++idx) {
				Actor enemy = (Actor) this.enemyUnits.get(idx);
				Actor ally = (Actor) this.allyUnits.get(idx);
				// A dead enemy pays out only once, on the call where canAct lets it be removed.
				if (idx < this.enemyUnits.size() && enemy != null && enemy.isDead()) {
					enemy.state = 4;
					if (enemy.canAct) {
						int[] money = this.calcCost(this.enemyStats.type, getUnitType(enemy.kind));
						this.playerStats.money += money[0];
						this.playerStats.score += money[1];
						this.enemyUnits.removeAt(idx);
					}
				}

				if (ally != null && ally.isDead()) {
					ally.state = 4;
					if (ally.canAct) {
						this.allyUnits.remove(ally);
					}

					// After a removal the same index holds the next ally, which the rest of this
					// pass works with.
					ally = (Actor) this.allyUnits.get(idx);
				}

				if (ally != null && idx < this.enemyUnits.size() && enemy != null && Util.overlaps(enemy.x, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width, ally.height)) {
					// kinds 3, 7, 11, 18, 22 and 26 fight through projectiles
					if (ally.kind != 3 && enemy.kind != 3 && ally.kind != 7 && enemy.kind != 7 && ally.kind != 11 && enemy.kind != 11 && ally.kind != 18 && enemy.kind != 18 && ally.kind != 22 && enemy.kind != 22 && ally.kind != 26 && enemy.kind != 26) {
						// Melee pair: each side engages the other only when it can act, clearing
						// canAct first so the engagement isn't repeated on the following frames.
						if (ally.canAct) {
							ally.canAct = false;
							ally.state = 2;
							ally.engage(enemy);
						}

						if (enemy.canAct) {
							enemy.canAct = false;
							enemy.state = 2;
							enemy.engage(ally);
						}
					} else {
						// Ranged pair: cur is the enemy, other the ally. The branches are tried in
						// order (ally state 1, ally state 2, enemy state 3, enemy state 2, ally
						// state 3, ally state 0), so one transition runs per frame.
						Actor cur = enemy;
						Actor other = ally;
						if (other.state == 1) {
							if (other.canAct) {
								other.state = 2;
							}
						} else if (other.state == 2) {
							if (other.kind != 7 && cur.kind != 7 && other.kind != 11 && cur.kind != 11) {
								if (other.canAct) {
									if (other.kind != 3 && cur.kind != 3) {
										if (other.kind != 11 && cur.kind != 11) {
											// Kinds 18, 22 and 26 fire on the shared state step;
											// both sides fire only when they are the same kind.
											if (other.kind == 18 || cur.kind == 18 || other.kind == 22 || cur.kind == 22 || other.kind == 26 || cur.kind == 26) {
												if (other.kind == 18 && cur.kind == 18 || other.kind == 22 && cur.kind == 22 || other.kind == 26 && cur.kind == 26) {
													this.spawnProjectile(other.x, other.y, other.width, other.height, 0, other.kind, this.playerStats.type, true);
													this.spawnProjectile(cur.x, cur.y, cur.width, cur.height, 0, cur.kind, this.playerStats.type, false);
													cur.engage(other);
													other.engage(cur);
												} else if (other.kind == 18 || other.kind == 22 || other.kind == 26) {
													this.spawnProjectile(other.x, other.y, other.width, other.height, 0, other.kind, this.playerStats.type, true);
													cur.engage(other);
												} else if (cur.kind == 18 || cur.kind == 22 || cur.kind == 26) {
													this.spawnProjectile(cur.x, cur.y, cur.width, cur.height, 0, cur.kind, this.playerStats.type, false);
													cur.engage(other);
												}

												other.engage(cur);
												other.state = 1;
												cur.state = 3;
											}
										} else {
											other.engage(cur);
											cur.state = 3;
											other.state = 0;
										}
									} else {
										// Kind 3 projectiles are spawned with zero size, and the
										// enemy's one uses the enemy stage column.
										if (other.kind == 3 && cur.kind == 3) {
											this.spawnProjectile(other.x, other.y, 0, 0, 0, other.kind, this.playerStats.type, true);
											this.spawnProjectile(cur.x, cur.y, 0, 0, 0, cur.kind, this.enemyStats.type, false);
										} else if (other.kind == 3) {
											this.spawnProjectile(other.x, other.y, 0, 0, 0, other.kind, this.playerStats.type, true);
										} else if (cur.kind == 3) {
											this.spawnProjectile(cur.x, cur.y, 0, 0, 0, cur.kind, this.enemyStats.type, false);
										}

										other.engage(cur);
										cur.state = 2;
										other.state = 1;
										other.engage(cur);
									}
								}
							} else if (other.kind == 7) {
								// Kind 7 fires only on animation frame 8, kind 11 only on frame 6.
								if (other.animFrame == 8) {
									this.spawnProjectile(other.x, other.y, other.width, other.height, other.x - other.x, other.kind, this.playerStats.type, true);
									other.engage(cur);
									cur.state = 3;
									other.state = 0;
								}
							} else if (cur.kind != 7 && cur.kind != 11) {
								if (other.kind == 11 && other.animFrame == 6) {
									this.spawnProjectile(other.x, other.y, other.width, other.height, cur.x - other.x, other.kind, this.playerStats.type, true);
									other.engage(cur);
									cur.state = 3;
									other.state = 0;
								}
							} else if (other.canAct) {
								other.engage(cur);
								cur.state = 3;
								other.state = 0;
							}
						} else if (cur.state == 3) {
							if (cur.canAct) {
								cur.state = 2;
							}
						} else if (cur.state == 2) {
							if (cur.kind == 7) {
								if (cur.animFrame == 8) {
									this.spawnProjectile(cur.x, cur.y, cur.width, cur.height, cur.x - other.x, cur.kind, this.enemyStats.type, false);
								}

								if (cur.canAct) {
									cur.state = 0;
									other.state = 3;
									cur.engage(other);
								}
							} else if (cur.kind == 11) {
								if (cur.animFrame == 6) {
									this.spawnProjectile(cur.x, cur.y, cur.width, cur.height, cur.x - other.x - (other.width >> 1), cur.kind, this.enemyStats.type, false);
								}

								if (cur.canAct) {
									cur.state = 0;
									other.state = 3;
									cur.engage(other);
								}
							} else if (cur.canAct) {
								other.state = 3;
								cur.engage(other);
								cur.state = 0;
							}
						} else if (other.state == 3) {
							if (other.canAct) {
								other.state = 2;
							}
						} else if (other.state == 0) {
							other.state = 1;
						}
					}

					// After a touching pair, units from index 2 on call setDirection with their
					// side's value (0 for enemies, 1 for allies) once the gap to the unit ahead
					// exceeds 50 pixels for enemies or 40 for allies.
					int prevIdx = idx;
					Actor current;
					Actor right;
					if (prevIdx - 1 > 0 && prevIdx - 1 < this.enemyUnits.size()) {
						current = (Actor) this.enemyUnits.get(prevIdx);
						right = (Actor) this.enemyUnits.get(prevIdx - 1);
						if (current != null && current.x > right.x + 50) {
							current.setDirection(0);
						}
					}

					if (prevIdx - 1 > 0 && prevIdx - 1 < this.allyUnits.size()) {
						current = (Actor) this.allyUnits.get(prevIdx);
						right = (Actor) this.allyUnits.get(prevIdx - 1);
						if (current != null && current.x < right.x - 40) {
							current.setDirection(1);
						}
					}
				} else {
					// Pairs apart with a ranged kind use a longer reach: for kinds 18, 22 and 26
					// the ally's box is widened 200 to the right or the enemy's shifted 200 left.
					if (enemy != null && ally != null && (ally.kind == 18 || enemy.kind == 18 || ally.kind == 22 || enemy.kind == 22 || ally.kind == 26 || enemy.kind == 26)) {
						if (ally.kind == 18 && enemy.kind == 18 || ally.kind == 22 && enemy.kind == 22 || ally.kind == 26 && enemy.kind == 26) {
							if (ally != null && idx < this.enemyUnits.size() && ally != null && Util.overlaps(enemy.x, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width + 200, ally.height)) {
								if (ally.state == 1) {
									if (ally.canAct) {
										ally.state = 2;
									}
								} else if (ally.state == 2 && ally.canAct) {
									this.spawnProjectile(ally.x, ally.y, ally.width, ally.height, 0, ally.kind, this.playerStats.type, true);
									ally.engage(enemy);
									ally.state = 1;
								}
							}

							if (enemy != null && idx < this.allyUnits.size() && enemy != null && Util.overlaps(enemy.x - 200, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width, ally.height)) {
								if (enemy.state == 1) {
									if (enemy.canAct) {
										enemy.state = 2;
									}
								} else if (enemy.state == 2 && enemy.canAct) {
									this.spawnProjectile(enemy.x, enemy.y, enemy.width, enemy.height, 0, enemy.kind, this.enemyStats.type, false);
									enemy.engage(ally);
									enemy.state = 1;
								}
							}
						} else if (ally.kind != 18 && ally.kind != 22 && ally.kind != 26) {
							if ((enemy.kind == 18 || enemy.kind == 22 || enemy.kind == 26) && enemy != null && idx < this.allyUnits.size() && enemy != null && Util.overlaps(enemy.x - 200, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width, ally.height)) {
								if (enemy.state == 1) {
									if (enemy.canAct) {
										enemy.state = 2;
									}
								} else if (enemy.state == 2 && enemy.canAct) {
									this.spawnProjectile(enemy.x, enemy.y, enemy.width, enemy.height, 0, enemy.kind, this.enemyStats.type, false);
									enemy.engage(ally);
									enemy.state = 1;
								}
							}
						} else if (ally != null && idx < this.enemyUnits.size() && enemy != null && Util.overlaps(enemy.x, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width + 200, ally.height)) {
							if (ally.state == 1) {
								if (ally.canAct) {
									ally.state = 2;
								}
							} else if (ally.state == 2 && ally.canAct) {
								this.spawnProjectile(ally.x, ally.y, ally.width, ally.height, 0, ally.kind, this.playerStats.type, true);
								ally.engage(enemy);
								ally.state = 1;
							}
						}
					} else if (enemy != null && ally != null && (ally.kind == 7 || enemy.kind == 7 || ally.kind == 11 || enemy.kind == 11)) {
						// Kinds 7 and 11 reach 300 pixels. The ally's power is enemy.x - ally.x -
						// enemy.width when positive, else enemy.x - ally.x: enemy at 500, ally at
						// 300, width 40 gives 160.
						if (ally.kind == 7) {
							if (ally != null && idx < this.enemyUnits.size() && enemy != null && Util.overlaps(enemy.x, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width + 300, ally.height)) {
								if (ally.state == 1) {
									if (ally.canAct) {
										ally.state = 2;
									}
								} else if (ally.state == 2 && ally.animFrame == 8) {
									this.spawnProjectile(ally.x, ally.y, ally.width, ally.height, enemy.x - ally.x - enemy.width <= 0 ? enemy.x - ally.x : enemy.x - ally.x - enemy.width, ally.kind, this.playerStats.type, true);
									ally.engage(enemy);
									ally.state = 1;
								}
							}
						} else if (enemy != null && enemy.kind == 7) {
							if (ally != null && idx < this.enemyUnits.size() && enemy != null && Util.overlaps(enemy.x - 300, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width, ally.height)) {
								if (enemy.state == 1) {
									if (enemy.canAct) {
										enemy.state = 2;
									}
								} else if (enemy.state == 2) {
									if (((Actor) this.enemyUnits.get(idx)).animFrame == 8) {
										this.spawnProjectile(enemy.x, enemy.y, enemy.width, enemy.height, enemy.x - ally.x, enemy.kind, this.enemyStats.type, false);
									}

									if (enemy.canAct) {
										enemy.state = 0;
										ally.state = 3;
										enemy.engage(ally);
									}
								}
							}
						} else if (ally != null && ally.kind == 11) {
							if (ally != null && idx < this.enemyUnits.size() && enemy != null && Util.overlaps(enemy.x, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width + 300, ally.height)) {
								if (ally.state == 1) {
									if (ally.canAct) {
										ally.state = 2;
									}
								} else if (ally.state == 2) {
									if (ally.animFrame == 6) {
										this.spawnProjectile(ally.x, ally.y, ally.width, ally.height, enemy.x - ally.x - enemy.width <= 0 ? enemy.x - ally.x : enemy.x - ally.x - enemy.width, ally.kind, this.playerStats.type, true);
										ally.engage(enemy);
									}

									if (ally.canAct) {
										ally.state = 1;
									}
								}
							}
						} else if (enemy != null && enemy.kind == 11 && ally != null && idx < this.enemyUnits.size() && enemy != null && Util.overlaps(enemy.x - 300, enemy.y, enemy.width, enemy.height, ally.x, ally.y, ally.width, ally.height)) {
							if (enemy.state == 1) {
								if (enemy.canAct) {
									enemy.state = 2;
								}
							} else if (enemy.state == 2) {
								if (enemy.animFrame == 6) {
									this.spawnProjectile(enemy.x, enemy.y, enemy.width, enemy.height, enemy.x - ally.x - (ally.width >> 1), enemy.kind, this.enemyStats.type, false);
								}

								if (enemy.canAct) {
									enemy.state = 0;
									ally.state = 3;
									enemy.engage(ally);
								}
							}
						}
					}

					// Pairs that aren't touching still walk, attack bases or die through
					// updateAllyAt.
					this.updateAllyAt(idx);
				}
			}

			// Enemies with no ally at their index get the same per-index update.
			if (this.allyUnits.size() < this.enemyUnits.size() && this.enemyUnits.size() > 0) {
				for (int ai = this.allyUnits.size(); ai < this.enemyUnits.size(); ++ai) {
					this.updateAllyAt(ai);
				}
			}
		}

		// The sweep doesn't read the bullet, so it runs only while ally bullets exist, once per
		// bullet, over the first ten enemies.
		for (int idx = 0; idx < this.allyBullets.size(); ++idx) {
			int mi = this.enemyUnits.size() > 10 ? 10 : this.enemyUnits.size();

			for (int mj = 0; mj < mi; ++mj) {
				Actor enemy;
				if ((enemy = (Actor) this.enemyUnits.get(mj)) != null && enemy.isDead()) {
					enemy.state = 4;
					if (enemy.canAct) {
						int[] money = this.calcCost(this.enemyStats.type, getUnitType(enemy.kind));
						this.playerStats.money += money[0];
						this.playerStats.score += money[1];
						this.enemyUnits.removeAt(mj);
					}
				}
			}
		}

		// Each enemy bullet is tested against the first ten allies, which are also swept for
		// deaths along the way.
		for (int idx = 0; idx < this.enemyBullets.size(); ++idx) {
			Projectile bullet = (Projectile) this.enemyBullets.get(idx);
			int mj = this.allyUnits.size() > 10 ? 10 : this.allyUnits.size();

			for (int ej = 0; ej < mj; ++ej) {
				Actor ally;
				if ((ally = (Actor) this.allyUnits.get(ej)) != null && ally.isDead()) {
					ally.state = 4;
					if (ally.canAct) {
						this.allyUnits.removeAt(ej);
					}
				}

				if (this.enemyStats.type == 0 || this.enemyStats.type == 1) {
					// Example of the mirrored x: launched at 500 and now at 540 gives 2 * 500 -
					// 540 = 460.
					int nextX = 0;
					if (bullet != null) {
						// x mirrored around the launch point
						nextX = bullet.x - (bullet.x - bullet.frameCount << 1);
					}

					if (bullet != null && ally != null && Util.overlaps(ally.x, ally.y, ally.width, ally.height, nextX, bullet.y, bullet.width, bullet.height)) {
						if (ally.state == 0) {
							if (ally.canAct) {
								ally.state = 3;
								bullet.engage(ally);
							}
						} else if (ally.state == 3 && ally.canAct) {
							ally.state = 0;
						}

						// A hit grounds the bullet: state 1 with stepSize 0 stops it, and after
						// more than 10 grounded frames it is marked inactive and removed.
						bullet.state = 1;
						bullet.stepSize = 0;
						if (bullet != null && bullet.state == 1) {
							++bullet.lifeTicks;
							if (bullet.lifeTicks > 10) {
								bullet.lifeTicks = 0;
								bullet.active = false;
								this.enemyBullets.removeAt(idx);
							}
						}
					} else if (bullet != null) {
						// A bullet counts as landed once it falls below the ground y of the stage
						// row in anchorPoints.
						if (bullet.y > UiLayout.anchorPoints[this.playerStats.type][2]) {
							bullet.state = 1;
						}

						if (bullet.state == 1) {
							++bullet.lifeTicks;
							if (bullet.lifeTicks > 10) {
								bullet.lifeTicks = 0;
								bullet.active = false;
								this.enemyBullets.removeAt(idx);
							}
						}
					}
				}
			}

			// This landing check uses the enemy stage's ground row, while the one inside the ally
			// loop uses the player type's row.
			if ((this.enemyStats.type == 0 || this.enemyStats.type == 1) && bullet != null) {
				if (bullet.y > UiLayout.anchorPoints[this.enemyStats.type][2]) {
					bullet.state = 1;
				}

				if (bullet.state == 1) {
					++bullet.lifeTicks;
					if (bullet.lifeTicks > 10) {
						bullet.lifeTicks = 0;
						bullet.active = false;
						this.enemyBullets.removeAt(idx);
					}
				}
			}
		}

	}

	/**
	 * With no enemies on the field, each ally still walks, attacks the enemy base or dies through
	 * updateAllyAt.
	 */
	private void updateAlliesAlone() {
		if (this.allyUnits.size() > 0 && this.enemyUnits.size() == 0) {
			for (int idx = 0; idx < this.allyUnits.size(); ++idx) {
				this.updateAllyAt(idx);
			}
		}

	}

	/**
	 * With no allies on the field, each enemy still walks, attacks the player base or dies through
	 * the same per-index update.
	 */
	private void updateEnemiesAlone() {
		if (this.allyUnits.size() == 0 && this.enemyUnits.size() > 0) {
			for (int idx = 0; idx < this.enemyUnits.size(); ++idx) {
				this.updateAllyAt(idx);
			}
		}

	}

	/**
	 * Two-call cycle: while not ready it waits spawnInterval seconds from lastSpawnTime, then sets
	 * Flags.spawnReady and draws a new interval; the next call builds one enemy at the stage's
	 * spawn anchor and clears the flag.
	 */
	private void updateSpawnTimer() {
		if (!Flags.spawnReady) {
			this.currentTime = System.currentTimeMillis();
			// Example: an interval of 4 fires once more than 4000 ms have passed.
			if (this.currentTime > this.lastSpawnTime + this.spawnInterval * 1000) {
				this.lastSpawnTime = System.currentTimeMillis();
				Flags.spawnReady = true;
				this.spawnInterval = Util.randomInt(this.stageParams[0], this.stageParams[1]);
			}
		} else {
			Actor spawn;
			(spawn = new Actor()).x = UiLayout.anchorPoints[this.enemyStats.type][1];
			spawn.y = UiLayout.anchorPoints[this.enemyStats.type][2];
			// mode 0 draws the unit type from randomInt(0, 2), other modes from randomInt(0, 3).
			// Example: stage 2 with type 3 gives kind 18, slot 3, size from panelRects[2][6] and
			// [2][7], and stats from heavyTable column 2.
			spawn.kind = this.enemyStats.mode == 0 ? this.getUnitKind(Util.randomInt(0, 2)) : this.getUnitKind(Util.randomInt(0, 3));
			// Width and height sit at columns slot * 2 and slot * 2 + 1; the slot 0 branches give
			// 0 and 1, the same as the shift would.
			spawn.width = UiLayout.panelRects[this.enemyStats.type][this.mapItemToSlot(spawn.kind) == 0 ? 0 : this.mapItemToSlot(spawn.kind) << 1];
			spawn.height = UiLayout.panelRects[this.enemyStats.type][this.mapItemToSlot(spawn.kind) == 0 ? 1 : (this.mapItemToSlot(spawn.kind) << 1) + 1];
			spawn.state = 1;
			// Stats read rows 0 to 3 of the slot's table (hp, damage, interval, speed) in the
			// stage column; a kind with no slot keeps the Actor's initial values.
			switch (this.mapItemToSlot(spawn.kind)) {
				case 0:
					spawn.setHp(Integer.parseInt(DataTables.courseAttackTable[0][this.enemyStats.type]));
					spawn.maxHp = Integer.parseInt(DataTables.courseAttackTable[0][this.enemyStats.type]);
					spawn.attackDamage = Integer.parseInt(DataTables.courseAttackTable[1][this.enemyStats.type]);
					spawn.attackInterval = Integer.parseInt(DataTables.courseAttackTable[2][this.enemyStats.type]);
					spawn.moveSpeed = Integer.parseInt(DataTables.courseAttackTable[3][this.enemyStats.type]);
					break;
				case 1:
					spawn.setHp(Integer.parseInt(DataTables.remoteAttackTable[0][this.enemyStats.type]));
					spawn.maxHp = Integer.parseInt(DataTables.remoteAttackTable[0][this.enemyStats.type]);
					spawn.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][this.enemyStats.type]);
					spawn.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][this.enemyStats.type]);
					spawn.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][this.enemyStats.type]);
					break;
				case 2:
					spawn.setHp(Integer.parseInt(DataTables.courseDefenseTable[0][this.enemyStats.type]));
					spawn.maxHp = Integer.parseInt(DataTables.courseDefenseTable[0][this.enemyStats.type]);
					spawn.attackDamage = Integer.parseInt(DataTables.courseDefenseTable[1][this.enemyStats.type]);
					spawn.attackInterval = Integer.parseInt(DataTables.courseDefenseTable[2][this.enemyStats.type]);
					spawn.moveSpeed = Integer.parseInt(DataTables.courseDefenseTable[3][this.enemyStats.type]);
					break;
				case 3:
					spawn.setHp(Integer.parseInt(DataTables.heavyTable[0][this.enemyStats.type]));
					spawn.maxHp = Integer.parseInt(DataTables.heavyTable[0][this.enemyStats.type]);
					spawn.attackDamage = Integer.parseInt(DataTables.heavyTable[1][this.enemyStats.type]);
					spawn.attackInterval = Integer.parseInt(DataTables.heavyTable[2][this.enemyStats.type]);
					spawn.moveSpeed = Integer.parseInt(DataTables.heavyTable[3][this.enemyStats.type]);
					break;
				default:
					break;
			}

			this.enemyUnits.add(spawn);
			Flags.spawnReady = false;
		}

	}

	/**
	 * Builds an allied unit at the player type's anchor, sized from panelRects row typeIndex, with
	 * stats from the slot's table in typeIndex's column plus upgrade bonuses: each level times the
	 * per-level bonus held in column 6 of the upgrade table.
	 */
	private void spawnUnit(int kind, int typeIndex, int slotIndex) {
		Actor unit;
		(unit = new Actor()).x = UiLayout.anchorPoints[this.playerStats.type][0];
		unit.y = UiLayout.anchorPoints[this.playerStats.type][2];
		unit.width = UiLayout.panelRects[typeIndex][slotIndex == 0 ? 0 : slotIndex << 1];
		unit.height = UiLayout.panelRects[typeIndex][slotIndex == 0 ? 1 : (slotIndex << 1) + 1];
		unit.kind = kind;
		unit.state = 1;
		switch (slotIndex) {
			case 0:
				// Example: base hp 120, upgradeE 2 and a bonus of 15 give 150 for both hp and
				// maxHp.
				unit.setHp(Integer.parseInt(DataTables.courseAttackTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD());
				unit.maxHp = Integer.parseInt(DataTables.courseAttackTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD();
				unit.attackDamage = Integer.parseInt(DataTables.courseAttackTable[1][typeIndex]) + this.playerStats.upgradeD * getBonusC();
				unit.attackInterval = Integer.parseInt(DataTables.courseAttackTable[2][typeIndex]) + this.playerStats.upgradeB * getBonusA();
				unit.moveSpeed = Integer.parseInt(DataTables.courseAttackTable[3][typeIndex]) + this.playerStats.upgradeC * getBonusB();
				break;
			case 1:
				unit.setHp(Integer.parseInt(DataTables.remoteAttackTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD());
				unit.maxHp = Integer.parseInt(DataTables.remoteAttackTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD();
				unit.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][typeIndex]) + this.playerStats.upgradeD * getBonusC();
				unit.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][typeIndex]) + this.playerStats.upgradeB * getBonusA();
				unit.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][typeIndex]) + this.playerStats.upgradeC * getBonusB();
				break;
			case 2:
				unit.setHp(Integer.parseInt(DataTables.courseDefenseTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD());
				unit.maxHp = Integer.parseInt(DataTables.courseDefenseTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD();
				unit.attackDamage = Integer.parseInt(DataTables.courseDefenseTable[1][typeIndex]) + this.playerStats.upgradeD * getBonusC();
				unit.attackInterval = Integer.parseInt(DataTables.courseDefenseTable[2][typeIndex]) + this.playerStats.upgradeB * getBonusA();
				unit.moveSpeed = Integer.parseInt(DataTables.courseDefenseTable[3][typeIndex]) + this.playerStats.upgradeC * getBonusB();
				break;
			case 3:
				unit.setHp(Integer.parseInt(DataTables.heavyTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD());
				unit.maxHp = Integer.parseInt(DataTables.heavyTable[0][typeIndex]) + this.playerStats.upgradeE * getBonusD();
				unit.attackDamage = Integer.parseInt(DataTables.heavyTable[1][typeIndex]) + this.playerStats.upgradeD * getBonusC();
				unit.attackInterval = Integer.parseInt(DataTables.heavyTable[2][typeIndex]) + this.playerStats.upgradeB * getBonusA();
				unit.moveSpeed = Integer.parseInt(DataTables.heavyTable[3][typeIndex]) + this.playerStats.upgradeC * getBonusB();
				break;
			case 4:
				unit.setHp(Integer.parseInt(DataTables.ultimateHeavyTable[0][0]) + this.playerStats.upgradeE * getBonusD());
				unit.maxHp = Integer.parseInt(DataTables.ultimateHeavyTable[0][0]) + this.playerStats.upgradeE * getBonusD();
				unit.attackDamage = Integer.parseInt(DataTables.ultimateHeavyTable[1][0]) + this.playerStats.upgradeD * getBonusC();
				unit.attackInterval = Integer.parseInt(DataTables.ultimateHeavyTable[2][0]) + this.playerStats.upgradeB * getBonusA();
				unit.moveSpeed = Integer.parseInt(DataTables.ultimateHeavyTable[3][0]) + this.playerStats.upgradeC * getBonusB();
				break;
			default:
				break;
		}

		this.allyUnits.add(unit);
	}

	/**
	 * Builds a projectile for a firing kind and adds it to the ally or enemy list by fromPlayer.
	 * Damage, interval and speed come from the ranged table in typeIndex's column; power is passed
	 * to launch for kinds 7 and 11.
	 */
	private void spawnProjectile(int x, int y, int width, int height, int power, int kind, int typeIndex, boolean fromPlayer) {
		Projectile projectile = new Projectile();
		switch (kind) {
			// Kind 3 starts 20 pixels from the shooter on its own side.
			case 3:
				if (fromPlayer) {
					projectile.x = x + 20;
				} else {
					projectile.x = x - 20;
				}

				projectile.y = y;
				projectile.kind = 12;
				projectile.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][typeIndex]);
				projectile.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][typeIndex]);
				projectile.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][typeIndex]);
				break;
			case 7:
				if (fromPlayer) {
					projectile.x = x;
					projectile.y = y - 130;
					projectile.width = width;
					projectile.launch(projectile.x, projectile.y, power);
				} else {
					projectile.x = x + 55;
					projectile.y = y - 130;
					// Enemy shots of kinds 7 and 11 store the launch x in frameCount, the centre
					// that resolveCollisions mirrors the x around.
					projectile.frameCount = projectile.x;
					projectile.width = width;
					projectile.launch(projectile.x, projectile.y, power);
				}

				projectile.kind = 13;
				projectile.state = 0;
				projectile.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][typeIndex]);
				projectile.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][typeIndex]);
				projectile.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][typeIndex]);
				projectile.active = true;
				// Kinds 7 and 11 add themselves and return, skipping the shared add at the end.
				if (fromPlayer) {
					projectile.stepSize = 4;
					this.allyBullets.add(projectile);
					return;
				}
				projectile.stepSize = 4;
				this.enemyBullets.add(projectile);
				return;
			case 11:
				if (fromPlayer) {
					projectile.x = x + 40;
					projectile.y = y - 20;
					projectile.width = width;
					projectile.launch(projectile.x, projectile.y, power);
				} else {
					projectile.x = x - 20;
					projectile.y = y - 60;
					projectile.frameCount = projectile.x;
					projectile.width = width;
					projectile.launch(projectile.x, projectile.y, power);
				}

				projectile.active = true;
				projectile.kind = 14;
				projectile.state = 0;
				projectile.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][typeIndex]);
				projectile.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][typeIndex]);
				projectile.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][typeIndex]);
				projectile.active = true;
				if (fromPlayer) {
					projectile.stepSize = 4;
					this.allyBullets.add(projectile);
					return;
				}
				projectile.stepSize = 4;
				this.enemyBullets.add(projectile);
				return;
			// Kinds 18, 22 and 26 start grounded in state 1 with the shooter's size.
			case 18:
				if (fromPlayer) {
					projectile.x = x + 20;
				} else {
					projectile.x = x;
				}

				projectile.y = y;
				projectile.width = width;
				projectile.height = height;
				projectile.state = 1;
				projectile.kind = 13;
				projectile.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][typeIndex]);
				projectile.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][typeIndex]);
				projectile.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][typeIndex]);
				break;
			case 22:
				if (fromPlayer) {
					projectile.x = x + 20;
				} else {
					projectile.x = x;
				}

				projectile.y = y;
				projectile.width = width;
				projectile.height = height;
				projectile.kind = 13;
				projectile.state = 1;
				projectile.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][typeIndex]);
				projectile.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][typeIndex]);
				projectile.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][typeIndex]);
				break;
			case 26:
				if (fromPlayer) {
					projectile.x = x + 20;
				} else {
					projectile.x = x;
				}

				projectile.y = y;
				projectile.width = width;
				projectile.height = height;
				projectile.kind = 13;
				projectile.state = 1;
				projectile.attackDamage = Integer.parseInt(DataTables.remoteAttackTable[1][typeIndex]);
				projectile.attackInterval = Integer.parseInt(DataTables.remoteAttackTable[2][typeIndex]);
				projectile.moveSpeed = Integer.parseInt(DataTables.remoteAttackTable[3][typeIndex]);
				break;
			default:
				break;
		}

		if (fromPlayer) {
			this.allyBullets.add(projectile);
			return;
		}
		this.enemyBullets.add(projectile);
	}

	/**
	 * Maps an enemy kind to its unit slot 0 to 3 for the current stage, the four kinds of each
	 * stage in order. Unknown kinds give -100; in stage 4, -100 itself maps to 4.
	 */
	private int mapItemToSlot(int kind) {
		switch (this.enemyStats.type) {
			case 0:
				switch (kind) {
					case 4:
						return 0;
					case 5:
						return 1;
					case 6:
						return 2;
					case 7:
						return 3;
					default:
						break;
				}
				break;
			case 1:
				switch (kind) {
					case 8:
						return 0;
					case 9:
						return 1;
					case 10:
						return 2;
					case 11:
						return 3;
					default:
						break;
				}
				break;
			case 2:
				switch (kind) {
					case 15:
						return 0;
					case 16:
						return 1;
					case 17:
						return 2;
					case 18:
						return 3;
					default:
						break;
				}
				break;
			case 3:
				switch (kind) {
					case 19:
						return 0;
					case 20:
						return 1;
					case 21:
						return 2;
					case 22:
						return 3;
					default:
						break;
				}
				break;
			case 4:
				switch (kind) {
					case -100:
						return 4;
					case 23:
						return 0;
					case 24:
						return 1;
					case 25:
						return 2;
					case 26:
						return 3;
					default:
						break;
				}
				break;
			default:
				break;
		}

		return -100;
	}

	/**
	 * Reward for killing an enemy of unit type kind in column typeIndex: [0] is money from row 4
	 * plus upgradeF times bonus E, [1] is score from row 5 plus upgradeG times bonus F. Example:
	 * row 4 value 20, upgradeF 3 and bonus 5 give 35 money. Unknown types give -100 for both and
	 * print a message.
	 */
	private int[] calcCost(int typeIndex, int kind) {
		int[] costs = new int[2];
		switch (kind) {
			case 0:
				costs[0] = Integer.parseInt(DataTables.courseAttackTable[4][typeIndex]) + this.playerStats.upgradeF * getBonusE();
				costs[1] = Integer.parseInt(DataTables.courseAttackTable[5][typeIndex]) + this.playerStats.upgradeG * getBonusF();
				break;
			case 1:
				costs[0] = Integer.parseInt(DataTables.remoteAttackTable[4][typeIndex]) + this.playerStats.upgradeF * getBonusE();
				costs[1] = Integer.parseInt(DataTables.remoteAttackTable[5][typeIndex]) + this.playerStats.upgradeG * getBonusF();
				break;
			case 2:
				costs[0] = Integer.parseInt(DataTables.courseDefenseTable[4][typeIndex]) + this.playerStats.upgradeF * getBonusE();
				costs[1] = Integer.parseInt(DataTables.courseDefenseTable[5][typeIndex]) + this.playerStats.upgradeG * getBonusF();
				break;
			case 3:
				costs[0] = Integer.parseInt(DataTables.heavyTable[4][typeIndex]) + this.playerStats.upgradeF * getBonusE();
				costs[1] = Integer.parseInt(DataTables.heavyTable[5][typeIndex]) + this.playerStats.upgradeG * getBonusF();
				break;
			case 4:
				costs[0] = Integer.parseInt(DataTables.ultimateHeavyTable[4][0]) + this.playerStats.upgradeF * getBonusE();
				costs[1] = Integer.parseInt(DataTables.ultimateHeavyTable[5][0]) + this.playerStats.upgradeG * getBonusF();
				break;
			default:
				costs[0] = -100;
				costs[1] = -100;
				System.out.println("moneyExe()----->Exitcepton");
				break;
		}

		return costs;
	}

	/**
	 * Spawn delay in update calls for a unit slot, row 6 of its table in the type column; unknown
	 * slots give -100000, which update treats as already elapsed.
	 */
	private static int getObtainTime(int type, int unitKind) {
		int time;
		switch (unitKind) {
			case 0:
				time = Integer.parseInt(DataTables.courseAttackTable[6][type]);
				break;
			case 1:
				time = Integer.parseInt(DataTables.remoteAttackTable[6][type]);
				break;
			case 2:
				time = Integer.parseInt(DataTables.courseDefenseTable[6][type]);
				break;
			case 3:
				time = Integer.parseInt(DataTables.heavyTable[6][type]);
				break;
			case 4:
				time = Integer.parseInt(DataTables.ultimateHeavyTable[6][0]);
				break;
			default:
				time = -100000;
				System.out.println("obtainTime()----->Exitcepton");
				break;
		}

		return time;
	}

	/**
	 * Position of a kind in its group of four: kinds 0-3, 4-7, 8-11, 15-18, 19-22 and 23-26 each
	 * give 0, 1, 2, 3 in order; other kinds, such as 37, give -100.
	 */
	private static int getUnitType(int kind) {
		switch (kind) {
			case 0:
			case 4:
			case 8:
			case 15:
			case 19:
			case 23:
				return 0;
			case 1:
			case 5:
			case 9:
			case 16:
			case 20:
			case 24:
				return 1;
			case 2:
			case 6:
			case 10:
			case 17:
			case 21:
			case 25:
				return 2;
			case 3:
			case 7:
			case 11:
			case 18:
			case 22:
			case 26:
				return 3;
			default:
				return -100;
		}
	}

	/**
	 * Per-level bonuses sit in column 6 of upgrade rows 0 to 5; columns 0 to 5 are read by level
	 * as each upgrade's cost.
	 */
	private static int getBonusA() {
		return Integer.parseInt(DataTables.upgradeTable[0][6]);
	}

	private static int getBonusB() {
		return Integer.parseInt(DataTables.upgradeTable[1][6]);
	}

	private static int getBonusC() {
		return Integer.parseInt(DataTables.upgradeTable[2][6]);
	}

	private static int getBonusD() {
		return Integer.parseInt(DataTables.upgradeTable[3][6]);
	}

	private static int getBonusE() {
		return Integer.parseInt(DataTables.upgradeTable[4][6]);
	}

	private static int getBonusF() {
		return Integer.parseInt(DataTables.upgradeTable[5][6]);
	}

	/**
	 * While the panel is open with focus 0, tiles the frame image across the top, loads each
	 * upgrade's current-level value and level into the grid, and paints it with upgradeIndex
	 * highlighted. When no panel is open it resets menuFocus to -1 on every paint.
	 */
	private void paintUpgradeMenu(Graphics g) {
		if (Flags.panelOpen) {
			switch (this.menuFocus) {
				case 0: {
					int uiW = this.canvas.getWidth() / this.uiFrame.getWidth();
					int j = this.uiFrame.getWidth();

					// The loop runs to uiW inclusive so one extra tile covers the remainder: 240 /
					// 64 = 3 gives four tiles, 256 pixels.
					for (int i = 0; i <= uiW; i++) {
						g.drawImage(this.uiFrame, i * j, 0, 0);
					}

					// Row i is upgrade i, and its level, 0 to 5, picks the column.
					for (int i = 0; i < 6; i++) {
						int val = 0;
						int level = 0;
						switch (i) {
							case 0:
								val = Integer.parseInt(DataTables.upgradeTable[i][this.playerStats.upgradeB]);
								level = this.playerStats.upgradeB;
								break;
							case 1:
								val = Integer.parseInt(DataTables.upgradeTable[i][this.playerStats.upgradeC]);
								level = this.playerStats.upgradeC;
								break;
							case 2:
								val = Integer.parseInt(DataTables.upgradeTable[i][this.playerStats.upgradeD]);
								level = this.playerStats.upgradeD;
								break;
							case 3:
								val = Integer.parseInt(DataTables.upgradeTable[i][this.playerStats.upgradeE]);
								level = this.playerStats.upgradeE;
								break;
							case 4:
								val = Integer.parseInt(DataTables.upgradeTable[i][this.playerStats.upgradeF]);
								level = this.playerStats.upgradeF;
								break;
							case 5:
								val = Integer.parseInt(DataTables.upgradeTable[i][this.playerStats.upgradeG]);
								level = this.playerStats.upgradeG;
								break;
							default:
								break;
						}

						this.skillGrid.setItemValues(i, val, level);
					}

					this.skillGrid.paint(g, this.upgradeIndex);
					this.nearReturnButton.draw(g, this.canvas.getWidth() - this.nearReturnButton.getWidth(), this.canvas.getHeight() - this.nearReturnButton.getHeight(), 0);
					break;
				}
				default:
					break;
			}
			return;
		}
		this.menuFocus = -1;
	}

	/**
	 * Raises the selected upgrade one level, up to 5, when money covers the table value at the
	 * current level, then closes the panel either way. The switch reads upgradeIndex while the
	 * table row comes from id; both callers pass upgradeIndex.
	 */
	private void buyUpgrade(int id) {
		switch (this.upgradeIndex) {
			case 0:
				if (this.playerStats.money >= Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeB]) && this.playerStats.upgradeB < 5) {
					++this.playerStats.upgradeB;
					this.playerStats.money = this.playerStats.money - Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeB]) * 0;
				}
				break;
			case 1:
				if (this.playerStats.money >= Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeC]) && this.playerStats.upgradeC < 5) {
					++this.playerStats.upgradeC;
					this.playerStats.money = this.playerStats.money - Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeC]) * 0;
				}
				break;
			case 2:
				if (this.playerStats.money >= Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeD]) && this.playerStats.upgradeD < 5) {
					++this.playerStats.upgradeD;
					this.playerStats.money = this.playerStats.money - Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeD]) * 0;
				}
				break;
			case 3:
				if (this.playerStats.money >= Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeE]) && this.playerStats.upgradeE < 5) {
					++this.playerStats.upgradeE;
					this.playerStats.money = this.playerStats.money - Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeE]) * 0;
				}
				break;
			case 4:
				if (this.playerStats.money >= Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeF]) && this.playerStats.upgradeF < 5) {
					++this.playerStats.upgradeF;
					this.playerStats.money = this.playerStats.money - Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeF]) * 0;
				}
				break;
			case 5:
				if (this.playerStats.money >= Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeG]) && this.playerStats.upgradeG < 5) {
					++this.playerStats.upgradeG;
					this.playerStats.money = this.playerStats.money - Integer.parseInt(DataTables.upgradeTable[id][this.playerStats.upgradeG]) * 0;
				}
				break;
			default:
				break;
		}

		this.menuFocus = -1;
		Flags.panelOpen = false;
	}

	/**
	 * Sets up the enemy side for a stage: base rectangle from panelRects columns 2 to 5, hp and
	 * maxHp from heroHpTable, mode 0, a cleared spawn flag and emptied enemy-side lists.
	 * towerSlotsB must already exist.
	 */
	private void enterStage(int stage) {
		this.enemyStats.type = stage;
		this.enemyStats.x = UiLayout.panelRects[this.enemyStats.type][2];
		this.enemyStats.y = UiLayout.panelRects[this.enemyStats.type][3];
		this.enemyStats.width = UiLayout.panelRects[this.enemyStats.type][4];
		this.enemyStats.height = UiLayout.panelRects[this.enemyStats.type][5];
		this.enemyStats.setHp(Integer.parseInt(DataTables.heroHpTable[this.enemyStats.type][0]));
		this.enemyStats.maxHp = Integer.parseInt(DataTables.heroHpTable[this.enemyStats.type][0]);
		this.enemyStats.mode = 0;
		Flags.spawnReady = false;
		this.itemSlots.clear();
		this.pickupSlots.clear();
		this.towerSlotsB[0].clear();
		this.towerSlotsB[1].clear();
		this.towerSlotsB[2].clear();
		int[] paramSpan = new int[2];
		paramSpan[0] = Integer.parseInt(DataTables.enemyTurretTable[PointerState.gameMode][0]);
		paramSpan[1] = Integer.parseInt(DataTables.enemyTurretTable[PointerState.gameMode][1]);
	}

	/**
	 * Resets the player side to type 0: base rectangle, starting money in extra from upgradeTable
	 * row 6, score 0, full hp, mode 0, and cleared slot flags and player-side lists. Money itself
	 * is set by the caller from extra.
	 */
	private void resetPlayerStats(int stageIndex) {
		this.playerStats.type = 0;
		this.playerStats.x = UiLayout.panelRects[this.playerStats.type][2];
		this.playerStats.y = UiLayout.panelRects[this.playerStats.type][3];
		this.playerStats.width = UiLayout.panelRects[this.playerStats.type][4];
		this.playerStats.height = UiLayout.panelRects[this.playerStats.type][5];
		this.playerStats.extra = Integer.parseInt(DataTables.upgradeTable[6][this.playerStats.type]);
		this.playerStats.score = 0;
		this.playerStats.setHp(Integer.parseInt(DataTables.heroHpTable[this.playerStats.type][0]));
		this.playerStats.maxHp = Integer.parseInt(DataTables.heroHpTable[this.playerStats.type][0]);
		this.playerStats.mode = 0;

		for (int i = 0; i < this.slotUsedA.length; i++) {
			this.slotUsedA[i] = false;
		}

		this.effects.clear();
		this.upgradeSlots.clear();
		this.towerSlotsA[0].clear();
		this.towerSlotsA[1].clear();
		this.towerSlotsA[2].clear();
		this.resetDone = false;
	}

	/**
	 * Writes 20 ints as one record in the order listed; loadGame reads them back by index, so both
	 * lists must change together. The store is created if missing. Any exception prints a message
	 * and closes the store.
	 */
	public final void saveGame(RecordStorage save) {
		int[] data = new int[]{this.scene, this.playerStats.type, this.playerStats.score, this.playerStats.extra, this.playerStats.getHp(), this.playerStats.maxHp, this.playerStats.mode, this.enemyStats.type, this.enemyStats.score, this.enemyStats.extra, this.enemyStats.getHp(), this.enemyStats.maxHp, this.enemyStats.mode, this.playerStats.upgradeB, this.playerStats.upgradeC, this.playerStats.upgradeD, this.playerStats.upgradeE, this.playerStats.upgradeF, this.playerStats.upgradeG, this.playerStats.money};

		try {
			save.store = RecordStore.openRecordStore("jjj", true);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);

			for (int i = 0; i < data.length; ++i) {
				dataStream.writeInt(data[i]);
				System.out.println("存入数据：" + data[i]);
			}

			byte[] bytes = byteStream.toByteArray();
			// Record ids start at 1, so the first addRecord creates the record that setRecord(1,
			// ...) replaces on later saves.
			if (save.store.getNumRecords() != 0) {
				save.store.setRecord(1, bytes, 0, bytes.length);
			} else {
				save.store.addRecord(bytes, 0, bytes.length);
			}

			dataStream.close();
			byteStream.close();
			save.store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("打开仓库出错");
			try {
				save.store.closeRecordStore();
			} catch (Exception closeError) {
			}
		}

	}

	/**
	 * The indices must match the write order in saveGame. The saved stage's maps and renderers
	 * load in the loading scene; what every stage draws on, and the stage's base frames, load here.
	 */
	public final void loadGame(RecordStorage save) {
		int[] data = save.readScores(1, 20);
		// scene is set directly rather than through changeScene, so no map release or text box
		// setup runs here.
		this.scene = data[0];
		this.playerStats.type = data[1];
		this.playerStats.score = data[2];
		this.playerStats.extra = data[3];
		this.playerStats.setHp(data[4]);
		this.playerStats.maxHp = data[5];
		this.playerStats.mode = data[6];
		this.enemyStats.type = data[7];
		this.enemyStats.score = data[8];
		this.enemyStats.extra = data[9];
		this.enemyStats.setHp(data[10]);
		this.enemyStats.maxHp = data[11];
		this.enemyStats.mode = data[12];
		this.playerStats.upgradeB = data[13];
		this.playerStats.upgradeC = data[14];
		this.playerStats.upgradeD = data[15];
		this.playerStats.upgradeE = data[16];
		this.playerStats.upgradeF = data[17];
		this.playerStats.upgradeG = data[18];
		this.playerStats.money = data[19];
		// loadFirstStage clears the field, loads stage 0's maps and base frames and resets
		// scrollX; the saved stage's base frames load after it.
		this.loadFirstStage();
		this.loadStageImages(this.enemyStats.type);
	}

	/**
	 * Turns a unit type 0 to 3 into the current stage's enemy kind. In stages 0 and 1, type 3
	 * gives the type 2 kind, 6 or 10. Input outside the stage's cases gives -100.
	 */
	private int getUnitKind(int type) {
		switch (this.enemyStats.type) {
			case 0:
				switch (type) {
					case 0:
						return 4;
					case 1:
						return 5;
					case 2:
						return 6;
					case 3:
						return 6;
					default:
						return -100;
				}
			case 1:
				switch (type) {
					case 0:
						return 8;
					case 1:
						return 9;
					case 2:
						return 10;
					case 3:
						return 10;
					default:
						return -100;
				}
			case 2:
				switch (type) {
					case 0:
						return 15;
					case 1:
						return 16;
					case 2:
						return 17;
					case 3:
						return 18;
					default:
						return -100;
				}
			case 3:
				switch (type) {
					case 0:
						return 19;
					case 1:
						return 20;
					case 2:
						return 21;
					case 3:
						return 22;
					default:
						return -100;
				}
			case 4:
				switch (type) {
					case 0:
						return 23;
					case 1:
						return 24;
					case 2:
						return 25;
					case 3:
						return 26;
					case 4:
						return -100;
					default:
						return -100;
				}
			default:
				return -100;
		}
	}

	/**
	 * Empties every unit, bullet and slot list and the slot flags; the tower lists must already
	 * exist.
	 */
	private void clearAll() {
		this.allyUnits.clear();
		this.enemyUnits.clear();
		this.allyBullets.clear();
		this.enemyBullets.clear();
		this.effects.clear();
		this.itemSlots.clear();

		int i;
		for (i = 0; i < this.towerSlotsA.length; i++) {
			this.towerSlotsA[i].clear();
		}

		for (i = 0; i < this.towerSlotsB.length; i++) {
			this.towerSlotsB[i].clear();
		}

		this.upgradeSlots.clear();
		this.pickupSlots.clear();

		for (i = 0; i < this.slotUsedA.length; i++) {
			this.slotUsedA[i] = false;
			this.slotUsedB[i] = false;
		}

	}

	/**
	 * Releases the music player and the sprites, and drops image references held for the HUD and
	 * overlays.
	 */
	public final void dispose() {
		if (this.bgm != null) {
			this.bgm.release();
			this.bgm = null;
		}

		if (this.popup != null) {
			this.popup = null;
		}

		for (int i = 0; i < this.buttonsA.length; i++) {
			if (this.buttonsA[i] != null) {
				this.buttonsA[i].release();
				this.buttonsA[i] = null;
			}
		}

		for (int i = 0; i < this.buttonsB.length; i++) {
			if (this.buttonsB[i] != null) {
				this.buttonsB[i].release();
				this.buttonsB[i] = null;
			}
		}

		for (int i = 0; i < this.extraButtons.length; i++) {
			if (this.extraButtons[i] != null) {
				this.extraButtons[i].release();
				this.extraButtons[i] = null;
			}
		}

		if (this.skillUiBackground != null) {
			this.skillUiBackground = null;
		}

		for (int i = 0; i < this.attributeButtons.length; i++) {
			if (this.attributeButtons[i] != null) {
				this.attributeButtons[i].release();
				this.attributeButtons[i] = null;
			}
		}

		if (this.attLoadImage != null) {
			this.attLoadImage = null;
		}

		if (this.hpBar != null) {
			this.hpBar = null;
		}

		if (this.systemButton != null) {
			this.systemButton.release();
			this.systemButton = null;
		}

		if (this.menuButton != null) {
			this.menuButton.release();
			this.menuButton = null;
		}

		if (this.greenWord != null) {
			this.greenWord = null;
		}

		if (this.yellowWordLarge != null) {
			this.yellowWordLarge = null;
		}

		if (this.greenWordSmall != null) {
			this.greenWordSmall = null;
		}

		if (this.yellowWordSmall != null) {
			this.yellowWordSmall = null;
		}

		if (this.yellowWord != null) {
			this.yellowWord = null;
		}

		if (this.xiedaoImage != null) {
			this.xiedaoImage = null;
		}

		if (this.bloodA != null) {
			this.bloodA = null;
		}

		if (this.bloodB != null) {
			this.bloodB = null;
		}

		if (this.xiedaoBImage != null) {
			this.xiedaoBImage = null;
		}

	}

	/**
	 * Sets up what every stage draws on: the tower slot lists, the first stage's maps and base
	 * frames, and the first phase's sprite renderers.
	 */
	private void loadFirstStage() {
		// The tower lists are created here and nowhere else, before clearAll clears them.
		for (int i = 0; i < this.towerSlotsA.length; i++) {
			if (this.towerSlotsA[i] == null) {
				this.towerSlotsA[i] = new ObjectList();
			}
		}

		for (int i = 0; i < this.towerSlotsB.length; i++) {
			if (this.towerSlotsB[i] == null) {
				this.towerSlotsB[i] = new ObjectList();
			}
		}

		this.clearAll();

		for (int i = 0; i < this.stage0Maps.length; i++) {
			if (this.stage0Maps[i] == null) {
				this.stage0Maps[i] = Util.loadImage("/map/map_0" + i + ".png");
				if (i == 1) {
					this.stage0Maps[i].getWidth();
				}
			}
		}

		if (this.mapBackground == null) {
			this.mapBackground = Util.loadImage("/map/map_02.png");
		}

		this.loadStageImages(0);
		// The view returns to the left end of the map.
		PointerState.scrollX = 0;
		GameData.phase = 0;
		this.assets.loadSceneResources();
	}

	/**
	 * Frees the previous stage's three base frames (stage 4's when loading stage 0) and loads the
	 * given stage's, skipping frames already loaded.
	 */
	private void loadStageImages(int stageIndex) {
		switch (stageIndex) {
			case 0:
				for (int i = 0; i < this.stage4BaseFrames.length; i++) {
					if (this.stage4BaseFrames[i] != null) {
						this.stage4BaseFrames[i] = null;
					}
				}

				for (int i = 0; i < this.stage0BaseFrames.length; i++) {
					if (this.stage0BaseFrames[i] == null) {
						this.stage0BaseFrames[i] = Util.loadImage("/map/map0" + i + ".png");
					}
				}

				return;
			case 1:
				for (int i = 0; i < this.stage0BaseFrames.length; i++) {
					if (this.stage0BaseFrames[i] != null) {
						this.stage0BaseFrames[i] = null;
					}
				}

				for (int i = 0; i < this.stage1BaseFrames.length; i++) {
					if (this.stage1BaseFrames[i] == null) {
						this.stage1BaseFrames[i] = Util.loadImage("/map/map0" + i + ".png");
					}
				}

				return;
			case 2:
				for (int i = 0; i < this.stage1BaseFrames.length; i++) {
					if (this.stage1BaseFrames[i] != null) {
						this.stage1BaseFrames[i] = null;
					}
				}

				for (int i = 0; i < this.stage2BaseFrames.length; i++) {
					if (this.stage2BaseFrames[i] == null) {
						this.stage2BaseFrames[i] = Util.loadImage("/map/map0" + i + ".png");
					}
				}

				return;
			case 3:
				for (int i = 0; i < this.stage2BaseFrames.length; i++) {
					if (this.stage2BaseFrames[i] != null) {
						this.stage2BaseFrames[i] = null;
					}
				}

				for (int i = 0; i < this.stage3BaseFrames.length; i++) {
					if (this.stage3BaseFrames[i] == null) {
						this.stage3BaseFrames[i] = Util.loadImage("/map/map0" + i + ".png");
					}
				}

				return;
			case 4:
				for (int i = 0; i < this.stage3BaseFrames.length; i++) {
					if (this.stage3BaseFrames[i] != null) {
						this.stage3BaseFrames[i] = null;
					}
				}

				for (int i = 0; i < this.stage4BaseFrames.length; i++) {
					if (this.stage4BaseFrames[i] == null) {
						this.stage4BaseFrames[i] = Util.loadImage("/map/map0" + i + ".png");
					}
				}
				break;
			default:
				break;
		}

	}
}
