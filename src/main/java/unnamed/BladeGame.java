package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The journey mode: the level choice (phase 9), a timed round of flying fruits (phase 0), its
 * pause menu (phase 1) and the result (phase 7). Progress and blades live in the record store.
 */
public final class BladeGame {
    public static final int PHASE_PLAY = 0;
    public static final int PHASE_PAUSE = 1;
    public static final int PHASE_RESULT = 7;
    public static final int PHASE_CHOOSE = 9;

    /** Per level: 0 locked, 1 open, 2 cleared. */
    public static int[] records = new int[24];
    /** Blades left: fire, shadowless, ice. */
    public static int[] blades = new int[3];
    /** The blade being bought: 1 fire, 2 shadowless, 3 ice. */
    public static int keyCode;
    /** A challenge game is running. */
    public static boolean challengeRunning;
    public static int bestScore;

    // What Fruit reads, set by configure.
    public static Box[] boxes;
    public static int gravityFlip;
    public static int swingAngle;
    public static int safeBlast;
    public static boolean running;
    public static boolean frozen;
    public static int bombRain;
    public static int level;
    public static int ticks;
    public static int tutorialStep;
    public static boolean[] tutorialDone = new boolean[6];

    // Record layout (offset << 4 | size); byte 0 belongs to the loader.
    private static final int KEY_RECORDS = 1 << 4 | 1;
    /**
     * Each offset follows the previous block: 24 one-unit levels fill 1..24 and three two-unit
     * blades fill 25..30. Resizing either array therefore moves the later offsets.
     */
    private static final int KEY_BLADES = 25 << 4 | 2;
    private static final int KEY_VOLUME = 31 << 4 | 1;
    private static final int KEY_BEST = 32 << 4 | 2;

    /**
     * Counted in ticks of play. The HUD shows timeLeft / 14, so 840 reads 60, ICE_TICKS 20,
     * FRENZY_TICKS 5 and DOUBLE_TICKS 10.
     */
    private static final int ROUND_TICKS = 840;
    private static final int ICE_TICKS = 280;
    private static final int FRENZY_TICKS = 70;
    private static final int DOUBLE_TICKS = 140;
    private static final int BOMB = 14;
    private static final int FRENZY_BANANA = 15;
    private static final int DOUBLE_BANANA = 16;
    private static final int RARE = 13;
    /** Points per kind; the rare fruit's 50 and a bomb's -50 come with their captions. */
    private static final int[] POINTS = { 1, 1, 1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 1, 50, -50, 1, 1 };

    /** Blade swings per number key: the line's two ends and its angle. */
    private static final int[][] SWINGS = {
        { 48, 0, 240, 240, 240, 0 }, { 52, 60, 0, 60, 320, 90 }, { 53, 0, 160, 240, 160, 0 },
        { 54, 180, 0, 180, 320, 90 }, { 55, 0, 0, 240, 320, 315 }, { 56, 120, 0, 120, 320, 90 },
        { 57, 240, 0, 0, 320, 225 } };

    /**
     * Each level's goal, as achievementTexts words it: the score to reach, the rule and its
     * argument. Rules: 0 none, 1 a blade used, 2 no bomb cut, 3 every fruit of a kind cut, 4 a
     * shadowless swing of n, 5 a chain of n while frozen, 6 a chain of n, 7 a new record and a
     * blade used, 8 n bombs by fire blade, 9 every melon and strawberry, 10 a score of 0 with
     * every bomb exploded.
     */
    private static final int[][] GOALS = {
        { 0, 0, 0 }, { 100, 1, 1 }, { 400, 2, 0 }, { 500, 3, DOUBLE_BANANA }, { 500, 3, 3 }, { 200, 0, 0 },
        { 600, 4, 7 }, { 600, 3, FRENZY_BANANA }, { 700, 1, 2 }, { 800, 5, 3 }, { 900, 5, 6 }, { 1000, 3, 2 },
        { 1100, 3, 10 }, { 1200, 1, 0 }, { 1300, 3, 11 }, { 1400, 6, 8 }, { 0, 7, 0 }, { 1500, 3, RARE },
        { 0, 7, 2 }, { 1000, 9, 0 }, { 0, 7, 1 }, { 2000, 8, 5 }, { 0, 6, 10 }, { 0, 10, 0 } };

