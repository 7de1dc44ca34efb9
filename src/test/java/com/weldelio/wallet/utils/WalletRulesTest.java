/*
 * Robolectric unit tests for the wallet helpers. They check the MathUtils sequence, the
 * PasswordPanelItemAdapter keypad layout, TimeUtils formatting under a fixed time zone,
 * LoginResult number parsing that falls back to 0, the FormatUtils defaults and the RequestUtils
 * error-code predicates.
 */
package com.weldelio.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.pelvoro.TestSupport;
import com.weldelio.wallet.adapter.PasswordPanelItemAdapter;
import com.weldelio.wallet.config.CConstants;
import com.weldelio.wallet.config.CConstants.ErrorCode;
import com.weldelio.wallet.model.LoginResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    @Test
    public void keypadPutsClearAndBackspaceAroundZero() {
        // The end bound is exclusive, so 1 to 10 gives 1 through 9; the list must be mutable for
        // add to succeed.
        List<Integer> digits = MathUtils.getSequenceIntegerList(1, 10);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), digits);
        digits.add(0);
        android.content.Context c = RuntimeEnvironment.getApplication();
        // The adapter's layout id is looked up by name, not by R field.
        PasswordPanelItemAdapter adapter = new PasswordPanelItemAdapter(c,
                ResourceUtils.getIdByName(c, "layout", "item_password_panel"), new GridView(c));
        // The 12 cells are digits 1-9 at positions 0-8, clear, 0 at position 10 and backspace;
        // backspace starts disabled.
        assertEquals(12, adapter.getCount());
        assertEquals("9", adapter.getItem(8).getNum());
        assertEquals("清空", adapter.getItem(PasswordPanelItemAdapter.POSITION_CLEAR_ALL).getNum());
        assertEquals("0", adapter.getItem(10).getNum());
        assertEquals("后退", adapter.getItem(PasswordPanelItemAdapter.POSITION_BACKSPACE).getNum());
        assertFalse(adapter.getItem(PasswordPanelItemAdapter.POSITION_BACKSPACE).isEnabled());
    }

    @Test
    public void formatDateAndMinutes() {
        TimeZone saved = TimeZone.getDefault();
        // Fixing the default zone at GMT+8 makes epoch 0 format as 08:00:00; the finally block
        // restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            assertEquals("1970-01-01 08:00:00", TimeUtils.getFormatDate(0, "yyyy-MM-dd HH:mm:ss"));
            // This instant is 05:05:09 UTC, so GMT+8 gives 13:05:09 on the same day.
            assertEquals("2024-02-29 13:05:09",
                    TimeUtils.getFormatDate(1709183109000L, "yyyy-MM-dd HH:mm:ss"));
        } finally {
            TimeZone.setDefault(saved);
        }
        // The SMS delay constant is 60000 ms, that is 60 s.
        assertEquals(60000, CConstants.REGISTER_SMS_DELAY);
    }

    @Test
    public void formatFallsBackToDefaults() {
        LoginResult r = new LoginResult();
        r.setCredit("4.75");
        r.setScore("12");
        r.setAppraiseDegree("4.5");
        r.setGoodsCount("30");
        // Credit "4.75" truncates to 4, yet goods count "1.5" gives 0, so only some getters accept
        // decimals.
        assertEquals(4, r.getCredit());
        assertEquals(12, r.getScore());
        assertEquals(4.5f, r.getAppraiseDegree(), 0);
        assertEquals(30, r.getGoodsCount());
        r.setCredit("abc");
        r.setScore("");
        r.setAppraiseDegree(null);
        r.setGoodsCount("1.5");
        // Unparsable, empty, null and decimal inputs all fall back to 0.
        assertEquals(0, r.getCredit());
        assertEquals(0, r.getScore());
        assertEquals(0f, r.getAppraiseDegree(), 0);
        assertEquals(0, r.getGoodsCount());
        // Both parsers return the given default when the text cannot be parsed, including null.
        assertEquals(7L, FormatUtils.strToLong("x", 7));
        assertEquals(-1, FormatUtils.strToInt(null, -1));
    }

    @Test
    public void errorCodePredicates() {
        assertTrue(RequestUtils.isUserNotLogin(ErrorCode.USER_NOT_LOGIN));
        assertFalse(RequestUtils.isUserNotLogin(null));
        // E_SYS_1 to E_SYS_3 need a new session and E_SYS_0 does not.
        for (String c : new String[]{"E_SYS_1", "E_SYS_2", "E_SYS_3"}) {
            assertTrue(c, RequestUtils.needToRetrieveSession(c));
        }
        assertFalse(RequestUtils.needToRetrieveSession("E_SYS_0"));
        // E_GOODS_7 to E_GOODS_10 mark goods disabled, but of those checked only E_GOODS_10 counts
        // as withdrawn.
        for (String c : new String[]{"E_GOODS_7", "E_GOODS_8", "E_GOODS_9", "E_GOODS_10"}) {
            assertTrue(c, RequestUtils.isGoodsInfoDisable(c));
        }
        assertFalse(RequestUtils.isGoodsInfoDisable("E_GOODS_3"));
        assertTrue(RequestUtils.isGoodsInfoWithdrawn("E_GOODS_10"));
        assertFalse(RequestUtils.isGoodsInfoWithdrawn("E_GOODS_7"));
        // Overdue spans both families: E_SYS_9 and E_GOODS_3 count, E_GOODS_4 does not.
        assertTrue(RequestUtils.isStatusOverdue("E_SYS_9"));
        assertTrue(RequestUtils.isStatusOverdue("E_GOODS_3"));
        assertFalse(RequestUtils.isStatusOverdue("E_GOODS_4"));
    }
}
