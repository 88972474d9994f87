/*
 * Simulates one thrown object in a 240 by 320 play field. A constructor picks a start point and
 * velocity for an entry mode. update() then moves it every call, adds gravity every fifth call,
 * scales everything by difficulty and speedLevel, and bounces it off BladeGame.boxes until it is
 * activated. paint() draws the spinning sprite, or half of the piece sprite for objects built by
 * the seven-argument constructor; activate() records the burst data that paintFlash and drawLabel
 * animate by age. showPopup, showEffect and showBurst arm the popups that paintOverlay draws on
 * layers 1 and 2 and ends after popupDuration + 2 ages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A falling or rising object that moves under scaled gravity, bounces off BladeGame.boxes boxes, and after
 * activate() plays a burst animation plus score and effect popups.
 */
public final class Fruit {

    /**
     * Centre of the object in screen pixels; update, paint and the collision test all work from
     * this point.
     */
    public int posX;
    public int posY;
    public int kind;
    public boolean visible;
    public boolean offscreen;
    /**
     * Taken from frameRadii by kind in the spawn constructor. It stays 0 for pieces, so their
     * visibility test uses the bare centre.
     */
    public int radius;
    /**
     * Added to velY once every tickDivisor updates, after scaling. The spawn constructor sets 9,
     * or -9 when BladeGame.gravityFlip is 1.
     */
    public int gravity;
    public boolean activated;

    private int velX;
    private int velY;
    private int startX;
    private int startY;
    /**
     * In the spawn constructor, a divisor that turns the horizontal distance to the 30..210 band
     * into a velX range. For upward throws it is the number of gravity-free ticks until velY
     * reaches 0, before scaling.
     */
    private int step;
    private int minBound;
    private int maxBound;

    /**
     * Counts update calls so gravity is applied only on every tickDivisor-th call.
     */
    private int frameCounter = 0;
    private static int tickDivisor = 5;
    /**
     * -1 draws the whole piece icon; 0 and 1 pick the lower and upper half in paint.
     */
    private byte facing = -1;

    public boolean alive = false;
    public int burstX;
    public int burstY;
    /**
     * Burst age, advanced by paintFlash and read by drawLabel; activate restarts it at 0.
     */
    private int age;
    private int effectAge;
    private int popupAge;
    private byte animType = 0;
    private byte effectFlavor;
    private int spriteOffset = 0;
    private int frame = 0;
    private int subFrame = 0;
    private int angle;
    /**
     * Popups show their normal frame for ages 0..popupDuration and their closing frame at
     * popupDuration + 1; at popupDuration + 2 they switch off.
     */
    private int popupDuration = 10;
    public boolean popupActive = false;
    private int tier = 0;
    private int score = 0;
    public boolean effectActive = false;
    private int effectType = 0;
    /**
     * Spin counter for the unactivated sprite: its value mod 3 picks the image row and its value
     * mod 12 divided by 3 picks the transform.
     */
    private int animValue = 0;
    /**
     * Random 0..3 chosen at spawn; it picks the row order and the set of transforms used for the
     * spin in paint.
     */
    private int variant;
    /**
     * Spawns spread horizontally from -20 to 260 and vertically up to 40 pixels past the top or
     * bottom edge.
     */
    private static int spawnMargin = 20;
    /**
     * Movement scale is (difficulty + 4) * (speedLevel + 19) / 100. At difficulty 1 and speedLevel
     * 1 this is 5 * 20 / 100 = 1, so velocities apply unchanged; at difficulty 3 and speedLevel 5
     * a velY of 10 moves 10 * 7 * 24 / 100 = 16 pixels.
     */
    public static int speedLevel = 1;
    public static int difficulty = 1;
    /**
     * Indexed by kind; sets launch speed in every spawn mode (for example kind 0 launches upward
     * at about 28 in mode 2).
     */
    public static int[] frameSizes = {28, 26, 26, 28, 27, 28, 23, 28, 24, 27, 28, 27, 24, 27, 28, 28, 28};
    /**
     * Collision and visibility radius per kind, copied into radius at spawn.
     */
    private static int[] frameRadii = {14, 15, 20, 14, 22, 14, 15, 14, 13, 17, 15, 18, 15, 20, 20, 20, 20};
    public static final int[] levelTable = {3, 3, 3, 3, 4, 5, 6, 6, 7, 8, 9, 10, 11, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12};

