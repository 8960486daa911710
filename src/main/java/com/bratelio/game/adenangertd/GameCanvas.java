/*
 * Runs the game's whole front end on one full-screen canvas. A background thread loops about every
 * 66 ms. Each frame it turns the queued key masks and the last tap into one-frame press events,
 * acts on them for the current screen state, advances that screen's animation or its GameScene,
 * then repaints. Screens are numbered states: setState frees the images and sprites of the screen
 * being left and loads those of the screen being entered, so paint and run can expect the current
 * state's assets to exist. Key and pointer callbacks only record input into static fields and a
 * small ring queue, which run drains. Gameplay, loading and saving are handed to GameScene, and
 * saves go through a shared RecordStorage.
 */
package com.bratelio.game.adenangertd;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.HandCursor;
import unnamed.MusicPlayer;
import unnamed.RecordStorage;
import unnamed.SlideShow;
import unnamed.TileSet;
import unnamed.UiSprite;
import unnamed.Util;

public final class GameCanvas extends Canvas
  implements Runnable
{
  private Graphics graphics;
  /**
   * Used by splitText to measure character widths. paint sets a font with the same face, style and
   * size on the Graphics, so measured widths match drawn ones.
   */
  private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private MusicPlayer musicPlayer = null; 
  /**
   * Created once in the constructor. Entering state 7 reads its record count to decide whether
   * there is a game to load, and saveScene writes through it.
   */
  private static RecordStorage saveData;
  private static GameCanvas instance = null;
  
  /**
   * Current screen number, -1 until the constructor enters state 1. setState is what swaps assets,
   * so assigning this field directly skips the release and load steps.
   */
  public int state = -1;
  /**
   * The state that was current before the last setState call; setState's first switch uses it to
   * pick what to release.
   */
  private int prevState = -1;
  
  private HandCursor overlay;
  private GameScene scene = null;
  private SpiritLoader assets = null;

  private Image logoImage = null;
  private Image logo4Image = null;
  /**
   * Counts 0 to 100 and wraps in state 4. The logo4 image is drawn only when the count is a
   * multiple of 5, so it appears in one frame out of five.
   */
  private byte flickerTimer = 0;
  private Image coverImage = null;
  
  private Image bgImage = null;
  private UiSprite menuBar = null; 
  /**
   * One image per main-menu entry, menu0.png to menu6.png, indexed by selectedIndex.
   */
  private Image[] menuItemImages = new Image[7];	
  private UiSprite logoBanner = null;
  private UiSprite flickerRight = null;
  private byte animTick = 0; 
  /**
   * Main-menu entry shown in state 5; the wrap-around in run keeps it within 0..6.
   */
  private byte selectedIndex = 0; 
  private UiSprite[] modeButtons = new UiSprite[3]; 
  private UiSprite[] menuButtons = new UiSprite[3];
  /**
   * Highlighted entry 0..2 in state 14; it is reset to 0 on entering and on leaving that state.
   */
  private int buttonCursor = 0;    	
  private Image titleImage = null;
  private UiSprite creditsPanel = null;
  private Image aboutImage = null;
  private UiSprite[] systemButtons = new UiSprite[2];
  private UiSprite introPanel = null;
  private Image returnIcon = null;
  private UiSprite tdnPanel = null;
  private UiSprite returnButton = null;
  private UiSprite confirmButton = null;
  private Image exitWordageImage = null;
  /**
   * Set on entering state 7 when the save store has no records. State 7 then shows a message and
   * accepts a key or tap to go back, instead of running a scene.
   */
  private boolean noSave = false;
  
  
  public String controlHint = "左右方向键：移动场景；*号键生产士兵，左软键：系统菜单，右软键：属性菜单";
  private String copyrightText = "示例发行商 中国大陆地区独家发行\n客服电话：4000000000\n客服邮箱：support@publisher.example \n客服传真：010-00000000" +
  								" \n示例开发商为穿越神域-英雄战争游戏软件著作权人";
  
  private int screenWidth;
  private int screenHeight;
  
  private GameMidlet midlet;
  private Thread loopThread = null;

  private Image musicIcon = null;
  private UiSprite noButton = null;
  private UiSprite yesButton = null;
  private UiSprite[] systemMenus = new UiSprite[2];
	 
  private SlideShow splashSlides = null;
 
    
  private long frameStartTime = 0L;
  private long frameElapsed = 0L;
  private long frameSleep = 0L;
  /**
   * Set by exitGame or the final confirm. It ends the run loop and makes paint draw nothing.
   */
  private boolean exiting = false;

  /**
   * Key mask seen in the previous frame. run compares it with the new mask so that pressedKeys
   * holds only bits that went from up to down.
   */
  private static int lastKeys;
  /**
   * Bits newly pressed this frame, which isKeyHeld tests. A key held across frames appears here
   * only on its first frame.
   */
  private static int pressedKeys;
  /**
   * Set for one frame when the same mask is pressed again fewer than 4 frames after it was first
   * pressed. It is cleared on the next frame that has no new press.
   */
  private static int repeatKeys;
  /**
   * The last new press, waiting to see whether it repeats quickly; it is cleared once a repeat is
   * detected.
   */
  private static int holdCandidate;
  /**
   * Frames since holdCandidate was recorded; reset to 0 by each new press that is not a quick
   * repeat.
   */
  private static int holdFrames;
  /**
   * Bitmask of keys currently down, updated directly by keyPressed and keyReleased.
   */
  private static int heldKeys;
  /**
   * Ring buffer of heldKeys snapshots, one per key event, so a press and release that both fall
   * between two frames are still seen as separate masks. Head equal to tail means empty, so at
   * most 5 entries are held.
   */
  private int[] keyQueue = new int[6];    
  private static int queueHead;
  private static int queueTail;
  public static TileSet[] spriteSheets; 
  
  /**
   * Pointer x at the last press or drag event; pointerDragged scrolls by the difference from it.
   */
  private int dragStartX;
  
  /**
   * Called when the canvas leaves the screen. Stops music and pauses the scene. Flags.paused makes
   * paint show the pause text and makes run only watch for a resume input.
   */
  public final void hideNotify()
  {
    if (Flags.musicOn)
    {
      musicPlayer.stop();
    }
    if (scene != null)
    {
      scene.pause();
    }
	    
    Flags.paused = true;
  }

  /**
   * Does nothing. Leaving the paused state depends on input handled in run, not on the canvas
   * becoming visible again.
   */
  public final void showNotify()
  {
  }

  /**
   * Enters state 1 before the loop thread exists, so run never sees the initial state -1. The
   * thread starts last, after every field it reads has been set.
   */
  public GameCanvas(GameMidlet midlet)
  {
    setFullScreenMode(true);
    instance = this;
    this.midlet = midlet;
        
    this.assets = new SpiritLoader();
        
    setState(1);
        
    saveData = new RecordStorage();	        
	    
    this.screenWidth = getWidth();
    this.screenHeight = getHeight();
    
    this.overlay = new HandCursor(); 
    
    this.loopThread = new Thread(this);
    this.loopThread.start();
  }

  /**
   * Records the old state, then runs two switches. The first drops references to, and releases the
   * sprites of, the state being left. The second loads what the new state needs, skipping anything
   * already loaded. Images that the left state does not release, such as titleImage, carry over.
   * Example: going from 5 to 14 frees the menu images and both arrow sprites, then loads the mode
   * and menu buttons.
   */
  public final void setState(int state)
  {
    this.prevState = this.state;
    this.state = state;
    // State 15 changes only the state number. Nothing is released or loaded, so whatever the
    // previous screen held, including a GameScene, stays in place.
    if (state==15)return;
    switch (this.prevState)
    {
    case 4:
      this.logoImage = null;
      this.logo4Image = null;
      this.coverImage = null;
      break;
    case 1:
      this.musicIcon = null;
      if (this.noButton != null)
      {
        this.noButton.release();
        this.noButton = null;
      }
      if (this.yesButton != null)
      {
        this.yesButton.release();
        this.yesButton = null;
      }
      break;
    // Leaving the main menu frees all of its images; setState(5) reloads them on return.
    case 5:
      this.bgImage = null;
      for(int i=0;i<this.menuItemImages.length;i++){
      	if(this.menuItemImages[i]!=null)this.menuItemImages[i] = null;
      }
      if (this.menuBar != null)
      {
        this.menuBar.release();
        this.menuBar = null;
      }
      if (this.logoBanner != null)
      {
        this.logoBanner.release();
        this.logoBanner = null;
      }
      if (this.flickerRight != null)
      {
        this.flickerRight.release();
        this.flickerRight = null;
      }
      break;
    case 6:
      if (this.titleImage != null)
      {
        this.titleImage = null;
      }
      break;
    case 8:
      this.introPanel.release();
      this.introPanel = null;
      this.returnIcon = null;
      break;
    case 9:
      for (int i = 0; i < this.systemButtons.length; i++)
      {
        if (this.systemButtons[i] != null)
        {
          this.systemButtons[i].release();
          this.systemButtons[i] = null;
        }
      }

      for (int i = 0; i < this.systemButtons.length; i++)
      {
        if (this.systemButtons[i] != null)
        {
          this.systemButtons[i].release();
          this.systemButtons[i] = null;
        }
      }

      if (this.tdnPanel != null)
      {
        this.tdnPanel.release();
        this.tdnPanel = null;
      }
      break;
    case 10:
      this.creditsPanel.release();
      this.returnIcon = null;
      this.creditsPanel = null;
      this.aboutImage = null;
      break;
    // Mode buttons are nulled even when already missing, so re-entering 14 builds fresh ones.
    case 14:
      for (int i = 0; i < this.modeButtons.length; i++)
      {
        if (this.modeButtons[i] != null)
        {
          this.modeButtons[i].release();
        }
        this.modeButtons[i] = null;
      }
      for (int i = 0; i < this.menuButtons.length; i++)
      {
        if (this.menuButtons[i] != null)
        {
          this.menuButtons[i].release();
          this.menuButtons[i] = null;
        }
      }
      buttonCursor = 0;
      break;
    }
    
    switch (state)
    {
    case 2:
      break;
    case 5:
      if (this.bgImage == null)
      {
        this.bgImage = Util.loadImage("/menu/logo.png");
      }
      // Created on every entry without a null check, replacing any previous sprite.
      menuBar = new UiSprite("/menu/menuBar1.png");
      for (int i = 0; i < this.menuItemImages.length; i++)
      {
      	if (this.menuItemImages[i] == null)
        {
      		this.menuItemImages[i] = Util.loadImage("/menu/menu"+i+".png");
        }
      }
      if (this.logoBanner == null)
      {
        this.logoBanner = new UiSprite("/menu/logo2.png");
      }
      if (this.flickerRight == null)
      {
        this.flickerRight = new UiSprite("/menu/menuFlickerRight.png");
      }
      this.animTick = 0;
      this.selectedIndex = 0;
      // Entering the menu with a live scene means returning from play. The scene is disposed and,
      // if music is enabled, the menu tune restarts after being stopped when play began.
      if (scene != null)
      {
	        scene.dispose();
	        scene = null;
	        if (Flags.musicOn)
	        {
	          musicPlayer.play();  
	        }
      }
      break;
    case 13:
    	break;
    case 9:
      if (this.titleImage == null)
      {
        this.titleImage = Util.loadImage("/menu/logo.png");
      }
      if (this.tdnPanel == null)
      {
        this.tdnPanel = new UiSprite("/system/tdn.png");
      }
      if (this.systemMenus[0] == null)
      {
        this.systemMenus[0] = new UiSprite("/menu/menuBar0.png");
      }
      if (this.systemMenus[1] == null)
      {
        this.systemMenus[1] = new UiSprite("/system/system_menu2.png");
      }
      if (this.returnIcon == null)
      {
        this.returnIcon = Util.loadImage("/system/return.png");
      }
      break;
    case 10:
      if (this.returnIcon == null)
      {
        this.returnIcon = Util.loadImage("/system/return.png");
      }
      if (this.titleImage == null)
      {
        this.titleImage = Util.loadImage("/menu/logo.png");
      }
      if (this.creditsPanel == null)
      {
        this.creditsPanel = new UiSprite("/system/tdn.png");
      }
      if (this.aboutImage == null)
      {
        this.aboutImage = Util.loadImage("/menu/about.png");
      }
      break;
    case 6:
      // A fresh GameScene is built only when none exists, so re-entering state 6 with a running
      // scene keeps it.
      if (this.scene == null)
      {
        this.scene = new GameScene(this.assets, this);
        this.scene.changeScene(14, 0);
      }
      break;
    case 7:
      // With no records the screen only shows a message. Otherwise a scene is built, filled from
      // the save store, and switched to the scene number held in scene.scene.
      if (saveData.getRecordCount() == 0)
      {
        this.noSave = true;
      }
      else
      {
        this.noSave = false;
        if (this.scene == null)
        {
          this.scene = new GameScene(this.assets, this);
          this.scene.loadGame(saveData);
          this.scene.changeScene(14, this.scene.scene);
        }
      }
      break;
    case 8:
      if (this.titleImage == null)
      {
        this.titleImage = Util.loadImage("/menu/logo.png");
      }
      if (this.introPanel == null)
      {
        this.introPanel = new UiSprite("/system/tdn.png");
      }
      if (this.returnIcon == null)
      {
        this.returnIcon = Util.loadImage("/system/return.png");
      }
      break;
    case 0:
      break;
    case 1:
      if (this.musicIcon == null)
      {
        this.musicIcon = Util.loadImage("/menu/isMusic.png");
      }
      if (this.noButton == null)
      {
        this.noButton = new UiSprite("/game/no.png");
      }
      if (this.yesButton == null)
      {
        this.yesButton = new UiSprite("/game/yes.png");
      }
      break;
    case 4:
      // Loads the sprite XML data before the title-screen images. Resetting flickerTimer makes the
      // blinking start from its first visible frame.
      SpiritLoader.loadSpiritXml();
  	  if (this.logoImage == null)
      {
  		  this.logoImage = Util.loadImage("/menu/logo.png");
  	  }
  	  if (this.logo4Image == null)
  	  {
  	      this.logo4Image = Util.loadImage("/menu/logo4.png");
  	  }
  	  this.flickerTimer = 0;
  	  if (this.coverImage == null)
      {
        this.coverImage = Util.loadImage("/menu/cover_name.png");
      }
      
      break;
    case 11:
      if (this.titleImage == null)
      {
        this.titleImage = Util.loadImage("/menu/logo.png");
      }
      if (this.returnButton == null)
      {
        this.returnButton = new UiSprite("/system/return.png");
      }
      if (this.confirmButton == null)
      {
        this.confirmButton = new UiSprite("/system/confirm.png");
      }
      if (this.exitWordageImage == null)
      {
        this.exitWordageImage = Util.loadImage("/menu/exitWordage.png");
      }
      break;
    case 14:
      menuBar = new UiSprite("/menu/menuBar0.png");
      if (this.titleImage == null)
      {
        this.titleImage = Util.loadImage("/menu/logo.png");
      }
      for (int i = 0; i < this.modeButtons.length; i++)
      {
        if (this.modeButtons[i] == null)
        {
        	modeButtons[i] = new UiSprite("/menu/mode"+i+".png");
        }
      }
      for (int i = 0; i < this.menuButtons.length; i++)
      {
        if (this.menuButtons[i] == null)
        {
        	menuButtons[i] = new UiSprite("/menu/menuBar1.png");
        }
      }
      buttonCursor = 0;
    }
  }
  
  /**
   * Splits text into lines at every '|' or newline and, when maxWidth is nonzero, wherever the
   * summed font widths reach maxWidth. A first pass counts lines to size the array; a second pass
   * cuts the substrings. Null text gives null, and empty text gives a single empty line. Example:
   * "ab|c" with maxWidth 0 gives {"ab", "c"}.
   */
  private static String[] splitText(String text, char delimiter, int maxWidth)
  {
    if (text == null)
    {
      return null; 
    } 
    
    int limit = 0;
    int width = 0;
    String source = text;
    int count = 1;
    for (int i = 0; i < source.length(); i++)
    {
      if (source.charAt(i) == '|' || source.charAt(i) == '\n')
      {
        count++;
        width = 0;
      }
      else if (maxWidth != 0 && width >= maxWidth)
      {
        count++;
        width = 0;
      }    
      width += font.charWidth(source.charAt(i));
    }
    
    String[] result = new String[count];
    result[0] = "";
    int lineIndex = 0;
    
    for (int i = 0; i < source.length();)
    {
      // Collects characters until a separator, the end of the text or, with a limit, the width
      // reaching maxWidth. The character that crosses the limit is still included, because the
      // test runs before its width is added.
      for (width = 0; i < source.length() && source.charAt(i) != '|' && source.charAt(i) != '\n' && 
      (
    		maxWidth == 0 ||
    		(maxWidth != 0 && width < maxWidth)
      ); i++)
      {        
    	  width += font.charWidth(source.charAt(i));
    	  
      }
      
      result[lineIndex] = source.substring(limit, i);
      lineIndex++;
      
      width = 0;      
      // The separator itself is skipped so it never appears in a line; a width break leaves the
      // next character for the next line.
      if (i < source.length() && (source.charAt(i) == '|' || source.charAt(i) == '\n'))
      {
        i++;
      }      
      
      limit = i;
    }   
    
    
    // Drops trailing slots left unfilled when the second pass made fewer lines than the first
    // counted. result[0] is always set, so this loop stops at length 1 at most.
    while (result[result.length - 1] == null)
    {
      String[] trimmed = new String[result.length - 1];
      System.arraycopy(result, 0, trimmed, 0, trimmed.length);
      result = trimmed;
    }
    return result;
  }

  /**
   * Stops music, calls destroyApp and then notifyDestroyed. A MIDletStateChangeException from
   * destroyApp is ignored and notifyDestroyed still runs. Setting exiting also ends the run loop
   * and blanks paint.
   */
  private void exitGame()
  {
    this.exiting = true;
    musicPlayer.stop(); 
    try
    {
      System.gc();
      midlet.destroyApp(true);
    }
    catch (MIDletStateChangeException e2){}
    midlet.notifyDestroyed();
  }

  /**
   * Returns what MIDlet.platformRequest returns, which under MIDP is true when the MIDlet must
   * exit before the request can be served; any exception gives false. Both callers in this class
   * exit right afterwards, whatever the result.
   */
  private boolean openUrl(String url) {
	  
	  boolean e = false;
	  
    try
    {
      // 调用java的platformRequest方法，去访问指定的网址 。
      e = midlet.platformRequest(url);
      return e;
    }
    catch (Exception e1)
    {
    	
    	// 捕获异常
    }
    
    return e;
  }


  /**
   * When paused, draws the black pause screen with DataTables.stringTable[0][0]. Otherwise clears
   * to white, draws the current state's screen, and draws the HandCursor overlay on top. It only
   * draws; input and state changes happen in run.
   */
  public final void paint(Graphics graphics)
  {
	  
	if (exiting) return;  
	   
	this.graphics = graphics;
	graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));   
	  
	     
   if (!Flags.paused)
    {  
	      Util.fillScreen(graphics, 0xffffff, getWidth(), getHeight());
	      switch (state)
	      {
	      case 6:
	        
	        scene.paint(graphics);
	        
	        break;
	      case 4:
	        // Any exception while drawing, such as one from an image that is still null, ends this
	        // screen's drawing for the frame without stopping paint.
	        try
	        {    	  
	        	// Because >> binds more loosely than -, this is (screen - image) >> 1, which
	        	// centres the image: on a 240-wide screen a 200-wide image lands at x 20.
	        	graphics.drawImage(this.logoImage, this.screenWidth - this.logoImage.getWidth() >> 1, this.screenHeight - this.logoImage.getHeight() >> 1, 0);
	        	// The cover name sits half its own height above the centred position.
	        	graphics.drawImage(this.coverImage, this.screenWidth - this.coverImage.getWidth() >> 1, (this.screenHeight - this.coverImage.getHeight() >> 1) - (this.coverImage.getHeight() >> 1), 0);
	            if (this.flickerTimer % 5 == 0)
	            {
	              // screenHeight / 10 << 3 is eight tenths of the height, for example 256 on a
	              // 320-high screen.
	              graphics.drawImage(this.logo4Image, this.screenWidth - this.logo4Image.getWidth() >> 1, this.screenHeight / 10 << 3, 0);
	            }	            
	        }
	        catch (Exception localException1)
	        {
	        }
	        break;
	      case 0:
	        break;
	      case 1:
	        break;
	      case 2:
	        break;
	      case 3:
	        break;
	      case 5:
	    	graphics.drawImage(this.bgImage, this.screenWidth - this.bgImage.getWidth() >> 1, this.screenHeight - this.bgImage.getHeight() >> 1, 0);

	    	// The bar is centred horizontally, and its centre sits at four fifths of the height
	    	// plus 7: on a 320-high screen, (320 / 5 << 2) + 7 = 263.
	    	int barY=(this.screenHeight / 5 << 2)+7, barX=this.screenWidth >> 1;
	    	this.menuBar.draw(graphics, barX - (this.menuBar.getWidth() >> 1), barY - (this.menuBar.getHeight() >> 1), 4|16);
	    	// The image for the selected entry is drawn centred in the bar, 2 px below the bar's
	    	// centre.
	    	graphics.drawImage(this.menuItemImages[selectedIndex], barX , barY+2, Graphics.VCENTER | Graphics.HCENTER);
	    	
	    	// The left sprite ends 6 px inside the bar's left edge and the right one starts 6 px
	    	// inside its right edge. Both use logoBanner's height for vertical centring on the
	    	// bar.
	    	this.logoBanner.draw(graphics, menuBar.getX()-logoBanner.getWidth()-(-6) , menuBar.getY() + (menuBar.getHeight()>>1) - (logoBanner.getHeight()>>1), 0);
	    	this.flickerRight.draw(graphics, menuBar.getX()+menuBar.getWidth()-6 , menuBar.getY() + (menuBar.getHeight()>>1) - (logoBanner.getHeight()>>1), 0);
	        break;
	      case 7:
 	    	
	    	Util.fillScreen(graphics, 0xffffff, getWidth(), getHeight());
	    	// Without a save, the message DataTables.stringTable[8][0] is drawn centred; otherwise
	    	// the loaded scene draws itself.
	    	if (this.noSave){
	    		graphics.setColor(0x1d3572);
	    		graphics.drawString(DataTables.stringTable[8][0] , screenWidth>>1, screenHeight>>1, Graphics.BOTTOM | Graphics.HCENTER);
	    	}	    		 
	    	else
	    		scene.paint(graphics);
	        break;
	      case 8:	    	  
	    	  
	             Util.fillScreen(graphics, 0xffffff, getWidth(), getHeight());
        	     this.graphics.drawImage(this.titleImage, 0, 0, 0);

        	    graphics.setColor(200, 200, 200);
        	    // controlHint is wrapped to the screen width in light grey over the title image.
        	    // The panel in the bottom-right corner is the target that run tests in state 8.
        	    Util.drawWrappedText(graphics, controlHint, getWidth(), 3, 3, 18);
                this.introPanel.draw(graphics, (screenWidth - this.introPanel.getWidth()) , (screenHeight - this.introPanel.getHeight()), 0);
                
                graphics.drawImage(this.returnIcon ,  (introPanel.getX()+(introPanel.getWidth()>>1)),(introPanel.getY()+(introPanel.getHeight()>>1)-8), 0);
	    	  
	    	  break;
	      case 9:
	    		
	              graphics.drawImage(titleImage, getWidth()>>1, getHeight()>>1, Graphics.HCENTER | Graphics.VCENTER);
	    		  
	              // The first system sprite's top is at one fifth of the height, and the second
	              // sprite is centred vertically on the first.
	              systemMenus[0].draw(graphics, (getWidth()-systemMenus[0].getWidth()>>1) , (getHeight()/10)<<1, 0);
	              systemMenus[1].draw(graphics, (getWidth()-systemMenus[1].getWidth()>>1) , systemMenus[0].getY()+((systemMenus[0].getHeight()-systemMenus[1].getHeight())>>1), 0); 
	              
	              // The slide show is built on the first paint of state 9 and kept afterwards.
	              // setFrame receives the music flag every frame, so the image shown follows the
	              // toggle made in run.
	              if(splashSlides==null){
	            	  Image slideImages[] = new Image[2];
	            	  slideImages[0] = Util.loadImage("/system/sc.png");
	            	  slideImages[1] = Util.loadImage("/system/so.png");
	            	  splashSlides = new SlideShow(slideImages, getWidth()>>1, getHeight()>>1, Flags.musicOn);
	              }
	              if(splashSlides!=null){
	            	  splashSlides.setFrame(Flags.musicOn);
	            	  splashSlides.draw(graphics);
	              }
	              
	              // The bottom-right panel is the back target tested in run. The return icon is
	              // drawn from the panel's centre point, 8 px higher.
	              tdnPanel.draw(graphics, (screenWidth - this.tdnPanel.getWidth()) , (screenHeight - this.tdnPanel.getHeight()), 0);
	        	  
	        	  graphics.drawImage(returnIcon, (tdnPanel.getX()+(tdnPanel.getWidth()>>1)),(tdnPanel.getY()+(tdnPanel.getHeight()>>1)-8), 0);
	    	         
	          break;
	      case 10:
	    	    
	    	    Util.fillScreen(graphics, 0xffffff, getWidth(), getHeight());              
	    	   
	    	    this.graphics.drawImage(this.titleImage, 0, 0, 0);
	    	     
	    	    graphics.setColor(200, 200, 200);
	    	    Util.drawWrappedText(graphics, copyrightText, getWidth(), 3, 3, 18);
	    	    
	            this.creditsPanel.draw(graphics, (screenWidth - this.creditsPanel.getWidth()) , (screenHeight - this.creditsPanel.getHeight()), 0);
	        	    
	        	graphics.drawImage(this.returnIcon, creditsPanel.getX()+(creditsPanel.getWidth()>>1),(creditsPanel.getY()+(creditsPanel.getHeight()>>1)-8), 0);
	    	 
	        break;
	      case 11:
	          // Black screen with white text. Anchor 17 is TOP|HCENTER, so each line's top edge is
	          // centred at the middle of the screen.
	          this.graphics.setColor(0);
	          this.graphics.fillRect(0, 0, getWidth(), getHeight());
	          this.graphics.setColor(16777215);
	          String[] exitMessage = splitText("确认退出", '|', getWidth() - 20);
	          for (int i = 0; i < exitMessage.length; i++)
	          {
	            this.graphics.drawString(exitMessage[i], getWidth() >> 1, getHeight() >> 1, 17);
	          }
	          // The buttons under the soft-key labels set the hit boxes that states 11 and 36 test.
	          this.confirmButton.draw(this.graphics, 0, getHeight() - this.confirmButton.getHeight(), 0);
	          this.returnButton.draw(this.graphics, getWidth() - this.returnButton.getWidth(), getHeight() - this.returnButton.getHeight(), 0);
	          // Anchor 36 is BOTTOM|LEFT and anchor 40 is BOTTOM|RIGHT, which puts the two labels
	          // in the bottom corners.
	          this.graphics.drawString("是", 5, getHeight() - 5, 36);
	          this.graphics.drawString("否", getWidth() - 5, getHeight() - 5, 40);
	        break;
	      case 12:	    	  
	    	  
	          Util.fillScreen(graphics, 0xffffff, getWidth(), getHeight());
	        
	        break;
	      case 13:

	          Util.fillScreen(graphics, 0xffffff, getWidth(), getHeight());
	        
	        break;
	      case 14:

	    	  Util.fillScreen(graphics, 0xffffff, getWidth(), getHeight());
	    	  
	    	  graphics.drawImage(titleImage,
	      		 screenWidth - titleImage.getWidth() >> 1,
	               screenHeight - titleImage.getHeight() >> 1,
	               0);
	      
	          // The three menu buttons are stacked around the screen centre, spaced by the middle
	          // button's height plus 20 px. menuBar is drawn over the one that matches
	          // buttonCursor as the highlight, and each mode label goes on top, 2 px lower.
	          int buttonX = screenWidth >> 1;
	          int buttonY = screenHeight >> 1;	         
	          menuButtons[0].draw(graphics, buttonX - (menuButtons[0].getWidth() >> 1), buttonY - (menuButtons[0].getHeight() >> 1) - menuButtons[1].getHeight()-20, 0);
	          menuButtons[1].draw(graphics, buttonX - (menuButtons[1].getWidth() >> 1), buttonY - (menuButtons[1].getHeight() >> 1), 0);
	          menuButtons[2].draw(graphics, buttonX - (menuButtons[2].getWidth() >> 1),buttonY - (menuButtons[2].getHeight() >> 1) + menuButtons[1].getHeight()+20, 0);

	          switch (buttonCursor){
	          case 0:
	        	  menuBar.draw(graphics, buttonX - (menuBar.getWidth() >> 1), buttonY - (menuBar.getHeight() >> 1) - menuButtons[1].getHeight()-20, 0);
	        	  break;
	          case 1:
		          menuBar.draw(graphics, buttonX - (menuBar.getWidth() >> 1) , buttonY - (menuBar.getHeight() >> 1), 0);
	        	  break;
	          case 2:
		          menuBar.draw(graphics, buttonX - (menuBar.getWidth() >> 1) , buttonY - (menuBar.getHeight() >> 1) + menuButtons[1].getHeight()+20, 0);
	        	  break;
	          }
	          	          
	          modeButtons[0].draw(graphics,buttonX - (modeButtons[0].getWidth() >> 1),buttonY - (modeButtons[0].getHeight() >> 1) - menuButtons[1].getHeight()+2-20,0 );
	          modeButtons[1].draw(graphics,buttonX - (modeButtons[1].getWidth() >> 1),buttonY - (modeButtons[1].getHeight() >> 1)+2,0);
	          modeButtons[2].draw(graphics,buttonX - (modeButtons[2].getWidth() >> 1),buttonY - (modeButtons[2].getHeight() >> 1)+menuButtons[1].getHeight()+2+20,0 );
	        break;
	      case 15:
	          Util.fillScreen(graphics, 0, getWidth(), getHeight());
	          graphics.setColor(0xffffff); 	      	  
		      graphics.drawString(DataTables.stringTable[0][0] , screenWidth>>1, screenHeight>>1, Graphics.BOTTOM | Graphics.HCENTER);	    	  
	        break;
	      case 36:
	          // Shown before leaving the game: the image is centred with anchor 3
	          // (HCENTER|VCENTER), the text lines run 21 px apart from the centre down, and the
	          // soft-key labels sit in the bottom corners.
	          Image splashImage = Util.loadImage("/splash/last.png");
	          this.graphics.setColor(0);
	          this.graphics.fillRect(0, 0, getWidth(), getHeight());
	          this.graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2, 3);
	          this.graphics.setColor(16777215);
	          String[] splashText = splitText("更多精彩游戏|尽在游戏频道|games.example", '|', getWidth() - 20);
	          for (int i = 0; i < splashText.length; i++)
	          {
	            this.graphics.drawString(splashText[i], getWidth() >> 1, (getHeight() >> 1) + i * 21, 17);
	          }
	          this.graphics.drawString("确定", 5, getHeight() - 5, 36);
	          this.graphics.drawString("退出", getWidth() - 5, getHeight() - 5, 40);
	        break;
	      }     
      
	      this.overlay.paint(graphics);
    }
    else
    {  
    	Util.fillScreen(graphics, 0, getWidth(), getHeight());    
    	graphics.setColor(0xffffff); 	      	  
        graphics.drawString(DataTables.stringTable[0][0] , screenWidth>>1, screenHeight>>1, Graphics.BOTTOM | Graphics.HCENTER);	     
    }  
    
  }
  
  
    
  /**
   * Runs one iteration per frame until exiting is set. Each iteration takes one queued key mask,
   * derives the new-press and quick-repeat masks, handles input for the current state, clears the
   * tap, updates animations or the scene, repaints synchronously, and sleeps to fill 66 ms. After
   * the loop ends the MIDlet is destroyed. Any exception ends the thread after its stack trace is
   * printed.
   */
  public final void run()
  {
    try
    {
      while (!this.exiting)
      {      
        frameStartTime = System.currentTimeMillis();
        int rawKeys;
        // An empty queue means no key events since the last frame. The current held mask is used
        // instead, and it produces no new press.
        if (queueHead == queueTail)
        {
          rawKeys = heldKeys;
        }
        else
        {
          rawKeys = this.keyQueue[queueTail];
          queueTail = (queueTail + 1) % 6;
        }
	        
        // Keeps only the bits that are down now but were not in the previous frame: last 4 and now
        // 6 give a press of 2.
        pressedKeys = ~lastKeys & rawKeys;
        lastKeys = rawKeys;
        holdFrames++;
        
	        if (pressedKeys != 0)
	        {
	          // A second identical press fewer than 4 frames after the first sets repeatKeys. Any
	          // other press becomes the new candidate and restarts the frame count.
	          if ((holdCandidate != 0) && (holdFrames < 4) && (holdCandidate == pressedKeys))
	          {
	            repeatKeys = pressedKeys;
	            holdCandidate = 0;
	          }
	          else
	          {
	            holdFrames = 0;
	            repeatKeys = 0;
	            holdCandidate = pressedKeys;
	          }
	        }
	        else if (repeatKeys != 0)
	        {
	          repeatKeys = 0;
	        }
	        
        if (!Flags.paused)
        {
        	
	          switch (this.state)
	          {
	          case 1:
	            // Nothing is waited for here: the current music flag decides whether the cover
	            // tune plays, and the state moves straight to 4. The player is created only if
	            // none exists and is never replaced in this class.
	            if (Flags.musicOn)
	            {
	              PointerState.pointerY = 0;
	              PointerState.pointerX = 0;
	              setState(4);
	              Flags.musicOn = true;
	              if (this.musicPlayer == null)
	              {
	                this.musicPlayer = new MusicPlayer("/player/cover.mid");
	                this.musicPlayer.play();
	              }
	            }
	            else
	            {
	              PointerState.pointerY = 0;
	              PointerState.pointerX = 0;
	              setState(4);
	              Flags.musicOn = false;
	              if (this.musicPlayer == null)
	              {
	                this.musicPlayer = new MusicPlayer("/player/cover.mid");
	              }
	            }
	            break;
	          case 4:
	            // Any of these masks newly pressed, or a pointer position that Util.containsPoint
	            // accepts against the screen size, leaves this screen for the main menu.
	            if ((isKeyHeld(1)) || (isKeyHeld(2)) || (isKeyHeld(4)) || (isKeyHeld(8)) ||
	            		(isKeyHeld(16)) || (isKeyHeld(32)) || (isKeyHeld(128)) || (isKeyHeld(2048)) || (isKeyHeld(8192)) ||
	            		(isKeyHeld(16384)) || (isKeyHeld(32768)) || (isKeyHeld(65536)) || (isKeyHeld(131072)) || (isKeyHeld(262144)) || 
	            		(Util.containsPoint(PointerState.pointerX, PointerState.pointerY, 1, 1, this.screenWidth, this.screenHeight)))
	            {
	              this.setState(5);
	             
	            }
	            break;
	          case 5:
	           // Mask 4 or the left sprite steps back, and mask 8 or the right sprite steps
	           // forward, each wrapping within 0..6. The tests use the value before the -- or ++:
	           // going back from 0 gives 6, and going forward from 6 gives 0.
	           if(isKeyHeld(4) || logoBanner.hitTest(PointerState.pointerX, PointerState.pointerY, 10, 20)){
	        	   PointerState.pointerY = 0;
	               PointerState.pointerX = 0;
	        	   
	        	   if(selectedIndex--<=0)selectedIndex = 6;	        	   
	        	   
	           } else if(isKeyHeld(8)  || flickerRight.hitTest(PointerState.pointerX, PointerState.pointerY, 10, 20)){
	        	   PointerState.pointerY = 0;
	               PointerState.pointerX = 0;
	        	   
	        	   if(selectedIndex++>5)selectedIndex = 0;
	        	   
	           } else if(isKeyHeld(262144) || isKeyHeld(65536) || menuBar.hitTest(PointerState.pointerX, PointerState.pointerY, 1, 20)){
	        	   PointerState.pointerY = 0;
	               PointerState.pointerX = 0;
	        	   
	        	   switch(selectedIndex){
	        	   case 0:
	        		   setState(14);
	        		   break;
	        	   case 1:
	        		   setState(7);
	        		   break;
	        	   case 2:
	        		   setState(9);
	        		   break;
	        	   case 3:
	        		   this.openUrl("http://games.example");
	        		   this.exitGame();
	        		   break;
	        	   case 4:
	        		   setState(8);
	        		   break;
	        	   case 5:
	        		   setState(10);
	        		   break;
	        	   case 6:
	        		   setState(11);
	        		   break;
	        	   }	    
	        	    
	           }
	            break;
	          case 6:
	                	  
	        	  scene.handleInput();	        		 	
	        	  
	            break;
	          case 14:  
	        	  
	              // The first tap on a mode button moves the cursor to it. A second tap on the
	              // same button starts the game. The chosen mode is passed through
	              // PointerState.gameMode.
	              if(this.menuButtons[0].hit(PointerState.pointerX, PointerState.pointerY)){
	            	  if(this.buttonCursor==0){
	            		  
	            		  PointerState.gameMode = 0;
	            		  setState(6);	
	            		  musicPlayer.stop();
	            	  } else this.buttonCursor = 0;
	              }else if(this.menuButtons[1].hit(PointerState.pointerX, PointerState.pointerY)){
	            	  if(this.buttonCursor==1){
	            		  
	            		  PointerState.gameMode = 1;
	            		  setState(6);
	            		  musicPlayer.stop();
	            	  } else this.buttonCursor = 1;
	              }else if(this.menuButtons[2].hit(PointerState.pointerX, PointerState.pointerY)){
	            	  if(this.buttonCursor==2){
	            		  
	            		  PointerState.gameMode = 2;
	            		  setState(6);
	            		  musicPlayer.stop();
	            	  } else this.buttonCursor = 2;
	              }

	              // Mask 1 moves the cursor up and mask 2 moves it down, both wrapping over the
	              // three entries.
	              if(isKeyHeld(1)){
	            	  if(buttonCursor>0)buttonCursor--;
	            	  else buttonCursor = 2;
	              }else if(isKeyHeld(2)){
	            	  if(buttonCursor+1<modeButtons.length)buttonCursor++; 
	            	  else buttonCursor = 0;
	              } else if(isKeyHeld(262144)){
	            	  // The checks run from the highest index down. Leaving state 14 resets
	            	  // buttonCursor to 0, so the branches are exclusive and only the chosen one fires.
	            	  if(buttonCursor==2){
	            		  
	            		  PointerState.gameMode = 2;
	            		  setState(6);
	            		  musicPlayer.stop();
	            	  }
	            	  else if(buttonCursor==1){
	            		  
	            		  PointerState.gameMode = 1;
	            		  setState(6);
	            		  musicPlayer.stop();
	            	  }
	            	  else if(buttonCursor==0){
	            		  
	            		  PointerState.gameMode = 0;
	            		  setState(6);
	            		  musicPlayer.stop(); 
	            	  }	            	  
	              }
	            break;
	          case -1:
	          case 0:
	            break;
	          case 7:
	        	  // With no save, a select key or any accepted tap returns to the menu. With a
	        	  // save, the loaded scene takes the input.
	        	  if(noSave){
	        		  if(isKeyHeld(262144) || Util.containsPoint(PointerState.pointerX, PointerState.pointerY, 1, 1, this.screenWidth, this.screenHeight)){
	        			  PointerState.pointerY = 0;
	                      PointerState.pointerX = 0;
	                      setState(5); 
	        		  }
	        	  } else {	        		  
	        		  
	        		  scene.handleInput();			
	        	  }	        	  
	            break;
	          case 9:
	        	  // Mask 131072 or the bottom-right panel returns to the menu. Mask 262144 or a
	        	  // tap on the slide show flips Flags.musicOn inside the if condition, then stops
	        	  // or starts the music to match the new value.
	        	  if((isKeyHeld(131072) || this.tdnPanel.hit(PointerState.pointerX, PointerState.pointerY))){
	        		  setState(5);
	        	  }else if((isKeyHeld(262144) || (splashSlides!=null && splashSlides.contains(PointerState.pointerX, PointerState.pointerY)))){	        	  
	        		  if(!(Flags.musicOn = !Flags.musicOn)) musicPlayer.stop();
	        		  else musicPlayer.play();
	        	  }
	        	  
	            break;
	          case 8:
	        	  if((isKeyHeld(131072) || this.introPanel.hit(PointerState.pointerX, PointerState.pointerY))){
	        		  setState(5);
	        	  }
	            break;
	          case 10:
	        	  if((isKeyHeld(131072) || this.creditsPanel.hit(PointerState.pointerX, PointerState.pointerY))){
	        		  setState(5);
	        	  }
	            break;
	          case 13:
	        	  // Mask 131072 or a tap inside UiLayout.buttonRects[3] returns to the menu.
	        	  if((isKeyHeld(131072) || Util.containsPoint(PointerState.pointerX, PointerState.pointerY, UiLayout.buttonRects[3][0], UiLayout.buttonRects[3][1], UiLayout.buttonRects[3][2], UiLayout.buttonRects[3][3]))){
	        		  setState(5);
	        	  }
	            break;
	          case 12:
	        	  if((isKeyHeld(131072) || Util.containsPoint(PointerState.pointerX, PointerState.pointerY, UiLayout.buttonRects[3][0], UiLayout.buttonRects[3][1], UiLayout.buttonRects[3][2], UiLayout.buttonRects[3][3]))){
	        		  PointerState.pointerY = 0;
	                  PointerState.pointerX = 0;
	        		  setState(5);
	        	  }
	            break;
	          case 15:
	        	  // Only clears the tap; nothing in this case changes the state.
	        	  if((isKeyHeld(262144) || Util.containsPoint(PointerState.pointerX, PointerState.pointerY, 1, 1, this.screenWidth, this.screenHeight))){
	        		  PointerState.pointerY = 0;
                      PointerState.pointerX = 0;
	        	  }
	            break;
	          case 11:
	            // Mask 131072 or the bottom-right button returns to the menu; mask 65536 or the
	            // bottom-left button moves on to state 36.
	            if (isKeyHeld(131072) || this.returnButton.hit(PointerState.pointerX, PointerState.pointerY))
	            {
	              this.setState(5);
	            }
	            else if (isKeyHeld(65536) || this.confirmButton.hit(PointerState.pointerX, PointerState.pointerY))
	            {
	              PointerState.pointerY = 0;
	              PointerState.pointerX = 0;
	              this.setState(36);
	            }
	            break;
	          case 36:
	              // Mask 131072 or the right button exits at once. Mask 65536 or the left button
	              // asks the platform to open the web page first and then exits.
	              if ((isKeyHeld(131072)) || (this.returnButton.hit(PointerState.pointerX, PointerState.pointerY)))
	              {
	                this.exitGame();
	               
	              }
	              else if ((isKeyHeld(65536)) || (this.confirmButton.hit(PointerState.pointerX, PointerState.pointerY)))
	              {
	                PointerState.pointerY = 0;
	                PointerState.pointerX = 0;
	                this.exiting = true;
	                this.openUrl("http://games.example");
	                this.exitGame();
	              }
	           break;
	          }
	          
	          // Every unpaused frame ends by moving the tap off screen, so one tap is acted on in
	          // one frame only.
	          PointerState.pointerY = -99;
	          PointerState.pointerX = -99;
        }
        else
        {
          // resume from the pause screen on select, key 5 or any tap
          if (isKeyHeld(262144) || isKeyHeld(512) || Util.containsPoint(PointerState.pointerX, PointerState.pointerY, 1, 1, this.screenWidth, this.screenHeight))
          {
            PointerState.pointerY = 0;
            PointerState.pointerX = 0;
            // With a scene present, music is not restarted here.
            if (this.scene == null && Flags.musicOn)
            {
              this.musicPlayer.play();
            }
            Flags.paused = false;
          }
        }
        
        // Runs after input handling, so the repaint shows this frame's timer and game updates.
        if (!Flags.paused)
        {
          switch (this.state)
          {
          case 4:
            if (this.flickerTimer < 100)
            {
              this.flickerTimer++;
            }
            else
            {
              this.flickerTimer = 0;
            }
            break;
          case 5:
            this.animTick++;
            if (this.animTick > 1)
            {
              this.animTick = 0;
            }
            break;
          case 6:
            this.scene.update();
            break;
          case 7:
            if (!this.noSave)
            {
              this.scene.update();
            }
            break;
          }
        }
        
        repaint();
        // serviceRepaints blocks until the pending paint has finished, so drawing never overlaps
        // the next frame's update.
        serviceRepaints();
        
        frameElapsed = System.currentTimeMillis() - frameStartTime;        
        // Sleeps for the rest of a 66 ms frame, about 15 frames a second; a frame that already
        // took longer sleeps only 2 ms. Example: 20 ms of work leaves a 46 ms sleep.
        frameSleep = frameElapsed > 66L ? 2L : 66L - frameElapsed;
        Thread.sleep(frameSleep );
        
      }
      try
      {
        midlet.destroyApp(true);
      }
      catch (MIDletStateChangeException e)
      {
        e.printStackTrace();
      }
      midlet.notifyDestroyed();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Writes the current scene to the save store.
   */
  public final void saveScene()
  {
    // Requires a scene, which exists only after entering state 6 or entering state 7 with a save.
    scene.saveGame(saveData);
  }

  /**
   * Clears every key state and empties the queue. A key that is down at the call gives no press
   * until it is released and pressed again.
   */
  public final void resetInput()
  {
    repeatKeys = lastKeys = pressedKeys = holdCandidate = holdFrames = heldKeys = 0;

    for (int i = 0; i < this.keyQueue.length; i++)
    {
      this.keyQueue[i] = 0;
    }
    queueHead = queueTail = 0;
  }

  /**
   * Appends to the ring buffer. When only one slot is free the buffer counts as full, and the mask
   * is dropped with a false result. Since an empty queue makes run read heldKeys directly, the
   * latest held mask is still seen once the queue drains.
   */
  private boolean enqueueKey(int keyMask)
  {
    if ((queueHead + 1) % 6 == queueTail)
    {
      return false;
    }

    keyQueue[queueHead] = keyMask;
    queueHead = (queueHead + 1) % 6;
    return true;
  }

  public final void keyPressed(int keyCode)
  {
    // An unmapped key gives mask 0, so heldKeys is unchanged but a copy of it is still queued.
    int pressed = keyToMask(keyCode);
    heldKeys |= pressed;
    enqueueKey(heldKeys);
  }
  
  public final void keyReleased(int keyCode)
  {
	int released = keyToMask(keyCode);
	
    heldKeys &= ~released;
    enqueueKey(heldKeys);   
    // Releasing any key clears these scroll and hold flags, no matter which key set them.
    Flags.scrollLeft = false;
    Flags.scrollRight = false;
    Flags.keyHeld =false; 
  }

  public final void pointerPressed(int pointerX, int pointerY)
  {
    // Records the tap for run to handle on its next frame, shows the cursor overlay there, and
    // marks the start of a possible drag.
    PointerState.pointerX = pointerX;
    PointerState.pointerY = pointerY;
    overlay.show(PointerState.pointerX, PointerState.pointerY);
    dragStartX = pointerX;
  }
  
  public final void pointerDragged(int pointerX, int pointerY)
  {
	// Scrolls only in states 6 and 7, with a scene whose scene number is at most 10 and neither
	// lock flag set. Dragging right lowers scrollX, which is clamped to 0..(1600 - width), for
	// example 0..1360 on a 240-wide screen. Moving dragStartX on each event makes every step
	// relative to the previous one.
	if (!Flags.touchLocked && !Flags.dragLocked && (state==6||state==7) && scene!=null && scene.scene<=10 ) {
	      PointerState.scrollX -= pointerX - dragStartX;
	      if (PointerState.scrollX<0) PointerState.scrollX = 0;
	      if (PointerState.scrollX>1600-getWidth())PointerState.scrollX = 1600-getWidth();
	      dragStartX = pointerX;	  
	}	  
  }

  public final void pointerReleased(int pointerX, int pointerY)
  {
    // Moves the pointer to -1, -1 and stops any scrolling.
    PointerState.pointerX = -1;
    PointerState.pointerY = -1;
    Flags.scrollLeft=false;
    Flags.scrollRight=false;
  }

  private static int keyToMask(int keyCode)
  {
    // Maps each number key, star and pound, plus one other code for each, to its own single-bit
    // mask. Codes -1 to -7 map to 1, 2, 4, 8, 262144, 65536 and 131072. Any other code gives 0 and
    // so never registers as a press.
    switch (keyCode)
    {
    case KEY_NUM1:
    case 114:
      return 32;
    case KEY_NUM3:
    case 121:
      return 128;
    case KEY_NUM2:
    case 116:
      return 64;
    case KEY_POUND:
    case 106:
      return 32768;
    case KEY_NUM5:
    case 103:
      return 512;
    case KEY_NUM0:
    case 109:
      return 16;
    case KEY_NUM7:
    case 118:
      return 2048;
    case KEY_NUM4:
    case 102:
      return 256;
    case KEY_NUM9:
    case 110:
      return 8192;
    case KEY_NUM8:
    case 98:
      return 4096;
    case KEY_NUM6:
    case 104:
      return 1024;
    case KEY_STAR:
    case 117:
      return 16384;
    case -1:
      return 1;
    case -2:
      return 2;
    case -3:
      return 4;
    case -4:
      return 8;
    case -6:
      return 65536;
    case -7:
      return 131072;
    case -5:
      return 262144;
    }
    return 0;
  }

  public static boolean isKeyHeld(int button)
  {
    // Tests pressedKeys rather than heldKeys, so it is true only in the frame the key went down,
    // not for as long as it is held.
    if ((pressedKeys & button) != 0)
    {
      return true;
    }
    return false;
  }

}
