package app.main;

import static app.main.Emulator.call;
import static app.main.Emulator.get;
import static app.main.Emulator.press;
import static app.main.JourneyTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest {
    private static String message() throws Exception {
        // Waits for a box of type 0; its first line is the answer.
        Emulator.waitFor("the purchase's answer", new Emulator.Condition() {
            public boolean holds() throws Exception {
                return ((Boolean) get("unnamed.Popup", "showing")).booleanValue()
                    && ((Integer) get("unnamed.Popup", "type")).intValue() == 0;
            }
        }, 5000);
        return ((String[]) get("unnamed.Popup", "lines"))[0];
    }

    /** With no shadowless blade left, key 2 offers ten; unpaid grants nothing, paid grants ten. */
    @Test
    public void bladesAreBoughtBySms() throws Exception {
        Emulator.toMainMenu(-6);
        JourneyTest.toLevelChoice();
        press(-6);
        // The array is read later through this same reference, so the game must change it in
        // place.
        int[] blades = (int[]) get("unnamed.BladeGame", "blades");
        press(50);
        // the offer is wrapped to the box's width
        String[] lines = (String[]) get("unnamed.Popup", "lines");
        assertTrue(lines.length > 1);
        String offer = "";
        for (String line : lines) {
            // Each wrapped line must measure at most 200 by textWidth.
            assertTrue(line, ((Integer) call("unnamed.PagedText", "textWidth", line)).intValue() <= 200);
            offer += line;
        }
        assertEquals("立即获得10把无影刀，只需支付信息费2元，需发送1条短信，2元/条（不含通信费）", offer);
        assertEquals(2, ((Integer) get("unnamed.BladeGame", "keyCode")).intValue());
        press(-6);
        assertEquals("购买失败", message());
        assertEquals(0, blades[1]);
        assertTrue(((Boolean) get("unnamed.GameCanvas", "active")).booleanValue());
        Emulator.sleep(1600);

        // From here the purchase is answered as paid. Ten blades must appear in memory and in the
        // store at 25 << 4 | 2, which is 402.
        call("unnamed.XConnection", "answerPaid", Boolean.TRUE);
        press(50);
        press(-6);
        assertEquals("购买成功", message());
        assertEquals(10, blades[1]);
        assertEquals(10, stored(25 << 4 | 2, 1));
    }
}
