package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.intOf;
import static app.main.Emulator.press;
import static app.main.Emulator.set;
import static app.main.Emulator.waitForState;
import static app.main.JourneyTest.endRound;
import static app.main.JourneyTest.game;
import static app.main.JourneyTest.phase;
import static app.main.JourneyTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RankTest {
    static Object overlay() throws Exception {
        return get(Emulator.screen(), "overlay");
    }

    static String[] lines() throws Exception {
        return (String[]) get(overlay(), "lines");
    }

    /** From the start to the mode menu, as if level 3 were cleared. */
    static void toModeMenuUnlocked() throws Exception {
        Emulator.toMainMenu(-6);
        // records()[2] = 2 and the unlocked flag together make level 3 count as cleared.
        JourneyTest.records()[2] = 2;
        set("unnamed.MainScreen", "unlocked", Boolean.TRUE);
        Emulator.choose(0, 0);
    }

    /** Plays level 1 with the score given and uploads it from the result. */
    static void playAndUpload(int score) throws Exception {
        Emulator.choose(1, 0);
        waitForState(5, 3000);
        press(-6);
        set(game(), "score", score);
        endRound();
        press(-6);
        // -6 on the result leads to state 60001, where a second -6 uploads; overlay state 3 is the
        // reply.
        waitForState(60001, 3000);
        press(-6);
        Emulator.waitFor("the upload's reply", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return intOf(overlay(), "state") == 3;
            }
        }, 3000);
    }

    /** Opens the rank page from the mode menu, reads its first line and goes back. */
    private static String firstRankLine() throws Exception {
        Emulator.choose(1, 2);
        waitForState(60000, 3000);
        Emulator.sleep(200);
        String first = lines()[0];
        press(-7);
        waitForState(4, 3000);
        return first;
    }

    /** The rank list, a score uploaded from the result with its reward, the forum, a request timing out. */
    @Test
    public void rankUploadForumAndTimeout() throws Exception {
        RankTest.toModeMenuUnlocked();
        assertEquals("无排行榜数据", firstRankLine());

        playAndUpload(321);
        // An upload grants one blade, kept both in memory and in the store.
        assertEquals(1, ((int[]) get("unnamed.BladeGame", "blades"))[1]);
        assertEquals(1, stored(25 << 4 | 2, 1));
        Object data = get(get(get(overlay(), "context"), "client"), "uploads");
        Object entry = ((java.util.Vector<?>) data).elementAt(0);
        // The data key starts with char code 1, not with the digit '1'.
        assertEquals(1, ((String) get(entry, "dataKey")).charAt(0));
        press(-7);
        waitForState(5, 3000);
        assertEquals(9, phase());
        press(-7);
        waitForState(4, 3000);

        // Score and name are joined by '|'; with nobody signed in, the name is 游客.
        assertEquals("321|游客", firstRankLine());

        // the forum shows the service's screen, then the menu
        Emulator.choose(1, 3);
        Emulator.sleep(500);
        assertFalse(Emulator.gameShown());
        assertTrue(((Boolean) get(get(get(overlay(), "context"), "client"), "inForum")).booleanValue());
        // 返回 is the service screen's back command, after which the game must show again.
        Emulator.command("返回");
        assertTrue(Emulator.gameShown());
        // the canvas was hidden: the pause screen, resumed with the left soft key
        assertTrue(((Boolean) get("unnamed.GameCanvas", "paused")).booleanValue());
        press(-6);
        waitForState(4, 3000);

        // no answer within 10 seconds: the action's error text
        set("com.tencent.mbox.MBoxClient", "answering", Boolean.FALSE);
        // With answering off, no reply ever comes; the 12-second wait covers the game's 10-second
        // limit.
        Emulator.choose(1, 2);
        waitForState(60000, 3000);
        Emulator.waitFor("the time-out", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return intOf(overlay(), "mode") == 3;
            }
        }, 12000);
        assertEquals("获取排行榜数据异常", lines()[0]);
    }
}
