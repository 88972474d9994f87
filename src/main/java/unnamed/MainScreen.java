/*
 * Runs the game's front end as one state machine on a 240x320 screen. setState only queues a state
 * number. update applies it on the next tick: it saves settings when leaving state 6, loads the
 * new state's resource banks and music, and tells the overlay. paint draws the current state and
 * reads GameCanvas.previousKey in the same pass to queue the next change. loadStep builds the
 * game, popup listener, text pager, sounds, banks, overlay and sender in phases before any menu
 * runs. Static counters such as state, frame and fadeFrame are shared by every painter, and update
 * zeroes frame and fadeFrame on each entry.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.main.STA;

// Main screen: runs the title, menus, settings, help, more-games and test screens as one state machine.
public final class MainScreen implements OverlayHost, GameLayer, AppContext {

  public static int flags = 0;

  public static int textColor = 16777215;

  /**
   * Created in the constructor; update calls releaseSoundImage and reset on it at every state
   * entry, and paint draws it after every state.
   */
  private LoadingScreen loadingScreen;

  /**
   * Created in loadStep phase 0, so it is null until loading reaches step 0; play (state 5) and
   * the menu actions drive it through advance, tick, paint and setPhase.
   */
  private BladeGame game;

  /**
   * Rebuilt from the current Graphics at the start of each paint, and only when GameFlags.isNokia
   * is set; paintSubMenu uses it only on that same flag.
   */
  public static DirectGraphics directGraphics;

  /**
   * Current screen number; only update assigns it, taking the value from nextState.
   */
  public static int state;

  /**
   * -1 means no change is pending; setState stores the request here and update consumes it and
   * resets it to -1.
   */
  private static int nextState = -1;

  /**
   * The screen left at the last switch. Help and settings return to it on back, and settings hides
   * its reset row when it is 5 (play).
   */
  public static int previousState = -1;

  /**
   * Per-state animation counter, zeroed by update on entry and advanced by the painters; the menus
   * use 1000 and up to mark their exit animation.
   */
  public static int frame;

  /**
   * Drives the cell reveal of the more-games picture; zeroed on entry and whenever the shown promo
   * changes.
   */
  public static int fadeFrame;

  /**
   * Replaced in loadStep phase 2 by an 8-slot array that is filled with ids 4 to 11 when sounds
   * are preloaded.
   */
  private int[] soundIds = { 6, 7, 9, 10, 11 };

  private static boolean runEnter = true;

  /**
   * Indexed by keyIndex results and by the bits of GameCanvas.pressedKeys: digits 0–9, then *, #,
   * three soft keys and the four directions, 19 names in all.
   */
  private String[] keyNames = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "s1", "s2", "s3", "左", "右", "上", "下" };

  /**
   * Curtain geometry for the title intro: the band values are heights of the black bars at top and
   * bottom, the tip values set the y of each triangle's third corner, and wipeDepth is how far the
   * diagonal triangles reach.
   */
  private int wipeBand1 = 68;

  private int wipeTip1 = 120;

  private int wipeBand2 = 28;

  private int wipeTip2 = 160;

  private int wipeDepth = 138;

  /**
   * Reference line for the settings title: the banner icon is drawn ending on it and again below
   * it, and the title strip starts 14 px under it.
   */
  private int titleY = 12;

  /**
   * Shared text pager: loadStep fills it with raw entry 0, entering help or state 8 replaces it,
   * and state 11 lays out whatever it already holds.
   */
  private PagedText pagedText;

  /**
   * Number of nine-line pages, rounded up in loadStep.
   */
  private int pageCount;

  private int lineTotal;

  /**
   * Vertical offset cycle for the scroll arrows, indexed by frame % 4 so they step 0, 1, 2, 1
   * pixels.
   */
  public static int[] bounce = { 0, 1, 2, 1 };

  /**
   * Highlighted slot of the current menu, or the settings row (0 volume, 1 reset).
   */
  private int selection;

  /**
   * 0 is the main menu, 1 and 2 are the sub menus drawn by paintSubMenu; it picks which positions
   * array and GameData item table apply.
   */
  private int menu;

  /**
   * Item id taken from GameData when the player confirms; acted on when the exit animation reaches
   * frame 1007.
   */
  private int chosenItem;

  /**
   * With shadeX, the corner points of the translucent triangle paintSubMenu draws on Nokia
   * devices, spanning from the origin to (0, shadeY) and (shadeX, 0).
   */
  public static int shadeY = 77;

  public static int shadeX = 210;

  /**
   * Set in the constructor; gates the logo overlay on the title and main menu.
   */
  private boolean showLogo;

  /**
   * Centre points of the five main-menu slots: two in an upper row (0, 1) and three in a lower row
   * (2, 3, 4).
   */
  private int[][] mainPositions;

  /**
   * Four mode-menu slots placed top, right, left and bottom, matching how the arrow keys in state
   * 4 jump straight to slots 0, 1, 2 and 3.
   */
  private int[][] modePositions;

  /**
   * Three extra-menu slots: one on top, two side by side below.
   */
  private int[][] extraPositions;

  /**
   * Icon per slot index; slot 2 comes from the cover bank, the rest from the fruits bank, which
   * also holds each split version 17 ids later.
   */
  private int[] iconIds;

  /**
   * With anchorV and transformIndex, the current picks in the anchor test (state 107), each
   * wrapping around its table.
   */
  private int anchorH;

  private int anchorV;

  private int transformIndex;

  /**
   * Graphics anchor constants LEFT, HCENTER and RIGHT, in the same order as hAnchorNames.
   */
  private int[] hAnchors;

  /**
   * Graphics anchor constants TOP, VCENTER and BOTTOM, in the same order as vAnchorNames.
   */
  private int[] vAnchors;

  private String[] hAnchorNames;

  private String[] vAnchorNames;

  /**
   * Sprite transform constants listed in the same order as transformNames, so index i pairs a
   * value with its name.
   */
  private int[] transforms;

  private String[] transformNames;

  /**
   * Calibration values of state 110: a white area testScreenH tall and a box testFontH tall, both
   * changed by key presses.
   */
  private int testScreenH;

  private int testFontH;

  /**
   * 0 edits the screen height, 1 the font height.
   */
  private int testRow;

  /**
   * Step size of 1, 10 or 100; font height changes are capped at 10 per press whatever the step.
   */
  private int testStep;

  /**
   * Counts frames while a screen height is shown, to blink its bottom edge line.
   */
  private int blink;

  public static int presetIndex = 0;

  public static Preset[] presets = { new Preset(new int[] { 10812, 4892 }, new int[] { 4194424, 1900854 }),
      new Preset(new int[] { 10812, 4892 }, new int[] { 7209472, 2098176 }),
      new Preset(new int[] { 10812, 4892 }, new int[] { 5719296, 2233344 }),
      new Preset(new int[] { 10812, 4892 }, new int[] { 10812, 4892 }) };

  /**
   * Cleared before and set after the platform request in state 125.
   */
  private boolean requestDone;

  /**
   * Read by settings and the sub menu to gate the reset row and items 9 to 11.
   */
  public static boolean unlocked;

  /**
   * Counts successful results for keyCode 0 in onResult; only while it is at most 1 does a success
   * take the code-2 path.
   */
  public static int freeCount;

  /**
   * Marquee position shared by the more-games banner and scrollText; starts at 206 and wraps to
   * 240.
   */
  public int scrollX;

  /**
   * 0 none, 1 left, 2 right. Set by an arrow key and cleared after the next draw, so the pressed
   * arrow shifts 5 px outward for exactly one frame.
   */
  private int arrowPressed;

  /**
   * When set, back on the more-games screen destroys the app instead of returning to the menu, and
   * the back button shows its other half.
   */
  private boolean exitOnBack;

  /**
   * 1-based and cycling 1..3; chooses the title, picture icon 10 + index - 1, the text rows and
   * the launch property.
   */
  private int promoIndex;

  /**
   * Counts 0..3 on the more-games screen; the banner scrolls when it is 0 and sprites use their
   * second pose for 2 and 3.
   */
  private int animFrame;

  /**
   * Counts up to 20 on the more-games screen to slide icon 13 in.
   */
  private int dropFrame;

  /**
   * Three rows of text per promo, indexed by promoIndex - 1.
   */
  private String[][] promoLines;

  /**
   * Rectangle traced by the light trail; with the other three box fields it is set from the promo
   * picture's size when snake is first built.
   */
  private int boxLeft;

  private int boxTop;

  private int boxRight;

  private int boxBottom;

  /**
   * Trail points as {x, y}, head first; built on the first more-games frame and kept afterwards.
   */
  private int[][] snake;

  /**
   * With snakeDy, the head's movement per step: 2 px along one axis at a time.
   */
  private int snakeDx;

  private int snakeDy;

  /**
   * Created once in loadStep phase 10; while its showingText is set it takes over paint entirely.
   */
  public ChallengeRankScreen overlay;

  /**
   * Created and started once in loadStep phase 10; handleBilling and onResult read its state.
   */
  public AppHost billing;

  static {
    GameCanvas.font.stringWidth("正");
  }

  /**
   * Sets up layout tables and defaults only; banks, the game and the overlay are created later by
   * loadStep. State -1 matches no case in update or paint, so only the loading screen and popup
   * are drawn until a state is queued.
   */
  public MainScreen(GameCanvas canvas) {
    String[] menuNames = new String[] { "开始游戏", "AI测试", "Tip测试", "Text测试", "QQ游戏中心", "更多游戏", "退出游戏" };
    this.menu = 0;
    this.chosenItem = -1;
    this.showLogo = true;
    this.mainPositions = new int[][] { { 70, 160 }, { 170, 160 }, { 46, 250 }, { 130, 250 }, { 203, 250 } };
    this.modePositions = new int[][] { { 120, 91 }, { 193, 152 }, { 48, 152 }, { 120, 210 } };
    this.extraPositions = new int[][] { { 120, 110 }, { 62, 196 }, { 178, 196 } };
    this.iconIds = new int[] { 5, 1, 12, 8, 15 };
    this.hAnchors = new int[] { 4, 1, 8 };
    this.vAnchors = new int[] { 16, 2, 32 };
    this.hAnchorNames = new String[] { "LEFT", "HCENTER", "RIGHT" };
    this.vAnchorNames = new String[] { "TOP", "VCENTER", "BOTTOM" };
    this.transforms = new int[] { 0, 5, 3, 6, 2, 7, 1, 4 };
    this.transformNames = new String[] { "NONE", "ROT90", "ROT180", "ROT270", "MIRROR", "MIRROR_90", "MIRROR_180", "MIRROR_270" };
    this.testStep = 10;
    new StringBuffer()
        .append("试玩结束。获得《明星拖拉机（升级）2011新版》游戏完整版，只须激活费用")
        .append(12)
        .append("元，一次激活终身使用（需要使用CMWAP 联网，如果您以前成功激活了本游戏，则本次激活不会收费)！").toString();
    new StringBuffer()
        .append("尊敬的客户，您即将购买：\n游戏名称：明星拖拉机（升级）2011新版\n服务提供商：蓝帆网络\n\n资费说明：")
        .append(12)
        .append("元\n\n点击“确认”按钮确认购买。\n中国移动").toString();
    this.scrollX = 206;
    this.arrowPressed = 0;
    this.exitOnBack = false;
    this.promoIndex = 1;
    this.promoLines = new String[][] { { "愤怒小鸟华丽变", "身QQ企鹅正式", "登陆QQ游戏" }, { "酷炫玩法，劲爆", "连击，更多精彩", "等你来发现" }, { "黄金、钻石、宝", "物，还有靓丽美", "女随便抓噢！" } };
    this.boxLeft = 0;
    this.boxTop = 0;
    this.boxRight = 0;
    this.boxBottom = 0;
    this.snakeDx = 0;
    this.snakeDy = 0;
    state = -1;
    this.loadingScreen = new LoadingScreen(this);
    checkRmsName();
  }

  private static void checkRmsName() {
    if ("fruit_v1".equals("gamename_v1")) {
      for (int i = 0; i < 50; ++i) {
        System.out.println("请修改RMS的名字。");
      }
    }

  }

  /**
   * Popup listener, registered in loadStep phase 0. A type-0 result returns to the main menu;
   * types 1 and 2 echo the chosen index or value in a new message shown with 15.
   */
  public final void onPopupResult() {
    switch (Popup.getType()) {
    case 0:
      setState(4);
      return;
    case 1:
      Popup.showMessage("你选择的索引：" + Popup.getIndex(), 15);
      return;
    case 2:
      Popup.showMessage("你选择的数值：" + Popup.getValue(), 15);
      break;
    default:
    }
  }

  /**
   * Command 3 from a popup returns to the main menu; other commands are ignored.
   */
  public final void onPopupCommand() {
    switch (Popup.getCommand()) {
    case 3:
      setState(4);
      break;
    default:
    }
  }

  /**
   * The phase is step / 10, so steps 0–9 run phase 0 and 10–19 run phase 1; step 65, for example,
   * loads the six resource banks of phase 6. Phases 3–5, 7–9 and anything above 10 do nothing.
   * Phase 0 has to come first because it creates the game and registers the popup listener that
   * the later states use.
   */
  public final void loadStep(int step) {
    switch (step / 10) {
    case 0:
      this.game = new BladeGame(this);
      Popup.setListener(this);
      ImageUtil.init();
      GameCanvas.loadRecord();
      BladeGame.init();
      return;
    case 1:
      GameCanvas.loadRecord();
      Resources.raw = ResourceFile.load("raw", 0);
      this.pagedText = new PagedText();
      this.pagedText.loadText(Resources.raw.openEntry(0));
      this.lineTotal = this.pagedText.getLineCount();
      // Rounded-up page count: 20 lines give 20 / 9 = 2, and the remainder of 2 adds one, so 3
      // pages.
      this.pageCount = this.pagedText.getLineCount() / 9;
      if (this.lineTotal % 9 != 0) {
        ++this.pageCount;
      }

      GameCanvas.writeBits(-1, 1, 0);
      GameCanvas.saveRecord();
      int value = GameCanvas.readBits(1, 0);
      System.out.println("i = " + value);
      return;
    case 2:
      SoundManager.init();
      this.soundIds = new int[8];
      // Sounds 4 to 11 are preloaded only when GameFlags.preloadSounds is set; otherwise the array
      // stays zero-filled and nothing is loaded here.
      if (GameFlags.preloadSounds) {
        for (int i = 0; i < this.soundIds.length; ++i) {
          this.soundIds[i] = i + 4;
        }

        SoundManager.loadSounds(this.soundIds);
      }

      // The cache array is sized to the file-name table once and kept if it already exists.
      if (Resources.fileCache == null) {
        Resources.fileCache = new ResourceFile[Resources.fileNames.length];
      }

      Resources.data = new AnimationBank("data", 122);
      return;
    case 6:
      Resources.common = Resources.load(Resources.common, "comman", 5);
      Resources.setting = Resources.load(Resources.setting, "setting", 12);
      Resources.cover = Resources.load(Resources.cover, "cover", 26);
      Resources.daochang = Resources.load(Resources.daochang, "daochang", 33);
      Resources.fruits = Resources.load(Resources.fruits, "fruits", 35);
      Resources.fight = Resources.load(Resources.fight, "fight", 19);
      return;
    case 10:
      // The null checks let steps 100–109 repeat without creating or starting a second overlay or
      // sender.
      if (this.overlay == null) {
        this.overlay = new ChallengeRankScreen(STA.instance, STA.display, STA.gameCanvas, -6, -7, 240, 320, 108, 64, this);
      }

      if (this.billing == null) {
        this.billing = new SmsSender(this);
        this.billing.start2(STA.instance);
      }
      break;
    default:
      break;
    }

  }

  /**
   * pauseSound and resumeSound forward the canvas hide and show notifications to SoundManager.
   */
  public static void pauseSound() {
    SoundManager.hideNotify();
  }

  public static void resumeSound() {
    SoundManager.showNotify();
  }

  /**
   * Maps a key code to its index in keyNames. The digit characters '0'–'9' (48–57) give 0–9, '*'
   * gives 10, '#' gives 11, and the negative device codes map to the soft-key and direction slots;
   * -3, for example, gives 15, which keyNames lists as 左. Any other code returns -1.
   */
  public static int keyIndex(int keyCode) {
    if (keyCode >= 48 && keyCode <= 57) {
      return keyCode - 48;
    } else {
      switch (keyCode) {
      case -7:
        return 13;
      case -6:
        return 12;
      case -5:
        return 14;
      case -4:
        return 16;
      case -3:
        return 15;
      case -2:
        return 18;
      case -1:
        return 17;
      case 35:
        return 11;
      case 42:
        return 10;
      default:
        return -1;
      }
    }
  }

  /**
   * Applies a queued state, at most one per call. Order matters: previousState is captured before
   * state changes, so the state-6 exit hook and back keys see where they came from. frame and
   * fadeFrame are zeroed before the entry work. The overlay hears the new state after its
   * resources load, and the loading screen resets last.
   */
  public final void update() {
    // Nothing queued: the current state keeps running with its counters untouched.
    if (nextState < 0) {
      return;
    }
    previousState = state;
    state = nextState;
    nextState = -1;
    if (!runEnter) {
      runEnter = true;
      return;
    }
    frame = 0;
    fadeFrame = 0;
    this.loadingScreen.releaseSoundImage();
    switch (previousState) {
    // Leaving settings saves them, whatever state comes next.
    case 6:
      BladeGame.saveSettings();
      break;
    default:
      break;
    }

    switch (state) {
    case 0:
      // Entering the title loads the result, cover and level banks before the first title frame is
      // drawn.
      Resources.result = Resources.load(Resources.result, "result", 20);
      Resources.cover = Resources.load(Resources.cover, "cover", 26);
      Resources.level = Resources.load(Resources.level, "level", 26);
      SoundManager.playMusic(1);
      frame = 0;
      break;
    case 4:
      SoundManager.playMusic(1);
      break;
    case 5:
      // Entering play stops the music only when the game is already in its result phase; other
      // phases keep the menu music.
      if (this.game.phase == BladeGame.PHASE_RESULT) {
        SoundManager.stopMusic();
      }
      break;
    case 6:
      Resources.setting = Resources.load(Resources.setting, "setting", 12);
      SoundManager.playMusic(1);
      this.selection = 0;
      break;
    case 7:
    case 8:
      Resources.raw = Resources.load(Resources.raw, "raw", 0);
      Resources.setting = Resources.load(Resources.setting, "setting", 12);
      try {
        this.pagedText = new PagedText();
        // Help (7) shows raw entry 1 and state 8 shows entry 0. If loading throws, the trace is
        // printed and the newly created pager is still configured below.
        this.pagedText.loadText(Resources.raw.openEntry(state == 7 ? 1 : 0));
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.pagedText.setScrollSpeed(0);
      this.pagedText.setViewport(200, 170);
      SoundManager.playMusic(1);
      break;
    case 11:
      // Lays out whatever text the pager already holds, 220 wide and the screen height minus two
      // font lines; this state loads no text of its own.
      this.pagedText.setColor(16777215);
      this.pagedText.layoutLines(220, 320 - (GameCanvas.fontHeight << 1), "\\", "|", false, true);
      this.pagedText.setScrollSpeed(5);
      break;
    case 125: {
      // Opens the game centre: the canvas is deactivated and the music stopped, then the URL from
      // the GameCenterUrl application property is requested. Any exception from the request is
      // swallowed, and the app is destroyed either way.
      GameCanvas.setActive(false);
      SoundManager.stopMusic();
      String url = STA.instance.getAppProperty("GameCenterUrl");
      this.requestDone = false;
      try {
        STA.instance.platformRequest(url);
      } catch (Exception e) {
      }
      this.requestDone = true;
      STA.instance.notifyDestroyed();
      break;
    }
    case 126:
      // Each entry to more games reloads its bank and restarts at promo 1 with the drop animation
      // reset and the banner back at x 206.
      Resources.moreGame = Resources.load(Resources.moreGame, "moregame", 18);
      this.promoIndex = 1;
      this.dropFrame = 0;
      this.scrollX = 206;
      break;
    default:
      break;
    }

    // The overlay is told about every state entry, after the per-state setup.
    if (this.overlay != null) {
      this.overlay.onEvent(state);
    }

    this.loadingScreen.reset();
  }

  /**
   * Only queues the change. Nothing happens until the next update, so the current paint
   * finishes in the old state. If this is called twice before then, only the last value is used.
   */
  public static void setState(int newState) {
    runEnter = true;
    nextState = newState;
  }

  /**
   * Soft-key caption at the bottom left, anchored TOP|LEFT (20); drawRightLabel mirrors it with
   * TOP|RIGHT (24) at x 234.
   */
  public static void drawLeftLabel(String text, int color) {
    GameCanvas.graphics.setColor(color);
    GameCanvas.graphics.drawString(text, 6, 301, 20);
  }

  public static void drawRightLabel(String text, int color) {
    GameCanvas.graphics.setColor(color);
    GameCanvas.graphics.drawString(text, 234, 301, 24);
  }

  public final void render() {
    paint(GameCanvas.graphics);
  }

  /**
   * Draws the current state and, inside the same branch, reads GameCanvas.previousKey and queues
   * any state change. A queued change takes effect only at the next update, so the rest of this
   * frame still draws the old state. After the switch the overlay, the loading screen and the
   * popup are drawn on top, and the clip is reset to the full 240x320 screen.
   */
  public final void paint(Graphics graphics) {
    // While the overlay shows its text it replaces the whole frame: no state, loading screen or
    // popup is drawn.
    if (this.overlay != null && this.overlay.showingText) {
      this.overlay.drawText(graphics);
      return;
    }
    if (GameFlags.isNokia) {
      directGraphics = DirectUtils.getDirectGraphics(graphics);
    }

    switch (state) {
    case 0:
      Resources.common.getIcon(0);
      GameCanvas.graphics.drawImage(Resources.common.image, 0, 0, 20);
      // For the first 70 frames (frame / 2 below 35) the intro animation plays; frame 10 gives
      // frame / 2 = 5 and shows animation frame 299 + 5 = 304.
      if (frame / 2 < 35) {
        BladeGame.drawAnimation(120, 160, 0, 299 + Math.min(frame / 2, 47));
      } else {
        if (this.showLogo) {
          Resources.cover.getIcon(23);
          GameCanvas.graphics.drawImage(Resources.cover.image, 0, 0, 20);
        }

        // The prompt blinks, visible for 8 of every 15 frames.
        if (frame % 15 < 8) {
          drawShadowText(GameCanvas.graphics, "按任意键开始", 120, 230, 17, 16708699, 16750080, 4795155);
        }
      }

      // Curtain wipe shapes of the intro animation.
      if (frame / 2 != 0 && frame / 2 != 15) {
        // frame / 2 of 0 or 15 blacks out the screen; 1 and 14 use the wide bands, 2 the narrow
        // bands, 3–13 one pair of diagonals, 16 and 17 mirror the band shapes, 18–34 the opposite
        // diagonals, and from 35 on nothing is drawn.
        if (frame / 2 != 1 && frame / 2 != 14) {
          if (frame / 2 == 2) {
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.fillRect(0, 0, 240, this.wipeBand2);
            GameCanvas.graphics.fillRect(0, 320 - this.wipeBand2, 240, this.wipeBand2);
            GameCanvas.graphics.fillTriangle(0, this.wipeBand2, 240, this.wipeBand2, 0, 320 - this.wipeTip2);
            GameCanvas.graphics.fillTriangle(0, 320 - this.wipeBand2, 240, 320 - this.wipeBand2, 240, this.wipeTip2);
          } else if (frame / 2 <= 13) {
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.fillTriangle(0, 0, 240, 0, 0, this.wipeDepth);
            GameCanvas.graphics.fillTriangle(0, 320, 240, 320, 240, 320 - this.wipeDepth);
          } else if (frame / 2 == 16) {
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.fillRect(0, 0, 240, this.wipeBand1);
            GameCanvas.graphics.fillRect(0, 320 - this.wipeBand1, 240, this.wipeBand1);
            GameCanvas.graphics.fillTriangle(0, this.wipeBand1, 240, this.wipeBand1, 240, 320 - this.wipeTip1);
            GameCanvas.graphics.fillTriangle(0, 320 - this.wipeBand1, 240, 320 - this.wipeBand1, 0, this.wipeTip1);
          } else if (frame / 2 == 17) {
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.fillRect(0, 0, 240, this.wipeBand2);
            GameCanvas.graphics.fillRect(0, 320 - this.wipeBand2, 240, this.wipeBand2);
            GameCanvas.graphics.fillTriangle(0, this.wipeBand2, 240, this.wipeBand2, 240, 320 - this.wipeTip2);
            GameCanvas.graphics.fillTriangle(0, 320 - this.wipeBand2, 240, 320 - this.wipeBand2, 0, this.wipeTip2);
          } else if (frame / 2 <= 34) {
            GameCanvas.graphics.setColor(0);
            GameCanvas.graphics.fillTriangle(0, 0, 240, 0, 240, this.wipeDepth);
            GameCanvas.graphics.fillTriangle(0, 320, 240, 320, 0, 320 - this.wipeDepth);
          }
        } else {
          GameCanvas.graphics.setColor(0);
          GameCanvas.graphics.fillRect(0, 0, 240, this.wipeBand1);
          GameCanvas.graphics.fillRect(0, 320 - this.wipeBand1, 240, this.wipeBand1);
          GameCanvas.graphics.fillTriangle(0, this.wipeBand1, 240, this.wipeBand1, 0, 320 - this.wipeTip1);
          GameCanvas.graphics.fillTriangle(0, 320 - this.wipeBand1, 240, 320 - this.wipeBand1, 240, this.wipeTip1);
        }
      } else {
        GameCanvas.fillScreen(0);
      }

      Resources.cover.getIcon(1);
      GameCanvas.graphics.drawImage(Resources.cover.image, 120, 320, 33);
      // Input counts only from frame 72 on (frame / 2 of 36 or more), after the logo has appeared;
      // then any previousKey other than 268435455 opens the main menu.
      if (frame / 2 >= 36 && GameCanvas.previousKey != 268435455) {
        setState(4);
      }

      // Wrapping to 90 rather than 0 keeps frame / 2 at 45, past both the intro and the key guard,
      // so the intro never replays.
      if (++frame == 2147483646) {
        frame = 90;
      }
      break;
    case 4:
      GameCanvas.fillScreen(0);
      GameCanvas.graphics.setColor(16777215);
      // A closed message hands its result on: onPopupResult enters this state again.
      Popup.update();
      // Arrow handling depends on the menu. In menu 1 each direction jumps to the slot on that
      // side: up 0, right 1, left 2, down 3. In menu 0, up and down pick the first slot of each
      // row (0 and 2), while left and right step through every slot with wrap-around. In other
      // menus up and left step back, and right and down step forward.
      handleKeys: {
        if (Popup.isShowing()) {
          // Confirming here queues state 125, which opens the game centre. Cancelling sets frame
          // to 100, past the entry animation (10 or more), so the menu takes keys at once.
          if (Popup.isConfirmed()) {
            setState(125);
            Popup.close();
          } else if (Popup.isCancelled()) {
            Popup.close();
            frame = 100;
          }
        } else {
          switch (GameCanvas.previousKey) {
          case -7:
            // Back only leaves a sub menu; on the main menu it does nothing but break.
            if (this.menu > 0) {
              this.switchMenu(0);
              SoundManager.queueSound(5);
            }
            break handleKeys;
          case -6:
          // The select keys only play a sound here; paintMainMenu and paintSubMenu read the same
          // previousKey to make the choice.
          case -5:
          case 53:
          case 103:
            SoundManager.queueSound(7);
            break handleKeys;
          // Right leaves only the inner switch and reaches the forward-step code below.
          case -4:
          case 54:
          case 104:
            break;
          case -1:
          case 50:
          case 116:
            SoundManager.queueSound(11);
            if (this.menu == 1) {
              this.selection = 0;
              break handleKeys;
            }
            if (this.menu == 0) {
              this.selection = 0;
              break handleKeys;
            }
            // other menus move up like left
          case -3:
          case 52:
          case 102:
            if (this.menu == 1) {
              this.selection = 2;
            } else {
              // Steps back through the current menu's item count via GameCanvas.wrapDecrement; a
              // menu other than 0, 1 or 2 passes a count of 0.
              this.selection = GameCanvas.wrapDecrement(this.selection,
                  this.menu == 0 ? GameData.mainItems.length
                  : this.menu == 1 ? GameData.modeItems.length : this.menu == 2 ? GameData.extraItems.length : 0, true);
            }
            SoundManager.queueSound(11);
            break handleKeys;
          case -2:
          case 56:
          case 98:
            SoundManager.queueSound(11);
            if (this.menu == 1) {
              this.selection = 3;
              break handleKeys;
            }
            if (this.menu == 0) {
              this.selection = 2;
              break handleKeys;
            }
            // Down in menus other than 0 and 1 leaves the switch and steps forward like right.
            break;
          default:
            break handleKeys;
          }

          // right, or down in other menus
          if (this.menu == 1) {
            this.selection = 1;
          } else {
            this.selection = GameCanvas.wrapIncrement(this.selection,
                this.menu == 0 ? GameData.mainItems.length
                : this.menu == 1 ? GameData.modeItems.length : this.menu == 2 ? GameData.extraItems.length : 0, true);
          }
          SoundManager.queueSound(11);
        }
      }

      switch (this.menu) {
      case 0:
        this.paintMainMenu(graphics);
        break;
      case 1:
      case 2:
        this.paintSubMenu(graphics);
        break;
      default:
        break;
      }
      break;
    case 5:
      // Play advances the game, ticks it and paints it, all within the screen's paint.
      this.game.advance();
      this.game.tick();
      this.game.paint(graphics);
      break;
    case 6:
      this.paintSettings(graphics);
      break;
    case 7:
    case 8:
      switch (GameCanvas.previousKey) {
      case -7:
        // Back returns to whichever state opened help.
        setState(previousState);
        SoundManager.queueSound(5);
        break;
      default:
        break;
      }

      graphics.setColor(16777185);
      graphics.fillRect(0, 0, 240, 320);
      this.drawSettingFrame(graphics, false, true);
      this.pagedText.drawText(20, 94, true);
      // The up arrow shows only when lines are scrolled off the top. Icon 1 is the pressed look
      // while 50 or -1 is held, and bounce moves the arrow 0, 1, 2, 1 px.
      if (this.pagedText.topLine > 0) {
        Resources.setting.getIcon(GameCanvas.pressedKey != 50 && GameCanvas.pressedKey != -1 ? 0 : 1);
        ImageUtil.drawTransformed(Resources.setting.image, 120, 85 - bounce[frame % 4], 33, 3);
      }

      // The down arrow shows while lines remain below the visible window.
      if (this.pagedText.topLine + this.pagedText.visibleLines < this.pagedText.lineCount) {
        Resources.setting.getIcon(GameCanvas.pressedKey != 56 && GameCanvas.pressedKey != -2 ? 0 : 1);
        graphics.drawImage(Resources.setting.image, 120, 260 + bounce[frame % 4], 17);
      }

      if (++frame == 2147483646) {
        frame = 0;
      }
      break;
    case 11:
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);
      graphics.setColor(16777215);
      this.pagedText.drawList(10, GameCanvas.fontHeight, 20, false, true, 2, null);
      switch (GameCanvas.previousKey) {
      case -7:
        setState(4);
        break;
      default:
        break;
      }
      break;
    case 107:
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);
      graphics.setColor(16777215);
      graphics.drawLine(0, 160, 240, 160);
      graphics.drawLine(120, 0, 120, 320);
      graphics.setColor(16776960);
      // Shows the selected anchor pair and transform name at the top right; the two lines form a
      // crosshair at the screen centre.
      graphics.drawString(this.hAnchorNames[this.anchorH] + " | " + this.vAnchorNames[this.anchorV], 240, 0, 24);
      graphics.drawString(this.transformNames[this.transformIndex], 240, GameCanvas.fontHeight, 24);
      graphics.setColor(16776960);
      graphics.drawString("1,3翻转", 0, 0, 20);
      graphics.drawString("2,4,6,8锚点", 0, GameCanvas.fontHeight, 20);
      drawRightLabel("返回", 16777215);
      switch (GameCanvas.previousKey) {
      case -7:
        setState(4);
        break;
      case -4:
      case 54:
        // Each key wraps its index around its table, for example anchorH 2 plus one back to 0.
        ++this.anchorH;
        if (this.anchorH > this.hAnchors.length - 1) {
          this.anchorH = 0;
        }
        break;
      case -3:
      case 52:
        --this.anchorH;
        if (this.anchorH < 0) {
          this.anchorH = this.hAnchors.length - 1;
        }
        break;
      case -2:
      case 56:
        ++this.anchorV;
        if (this.anchorV > this.vAnchors.length - 1) {
          this.anchorV = 0;
        }
        break;
      case -1:
      case 50:
        --this.anchorV;
        if (this.anchorV < 0) {
          this.anchorV = this.vAnchors.length - 1;
        }
        break;
      case 49:
        --this.transformIndex;
        if (this.transformIndex < 0) {
          this.transformIndex = this.transforms.length - 1;
        }
        break;
      case 51:
        ++this.transformIndex;
        if (this.transformIndex > this.transforms.length - 1) {
          this.transformIndex = 0;
        }
        break;
      default:
        break;
      }
      break;
    case 108:
      this.drawKeyTest(graphics);
      break;
    case 109:
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);
      graphics.setColor(16777215);
      graphics.drawString("7,9,*,0,#测试", 120, 160, 17);
      drawRightLabel("返回", 16777215);
      Popup.update();
      if (!Popup.isShowing()) {
        switch (GameCanvas.previousKey) {
        case -7:
          Popup.reset();
          setState(4);
          break;
        default:
          break;
        }
      }
      break;
    case 110: {
      // The clip is widened to 1000 px tall so a calibrated screen height beyond 320 can still be
      // drawn.
      graphics.setClip(0, 0, GameCanvas.screenWidth, 1000);
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, 1000);
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, GameCanvas.screenWidth, this.testScreenH);
      if (this.testScreenH > 0) {
        graphics.setColor(16711935);
        // The line on the bottom edge shows for 6 of every 10 frames (blink % 10 from 0 to 5).
        if (this.blink % 10 <= 5) {
          graphics.drawLine(0, this.testScreenH - 1, GameCanvas.screenWidth, this.testScreenH - 1);
        }

        ++this.blink;
      }

      int labelWidth = GameCanvas.font.stringWidth("屏幕");
      graphics.setColor(1868026);
      // Highlights the active row label: row 0 at y 0, row 1 at y 30.
      graphics.fillRect(GameCanvas.screenWidth - labelWidth, 30 * this.testRow, labelWidth, GameCanvas.fontHeight);
      graphics.setColor(16711680);
      graphics.drawString("屏幕", GameCanvas.screenWidth, 0, 24);
      graphics.drawString("字体", GameCanvas.screenWidth, 30, 24);
      int stepWidth = GameCanvas.font.stringWidth("100");
      graphics.setColor(1868026);
      // Highlights the active step label: step 1 at y 100, 10 at 130, 100 at 160.
      graphics.fillRect(GameCanvas.screenWidth - stepWidth, 100 + 30 * (this.testStep == 1 ? 0 : this.testStep == 10 ? 1 : 2),
          stepWidth, GameCanvas.fontHeight);
      graphics.setColor(16711680);
      graphics.drawString("单位", GameCanvas.screenWidth, 70, 24);
      graphics.drawString("1", GameCanvas.screenWidth - stepWidth / 2, 100, 17);
      graphics.drawString("10", GameCanvas.screenWidth - stepWidth / 2, 130, 17);
      graphics.drawString("100", GameCanvas.screenWidth - stepWidth / 2, 160, 17);
      graphics.setColor(65535);
      graphics.fillRect(GameCanvas.screenWidth / 2 - 80, 80, 160, this.testFontH);
      graphics.setColor(16711935);
      graphics.drawString("屏幕H:" + this.testScreenH, GameCanvas.screenWidth / 2, 50, 17);
      graphics.drawString("字体H:" + this.testFontH, GameCanvas.screenWidth / 2, 80, 17);
      graphics.setColor(16739328);
      graphics.drawRect(GameCanvas.screenWidth / 2 - 30, 0, 60, 50);
      graphics.drawRect(GameCanvas.screenWidth / 2 - 30, 110, 60, 50);
      graphics.drawString("-", GameCanvas.screenWidth / 2, 15, 17);
      graphics.drawString("+", GameCanvas.screenWidth / 2, 125, 17);
      switch (GameCanvas.previousKey) {
      case -7:
        setState(4);
        break;
      case 50:
        // Key 50 shrinks the selected value and key 56 grows it. Screen height stays within
        // 0..1000. Font height is only floored at 0 and moves by at most 10, so with step 100 it
        // still changes by 10.
        switch (this.testRow) {
        case 0:
          this.testScreenH -= this.testStep;
          if (this.testScreenH < 0) {
            this.testScreenH = 0;
          }
          break;
        case 1:
          this.testFontH -= Math.min(10, this.testStep);
          if (this.testFontH < 0) {
            this.testFontH = 0;
          }
          break;
        default:
          break;
        }
        break;
      case 56:
        switch (this.testRow) {
        case 0:
          this.testScreenH += this.testStep;
          if (this.testScreenH > 1000) {
            this.testScreenH = 1000;
          }
          break;
        case 1:
          this.testFontH += Math.min(10, this.testStep);
          break;
        default:
          break;
        }
        break;
      // previousKey values 100 and 101 pick the row, and 1000–1002 pick the step.
      case 100:
        this.testRow = 0;
        break;
      case 101:
        this.testRow = 1;
        break;
      case 1000:
        this.testStep = 1;
        break;
      case 1001:
        this.testStep = 10;
        break;
      case 1002:
        this.testStep = 100;
        break;
      default:
        break;
      }
      break;
    }
    case 126: {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 240, 320);
      graphics.drawImage(Resources.moreGame.getIcon(3), 0, 0, 20);
      graphics.drawImage(Resources.moreGame.getIcon(2), 0, 320, 36);
      graphics.drawImage(Resources.moreGame.getIcon(4), 239, 320 - Resources.moreGame.getIcon(2).getHeight(), 40);
      graphics.drawRegion(Resources.moreGame.getIcon(4), 0, 0, Resources.moreGame.getIcon(4).getWidth(), Resources.moreGame.getIcon(4).getHeight(), 2, 1,
          320 - Resources.moreGame.getIcon(2).getHeight(), 36);
      graphics.drawImage(Resources.moreGame.getIcon(9), 1, 22, 17);
      graphics.drawImage(Resources.moreGame.getIcon(9), 239, 22, 24);
      // scrolling banner
      Image banner = Resources.moreGame.getIcon(17);
      // The banner is clipped to its own strip at y 5 so its scrolling copy cannot draw over the
      // rest of the screen.
      graphics.setClip(0, 5, 240, banner.getHeight());
      graphics.setColor(16777215);
      graphics.drawImage(banner, this.scrollX, 5, 20);
      // animFrame is 0 once in every four frames, so the banner moves 2 px per four frames and
      // restarts at x 240 once it is fully off the left edge.
      if (this.animFrame == 0) {
        this.scrollX -= 2;
      }

      if (this.scrollX < -banner.getWidth()) {
        this.scrollX = 240;
      }

      graphics.setClip(0, 0, 240, 320);
      // dropFrame runs 1..20 and then holds. Icon 13 moves in two jumps, at 5 and at 10. From 10
      // on, icon 14 is drawn except at 12 and 15, which gives two blinks.
      if (this.dropFrame < 20) {
        ++this.dropFrame;
      }

      if (this.dropFrame < 5) {
        graphics.drawImage(Resources.moreGame.getIcon(13), 19, -49, 20);
      } else if (this.dropFrame < 10) {
        graphics.drawImage(Resources.moreGame.getIcon(13), 4, -34, 20);
      } else {
        graphics.drawImage(Resources.moreGame.getIcon(13), -16, -14, 20);
        if (this.dropFrame != 12 && this.dropFrame != 15) {
          graphics.drawImage(Resources.moreGame.getIcon(14), 3, 3, 20);
          graphics.drawImage(Resources.moreGame.getIcon(14), 3, 3, 20);
        }
      }

      // animFrame advances here, so icon 6 shows its top half for values 0–1 and its bottom half
      // for 2–3, and icons 5 and 7 shift 2 px on the same rhythm.
      ++this.animFrame;
      this.animFrame &= 3;
      graphics.drawRegion(Resources.moreGame.getIcon(6), 0, this.animFrame < 2 ? 0 : Resources.moreGame.getIcon(6).getHeight() / 2, Resources.moreGame.getIcon(6).getWidth(),
          Resources.moreGame.getIcon(6).getHeight() / 2, 0, 0, 320, 36);
      graphics.drawImage(Resources.moreGame.getIcon(5), 1 + (this.animFrame < 2 ? 0 : 2), 313, 36);
      graphics.drawImage(Resources.moreGame.getIcon(7), 21, 314 + (this.animFrame < 2 ? 0 : 2), 36);
      // Icon 15 holds two halves; the right half is shown when back will exit the app.
      graphics.drawRegion(Resources.moreGame.getIcon(15), this.exitOnBack ? Resources.moreGame.getIcon(15).getWidth() / 2 : 0, 0, Resources.moreGame.getIcon(15).getWidth() / 2,
          Resources.moreGame.getIcon(15).getHeight(), 0, 236, 316, 40);
      drawOutlinedText(graphics,
          this.promoIndex == 1 ? "愤怒的企鹅2"
          : this.promoIndex == 2 ? "新宠物连连看2012"
          : this.promoIndex == 3 ? "黄金矿工2" : "", 120, 37, 17, 10066329, 10066329);
      // promoIndex 1..3 selects picture icons 10..12.
      Image promo = Resources.moreGame.getIcon(10 + this.promoIndex - 1);
      graphics.drawImage(promo, 120, 70, 17);
      graphics.setColor(0);

      // shrinking black cells reveal the promo picture
      for (int col = 0; col < 11; ++col) {
        for (int row = 0; row < 7; ++row) {
          // Cell size is col + row + 19 - fadeFrame, capped at 16, so the cells vanish in a
          // diagonal sweep from the top left. At fadeFrame 19, cell (0,0) is 0 wide while (10,6)
          // is still a full 16; by fadeFrame 36 every size is negative and skipped. Each cell
          // stays centred in its 16 px slot.
          int cellW = col + row + 16 - fadeFrame + 3;
          int cellH = col + row + 16 - fadeFrame + 3;
          if (cellW >= 0 && cellH >= 0) {
            if (cellW > 16) {
              cellW = 16;
            }

            if (cellH > 16) {
              cellH = 16;
            }

            graphics.fillRect((240 - promo.getWidth()) / 2 + (col << 4) + (16 - cellW >> 1),
                70 + (row << 4) + (16 - cellH >> 1), cellW, cellH);
          }
        }
      }

      ++fadeFrame;
      // Built once, with all 16 points stacked at the top-left frame corner and heading down; the
      // box keeps the size of the picture shown on that first frame.
      if (this.snake == null) {
        this.snake = new int[16][2];
        this.snakeDx = 0;
        this.snakeDy = 2;
        this.boxLeft = (240 - promo.getWidth()) / 2 - 3;
        this.boxTop = 67;
        this.boxRight = (240 + promo.getWidth()) / 2;
        this.boxBottom = 70 + promo.getHeight();

        for (int i = 0; i < this.snake.length; ++i) {
          this.snake[i][0] = (240 - promo.getWidth()) / 2 - 3;
          this.snake[i][1] = 67;
        }
      }

      // a light trail runs around the picture frame
      for (int step = 0; step < 3; ++step) {
        // The direction rules act at the corners: near the top left turn down, at the bottom go
        // right, at the bottom right go up, along the top go left. The head therefore circles the
        // picture at 2 px per step and three steps per frame.
        if (this.snake[0][0] < this.boxLeft + 2 && this.snake[0][1] < this.boxTop + 10) {
          this.snakeDx = 0;
          this.snakeDy = 2;
        } else if (this.snake[0][1] <= this.boxTop && this.snake[0][0] < this.boxRight + 10) {
          this.snakeDx = -2;
          this.snakeDy = 0;
        }

        if (this.snake[0][0] >= this.boxRight && this.snake[0][1] > this.boxBottom - 10) {
          this.snakeDx = 0;
          this.snakeDy = -2;
        } else if (this.snake[0][1] >= this.boxBottom && this.snake[0][0] > this.boxLeft - 10) {
          this.snakeDx = 2;
          this.snakeDy = 0;
        }

        this.snake[0][0] += this.snakeDx;
        this.snake[0][1] += this.snakeDy;

        // Each tail point takes the position of the point ahead of it, so the 16 points trail the
        // head.
        for (int i = this.snake.length - 1; i >= 1; --i) {
          this.snake[i][0] = this.snake[i - 1][0];
          this.snake[i][1] = this.snake[i - 1][1];
        }

        // Once the last point reaches a side, the sides it has passed are painted solid: the left
        // edge down to the tail, then the bottom, then the right side, then the top. The frame
        // fills in as the trail completes a lap.
        int last = this.snake.length - 1;
        if (this.snake[last][0] == this.boxLeft) {
          graphics.setColor(16737843);
          graphics.fillRect(this.boxLeft, this.boxTop, 2, this.snake[last][1] - this.boxTop);
        } else if (this.snake[last][1] == this.boxBottom + 1) {
          graphics.setColor(16737843);
          graphics.fillRect(this.boxLeft, this.boxTop, 2, this.boxBottom + 1 - this.boxTop);
          graphics.fillRect(this.boxLeft, this.boxBottom + 1, this.snake[last][0] - this.boxLeft, 2);
        } else if (this.snake[last][0] == this.boxRight + 1) {
          graphics.setColor(16737843);
          graphics.fillRect(this.boxLeft, this.boxTop, 2, this.boxBottom + 1 - this.boxTop);
          graphics.fillRect(this.boxLeft, this.boxBottom + 1, this.boxRight + 3 - this.boxLeft, 2);
          graphics.fillRect(this.boxRight + 1, this.snake[last][1], 2, this.boxBottom + 1 - this.snake[last][1]);
        } else if (this.snake[last][1] == this.boxTop) {
          graphics.setColor(16737843);
          graphics.fillRect(this.boxLeft, this.boxTop, 2, this.boxBottom + 1 - this.boxTop);
          graphics.fillRect(this.boxLeft, this.boxBottom + 1, this.boxRight + 3 - this.boxLeft, 2);
          graphics.fillRect(this.boxRight + 1, this.boxTop, 2, this.boxBottom + 1 - this.boxTop);
          graphics.fillRect(this.snake[last][0], this.boxTop, this.boxRight + 3 - this.snake[last][0], 2);
        }

        for (int i = 0; i < this.snake.length; ++i) {
          // The colour offset shrinks toward the tail: the head gets 8 steps of 4864 added, and
          // the last point gets (16 - 15) / 2 = 0.
          graphics.setColor(16737843 + (this.snake.length - i) / 2 * 4864);
          graphics.fillRect(this.snake[i][0], this.snake[i][1], 2, 2);
        }

        // While the head runs along the first 20 px of the top edge, a white double frame flashes
        // around the picture.
        if (this.snake[0][0] >= this.boxLeft + 2 && this.snake[0][0] <= this.boxLeft + 20 && this.snake[0][1] < this.boxTop + 10) {
          graphics.setColor(16777215);
          graphics.drawRect((240 - promo.getWidth()) / 2 - 2, 68, promo.getWidth() + 1 + 2, promo.getHeight() + 1 + 2);
          graphics.drawRect((240 - promo.getWidth()) / 2 - 3, 67, promo.getWidth() + 5, promo.getHeight() + 5);
        }

        // When the head passes boxLeft + 2 on its way along the top, the next promo is shown (3
        // wraps to 1) and the cell reveal restarts. While a popup is open the current item stays.
        if (this.snake[0][0] == this.boxLeft + 2 && this.snake[0][1] < this.boxTop + 10 && !Popup.isShowing()) {
          this.promoIndex = this.promoIndex == 3 ? 1 : this.promoIndex + 1;
          fadeFrame = 0;
        }
      }

      graphics.setColor(16777215);
      graphics.fillRect(this.boxLeft + 2, this.boxBottom - 10, 56, 10);
      Image digits = Resources.moreGame.getIcon(8);

      for (int i = 0; i < 3; ++i) {
        // The current promo's button gets a distinct colour and the marker icon 16 above it.
        if (this.promoIndex - 1 == i) {
          graphics.setColor(16711680);
        } else {
          graphics.setColor(3355443);
        }

        graphics.fillRect(this.boxLeft + i * 18 + 4, this.boxBottom - 9, 17, 8);
        if (this.promoIndex - 1 == i) {
          graphics.drawImage(Resources.moreGame.getIcon(16), this.boxLeft + i * 18 + 10, this.boxBottom - 9, 36);
        }

        // Digit i is the 4x5 region at x = i * 4 in icon 8, so button 2 shows the glyph that
        // starts at x 8.
        drawImageClipped(graphics, digits, this.boxLeft + i * 18 + 10, this.boxBottom - 7, i << 2, 0, 4, 5, 20);
      }

      graphics.setColor(16777215);
      graphics.drawRect((240 - promo.getWidth()) / 2 - 1, 69, promo.getWidth() + 1, promo.getHeight() + 1);
      graphics.drawRect((240 - promo.getWidth()) / 2 - 4, 66, promo.getWidth() + 7, promo.getHeight() + 7);
      // The arrows sit 5 px outside the picture, centred vertically. The right arrow is the left
      // icon drawn with transform 3 (ROT180 in transformNames), and icon 0 is split into its left
      // and right halves behind them.
      int leftX = (240 - promo.getWidth()) / 2 - 5;
      int rightX = (240 + promo.getWidth()) / 2 + 5;
      int arrowY = 70 + promo.getHeight() / 2;
      graphics.drawImage(Resources.moreGame.getIcon(1), leftX - (this.arrowPressed == 1 ? 5 : 0), arrowY, 10);
      graphics.drawRegion(Resources.moreGame.getIcon(1), 0, 0, Resources.moreGame.getIcon(1).getWidth(), Resources.moreGame.getIcon(1).getHeight(), 3,
          rightX + (this.arrowPressed == 2 ? 5 : 0), arrowY, 6);
      graphics.drawRegion(Resources.moreGame.getIcon(0), 0, 0, Resources.moreGame.getIcon(0).getWidth() / 2, Resources.moreGame.getIcon(0).getHeight(), 0,
          leftX - (this.arrowPressed == 1 ? 5 : 0) - 5, arrowY, 10);
      graphics.drawRegion(Resources.moreGame.getIcon(0), Resources.moreGame.getIcon(0).getWidth() / 2, 0, Resources.moreGame.getIcon(0).getWidth() / 2,
          Resources.moreGame.getIcon(0).getHeight(), 0, rightX + (this.arrowPressed == 2 ? 5 : 0) + 5, arrowY, 6);
      // The text starts 15 px below the height of icon 10, with 23 px per row.
      int lineY = 70 + Resources.moreGame.getIcon(10).getHeight() + 15;

      for (int line = 0; line < 3; ++line) {
        drawOutlinedText(graphics, this.promoLines[this.promoIndex - 1][line], 120, lineY, 17, 16777215, 16777215);
        lineY = lineY + 18 + 5;
      }

      this.arrowPressed = 0;
      // While a popup is open it takes the keys. Confirming launches the current promo's TjNUrl
      // property, passing exitOnBack.
      if (Popup.isShowing()) {
        if (Popup.isConfirmed()) {
          STA.launchUrl(STA.instance.getAppProperty("Tj" + this.promoIndex + "Url"), this.exitOnBack);
        }
        break;
      }

      switch (GameCanvas.previousKey) {
      // Back exits the app when exitOnBack is set; otherwise it queues the main menu and clears
      // the more-games cache.
      case -7:
        if (this.exitOnBack) {
          STA.instance.notifyDestroyed();
          break;
        }
        setState(4);
        Resources.moreGame.clearCache();
        break;
      case -6:
        // The left soft key and the select keys both ask for confirmation before a download is
        // launched.
        Popup.showConfirm("下载游戏可能会退出游戏，是否确定？", "确定", "取消");
        break;
      case -5:
      case 53:
      case 103:
        Popup.showConfirm("下载游戏可能会退出游戏，是否确定？", "确定", "取消");
        break;
      case -4:
      case 54:
      case 104:
        // Right moves to the next promo and resets only the head to the top-left corner, heading
        // down; the tail catches up over the next frames.
        this.promoIndex = this.promoIndex == 3 ? 1 : this.promoIndex + 1;
        this.arrowPressed = 2;
        this.snake[0][0] = (240 - promo.getWidth()) / 2 - 3;
        this.snake[0][1] = this.boxTop;
        this.snakeDx = 0;
        this.snakeDy = 2;
        fadeFrame = 0;
        break;
      case -3:
      case 52:
      case 102:
        // Left moves to the previous promo, 1 wrapping to 3, with the same trail and fade reset as
        // right.
        this.promoIndex = this.promoIndex == 1 ? 3 : this.promoIndex - 1;
        this.arrowPressed = 1;
        this.snake[0][0] = (240 - promo.getWidth()) / 2 - 3;
        this.snake[0][1] = this.boxTop;
        this.snakeDx = 0;
        this.snakeDy = 2;
        fadeFrame = 0;
        break;
      default:
        break;
      }
      break;
    }
    default:
      break;
    }

    if (this.overlay != null) {
      this.overlay.drawScreen(state, graphics);
    }

    this.loadingScreen.draw();
    Popup.draw(graphics);
    GameCanvas.graphics.setClip(0, 0, 240, 320);
  }

  /**
   * Lists the held keys from the bit mask GameCanvas.pressedKeys in keyIndex order; bits 19 and
   * above have no name and are skipped. With bits 1 and 17 set it shows "1,上,".
   */
  private void drawKeyTest(Graphics graphics) {
    GameCanvas.fillScreen(0);
    graphics.setColor(16777215);
    graphics.drawString("键值：" + GameCanvas.pressedKey, 120, 20, 17);
    String keys = "";

    for (int i = 0; i < 20; ++i) {
      if ((GameCanvas.pressedKeys >> i & 1) > 0 && i < this.keyNames.length) {
        keys = keys + this.keyNames[i] + ",";
      }
    }

    graphics.drawString(keys, 120, 160, 17);
  }

  /**
   * With atEdge, icon 5 is anchored at the bottom-left corner (36 = BOTTOM|LEFT at 0,320) and icon
   * 3 at the bottom-right (40 = BOTTOM|RIGHT at 240,320); otherwise both sit 22 px in, at y 298.
   */
  public static void drawSoftKeys(Graphics graphics, boolean showLeft, boolean showRight, boolean atEdge) {
    if (showLeft) {
      Resources.setting.getIcon(5);
      graphics.drawImage(Resources.setting.image, atEdge ? 0 : 22, atEdge ? 320 : 298, 36);
    }

    if (showRight) {
      Resources.setting.getIcon(3);
      graphics.drawImage(Resources.setting.image, atEdge ? 240 : 218, atEdge ? 320 : 298, 40);
    }

  }

  /**
   * Draws the frame shared by settings and help: icon 4 on the left and mirrored on the right, and
   * corner icon 7 twice. It also draws the title banner above and below titleY, and the third of
   * icon 8 chosen by state - 6: state 6 takes the top third, 7 the middle, 8 the bottom. The state
   * must be 6, 7 or 8 for that row to fall inside the strip.
   */
  private void drawSettingFrame(Graphics graphics, boolean showLeft, boolean showRight) {
    Resources.setting.getIcon(4);
    graphics.drawImage(Resources.setting.image, 0, 0, 20);
    ImageUtil.drawTransformed(Resources.setting.image, 240, 0, 24, 2);
    Resources.setting.getIcon(7);
    graphics.drawImage(Resources.setting.image, 222, 20, 24);
    ImageUtil.drawTransformed(Resources.setting.image, 18, 300, 36, 3);
    Resources.setting.getIcon(9);
    graphics.drawImage(Resources.setting.image, 120, this.titleY, 24);
    ImageUtil.drawTransformed(Resources.setting.image, 120, this.titleY, 20, 3);
    Resources.setting.getIcon(8);
    ImageUtil.drawRegion(Resources.setting.image, 120, this.titleY + 14, 0, Resources.setting.image.getHeight() * (state - 6) / 3,
        Resources.setting.image.getWidth(), Resources.setting.image.getHeight() / 3, 17);
    drawSoftKeys(graphics, showLeft, true, false);
  }

  /**
   * Handles input, then draws. Row 0 is volume and row 1 is reset; when opened from play
   * (previousState 5) the reset row is not drawn and up/down cannot reach it.
   */
  private void paintSettings(Graphics graphics) {
    if (Popup.isShowing()) {
      // A confirmed popup here is the reset question: progress is cleared and a success message
      // replaces it.
      if (Popup.isConfirmed()) {
        Popup.close();
        this.game.resetProgress();
        Popup.showMessage("重置游戏成功", -1);
        System.out.println("重置游戏成功");
      }
    } else {
      switch (GameCanvas.previousKey) {
      case -7:
        setState(previousState);
        SoundManager.queueSound(5);
        this.selection = 0;
        break;
      case -6:
      case -5:
      case 53:
      case 103:
        if (this.selection == 1) {
          // Reset is offered only when unlocked is set and records[2] equals 2; otherwise a
          // message says it unlocks later.
          if (unlocked && BladeGame.records[2] == 2) {
            Popup.showConfirm("确定重置游戏？|慎重:关卡与影刀将清零", "确定", "取消");
            break;
          }
          Popup.showMessage("修行之旅第3关后解锁", -1);
          break;
        }
        if (this.selection == 0) {
        }
        break;
      case -4:
      case 54:
      case 104:
        if (this.selection == 0) {
          // Volume moves in steps of 20 within 0..100. Raising it from 0 to exactly 20 also
          // restarts the menu music.
          if ((GameCanvas.soundVolume += 20) >= 100) {
            GameCanvas.soundVolume = 100;
          }

          SoundManager.setVolume(GameCanvas.soundVolume, GameCanvas.soundVolume);
          if (GameCanvas.soundVolume == 20) {
            SoundManager.playMusic(1);
          }
        }
        break;
      case -3:
      case 52:
      case 102:
        if (this.selection == 0) {
          if ((GameCanvas.soundVolume -= 20) <= 0) {
            GameCanvas.soundVolume = 0;
          }

          SoundManager.setVolume(GameCanvas.soundVolume, GameCanvas.soundVolume);
        }
        break;
      case -2:
      case -1:
      case 50:
      case 56:
      case 98:
      case 116:
        if (previousState != 5) {
          this.selection = this.selection == 0 ? 1 : 0;
        }
        break;
      default:
        break;
      }
    }

    graphics.setColor(16777185);
    graphics.fillRect(0, 0, 240, 320);
    this.drawSettingFrame(graphics, this.selection != 0, true);
    Resources.setting.getIcon(10);
    graphics.drawImage(Resources.setting.image, 70, 140, 6);
    Resources.setting.getIcon(11);
    graphics.drawImage(Resources.setting.image, 120, 140, 6);
    graphics.setColor(2758144);
    int barX = 120;
    int barY = 142;
    int barH = 7;

    // one growing bar per 20 volume steps
    for (int i = 0; i < GameCanvas.soundVolume / 20; ++i) {
      graphics.fillRect(barX, barY, 5, barH);
      barX += 8;
      barY -= 3;
      barH += 3;
    }

    if (previousState != 5) {
      Resources.setting.getIcon(6);
      graphics.drawImage(Resources.setting.image, 120, 190, 3);
    }

    Resources.setting.getIcon(0);
    // The pointer sits beside row 0 at y 140 or beside row 1 at y 190.
    ImageUtil.drawTransformed(Resources.setting.image, 60, 140 + (this.selection == 0 ? 0 : 50), 10, 6);
  }

  /**
   * Leaving the main menu always starts the sub menu at slot 0. Returning to the main menu selects
   * slot menu - 1, so menu 1 comes back to slot 0 and menu 2 to slot 1. frame is zeroed so the
   * target menu replays its entry animation.
   */
  private void switchMenu(int newMenu) {
    if (this.menu == 0) {
      this.selection = 0;
    } else if (newMenu == 0) {
      this.selection = this.menu - 1;
    }

    frame = 0;
    this.menu = newMenu;
  }

  /**
   * Runs the same frame script as paintMainMenu for menus 1 and 2. Frames 1 and 2 show two pop-in
   * icon sets, and the selected slot animates from frame 3. The mode banner slides up over frames
   * 4–6, the soft keys slide in over 7–9, and keys are read from frame 10. Confirming stores
   * chosenItem and jumps frame to 1000, where the exit animation runs until frame 1007 triggers
   * the action.
   */
  private void paintSubMenu(Graphics graphics) {
    GameCanvas.fillScreen(0);
    Resources.common.getIcon(0);
    graphics.drawImage(Resources.common.image, 0, 0, 20);
    if (GameFlags.isNokia) {
      // Only on Nokia devices, a translucent triangle is drawn over the top-left corner through
      // DirectGraphics.
      directGraphics.fillTriangle(0, 0, 0, shadeY, shadeX, 0, 1426063360);
    }

    // The background animation shows frames 201–207 for the first 7 of every 20 steps of frame /
    // 3.
    if (frame / 3 % 20 < 7) {
      BladeGame.drawAnimation(120, 160, 0, 201 + frame / 3 % 20);
    }

    Resources.cover.getIcon(this.menu == 1 ? 25 : 24);
    graphics.drawImage(Resources.cover.image, 0, 0, 20);
    if (frame < 1000) {
      for (int i = 0; i < (this.menu == 1 ? GameData.modeItems.length : this.menu == 2 ? GameData.extraItems.length : 0); ++i) {
        if (frame == 1) {
          Resources.daochang.getIcon(i + 19);
          graphics.drawImage(Resources.daochang.image, this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0], this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        } else if (frame == 2) {
          Resources.daochang.getIcon(i + 14);
          graphics.drawImage(Resources.daochang.image, this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0], this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        } else if (i == this.selection) {
          Resources.daochang.getIcon(32);
          Image image = Resources.daochang.image;
          int x = this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0];
          int y = this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1];
          // Icon 32 holds three stacked frames. frame / 2 % 3 picks the row and frame / 2 % 12 / 3
          // the rotation: NONE, ROT90, ROT180, then ROT270. For frame 14, frame / 2 is 7, giving
          // row 1 and rotation index 2, transform 3.
          int srcY = Resources.daochang.image.getHeight() / 3 * (frame / 2 % 3);
          int width = Resources.daochang.image.getWidth();
          int height = Resources.daochang.image.getHeight() / 3;
          int transform;
          if (frame / 2 % 12 / 3 != 0) {
            if (frame / 2 % 12 / 3 == 1) {
              transform = 5;
            } else if (frame / 2 % 12 / 3 == 2) {
              transform = 3;
            } else if (frame / 2 % 12 / 3 == 3) {
              transform = 6;
            } else {
              transform = 0;
            }
          } else {
            transform = 0;
          }
          ImageUtil.drawRegionTransformed(image, x, y, 0, srcY, width, height, 3, transform);
        } else {
          Resources.daochang.getIcon(i + 9);
          graphics.drawImage(Resources.daochang.image, this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0], this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        }

        // Slot 2 takes its icon from the cover bank and, when idle, its top third; the other slots
        // use fruits.
        if (i == 2) {
          Resources.cover.getIcon(this.iconIds[i]);
          if (i == this.selection) {
            Image image = Resources.cover.image;
            int x = this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0];
            int y = this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1];
            int srcY = Resources.cover.image.getHeight() / 3 * (frame / 2 % 3);
            int width = Resources.cover.image.getWidth();
            int height = Resources.cover.image.getHeight() / 3;
            int transform;
            if (frame / 2 % 12 / 3 != 0) {
              if (frame / 2 % 12 / 3 == 1) {
                transform = 5;
              } else if (frame / 2 % 12 / 3 == 2) {
                transform = 3;
              } else if (frame / 2 % 12 / 3 == 3) {
                transform = 6;
              } else {
                transform = 0;
              }
            } else {
              transform = 0;
            }
            ImageUtil.drawRegionTransformed(image, x, y, 0, srcY, width, height, 3, transform);
          } else {
            ImageUtil.drawRegion(Resources.cover.image, this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0], this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 0, 0, Resources.cover.image.getWidth(),
                Resources.cover.image.getHeight() / 3, 3);
          }
        } else {
          Resources.fruits.getIcon(this.iconIds[i]);
          if (i == this.selection) {
            Image image = Resources.fruits.image;
            int x = this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0];
            int y = this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1];
            int srcY = Resources.fruits.image.getHeight() / 3 * (frame / 2 % 3);
            int width = Resources.fruits.image.getWidth();
            int height = Resources.fruits.image.getHeight() / 3;
            int transform;
            if (frame / 2 % 12 / 3 != 0) {
              if (frame / 2 % 12 / 3 == 1) {
                transform = 5;
              } else if (frame / 2 % 12 / 3 == 2) {
                transform = 3;
              } else if (frame / 2 % 12 / 3 == 3) {
                transform = 6;
              } else {
                transform = 0;
              }
            } else {
              transform = 0;
            }
            ImageUtil.drawRegionTransformed(image, x, y, 0, srcY, width, height, 3, transform);
          } else {
            // An idle fruit shows the bottom third of its strip, starting at 2h / 3.
            ImageUtil.drawRegion(Resources.fruits.image, this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0], this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 0,
                (Resources.fruits.image.getHeight() << 1) / 3, Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 3, 3);
          }
        }

        // Slot labels come from cover icons 14 + i in the mode menu and 9 + i in the extra menu,
        // 20 px below the slot.
        Resources.cover.getIcon(this.menu == 1 ? i + 14 : i + 9);
        graphics.drawImage(Resources.cover.image, this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0], (this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20, 3);
      }

      if (this.menu == 1) {
        if (frame >= 4 && frame <= 6) {
          Resources.cover.getIcon(22);
          // Over frames 4–6 the banner rises a third of its height per frame from just below the
          // screen; at frame 6 it reaches its resting y of 320.
          graphics.drawImage(Resources.cover.image, 120, 320 + Resources.cover.image.getHeight() - Resources.cover.image.getHeight() * (frame - 3) / 3, 33);
          Resources.cover.getIcon(18 + this.selection);
          graphics.drawImage(Resources.cover.image, 120, 308 + Resources.cover.image.getHeight() - Resources.cover.image.getHeight() * (frame - 3) / 3, 33);
        } else if (frame >= 7) {
          Resources.cover.getIcon(22);
          graphics.drawImage(Resources.cover.image, 120, 320, 33);
          Resources.cover.getIcon(18 + this.selection);
          graphics.drawImage(Resources.cover.image, 120, 308, 33);
        }
      }

      if (frame >= 7 && frame <= 9) {
        Resources.setting.getIcon(5);
        // The soft keys slide in by a third of their width per frame: at frame 7 the left one is
        // 2w/3 off screen, and at frame 9 both are in place.
        graphics.drawImage(Resources.setting.image, Resources.setting.image.getWidth() * (frame - 6) / 3 - Resources.setting.image.getWidth(), 320, 36);
        Resources.setting.getIcon(3);
        graphics.drawImage(Resources.setting.image, 240 + Resources.setting.image.getWidth() * (9 - frame) / 3, 320, 40);
      } else if (frame >= 10) {
        drawSoftKeys(graphics, true, true, true);
        Resources.cover.getIcon(3);
        // The pointer hand bobs 2 px up and right on alternating pairs of frames.
        ImageUtil.drawTransformed(Resources.cover.image, (this.menu == 0 ? this.mainPositions[this.selection][0] : this.menu == 1 ? this.modePositions[this.selection][0] : this.extraPositions[this.selection][0]) + 18 + (frame / 2 % 2 == 0 ? 2 : 0),
            (this.menu == 0 ? this.mainPositions[this.selection][1] : this.menu == 1 ? this.modePositions[this.selection][1] : this.extraPositions[this.selection][1]) - 18 - (frame / 2 % 2 == 0 ? 2 : 0), 36, 6);
        switch (GameCanvas.previousKey) {
        case -6:
        case -5:
        case 53:
        case 103:
          this.chosenItem = this.menu == 0 ? GameData.mainItems[this.selection] : this.menu == 1 ? GameData.modeItems[this.selection] : this.menu == 2 ? GameData.extraItems[this.selection] : this.selection;
          frame = 1000;
          break;
        default:
          break;
        }
      }

      // Wrapping to 10 keeps the menu in its idle, key-reading phase.
      if (++frame == 999) {
        frame = 10;
        return;
      }
    } else {
      // The exit phase starts at frame 1000. Every item slides down 20 px per frame and the
      // selection ring stays for 1000–1001. The pop icons play in reverse over 1002–1003, and the
      // chosen fruit, other than slot 2, splits into halves drawn 20 px to either side.
      for (int i = 0; i < (this.menu == 0 ? GameData.mainItems.length : this.menu == 1 ? GameData.modeItems.length : this.menu == 2 ? GameData.extraItems.length : 0); ++i) {
        if (frame <= 1001) {
          Resources.daochang.getIcon(i + 9);
          graphics.drawImage(Resources.daochang.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        } else if (frame == 1002) {
          Resources.daochang.getIcon(i + 14);
          graphics.drawImage(Resources.daochang.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        } else if (frame == 1003) {
          Resources.daochang.getIcon(i + 19);
          graphics.drawImage(Resources.daochang.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        }

        if (i == 2) {
          Resources.cover.getIcon(this.iconIds[i]);
          ImageUtil.drawRegion(Resources.cover.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0, 0,
              Resources.cover.image.getWidth(), Resources.cover.image.getHeight() / 3, 3);
        } else if (i == this.selection && frame > 1001) {
          // the chosen fruit splits into two halves
          Resources.fruits.getIcon(this.iconIds[i] + 17);
          ImageUtil.drawRegion(Resources.fruits.image, (this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0]) + (i == 0 ? -20 : 20),
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0, 0,
              Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 2, 3);
          ImageUtil.drawRegion(Resources.fruits.image, (this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0]) - (i == 0 ? -20 : 20),
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0,
              Resources.fruits.image.getHeight() / 2, Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 2, 3);
        } else {
          Resources.fruits.getIcon(this.iconIds[i]);
          ImageUtil.drawRegion(Resources.fruits.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0,
              (Resources.fruits.image.getHeight() << 1) / 3, Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 3, 3);
        }
      }

      if (frame <= 1001) {
        Resources.cover.getIcon(0);
        graphics.drawImage(Resources.cover.image, this.menu == 0 ? this.mainPositions[this.selection][0] : this.menu == 1 ? this.modePositions[this.selection][0] : this.extraPositions[this.selection][0],
            this.menu == 0 ? this.mainPositions[this.selection][1] : this.menu == 1 ? this.modePositions[this.selection][1] : this.extraPositions[this.selection][1], 3);
      }

      if (this.menu == 1) {
        Resources.cover.getIcon(22);
        graphics.drawImage(Resources.cover.image, 120, 320 + Resources.cover.image.getHeight() * (frame - 1000) / 3, 33);
        Resources.cover.getIcon(18 + this.selection);
        graphics.drawImage(Resources.cover.image, 120, 308 + Resources.cover.image.getHeight() * (frame - 1000) / 3, 33);
      }

      Resources.setting.getIcon(5);
      // The soft keys slide out by a third of their width per frame.
      graphics.drawImage(Resources.setting.image, 0 - Resources.setting.image.getWidth() * (frame - 1000) / 3, 320, 36);
      Resources.setting.getIcon(3);
      graphics.drawImage(Resources.setting.image, 240 + Resources.setting.image.getWidth() * (frame - 1000) / 3, 320, 40);
      // The action fires when the counter reaches 1007, after seven exit frames. Items 9–11 need
      // unlocked, and item 4 stops the canvas.
      if (++frame == 1007) {
        switch (this.chosenItem) {
        case 0:
          this.switchMenu(1);
          return;
        case 1:
          this.switchMenu(2);
          return;
        case 2:
          Popup.showConfirm("连接QQ游戏中心会退出游戏，确定？", "确定", "取消");
          return;
        case 3:
          setState(126);
          return;
        case 4:
          GameCanvas.stop();
          return;
        case 5:
          setState(5);
          this.game.setPhase(BladeGame.PHASE_CHOOSE);
          return;
        case 6:
          setState(6);
          return;
        case 7:
          setState(7);
          return;
        case 8:
          setState(8);
          return;
        case 9:
          if (unlocked) {
            this.overlay.tryLogin();
            SoundManager.stopMusic();
            return;
          }
          Popup.showMessage("修行之旅第3关后解锁", -1);
          return;
        case 10:
          if (unlocked) {
            this.overlay.showRank(0);
            SoundManager.stopMusic();
            return;
          }
          Popup.showMessage("修行之旅第3关后解锁", -1);
          return;
        case 11:
          if (unlocked) {
            this.overlay.onConfirm(0);
            SoundManager.stopMusic();
            return;
          }
          Popup.showMessage("修行之旅第3关后解锁", -1);
          break;
        default:
          break;
        }
      }
    }

  }

  /**
   * Main-menu counterpart of paintSubMenu, using mainPositions and cover labels 4 + i under each
   * slot. The title graphic slides in from x 280 over frames 3–4, and keys are read from frame 10.
   * The idle counter wraps 999 to 100, and the action check runs at frame 1007 before the
   * increment. Item 4 here opens more games with back set to exit, and items 9–11 have no unlocked
   * check.
   */
  private void paintMainMenu(Graphics graphics) {
    GameCanvas.fillScreen(0);
    Resources.common.getIcon(0);
    graphics.drawImage(Resources.common.image, 0, 0, 20);
    Resources.cover.getIcon(1);
    graphics.drawImage(Resources.cover.image, 120, 320, 33);
    if (this.showLogo) {
      Resources.cover.getIcon(23);
      graphics.drawImage(Resources.cover.image, 0, 0, 20);
    }

    if (frame < 1000) {
      for (int i = 0; i < (this.menu == 0 ? GameData.mainItems.length : this.menu == 1 ? GameData.modeItems.length : this.menu == 2 ? GameData.extraItems.length : 0); ++i) {
        if (frame == 1) {
          Resources.daochang.getIcon(i + 19);
          graphics.drawImage(Resources.daochang.image, this.mainPositions[i][0], this.mainPositions[i][1], 3);
        } else if (frame == 2) {
          Resources.daochang.getIcon(i + 14);
          graphics.drawImage(Resources.daochang.image, this.mainPositions[i][0], this.mainPositions[i][1], 3);
        } else if (i == this.selection) {
          Resources.daochang.getIcon(32);
          Image image = Resources.daochang.image;
          int x = this.mainPositions[i][0];
          int y = this.mainPositions[i][1];
          int srcY = Resources.daochang.image.getHeight() / 3 * (frame / 2 % 3);
          int width = Resources.daochang.image.getWidth();
          int height = Resources.daochang.image.getHeight() / 3;
          int transform;
          if (frame / 2 % 12 / 3 != 0) {
            if (frame / 2 % 12 / 3 == 1) {
              transform = 5;
            } else if (frame / 2 % 12 / 3 == 2) {
              transform = 3;
            } else if (frame / 2 % 12 / 3 == 3) {
              transform = 6;
            } else {
              transform = 0;
            }
          } else {
            transform = 0;
          }
          ImageUtil.drawRegionTransformed(image, x, y, 0, srcY, width, height, 3, transform);
        } else {
          Resources.daochang.getIcon(i + 9);
          graphics.drawImage(Resources.daochang.image, this.mainPositions[i][0], this.mainPositions[i][1], 3);
        }

        if (i == 2) {
          Resources.cover.getIcon(this.iconIds[i]);
          if (i == this.selection) {
            Image image = Resources.cover.image;
            int x = this.mainPositions[i][0];
            int y = this.mainPositions[i][1];
            int srcY = Resources.cover.image.getHeight() / 3 * (frame / 2 % 3);
            int width = Resources.cover.image.getWidth();
            int height = Resources.cover.image.getHeight() / 3;
            int transform;
            if (frame / 2 % 12 / 3 != 0) {
              if (frame / 2 % 12 / 3 == 1) {
                transform = 5;
              } else if (frame / 2 % 12 / 3 == 2) {
                transform = 3;
              } else if (frame / 2 % 12 / 3 == 3) {
                transform = 6;
              } else {
                transform = 0;
              }
            } else {
              transform = 0;
            }
            ImageUtil.drawRegionTransformed(image, x, y, 0, srcY, width, height, 3, transform);
          } else {
            ImageUtil.drawRegion(Resources.cover.image, this.mainPositions[i][0], this.mainPositions[i][1], 0, 0, Resources.cover.image.getWidth(), Resources.cover.image.getHeight() / 3, 3);
          }
        } else {
          Resources.fruits.getIcon(this.iconIds[i]);
          if (i == this.selection) {
            Image image = Resources.fruits.image;
            int x = this.mainPositions[i][0];
            int y = this.mainPositions[i][1];
            int srcY = Resources.fruits.image.getHeight() / 3 * (frame / 2 % 3);
            int width = Resources.fruits.image.getWidth();
            int height = Resources.fruits.image.getHeight() / 3;
            int transform;
            if (frame / 2 % 12 / 3 != 0) {
              if (frame / 2 % 12 / 3 == 1) {
                transform = 5;
              } else if (frame / 2 % 12 / 3 == 2) {
                transform = 3;
              } else if (frame / 2 % 12 / 3 == 3) {
                transform = 6;
              } else {
                transform = 0;
              }
            } else {
              transform = 0;
            }
            ImageUtil.drawRegionTransformed(image, x, y, 0, srcY, width, height, 3, transform);
          } else {
            ImageUtil.drawRegion(Resources.fruits.image, this.mainPositions[i][0], this.mainPositions[i][1], 0, (Resources.fruits.image.getHeight() << 1) / 3, Resources.fruits.image.getWidth(),
                Resources.fruits.image.getHeight() / 3, 3);
          }
        }

        Resources.cover.getIcon(i + 4);
        graphics.drawImage(Resources.cover.image, this.mainPositions[i][0], this.mainPositions[i][1] + 15, 17);
      }

      Resources.cover.getIcon(2);
      if (frame >= 3 && frame <= 4) {
        // Frame 3 draws the title at x 280 and frame 4 at 260; from frame 5 it rests at 240.
        graphics.drawImage(Resources.cover.image, 280 - 20 * (frame - 3), 45, 24);
      } else if (frame >= 5) {
        graphics.drawImage(Resources.cover.image, 240, 45, 24);
        Resources.cover.getIcon(3);
        ImageUtil.drawTransformed(Resources.cover.image, (this.menu == 0 ? this.mainPositions[this.selection][0] : this.menu == 1 ? this.modePositions[this.selection][0] : 0) + 18 + (frame / 2 % 2 == 0 ? 2 : 0),
            (this.menu == 0 ? this.mainPositions[this.selection][1] : this.menu == 1 ? this.modePositions[this.selection][1] : 0) - 18 - (frame / 2 % 2 == 0 ? 2 : 0), 36, 6);
      }

      if (frame >= 10) {
        switch (GameCanvas.previousKey) {
        case -6:
        case -5:
        case 53:
        case 103:
          this.chosenItem = this.menu == 0 ? GameData.mainItems[this.selection] : this.menu == 1 ? GameData.modeItems[this.selection] : this.menu == 2 ? GameData.extraItems[this.selection] : this.selection;
          frame = 1000;
          break;
        default:
          break;
        }
      }

      if (++frame == 999) {
        frame = 100;
        return;
      }
    } else {
      for (int i = 0; i < (this.menu == 0 ? GameData.mainItems.length : this.menu == 1 ? GameData.modeItems.length : this.menu == 2 ? GameData.extraItems.length : 0); ++i) {
        if (frame <= 1001) {
          Resources.daochang.getIcon(i + 9);
          graphics.drawImage(Resources.daochang.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        } else if (frame == 1002) {
          Resources.daochang.getIcon(i + 14);
          graphics.drawImage(Resources.daochang.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        } else if (frame == 1003) {
          Resources.daochang.getIcon(i + 19);
          graphics.drawImage(Resources.daochang.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1], 3);
        }

        if (i == 2) {
          Resources.cover.getIcon(this.iconIds[i]);
          ImageUtil.drawRegion(Resources.cover.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0, 0,
              Resources.cover.image.getWidth(), Resources.cover.image.getHeight() / 3, 3);
        } else if (i == this.selection && frame > 1001) {
          // the chosen fruit splits into two halves
          Resources.fruits.getIcon(this.iconIds[i] + 17);
          ImageUtil.drawRegion(Resources.fruits.image, (this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0]) + (i == 0 ? -20 : 20),
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0, 0,
              Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 2, 3);
          ImageUtil.drawRegion(Resources.fruits.image, (this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0]) - (i == 0 ? -20 : 20),
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0,
              Resources.fruits.image.getHeight() / 2, Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 2, 3);
        } else {
          Resources.fruits.getIcon(this.iconIds[i]);
          ImageUtil.drawRegion(Resources.fruits.image, this.menu == 0 ? this.mainPositions[i][0] : this.menu == 1 ? this.modePositions[i][0] : this.extraPositions[i][0],
              (this.menu == 0 ? this.mainPositions[i][1] : this.menu == 1 ? this.modePositions[i][1] : this.extraPositions[i][1]) + 20 * (frame - 1000), 0,
              (Resources.fruits.image.getHeight() << 1) / 3, Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 3, 3);
        }
      }

      if (frame <= 1001) {
        Resources.cover.getIcon(0);
        graphics.drawImage(Resources.cover.image, this.menu == 0 ? this.mainPositions[this.selection][0] : this.menu == 1 ? this.modePositions[this.selection][0] : this.extraPositions[this.selection][0],
            this.menu == 0 ? this.mainPositions[this.selection][1] : this.menu == 1 ? this.modePositions[this.selection][1] : this.extraPositions[this.selection][1], 3);
      }

      // The action check comes before the increment, so it runs on the eighth exit frame, when
      // frame is 1007.
      if (frame == 1007) {
        switch (this.chosenItem) {
        case 0:
          this.switchMenu(1);
          break;
        case 1:
          this.switchMenu(2);
          break;
        case 2:
          Popup.showConfirm("连接@QQ游戏中心@会退出游戏，确定？", "确定", "取消");
          break;
        case 3:
          setState(126);
          SoundManager.stopMusic();
          break;
        case 4:
          SoundManager.stopMusic();
          setState(126);
          // exitOnBack stays set from here on, so back on the more-games screen destroys the app.
          this.exitOnBack = true;
          break;
        case 5:
          setState(5);
          this.game.setPhase(BladeGame.PHASE_CHOOSE);
          break;
        case 6:
          setState(6);
          break;
        case 7:
          setState(7);
          break;
        case 8:
          setState(8);
          break;
        case 9:
          this.overlay.tryLogin();
          break;
        case 10:
          this.overlay.showRank(0);
          SoundManager.stopMusic();
          break;
        case 11:
          this.overlay.onConfirm(0);
          SoundManager.stopMusic();
          break;
        default:
          break;
        }
      }

      ++frame;
    }

  }

  /**
   * Draws the width × height region at (srcX, srcY) of the image by clipping instead of
   * drawRegion. The anchor bits RIGHT (8), BOTTOM (32), HCENTER (1) and VCENTER (2) move the box's
   * top left, then the whole image is drawn offset by the source position. The clip is reset to
   * the full screen afterwards. Example: anchor 20 with x 50, srcX 8 and width 4 clips to x 50–53
   * and draws the image at x 42.
   */
  public static void drawImageClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
    int left = x;
    int top = y;
    if ((anchor & 8) == 8) {
      left = x - width;
    }

    if ((anchor & 32) == 32) {
      top = y - height;
    }

    if ((anchor & 1) == 1) {
      left -= width >> 1;
    }

    if ((anchor & 2) == 2) {
      top -= height >> 1;
    }

    graphics.setClip(left, top, width, height);
    graphics.drawImage(image, left - srcX, top - srcY, 20);
    graphics.setClip(0, 0, 240, 320);
  }

  /**
   * Draws text as a marquee inside a clip strip 18 px tall at (x, y). It moves 5 px left per call
   * and restarts at 240 once its whole width has passed. It moves the same scrollX as the
   * more-games banner.
   */
  public final void scrollText(String text, int x, int y, int width, int unused1, int unused2, int color) {
    GameCanvas.graphics.setClip(x, y, width, 18);
    GameCanvas.graphics.setColor(color);
    GameCanvas.graphics.drawString(text, this.scrollX, y, 20);
    GameCanvas.graphics.setClip(0, 0, 240, 320);
    this.scrollX -= 5;
    if (this.scrollX < -GameCanvas.font.stringWidth(text)) {
      this.scrollX = 240;
    }

  }

  /**
   * Like scrollText, but the strip is 23 px tall and the text is drawn 2 px lower through
   * PagedText.drawMarked; wrap-around still uses the plain font width.
   */
  public final void scrollTextSmall(String text, int x, int y, int width, int unused1, int unused2, int color) {
    GameCanvas.graphics.setClip(x, y, width, 23);
    PagedText.drawMarked(text, this.scrollX, y + 2, color, 20);
    GameCanvas.graphics.setClip(0, 0, 240, 320);
    this.scrollX -= 5;
    if (this.scrollX < -GameCanvas.font.stringWidth(text)) {
      this.scrollX = 240;
    }

  }

  /**
   * The outline is drawn one pixel left, right, up and down, in outlineColor, only when it differs
   * from color; equal colours give plain text, as on the more-games screen.
   */
  public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int color, int outlineColor) {
    graphics.setFont(GameCanvas.font);
    if (outlineColor != color) {
      graphics.setColor(outlineColor);
      graphics.drawString(text, x - 1, y, anchor);
      graphics.drawString(text, x + 1, y, anchor);
      graphics.drawString(text, x, y - 1, anchor);
      graphics.drawString(text, x, y + 1, anchor);
    }

    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
  }

  /**
   * Draws an eight-way outline, then the text in color, then the text again in lowerColor clipped
   * to the lower half of a font line measured from y. That gives a two-tone fill, which needs y to
   * be the top of the text, as with the TOP anchor used on the title. The clip ends at the full
   * screen.
   */
  public static void drawShadowText(Graphics graphics, String text, int x, int y, int anchor, int color, int lowerColor, int outlineColor) {
    graphics.setFont(GameCanvas.font);
    graphics.setFont(GameCanvas.font);
    graphics.setColor(outlineColor);
    graphics.drawString(text, x + 1, y, anchor);
    graphics.drawString(text, x, y + 1, anchor);
    graphics.drawString(text, x, y - 1, anchor);
    graphics.drawString(text, x - 1, y, anchor);
    graphics.drawString(text, x - 1, y - 1, anchor);
    graphics.drawString(text, x + 1, y - 1, anchor);
    graphics.drawString(text, x - 1, y + 1, anchor);
    graphics.drawString(text, x + 1, y + 1, anchor);
    graphics.setColor(color);
    graphics.drawString(text, x, y, anchor);
    // lower half of the text in a second color
    GameCanvas.graphics.setClip(0, y + GameCanvas.fontHeight / 2, 240, GameCanvas.fontHeight / 2);
    GameCanvas.graphics.setColor(lowerColor);
    graphics.drawString(text, x, y, anchor);
    GameCanvas.graphics.setClip(0, 0, 240, 320);
  }

  /**
   * Deactivates the canvas, then configures the sender by item: item 0 uses one label/property
   * pair, and items 1–3 share another. Sender state 0 takes setLabel and state 1 takes
   * setProperty. Any other state or item configures nothing, but the canvas is still left
   * inactive.
   */
  public final void handleBilling(int item) {
    GameCanvas.setActive(false);
    switch (item) {
    case 0:
      if (this.billing.getState() == 0) {
        this.billing.setLabel(2, "01", "01");
        return;
      }
      if (this.billing.getState() == 1) {
        this.billing.setProperty("10650000000001", "YX,APP_ID,1,3276,CHANNEL_ID");
        return;
      }
      break;
    case 1:
    case 2:
    case 3:
      if (this.billing.getState() == 0) {
        this.billing.setLabel(2, "04", "02");
        return;
      }
      if (this.billing.getState() == 1) {
        this.billing.setProperty("10650000000001", "YX,APP_ID,2,77fa,CHANNEL_ID");
      }
      break;
    default:
    }
  }

  /**
   * Maps a sender result to a game code. -1 passes 3. 1 passes 2 on a first success for keyCode 0
   * while the sender is in state 0, and 4 otherwise. For keyCode 0, the first success sets
   * freeCount to 1 and gives 2; the second makes it 2 and gives 4. Other results are ignored.
   */
  public final void onResult(int result) {
    switch (result) {
    case -1:
      this.game.onSmsResult(3, BladeGame.keyCode);
      return;
    case 1:
      if (BladeGame.keyCode == 0) {
        ++freeCount;
      }

      if (this.billing.getState() == 0 && BladeGame.keyCode == 0 && freeCount <= 1) {
        this.game.onSmsResult(2, BladeGame.keyCode);
        return;
      }
      this.game.onSmsResult(4, BladeGame.keyCode);
      break;
    default:
    }

  }

  /**
   * Draws icon 1 of the fight bank at the top left, then again with transform 2 (MIRROR in
   * transformNames) anchored top-right at x 240, so the second copy mirrors the first against the
   * right edge.
   */
  public final void drawBackground() {
    Resources.fight.getIcon(1);
    GameCanvas.graphics.drawImage(Resources.fight.image, 0, 0, 20);
    ImageUtil.drawTransformed(Resources.fight.image, 240, 0, 24, 2);
  }

  public final void drawLeftSoftKey() {
    drawSoftKeys(GameCanvas.graphics, true, false, true);
  }

  public final void drawRightSoftKey() {
    drawSoftKeys(GameCanvas.graphics, false, true, true);
  }

  public final void setActive(boolean active) {
    GameCanvas.setActive(active);
  }

  /**
   * Queues play and sets the game's phase at once, so the phase is already set when update
   * switches to state 5 on the next tick.
   */
  public final void chooseLevel() {
    setState(5);
    this.game.setPhase(BladeGame.PHASE_CHOOSE);
  }

  /**
   * Queues the main menu and reactivates the canvas.
   */
  public final void returnToMenu() {
    setState(4);
    GameCanvas.setActive(true);
  }

  /**
   * The result phase is set before update enters state 5, so that entry stops the music.
   */
  public final void returnToResult() {
    setState(5);
    this.game.setPhase(BladeGame.PHASE_RESULT);
    GameCanvas.setActive(true);
  }

  public final void select(int newState) {
    setState(newState);
  }

  /**
   * The opponent's data value is parsed as a 1-based stage and turned 0-based. Integer.parseInt
   * throws NumberFormatException if the text is not a number, after state 5 has already been
   * queued.
   */
  public final void startChallenge() {
    setState(5);
    int stage = Integer.parseInt(this.overlay.describeData(this.overlay.context.oppUserInfo.dataKey, 0)) - 1;
    this.game.enterStage(stage, true);
  }

  /**
   * Draws four tabs centred at 240 * (i + 1) / 5 = 48, 96, 144 and 192, each showing the i-th
   * quarter of icon 12. The highlight icon 10 is drawn first, behind the tab whose index is
   * overlay.selection - 1, so selection 0 highlights none.
   */
  public final void drawTabs() {
    for (int i = 0; i < 4; ++i) {
      if (this.overlay.selection - 1 == i) {
        Resources.fight.getIcon(10);
        GameCanvas.graphics.drawImage(Resources.fight.image, 240 * (i + 1) / 5, 19, 17);
      }

      Resources.fight.getIcon(12);
      ImageUtil.drawRegion(Resources.fight.image, 240 * (i + 1) / 5, 24, 0, Resources.fight.image.getHeight() * i / 4, Resources.fight.image.getWidth(), Resources.fight.image.getHeight() / 4, 17);
    }

  }
}
