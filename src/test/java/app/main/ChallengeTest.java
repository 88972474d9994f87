package app.main;

import static app.main.Emulator.get;
import static app.main.Emulator.intOf;
import static app.main.Emulator.press;
import static app.main.Emulator.set;
import static app.main.Emulator.waitForState;
import static app.main.JourneyTest.endRound;
import static app.main.JourneyTest.game;
import static app.main.RankTest.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChallengeTest {
    private static int page(String field) throws Exception {
        return intOf(overlay(), field);
    }

    /** Sign in, the player list, a challenge, giving up another one, the challenge game and its upload. */
    @Test
    public void challengeAnUploadedPlayer() throws Exception {
        RankTest.toModeMenuUnlocked();
        RankTest.playAndUpload(250);
        press(-7);
        // Two right soft keys step back through state 5 to state 4, where the mode menu is.
        waitForState(5, 3000);
        press(-7);
        waitForState(4, 3000);

        // not signed in: the service's sign-in screen; cancelled, the page asks to sign in
        Emulator.choose(1, 1);
        Emulator.sleep(500);
        // The service's own screen replaces the game until one of its commands is answered.
        assertFalse(Emulator.gameShown());
        Emulator.command("返回");
        assertEquals(60002, Emulator.state());
        // The left soft key asks again, and the sign-in command goes through.
        press(-6);
        Emulator.command("登录");
        waitForState(60003, 3000);
        Emulator.sleep(300);
        assertEquals(1, page("listMode"));
        assertEquals(1, ((Integer) Emulator.call(get(overlay(), "listMenu"), "itemCount")).intValue());
        press(-4);
        assertEquals(2, page("selection"));
        assertEquals(1, page("listMode"));

        press(-6);
        waitForState(60004, 3000);
        assertEquals(1, page("challengeState"));
        // The opponent is the player uploaded with 250 above.
        assertEquals(250, intOf(get(get(overlay(), "context"), "oppUserInfo"), "score"));
        // a challenge round left from its result with the right soft key ends the challenge game
        press(-6);
        waitForState(5, 3000);
        // challengeRunning is set when the challenge round starts and cleared by the right soft
        // key on its result.
        assertTrue(((Boolean) get("unnamed.BladeGame", "challengeRunning")).booleanValue());
        endRound();
        press(-7);
        assertFalse(((Boolean) get("unnamed.BladeGame", "challengeRunning")).booleanValue());
        press(-7);
        waitForState(4, 3000);
        Emulator.choose(1, 1);
        waitForState(60003, 3000);
        press(-6);
        waitForState(60004, 3000);
        assertEquals("already in a challenge", 3, page("challengeState"));
        press(-7);
        waitForState(60005, 3000);
        // The right soft key on a held challenge offers to give it up. Confirming it lets a new
        // challenge start.
        assertEquals(1, page("giveUpState"));
        press(-6);
        waitForState(60004, 3000);
        assertEquals(1, page("challengeState"));

        // the challenge game at the opponent's level, uploaded against the opponent
        press(-6);
        waitForState(5, 3000);
        assertTrue(((Boolean) get("unnamed.BladeGame", "challengeRunning")).booleanValue());
        // The challenge game runs at the opponent's level, here level 0.
        assertEquals(0, intOf("unnamed.BladeGame", "level"));
        set(game(), "score", 300);
        endRound();
        press(-6);
        waitForState(60001, 3000);
        press(-6);
        Emulator.sleep(300);
        assertEquals(3, page("state"));
        // Blade 1 ends at 3 after the challenge upload.
        assertEquals(1 + 2, ((int[]) get("unnamed.BladeGame", "blades"))[1]);
        Object user = get(get(overlay(), "context"), "userInfo");
        assertEquals(0, intOf(user, "status"));
        assertEquals(300, intOf(user, "score"));

        // a challenge the server holds but the game has not loaded (as after a restart): the
        // upload of a journey round fetches the opponent first, then goes against it
        press(-7);
        waitForState(60003, 3000);
        Emulator.sleep(300);
        press(-6);
        waitForState(60004, 3000);
        assertEquals(1, page("challengeState"));
        assertEquals(1, intOf(user, "status"));
        press(-7);
        waitForState(60003, 3000);
        set(get(overlay(), "context"), "oppUserInfo", null);
        press(-7);
        waitForState(4, 3000);
        RankTest.playAndUpload(100);
        // Status 0 means the held challenge was settled by that journey upload.
        assertEquals(0, intOf(user, "status"));
    }
}