    public final int getVelocityY() {
        return velY;
    }

    /**
     * fillArc takes the bounding box's top-left corner and size, so shifting by r and using width
     * and height 2r gives a disc centred on cx, cy.
     */
    public static void fillCircle(Graphics g, int cx, int cy, int r, int color) {
        g.setColor(color);
        g.fillArc(cx - r, cy - r, r << 1, r << 1, 0, 360);
    }

    /**
     * Call once per frame. All position and velocity changes go through the same scale, so the
     * collision code recomputes the last step with that scale to find where the object came from.
     */
    public final void update() {
        frameCounter++;

        // Resets just below Integer.MAX_VALUE so the increment never overflows to a negative
        // count, which would break the modulo test.
        if (frameCounter == 2147483646)
            frameCounter = 0;

        // With tickDivisor 5 and scale 1, a gravity of 9 adds 9 to velY every fifth frame.
        if (frameCounter % tickDivisor == 0)
            velY += gravity * (difficulty + 4) * (speedLevel + 19) / 100;

        posX += velX * (difficulty + 4) * (speedLevel + 19) / 100;
        posY += velY * (difficulty + 4) * (speedLevel + 19) / 100;

        // Records which face of a box was hit (1 top, 2 bottom, 3 left, 4 right) so the loop stops
        // after the first bounce in a frame.
        int index = -1;

        // Activated objects and pieces pass through boxes.
        if (BladeGame.boxes != null && !activated) {
            for (int j = 0; j < BladeGame.boxes.length; j++) {
                Box box = BladeGame.boxes[j];

                // The box is grown by radius on every side, so the circle is tested as a square
                // around its centre.
                if (posX >= box.x - radius && posX <= box.x + box.width + radius && posY >= box.y - radius && posY <= box.y + box.height + radius) {
                    // Subtracting the scaled step gives the previous y; if it was above the box
                    // top, the object entered from above and lands on the top face.
                    if (posY - velY * (difficulty + 4) * (speedLevel + 19) / 100 < box.y) {
                        posY = box.y - radius;
                        // A bounce keeps 80% of the speed with integer truncation: velY 20 becomes
                        // -16, and velY 1 becomes 0.
                        velY = -velY * 800 / 1000;

                        // A landing with no sideways speed is given velX 5 so the object leaves
                        // the box instead of bouncing straight back onto it.
                        if (velX == 0)
                            velX = 5;

                        index = 1;
                    } else if (posY - velY * (difficulty + 4) * (speedLevel + 19) / 100 > box.y + box.height) {
                        posY = box.y + box.height + radius;
                        velY = -velY * 800 / 1000;
                        index = 2;
                    } else if (posX - velX * (difficulty + 4) * (speedLevel + 19) / 100 < box.x) {
                        posX = box.x - radius;
                        velX = -velX * 800 / 1000;

                        // Truncation makes small speeds vanish: velX 1 gives -800 / 1000 = 0,
                        // which is then forced to -5 so the object still moves away from the left
                        // face.
                        if (velX == 0)
                            velX = -5;

                        index = 3;
                    } else if (posX - velX * (difficulty + 4) * (speedLevel + 19) / 100 > box.x + box.width) {
                        posX = box.x + box.width + radius;
                        velX = -velX * 800 / 1000;

                        if (velX == 0)
                            velX = 5;

                        index = 4;
                    }
                }

                if (index >= 1) {
                    break;
                }
            }
        }

        // visible is true while any part of the circle overlaps the 240 by 320 screen rectangle.
        if (posX + radius >= 0 && posX - radius <= 240 && posY + radius >= 0 && posY - radius <= 320) {
            visible = true;
        } else {
            visible = false;
        }

        // offscreen latches true only when the object is outside and still moving away; the bottom
        // edge counts only when BladeGame.gravityFlip is 0 and the top edge only when BladeGame.gravityFlip is 1. It is never
        // cleared here.
        if (posX + radius < 0 && velX < 0 || posX - radius > 240 && velX > 0 || posY - radius > 320 && velY > 0 && BladeGame.gravityFlip == 0 || BladeGame.gravityFlip == 1 && posY + radius < 0 && velY < 0) {
            offscreen = true;
        }
    }