    public int phase = PHASE_CHOOSE;
    private final MainScreen main;
    private final FruitList fruits = new FruitList();
    private int cursor;
    private int pauseItem;
    private int score;
    private int timeLeft;
    private int iceLeft;
    private int frenzyLeft;
    private int doubleLeft;
    private int spawnWait;
    private int[] swing;
    private int swingShown;
    /**
     * Both are indexed by kind, 0..16.
     */
    private final int[] appeared = new int[17];
    private final int[] cut = new int[17];
    /**
     * Index 0 fire, 1 shadowless, 2 ice, as in blades.
     */
    private final int[] bladesUsed = new int[3];
    private int bombsExploded;
    private int fireBombs;
    private int longestChain;
    private int longestShadowless;
    private int longestFrozen;
    private boolean goalMet;
    private boolean newRecord;
    private String unlockText;

    public BladeGame(MainScreen screen) {
        main = screen;
    }

    /**
     * This is the round that startFrenzy and startDouble reach. enterStage sets it, and it is null
     * until the first round.
     */
    private static BladeGame current;

    /** Reads progress, blades and the volume back from the record store. */
    public static void init() {
        for (int i = 0; i < records.length; i++) {
            records[i] = GameCanvas.readBits(KEY_RECORDS, i);
        }
        // Level 1 is always open, even with an empty store.
        if (records[0] == 0) {
            records[0] = 1;
        }
        for (int i = 0; i < blades.length; i++) {
            blades[i] = GameCanvas.readBits(KEY_BLADES, i);
        }
        bestScore = GameCanvas.readBits(KEY_BEST, 0);
        GameCanvas.soundVolume = GameCanvas.readBits(KEY_VOLUME, 0);
        // unlocked follows whether level 3 is cleared; finish and resetProgress keep it in step.
        MainScreen.unlocked = records[2] == 2;
    }

    public static void save() {
        for (int i = 0; i < records.length; i++) {
            GameCanvas.writeBits(records[i], KEY_RECORDS, i);
        }
        for (int i = 0; i < blades.length; i++) {
            GameCanvas.writeBits(blades[i], KEY_BLADES, i);
        }
        GameCanvas.writeBits(bestScore, KEY_BEST, 0);
        GameCanvas.saveRecord();
    }

    public static void saveSettings() {
        GameCanvas.writeBits(GameCanvas.soundVolume, KEY_VOLUME, 0);
        GameCanvas.saveRecord();
    }

    /** Clears levels and blades, as the settings' reset row asks. */
    public final void resetProgress() {
        for (int i = 0; i < records.length; i++) {
            records[i] = 0;
        }
        records[0] = 1;
        for (int i = 0; i < blades.length; i++) {
            blades[i] = 0;
        }
        bestScore = 0;
        MainScreen.unlocked = false;
        save();
    }

    public final void setPhase(int newPhase) {
        phase = newPhase;
        // Fruit reads running to advance its animations, so it is true only in play.
        running = newPhase == PHASE_PLAY;
        if (newPhase == PHASE_CHOOSE) {
            // The level picture is loaded only on entering the choice screen.
            Resources.level = Resources.load(Resources.level, "level", 26);
        }
    }

    /** Starts a round of the level (0-based); a challenge plays it against an opponent. */
    public final void enterStage(int stage, boolean challenge) {
        current = this;
        challengeRunning = challenge;
        Resources.splash = Resources.load(Resources.splash, "splash", -1);
        Resources.play = Resources.load(Resources.play, "play", -1);
        // The clamp to 0..23 keeps GOALS, records and Fruit.levelTable indexed in range.
        configure(Math.max(0, Math.min(stage, records.length - 1)));
        fruits.clear();
        score = 0;
        timeLeft = ROUND_TICKS;
        iceLeft = frenzyLeft = doubleLeft = spawnWait = swingShown = 0;
        frozen = false;
        for (int i = 0; i < appeared.length; i++) {
            appeared[i] = cut[i] = 0;
        }
        for (int i = 0; i < bladesUsed.length; i++) {
            bladesUsed[i] = 0;
        }
        bombsExploded = fireBombs = longestChain = longestShadowless = longestFrozen = 0;
        setPhase(PHASE_PLAY);
    }

    /** The one place where a level sets what Fruit reads. */
    private static void configure(int stage) {
        level = stage;
        // On these stages pickMode returns mode 1 for every spawn.
        gravityFlip = stage == 17 || stage == 21 ? 1 : 0;
        // Fruit's mode 2 moves spawns out of x 70..170 on these same stages, so change both
        // together.
        boxes = stage == 11 || stage == 20 ? new Box[] { new Box(90, 170, 60, 16) } : null;
        // With ice active on this stage, Fruit turns every new spawn into a bomb.
        bombRain = stage == 23 ? 1 : 0;
        safeBlast = 0;
        tutorialStep = 0;
        ticks = 0;
    }

    /** Kinds that can fly in this level: its fruits, then what earlier levels unlocked. */
    private int pickKind() {
        int roll = GameCanvas.randomRange(0, 99);
        // One roll of 0..99 serves every special. Bombs take 0..11 (0..39 with bomb rain), double
        // banana 97..99, frenzy 94..96 and rare 91..93. A roll in a range whose level is not yet
        // reached falls through to an ordinary fruit.
        if (level >= 2 && roll < 12 || bombRain == 1 && roll < 40) {
            return BOMB;
        }
        if (level >= 3 && roll >= 97) {
            return DOUBLE_BANANA;
        }
        if (level >= 7 && roll >= 94 && roll < 97) {
            return FRENZY_BANANA;
        }
        if (level >= 17 && roll >= 91 && roll < 94) {
            return RARE;
        }
        // Ordinary kinds run from 0 to levelTable[level] - 1, e.g. three kinds on the first level.
        return GameCanvas.randomRange(0, Fruit.levelTable[level] - 1);
    }

    private int pickMode() {
        // Flipped stages and stages 8 and 17 drop everything from the top.
        if (gravityFlip == 1 || level == 8 || level == 17) {
            return 1;
        }
        // From stage 12, one spawn in six comes from a side (mode 5 or 6). From stage 4, one of
        // the rest in five is a side throw (mode 3 or 4). All others rise from the bottom.
        if (level >= 12 && GameCanvas.randomRange(0, 5) == 0) {
            return GameCanvas.randomRange(5, 6);
        }
        if (level >= 4 && GameCanvas.randomRange(0, 4) == 0) {
            return GameCanvas.randomRange(3, 4);
        }
        return 2;
    }

    /**
     * This is static because Fruit.activate calls it. It does nothing before any round has
     * started.
     */
    public static void startFrenzy() {
        if (current != null) {
            current.frenzyLeft = FRENZY_TICKS;
        }
    }

    public static void startDouble() {
        if (current != null) {
            current.doubleLeft = DOUBLE_TICKS;
        }
    }

    /** Input of the current phase. */
    public final void advance() {
        int key = GameCanvas.previousKey;
        // An open popup takes every key; confirming buys the blade held in keyCode.
        if (Popup.isShowing()) {
            if (Popup.isConfirmed()) {
                Popup.close();
                main.handleBilling(keyCode);
            } else if (Popup.isCancelled()) {
                Popup.close();
            }
            return;
        }
        switch (phase) {
        case PHASE_CHOOSE:
            chooseKeys(key);
            break;
        case PHASE_PLAY:
            playKeys(key);
            break;
        case PHASE_PAUSE:
            pauseKeys(key);
            break;
        case PHASE_RESULT:
            if (key == -6 || key == -5) {
                main.overlay.uploadScore(score, dataKey(), "");
            } else if (key == -7) {
                challengeRunning = false;
                setPhase(PHASE_CHOOSE);
            }
            break;
        default:
            break;
        }
    }