    /**
     * Starts the burst: random frame 1..2 and subFrame 1..3, burst point 20 pixels above the
     * centre, and burst angle taken from BladeGame.swingAngle.
     */
    public final void activate() {
        // Setting activated turns off box collisions; paint then draws this object only when
        // facing is 0 or 1, which the spawn constructor leaves at -1.
        activated = true;
        frame = GameCanvas.randomRange(1, 2);
        subFrame = GameCanvas.randomRange(1, 3);
        burstX = posX;
        burstY = posY - 20;
        angle = BladeGame.swingAngle;
        age = 0;
        alive = true;

        // Kinds missing from the list keep the previous animType, which starts at 0.
        switch (kind) {
            case 0:
            case 6:
            case 8:
            case 11:
                animType = 4;
                break;

            case 1:
            case 2:
            case 7:
                animType = 0;
                break;

            case 3:
            case 4:
            case 12:
                animType = 3;
                break;

            case 5:
            case 13:
                animType = 1;
                break;

            case 9:
            case 10:
                animType = 2;
                break;

            case 14:
                animType = 5;

                // Kind 14 shows no burst when BladeGame.safeBlast is 1.
                if (BladeGame.safeBlast == 1)
                    alive = false;

                break;

            case 15:
                animType = 6;
                break;

            case 16:
                animType = 7;
                break;
        }

        // spriteOffset is the base frame for drawLabel; animTypes 5 to 7 keep the previous offset.
        // For example, animType 3, frame 2 and age 4 give 88 + 8 + 3 = 99.
        switch (animType) {
            case 0:
                spriteOffset = 106;
                break;

            case 1:
                spriteOffset = 0;
                break;

            case 2:
                spriteOffset = 50;
                break;

            case 3:
                spriteOffset = 88;
                break;

            case 4:
                spriteOffset = 173;
                break;
        }

        // Kinds 15 and 16 also start a game-wide mode through BladeGame as soon as they are
        // activated.
        if (kind == 15) {
            BladeGame.startFrenzy();
        } else if (kind == 16) {
            BladeGame.startDouble();
        }
    }

    /**
     * Restarts the layer-1 popup. paintOverlay caps tier at 11 when it draws and uses it to pick
     * the label and digit strip.
     */
    public final void showPopup(int tier, int score) {
        popupActive = true;
        this.tier = tier;
        this.score = score;
        popupAge = 0;
    }