    private void chooseKeys(int key) {
        switch (key) {
        case -3:
        case 52:
            cursor = GameCanvas.wrapDecrement(cursor, records.length, true);
            break;
        case -4:
        case 54:
            cursor = GameCanvas.wrapIncrement(cursor, records.length, true);
            break;
        case -1:
        case 50:
            // The grid is four wide, so up and down move by 4 and wrap, e.g. 1 goes up to 21.
            cursor = (cursor + records.length - 4) % records.length;
            break;
        case -2:
        case 56:
            cursor = (cursor + 4) % records.length;
            break;
        case -6:
        case -5:
        case 53:
            // Values 1 (open) and 2 (cleared) can be played.
            if (records[cursor] > 0) {
                enterStage(cursor, false);
            } else {
                Popup.showMessage("第" + (cursor + 1) + "关尚未解锁", 20);
            }
            break;
        case -7:
            MainScreen.setState(4);
            break;
        default:
            break;
        }
    }

    private void pauseKeys(int key) {
        switch (key) {
        case -1:
        case 50:
            pauseItem = GameCanvas.wrapDecrement(pauseItem, GameData.pauseItemCount, true);
            break;
        case -2:
        case 56:
            pauseItem = GameCanvas.wrapIncrement(pauseItem, GameData.pauseItemCount, true);
            break;
        case -7:
            setPhase(PHASE_PLAY);
            break;
        case -6:
        case -5:
        case 53:
            switch (GameData.pauseItems[pauseItem]) {
            case 12:
                setPhase(PHASE_PLAY);
                break;
            case 14:
                enterStage(level, challengeRunning);
                break;
            case 6:
            case 7:
                MainScreen.setState(GameData.pauseItems[pauseItem]);
                break;
            case 11:
                main.overlay.onConfirm(2);
                break;
            case 13:
                challengeRunning = false;
                setPhase(PHASE_CHOOSE);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    private void playKeys(int key) {
        if (key == -7) {
            pauseItem = 0;
            setPhase(PHASE_PAUSE);
            return;
        }
        // Keys 49..51 pick blades 0..2 before the swing table is searched.
        if (key >= 49 && key <= 51) {
            useBlade(key - 49);
            return;
        }
        for (int i = 0; i < SWINGS.length; i++) {
            // Column 0 is the key matched here, columns 1..4 are the line's ends, and column 5 is
            // the angle the bursts use.
            if (SWINGS[i][0] == key) {
                swing = SWINGS[i];
                swingShown = 3;
                swingAngle = swing[5];
                int count = 0;
                // slice appends halves while this loop runs. They are born activated, so the loop
                // skips them.
                for (int f = 0; f < fruits.size; f++) {
                    Fruit fruit = fruits.getFruit(f);
                    if (!fruit.activated && fruit.visible && crosses(fruit, swing)) {
                        // Bombs add 0, so they never count toward the chain.
                        count += slice(fruit);
                    }
                }
                chain(count, false);
                SoundManager.queueSound(count > 0 ? 8 : 6);
            }
        }
    }

    /** Whether the blade line passes within the fruit's radius of its centre. */
    private static boolean crosses(Fruit fruit, int[] line) {
        // This projects the centre onto the segment with every value scaled by lengthSquared, so
        // it stays in integers. For example, with line (0,160)-(240,160) and a fruit at (100,170)
        // of radius 14: t is 24000 of 57600, and offY 10 * 57600 is within reach 14 * 57600, so
        // the line crosses.
        long dx = line[3] - line[1];
        long dy = line[4] - line[2];
        long px = fruit.posX - line[1];
        long py = fruit.posY - line[2];
        long lengthSquared = dx * dx + dy * dy;
        // Clamping t to 0..lengthSquared keeps the nearest point between the two ends.
        long t = Math.max(0, Math.min(lengthSquared, px * dx + py * dy));
        long nearX = line[1] * lengthSquared + t * dx;
        long nearY = line[2] * lengthSquared + t * dy;
        long offX = fruit.posX * lengthSquared - nearX;
        long offY = fruit.posY * lengthSquared - nearY;
        // long is needed because the squared terms reach about (320 * 160000)², far past int
        // range.
        long reach = (long) fruit.radius * lengthSquared;
        return offX * offX + offY * offY <= reach * reach;
    }

    /** Cuts one fruit into its two halves; answers 1 for a fruit, 0 for a bomb. */
    private int slice(Fruit fruit) {
        fruit.activate();
        // Bombs count in cut too, which goal rule 2 reads.
        cut[fruit.kind]++;
        if (fruit.kind == BOMB) {
            bombsExploded++;
            addScore(POINTS[BOMB]);
            fruit.showEffect(3);
            return 0;
        }
        // Halves get gravity 4 (-4 on flipped stages) and a first push against it. The left half
        // (facing 1) starts with twice the push of the right.
        int fall = gravityFlip == 1 ? -4 : 4;
        fruits.add(new Fruit(fruit.kind, fruit.posX - 6, fruit.posY, -4, -fall, fall, (byte) 1));
        fruits.add(new Fruit(fruit.kind, fruit.posX + 6, fruit.posY, 4, -fall / 2, fall, (byte) 0));
        if (fruit.kind == RARE) {
            fruit.showEffect(2);
        }
        // Double banana doubles fruit points only; a bomb's -50 is never doubled.
        addScore(POINTS[fruit.kind] * (doubleLeft > 0 ? 2 : 1));
        return 1;
    }

    /** Three or more fruits in one swing make a chain hit. */
    private void chain(int count, boolean shadowless) {
        // These maxima record every swing, even those under three, because the goal rules read
        // them.
        longestChain = Math.max(longestChain, count);
        if (shadowless) {
            longestShadowless = Math.max(longestShadowless, count);
        }
        if (frozen) {
            longestFrozen = Math.max(longestFrozen, count);
        }
        if (count >= 3) {
            // The bonus is 10 per fruit beyond two, capped at 60: 3 fruits give 10, and 8 or more
            // give 60.
            int bonus = 10 * Math.min(count - 2, 6);
            addScore(bonus);
            // Halves keep alive false, so the popup lands on the last bursting fruit in the list.
            for (int f = fruits.size - 1; f >= 0; f--) {
                if (fruits.getFruit(f).activated && fruits.getFruit(f).alive) {
                    fruits.getFruit(f).showPopup(Math.max(3, count), bonus);
                    break;
                }
            }
        }
    }

    private void addScore(int points) {
        // Score never drops below 0, e.g. 30 plus a bomb's -50 gives 0.
        score = Math.max(0, score + points);
    }

    /** Key 1 fire, 2 shadowless, 3 ice; an unlearned blade says where it is learned. */
    private void useBlade(int blade) {
        // Fire needs level 13 cleared and ice needs level 7 cleared; shadowless needs neither.
        if (blade == 0 && records[12] != 2 || blade == 2 && records[6] != 2) {
            Popup.showMessage(GameData.learnHints[blade], 20);
            return;
        }
        if (blades[blade] <= 0) {
            // keyCode 1..3 indexes purchaseTexts and is handed to handleBilling when the popup is
            // confirmed.
            keyCode = blade + 1;
            Popup.showConfirm(GameData.purchaseTexts[keyCode], "确定", "取消");
            return;
        }
        blades[blade]--;
        bladesUsed[blade]++;
        // The count is saved at once, so a used blade stays spent even if the round is left.
        save();
        if (blade == 0) {
            for (int f = 0; f < fruits.size; f++) {
                Fruit bomb = fruits.getFruit(f);
                if (bomb.kind == BOMB && !bomb.activated && bomb.visible) {
                    // safeBlast is 1 only during activate, so the bomb plays no burst and shows
                    // only the caption.
                    safeBlast = 1;
                    bomb.activate();
                    safeBlast = 0;
                    cut[BOMB]++;
                    bombsExploded++;
                    fireBombs++;
                    addScore(100);
                    // The caption goes left when x is below 100, right when x is above 140, and
                    // centre between.
                    bomb.showBurst(4, (byte) (bomb.posX < 100 ? 0 : bomb.posX > 140 ? 1 : -1));
                }
            }
        } else if (blade == 1) {
            // Angle 0 draws every burst of this swing unrotated.
            swingAngle = 0;
            int count = 0;
            for (int f = 0; f < fruits.size; f++) {
                Fruit fruit = fruits.getFruit(f);
                if (fruit.kind != BOMB && !fruit.activated && fruit.visible) {
                    count += slice(fruit);
                }
            }
            chain(count, true);
        } else {
            frozen = true;
            // frozen stops the round clock in tick while iceLeft runs down.
            iceLeft = ICE_TICKS;
        }
    }

    /** The purchase's answer: 3 failed, 2 or 4 paid (ten blades of the item). */
    public final void onSmsResult(int code, int item) {
        GameCanvas.setActive(true);
        // item 1..3 is the blade number, so item - 1 indexes blades. item 0 and every other code
        // count as failure.
        if ((code == 2 || code == 4) && item > 0) {
            blades[item - 1] += 10;
            save();
            Popup.showMessage("购买成功", 20);
        } else {
            Popup.showMessage("购买失败", 20);
        }
    }

    /** One frame of the round: the clocks, new fruits and their flight. */
    public final void tick() {
        // running false holds Fruit's burst and popup ages while paused or under a popup.
        if (phase != PHASE_PLAY || Popup.isShowing()) {
            running = false;
            return;
        }
        running = true;
        ticks++;
        // The ice clock is checked first, so the tick that thaws already counts down the round
        // clock.
        if (frozen && --iceLeft <= 0) {
            frozen = false;
        }
        if (!frozen && --timeLeft <= 0) {
            finish();
            return;
        }
        if (frenzyLeft > 0) {
            frenzyLeft--;
        }
        if (doubleLeft > 0) {
            doubleLeft--;
        }
        if (--spawnWait <= 0) {
            // Frenzy throws three every 4 ticks. Otherwise it throws 1 to min(3, 1 + level / 4)
            // every 18 ticks, e.g. level 5 gives 1 or 2.
            int count = frenzyLeft > 0 ? 3 : GameCanvas.randomRange(1, Math.min(3, 1 + level / 4));
            for (int i = 0; i < count; i++) {
                // Frenzy draws only ordinary kinds, so it spawns no bombs or specials.
                Fruit fruit = new Fruit(frenzyLeft > 0 ? GameCanvas.randomRange(0, Fruit.levelTable[level] - 1) : pickKind(), pickMode(), 0);
                appeared[fruit.kind]++;
                fruits.add(fruit);
            }
            spawnWait = frenzyLeft > 0 ? 4 : 18;
        }
        // Walking from the end means entries after f, which a removal may shift, have already been
        // visited.
        for (int f = fruits.size - 1; f >= 0; f--) {
            Fruit fruit = fruits.getFruit(f);
            fruit.update();
            // A fruit stays in the list until its burst, popup and caption have all ended, even
            // when off screen.
            if (fruit.offscreen && !fruit.alive && !fruit.popupActive && !fruit.effectActive) {
                fruits.removeFruit(f);
            }
        }
    }

    /** Ends the round and judges the level's goal. */
    private void finish() {
        // GOALS has one row per level, matching the 24 entries of records.
        int[] goal = GOALS[level];
        // This is compared before bestScore is updated below.
        newRecord = score > bestScore;
        boolean met = score >= goal[0];
        switch (goal[1]) {
        case 1:
            met &= bladesUsed[goal[2]] > 0;
            break;
        case 2:
            met &= cut[BOMB] == 0;
            break;
        case 3:
            // This also holds when no fruit of that kind appeared, since 0 equals 0.
            met &= cut[goal[2]] == appeared[goal[2]];
            break;
        case 4:
            met &= longestShadowless >= goal[2];
            break;
        case 5:
            met &= longestFrozen >= goal[2];
            break;
        case 6:
            met &= longestChain >= goal[2];
            break;
        case 7:
            met &= newRecord && bladesUsed[goal[2]] > 0;
            break;
        case 8:
            met &= fireBombs >= goal[2];
            break;
        case 9:
            met &= cut[3] == appeared[3] && cut[2] == appeared[2];
            break;
        case 10:
            // bombsExploded counts bombs cut by a swing and bombs set off by the fire blade.
            met &= score == 0 && bombsExploded == appeared[BOMB];
            break;
        default:
            break;
        }
        goalMet = met;
        unlockText = null;
        if (newRecord) {
            bestScore = score;
        }
        // Challenge rounds never change level progress, though they can still set a new best
        // score.
        if (met && !challengeRunning) {
            // The unlock text shows only on the first clear.
            if (records[level] != 2 && GameData.unlockDetails[level].length() > 0) {
                unlockText = GameData.unlockDetails[level];
            }
            records[level] = 2;
            // Only a locked next level is opened, so a cleared one is never set back to 1.
            if (level + 1 < records.length && records[level + 1] == 0) {
                records[level + 1] = 1;
            }
            MainScreen.unlocked = records[2] == 2;
        }
        save();
        fruits.clear();
        frozen = false;
        setPhase(PHASE_RESULT);
        SoundManager.stopMusic();
    }

    /** Byte 0 the level (1-based), byte 1 the blades used: 2 fire, 4 shadowless, 8 ice. */
    private String dataKey() {
        // For example, level index 4 with fire and ice used gives the chars 5 and 10.
        int used = (bladesUsed[0] > 0 ? 2 : 0) | (bladesUsed[1] > 0 ? 4 : 0) | (bladesUsed[2] > 0 ? 8 : 0);
        return new String(new char[] { (char) (level + 1), (char) used });
    }

    public final void paint(Graphics g) {
        switch (phase) {
        case PHASE_CHOOSE:
            paintChoice(g);
            break;
        case PHASE_PLAY:
        case PHASE_PAUSE:
            paintRound(g);
            if (phase == PHASE_PAUSE) {
                paintPause(g);
            }
            break;
        case PHASE_RESULT:
            paintResult(g);
            break;
        default:
            break;
        }
    }

    private void paintChoice(Graphics g) {
        // getIcon picks what .image holds, so it comes before each use of that image.
        Resources.level.getIcon(0);
        g.drawImage(Resources.level.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        MainScreen.drawOutlinedText(g, GameData.menuLabels[5], 120, 8, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
        for (int i = 0; i < records.length; i++) {
            // Cells sit four per row, 60 apart, with rows 30 apart, e.g. index 5 sits at 90, 74.
            int x = 30 + i % 4 * 60;
            int y = 44 + i / 4 * 30;
            // Grey means locked, teal cleared, orange open.
            g.setColor(records[i] == 0 ? 0x555555 : records[i] == 2 ? 0x2ec9c2 : 0xff9600);
            g.fillRect(x - 24, y - 12, 48, 24);
            if (i == cursor) {
                g.setColor(0xffffff);
                g.drawRect(x - 26, y - 14, 51, 27);
            }
            MainScreen.drawOutlinedText(g, records[i] == 0 ? "锁" : "" + (i + 1), x, y - GameCanvas.fontHeight / 2,
                Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
        }
        PagedText.drawMarked(GameData.achievementTexts[cursor], 120, 232, 4073752, 17);
        MainScreen.drawSoftKeys(g, true, true, true);
    }

    private void paintRound(Graphics g) {
        Resources.play.getIcon(0);
        g.drawImage(Resources.play.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (boxes != null) {
            g.setColor(0x8b5a2b);
            for (int i = 0; i < boxes.length; i++) {
                g.fillRect(boxes[i].x, boxes[i].y, boxes[i].width, boxes[i].height);
            }
        }
        for (int f = 0; f < fruits.size; f++) {
            Fruit fruit = fruits.getFruit(f);
            fruit.paint();
            fruit.paintFlash(g, fruit.burstX, fruit.burstY);
            fruit.drawLabel(fruit.burstX, fruit.burstY);
        }
        for (int f = 0; f < fruits.size; f++) {
            Fruit fruit = fruits.getFruit(f);
            fruit.paintOverlay(g, (byte) 1, fruit.burstX, fruit.burstY);
            fruit.paintOverlay(g, (byte) 2, fruit.burstX, fruit.burstY);
        }
        // swingShown counts down here in paint, so the line lasts three painted frames.
        if (swingShown > 0) {
            swingShown--;
            g.setColor(0xffffff);
            g.drawLine(swing[1], swing[2], swing[3], swing[4]);
        }
        Resources.play.getIcon(71);
        drawNumberRight(Resources.play.image, score, 11, 0, 6, 6, Graphics.TOP | Graphics.LEFT);
        // A full round shows 840 / 14 = 60.
        drawNumberRight(Resources.play.image, timeLeft / 14, 11, 0, 234, 6, Graphics.TOP | Graphics.RIGHT);
        g.setColor(frozen ? 0x00ffff : 0xffffff);
        g.drawString("火" + blades[0] + " 无" + blades[1] + " 冰" + blades[2], 120, 300, Graphics.TOP | Graphics.HCENTER);
    }

    private void paintPause(Graphics g) {
        g.setColor(0x492b13);
        g.fillRect(50, 70, 140, GameData.pauseItemCount * 26 + 16);
        for (int i = 0; i < GameData.pauseItemCount; i++) {
            MainScreen.drawOutlinedText(g, GameData.menuLabels[GameData.pauseItems[i]], 120, 80 + i * 26,
                Graphics.TOP | Graphics.HCENTER, i == pauseItem ? 0xfef45b : 0xffffff, 0);
        }
    }

    private void paintResult(Graphics g) {
        Resources.result.getIcon(0);
        g.drawImage(Resources.result.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        MainScreen.drawOutlinedText(g, "第" + (level + 1) + "关", 120, 30, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
        PagedText.drawMarked(GameData.achievementTexts[level], 120, 60, 4073752, 17);
        MainScreen.drawOutlinedText(g, goalMet ? "修行成功" : "修行失败", 120, 90, Graphics.TOP | Graphics.HCENTER, goalMet ? 0xfef45b : 0xff0000, 0);
        Resources.play.getIcon(71);
        drawNumberRight(Resources.play.image, score, 11, 0, 120, 130, Graphics.TOP | Graphics.HCENTER);
        if (newRecord) {
            MainScreen.drawOutlinedText(g, "新记录", 120, 160, Graphics.TOP | Graphics.HCENTER, 0xfef45b, 0);
        }
        if (unlockText != null) {
            String[] lines = PagedText.split(unlockText, "|");
            for (int i = 0; i < lines.length; i++) {
                PagedText.drawMarked(lines[i], 120, 190 + i * 22, 4073752, 17);
            }
        }
        MainScreen.drawLeftLabel("上传", 0xffffff);
        MainScreen.drawRightLabel("返回", 0xffffff);
    }

    /** Draws animation frame id of the data bank at (x, y). */
    public static void drawAnimation(int x, int y, int priority, int id) {
        Resources.data.getFrame(id).draw(x, y, priority);
    }

    /**
     * Draws a number with digits cut from a strip of equal glyphs; with more than ten glyphs the
     * digits are the last ten. The anchor's LEFT, HCENTER or RIGHT places the whole number.
     */
    public static void drawNumberRight(Image strip, int number, int glyphs, int first, int x, int y, int anchor) {
        // Negative numbers are drawn without a sign.
        String digits = "" + Math.abs(number);
        int w = strip.getWidth() / glyphs;
        // Only the digits are placed: with RIGHT the last digit ends at x, e.g. 305 with 9-pixel
        // glyphs starts at x - 27.
        int left = (anchor & Graphics.RIGHT) != 0 ? x - digits.length() * w
            : (anchor & Graphics.HCENTER) != 0 ? x - digits.length() * w / 2 : x;
        for (int i = 0; i < digits.length(); i++) {
            // For example, with 11 glyphs and first 0, digit 0 is glyph 1 and digit 9 is glyph 10.
            int glyph = first + glyphs - 10 + digits.charAt(i) - '0';
            ImageUtil.drawRegion(strip, left + i * w, y, glyph * w, 0, w, strip.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