    /**
     * Advances age only while BladeGame.running or BladeGame.frozen is set, so the burst freezes otherwise.
     */
    public final void paintFlash(Graphics g, int x, int y) {
        // Returns at once after the burst ends or when activate was skipped, so callers may call
        // this every frame.
        if (!alive) {
            return;
        }

        if (BladeGame.running || BladeGame.frozen) {
            age++;
        }

        // Types 0..4 use an 8-frame block per type in Resources.splash: frame - 1 picks the base image
        // and subFrame * 2 (+1 after the first two ticks) the overlay.
        if (animType < 5) {
            // Ages 0 and 1 use the even overlay image (subFrame * 2); later ages use the odd image
            // after it. For example, animType 2, frame 1 and subFrame 3 give base 16 and overlay
            // 22, then 23.
            if (age < 2) {
                Resources.splash.getImageAt(0 + (animType << 3) + frame - 1, (byte) -1, 70);
                g.drawImage(Resources.splash.image, x, y, 3);
                Resources.splash.getImageAt(0 + (animType << 3) + (subFrame << 1), (byte) -1, 70);

                // The overlay is rotated to match the swing direction in 90-degree sectors centred
                // on 0, 90, 180 and 270 degrees; subFrame 3 always draws unrotated.
                if (subFrame >= 3 || angle > 315 || angle <= 45) {
                    g.drawImage(Resources.splash.image, x, y, 3);
                } else if (angle > 45 && angle <= 135) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 6);
                } else if (angle > 135 && angle <= 225) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 3);
                } else if (angle > 225 && angle <= 315) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 5);
                }

                return;
            }

            if (age < 33) {
                Resources.splash.getImageAt(0 + (animType << 3) + frame - 1, (byte) -1, 70);
                g.drawImage(Resources.splash.image, x, y, 3);
                Resources.splash.getImageAt(0 + (animType << 3) + (subFrame << 1) + 1, (byte) -1, 70);

                if (subFrame >= 3 || angle > 315 || angle <= 45) {
                    g.drawImage(Resources.splash.image, x, y, 3);
                } else if (angle > 45 && angle <= 135) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 6);
                } else if (angle > 135 && angle <= 225) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 3);
                } else if (angle > 225 && angle <= 315) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 5);
                }

                return;
            }

            if (age < 35) {
                // The last two ages, 33 and 34, fetch the same images with 40 instead of 70 as the
                // third getImageAt argument.
                Resources.splash.getImageAt(0 + (animType << 3) + frame - 1, (byte) -1, 40);
                g.drawImage(Resources.splash.image, x, y, 3);
                Resources.splash.getImageAt(0 + (animType << 3) + (subFrame << 1) + 1, (byte) -1, 40);

                if (subFrame >= 3 || angle > 315 || angle <= 45) {
                    g.drawImage(Resources.splash.image, x, y, 3);
                } else if (angle > 45 && angle <= 135) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 6);
                } else if (angle > 135 && angle <= 225) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 3);
                } else if (angle > 225 && angle <= 315) {
                    ImageUtil.drawTransformed(Resources.splash.image, x, y, 3, 5);
                }

                return;
            }

            // After age 34 the burst ends, so a splash lasts 35 counted ages.
            alive = false;
        } else {
            if (animType == 5) {
                if (age < 8) {
                    // Icon 0 is cut into four equal columns, and age / 2 picks one, so ages 0..7
                    // step through columns 0..3.
                    Resources.fruits.getIcon(0);
                    ImageUtil.drawRegion(Resources.fruits.image, x, y,
                            Resources.fruits.image.getWidth() / 4 * (age / 2), 0,
                            Resources.fruits.image.getWidth() / 4, Resources.fruits.image.getHeight(), 3);
                    return;
                }

                alive = false;
                return;
            }

            if (animType == 6) {
                if (age < 10) {
                    // These full-screen animations draw at the screen centre (120, 160) and ignore
                    // x and y, for ten ages.
                    BladeGame.drawAnimation(120, 160, 0, 279 + age);
                    return;
                }

                alive = false;
                return;
            }

            if (animType == 7) {
                if (age < 10) {
                    BladeGame.drawAnimation(120, 160, 0, 269 + age);
                    return;
                }

                alive = false;
            }
        }
    }

    /**
     * Spawns a new object for the given entry mode; kind is forced to 14 when BladeGame.frozen is set and
     * BladeGame.bombRain is 1. kind indexes frameSizes and frameRadii, so it must be 0..16.
     */
    public Fruit(int type, int mode, int spawnParam) {
        if (BladeGame.frozen && BladeGame.bombRain == 1)
            kind = 14;
        else
            kind = type;

        visible = true;
        offscreen = false;
        activated = false;
        gravity = 9;

        // BladeGame.gravityFlip 1 flips gravity so objects fall upward.
        if (BladeGame.gravityFlip == 1)
            gravity = -9;

        // Modes: 1 from above the top, 2 from below the bottom, 3 and 4 from the left and right at
        // mid-height, 5 and 6 from the sides higher up. Any other mode leaves start and velocity
        // at 0.
        switch (mode) {
            default:
                break;

            case 1:
                startX = GameCanvas.randomRange(0, 240 + (spawnMargin << 1)) - spawnMargin;
                // startY is 1 to 40 pixels above the screen.
                startY = 0 - GameCanvas.randomRange(1, spawnMargin + 20);
                velY = frameSizes[kind] - GameCanvas.randomRange(0, 2);
                step = -velY * tickDivisor / gravity;

                // Under normal gravity the mode-1 object starts moving downward. With kind 0, velY
                // is 28 / 3 = 9 and step is 192 / (9 + 9 / 5) = 192 / 10 = 19.
                if (BladeGame.gravityFlip == 0) {
                    velY = frameSizes[kind] / 3;
                    step = 192 / (velY + gravity / tickDivisor);
                }

                // velX is bounded so velX * step stays near the range 30 - startX .. 210 - startX.
                // For example, startX 100 and step 19 give -70 / 19 = -3 to 110 / 19 = 5.
                minBound = (30 - startX) / step;
                maxBound = (210 - startX) / step;

                // Integer division can zero the bound toward the centre; forcing it to 1 or -1
                // keeps the allowed range able to move the object inward. For example, startX 20
                // with step 19 gives (30 - 20) / 19 = 0, which becomes 1.
                if (startX < 120 && minBound == 0) {
                    minBound = 1;
                } else if (startX > 120 && maxBound == 0) {
                    maxBound = -1;
                }

                // Shifting both ends by 100 and subtracting 100 afterwards draws velX from
                // minBound..maxBound inclusive, matching randomRange's inclusive use elsewhere.
                velX = GameCanvas.randomRange(minBound + 100, maxBound + 100) - 100;

                // Only levels 8 and 17 redo the mode-1 spawn with the slower fixed values below.
                if (BladeGame.level != 8 && BladeGame.level != 17)
                    break;

                startX = GameCanvas.randomRange(0, 240 + (spawnMargin << 1)) - spawnMargin;
                startY = 0 - GameCanvas.randomRange(1, spawnMargin + 20);

                // For kind 0 this gives velY 7 and step 256 / 7 = 36; velX is then set directly to
                // 5..10 toward the centre rather than from the bounds.
                velY = frameSizes[kind] / 4;

                step = 256 / velY;
                minBound = (30 - startX) / step;
                maxBound = (210 - startX) / step;

                if (startX < 120)
                    velX = GameCanvas.randomRange(5, 10);
                else
                    velX = -GameCanvas.randomRange(5, 10);

                if (BladeGame.gravityFlip == 1)
                    velY = frameSizes[kind];

                break;

            case 2:
                startX = GameCanvas.randomRange(0, 240 + (spawnMargin << 1)) - spawnMargin;

                // On levels 11 and 20, starts in 71..169 are moved into 0..70 or 170..240, keeping
                // the middle clear. A start of exactly 120 is kept.
                if (BladeGame.level == 11 || BladeGame.level == 20) {
                    if (startX > 70 && startX <= 120) {
                        startX = GameCanvas.randomRange(0, 70);
                    } else if (startX > 120 && startX < 170) {
                        startX = GameCanvas.randomRange(170, 240);
                    }
                }

                // The object starts 1 to 40 pixels below the screen and is thrown upward.
                startY = 320 + GameCanvas.randomRange(1, spawnMargin + 20);
                // For kind 0, velY is -28 plus 0..2. With gravity 9, step is about 28 * 5 / 9 = 15
                // ticks to the top of the arc.
                velY = 0 - frameSizes[kind] + GameCanvas.randomRange(0, 2);
                step = -velY * tickDivisor / gravity;
                minBound = (30 - startX) / step;
                maxBound = (210 - startX) / step;

                if (startX < 120 && minBound == 0) {
                    minBound = 1;
                } else if (startX > 120 && maxBound == 0) {
                    maxBound = -1;
                }

                velX = GameCanvas.randomRange(minBound + 100, maxBound + 100) - 100;

                // When BladeGame.tutorialStep is 2..5 and its matching BladeGame.tutorialDone entry is clear, the launch is
                // replaced by a fixed straight upward throw from y 340.
                if (BladeGame.tutorialStep == 2 && !BladeGame.tutorialDone[2] || BladeGame.tutorialStep == 3 && !BladeGame.tutorialDone[3] || BladeGame.tutorialStep == 4 && !BladeGame.tutorialDone[4] || BladeGame.tutorialStep == 5 && !BladeGame.tutorialDone[5]) {
                    startX = GameCanvas.randomRange(10, 230);

                    if (BladeGame.tutorialStep == 5 && !BladeGame.tutorialDone[5])
                        startX = 45;

                    startY = 340;
                    velY = -28;
                    velX = 0;
                }

                break;

            case 3:
                startX = 0;
                startY = 160;
                // Integer division truncates toward zero: for kind 0, -28 / 3 = -9, so velY is -9
                // + 2 minus 1..7, giving -8..-14 upward. Under gravityFlip the sign flips so it
                // starts downward.
                velY = -frameSizes[kind] / 3 + 2 - GameCanvas.randomRange(1, 7);
                velX = frameSizes[kind] / 3;

                if (BladeGame.gravityFlip == 1)
                    velY = -velY;
                break;

            case 4:
                startX = 240;
                startY = 160;
                velY = -frameSizes[kind] / 3 + 2 - GameCanvas.randomRange(1, 7);
                velX = -frameSizes[kind] / 3;

                if (BladeGame.gravityFlip == 1)
                    velY = -velY;
                break;

            case 5:
                startX = 0;
                // Side spawns at 20% to 40% of screen height, e.g. randomRange 3 gives 3 * 320 *
                // 100 / 1000 = 96; 60% to 80% when BladeGame.gravityFlip is 1.
                startY = GameCanvas.randomRange(2, 4) * 320 * 100 / 1000;
                velY = frameSizes[kind] / 3;

                if (BladeGame.gravityFlip == 1) {
                    startY = GameCanvas.randomRange(6, 8) * 320 * 100 / 1000;
                    velY = -frameSizes[kind] / 3;
                }

                // Left-side spawns drift right at 4..8, mirroring mode 6.
                velX = GameCanvas.randomRange(4, 8);
                break;

            case 6:
                startX = 240;
                startY = GameCanvas.randomRange(2, 4) * 320 * 100 / 1000;
                velY = frameSizes[kind] / 3;

                if (BladeGame.gravityFlip == 1) {
                    startY = GameCanvas.randomRange(6, 8) * 320 * 100 / 1000;
                    velY = -frameSizes[kind] / 3;
                }

                velX = -GameCanvas.randomRange(4, 8);
                break;
        }

        // Every mode writes only startX and startY, and they become the live position here.
        posX = startX;
        posY = startY;
        radius = frameRadii[kind];
        // Picks one of four spin styles used by paint.
        variant = GameCanvas.randomRange(0, 3);
    }

    /**
     * Builds an already-activated piece at an exact position and velocity with its own gravity.
     * Because radius stays 0, visibility and offscreen checks use the bare centre. imgIdx picks
     * which half of the piece image paint draws.
     */
    public Fruit(int type, int x, int y, int dx, int dy, int accel, byte imgIdx) {
        kind = type;

        visible = true;
        offscreen = false;
        activated = true;

        posX = x;
        posY = y;
        velX = dx;
        velY = dy;
        gravity = accel;
        facing = imgIdx;
    }

    /**
     * -1 leaves that coordinate unchanged, so -1 itself can't be set as a position.
     */
    public final void setPosition(int x, int y) {
        if (x != -1) {
            posX = x;
        }

        if (y != -1) {
            posY = y;
        }
    }

    /**
     * Layer 1 draws the score popup and layer 2 the effect popup. Each layer uses its own age
     * counter, anchored on x, y except where an effect fixes its own position.
     */
    public final void paintOverlay(Graphics g, byte layer, int x, int y) {
        if (layer == 1) {
            if (popupActive) {
                if (popupAge >= 0 && popupAge < popupDuration + 2) {
                    if (tier > 11) {
                        tier = 11;
                    }

                    // Each tier has two label icons starting at 53: tier 3 uses 53 and 54, and the
                    // capped tier 11 uses 69 and 70.
                    int frameIndex = 53 + (tier - 3 << 1);
                    int offset = 0;

                    // Only the closing age, popupDuration + 1, uses the second icon and the larger
                    // text gap of 5.
                    if (popupAge > popupDuration && popupAge < popupDuration + 2) {
                        Resources.play.getIcon(frameIndex + 1);
                        offset = 5;
                    } else {
                        Resources.play.getIcon(frameIndex);
                        offset = 2;
                    }

                    // text row sits below the label frame, measured before the digit strip is selected
                    int textY = y + Resources.play.image.getHeight() / 2 + offset;

                    g.drawImage(Resources.play.image, x, y, 3);
                    // Maps the label to a digit strip at 71 plus two per four label frames. For
                    // example, tier 5 gives frameIndex 57 and strip 71 + 2 = 73.
                    frameIndex = 71 + ((frameIndex - 53) / 4 << 1);

                    if (popupAge > popupDuration && popupAge < popupDuration + 2) {
                        Resources.play.getIcon(frameIndex + 1);
                    } else {
                        Resources.play.getIcon(frameIndex);
                    }

                    String scoreText = "" + score;
                    // The strip holds 11 equal cells; the width counts one extra cell for cell 0,
                    // drawn before the digits. Score 25 takes 3 cells, and the block is centred on
                    // x.
                    int scoreWidth = (scoreText.length() + 1) * Resources.play.image.getWidth() / 11;
                    // Anchor 20 is TOP | LEFT, so cell 0 starts at the left edge of the centred
                    // block; the label above used anchor 3, HCENTER | VCENTER.
                    ImageUtil.drawRegion(Resources.play.image, x - scoreWidth / 2, textY, 0, 0, Resources.play.image.getWidth() / 11, Resources.play.image.getHeight(), 20);
                    BladeGame.drawNumberRight(Resources.play.image, score, 11, 0, x - scoreWidth / 2 + Resources.play.image.getWidth() / 11, textY, 20);
                } else {
                    popupActive = false;
                }

                // Ages popupDuration + 1 advance only while BladeGame.running or BladeGame.tutorialDone[3] is set, holding
                // the last frames otherwise.
                if (popupAge <= popupDuration || popupAge >= popupDuration + 2) {
                    popupAge++;
                    return;
                }

                if (BladeGame.running || BladeGame.tutorialDone[3]) {
                    popupAge++;
                    return;
                }
            }
        } else if (layer == 2 && effectActive) {
            if (effectAge >= 0 && effectAge < popupDuration + 2) {
                // Each effect type has two icons from 87 on: type 1 uses 87 and 88, and type 4
                // uses 93 and 94.
                int frameIndex = 87 + (effectType - 1 << 1);
                String[] descriptions = {""};

                if (effectAge > popupDuration && effectAge < popupDuration + 2) {
                    Resources.play.getIcon(frameIndex + 1);
                } else {
                    Resources.play.getIcon(frameIndex);
                }

                // caption texts are prepared but never drawn
                switch (effectType) {
                    case 1:
                        descriptions = new String[]{"会心一击", "+10"};
                        break;
                    case 2:
                        descriptions = new String[]{"极其稀有", "+50"};
                        break;
                    case 3:
                        descriptions = new String[]{"-50"};
                        break;
                    case 4:
                        descriptions = new String[]{"安全引爆", "+100"};
                        break;
                }

                // Type 4 ignores x and y and draws at mid-height: centred for flavor -1, at x 60
                // for 0 and x 180 for 1. Type 1 is offset up and to the right.
                if (effectType == 4) {
                    if (effectFlavor == -1) {
                        g.drawImage(Resources.play.image, 120, 160, 3);
                    } else if (effectFlavor == 0) {
                        g.drawImage(Resources.play.image, 60, 160, 3);
                    } else if (effectFlavor == 1) {
                        g.drawImage(Resources.play.image, 180, 160, 3);
                    }
                } else if (effectType == 1) {
                    g.drawImage(Resources.play.image, x + 20, y - 20, 3);
                } else {
                    g.drawImage(Resources.play.image, x, y, 3);
                }
            } else {
                effectActive = false;
            }

            // Unlike the score popup, the effect age always advances, so the effect ends after
            // popupDuration + 2 calls even while the game is paused.
            effectAge++;
        }
    }

    public final void reset(int x, int dy, byte speed) {
        // Clears horizontal motion, sets vertical velocity to dy and returns the piece to
        // whole-image drawing.
        velX = 0;
        velY = dy;
        facing = -1;
    }

    public final void showBurst(int type, byte flavor) {
        // Always shows the type-4 effect; flavor picks where paintOverlay places it.
        effectActive = true;
        effectType = 4;
        effectAge = 0;
        effectFlavor = flavor;
    }

    public final void showEffect(int msgType) {
        effectActive = true;
        effectType = msgType;
        effectAge = 0;
        // Flavor -1 makes a type-4 effect draw at the screen centre.
        effectFlavor = -1;
    }

    public final void drawLabel(int x, int y) {
        // Draws only for ages 1..9 of the burst and never for kind 14. The frame index comes from
        // spriteOffset and frame set in activate.
        if (age <= 0 || age >= 10 || kind == 14) {
            return;
        }

        BladeGame.drawAnimation(x, y, 0, spriteOffset + 8 * (frame - 1) + age - 1);
    }

    public final void paint() {
        if (!visible)
            return;

        if (activated) {
            // Piece icons start at 18; facing 1 draws the top half and facing 0 the bottom half,
            // both centred on the position.
            Resources.fruits.getIcon(18 + kind);

            if (facing == 1) {
                ImageUtil.drawRegion(Resources.fruits.image, posX, posY, 0, 0, Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 2, 3);
                return;
            }

            if (facing == 0)
                ImageUtil.drawRegion(Resources.fruits.image, posX, posY, 0, Resources.fruits.image.getHeight() / 2, Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 2, 3);

        } else {
            // Whole icons start at 1 and hold three stacked rows that the spin steps through.
            Resources.fruits.getIcon(1 + kind);

            for (int i = 0; i < 1; i++) {
                if (BladeGame.running || BladeGame.frozen) {
                    // The spin advances only while BladeGame.running or BladeGame.frozen is set,
                    // so paused objects hold their frame.
                    animValue++;
                }
            }

            if (animValue >= Integer.MAX_VALUE) {
                animValue = 0;
            }

            if (variant == 0) {
                // The transform changes every three frames over a 12-frame cycle. Variants 0 and 1
                // go through the same four codes in opposite orders, with rows forward or
                // backward; variants 2 and 3 do the same with another four codes.
                ImageUtil.drawRegionTransformed(Resources.fruits.image, posX, posY, 0, Resources.fruits.image.getHeight() / 3 * (animValue % 3), Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 3, 3, animValue % 12 / 3 == 0 ? 0 : (animValue % 12 / 3 == 1 ? 5 : (animValue % 12 / 3 == 2 ? 3 : (animValue % 12 / 3 == 3 ? 6 : 0))));
            } else if (variant == 1) {
                ImageUtil.drawRegionTransformed(Resources.fruits.image, posX, posY, 0, Resources.fruits.image.getHeight() / 3 * (2 - animValue % 3), Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 3, 3, animValue % 12 / 3 == 0 ? 0 : (animValue % 12 / 3 == 1 ? 6 : (animValue % 12 / 3 == 2 ? 3 : (animValue % 12 / 3 == 3 ? 5 : 0))));
            } else if (variant == 2) {
                ImageUtil.drawRegionTransformed(Resources.fruits.image, posX, posY, 0, Resources.fruits.image.getHeight() / 3 * (animValue % 3), Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 3, 3, animValue % 12 / 3 == 0 ? 2 : (animValue % 12 / 3 == 1 ? 4 : (animValue % 12 / 3 == 2 ? 1 : (animValue % 12 / 3 == 3 ? 7 : 2))));
            } else if (variant == 3) {
                ImageUtil.drawRegionTransformed(Resources.fruits.image, posX, posY, 0, Resources.fruits.image.getHeight() / 3 * (2 - animValue % 3), Resources.fruits.image.getWidth(), Resources.fruits.image.getHeight() / 3, 3, animValue % 12 / 3 == 0 ? 2 : (animValue % 12 / 3 == 1 ? 7 : (animValue % 12 / 3 == 2 ? 1 : (animValue % 12 / 3 == 3 ? 4 : 2))));
            }

            // Kinds 13, 15 and 16 add a six-frame overlay driven by BladeGame.ticks.
            if (kind == 15) {
                BladeGame.drawAnimation(posX, posY, 0, 263 + BladeGame.ticks % 6);
            } else if (kind == 16) {
                BladeGame.drawAnimation(posX, posY, 0, 251 + BladeGame.ticks % 6);
            } else if (kind == 13) {
                BladeGame.drawAnimation(posX, posY, 0, 257 + BladeGame.ticks % 6);
            }
        }
    }

}
