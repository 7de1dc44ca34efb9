/*
 * Exercises PasswordGroup's keypad inside the pop_pwd layout: typing fills a row of six text
 * boxes, 后退 removes the last digit, 清空 empties them all, and a sixth digit completes the password
 * and fires the listener once. boxes() reads the first child row and shows each empty box as an
 * underscore, so all six read as one string such as "12____".
 */
package com.weldelio.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoro.TestSupport;
import com.pelvoro.gpubigames.R;
import com.weldelio.wallet.ui.widget.password.PasswordGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordGroupTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    private static String boxes(PasswordGroup g) {
        StringBuilder sb = new StringBuilder();
        LinearLayout row = (LinearLayout) g.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            CharSequence t = ((TextView) row.getChildAt(i)).getText();
            sb.append(t.length() == 0 ? "_" : t);
        }
        return sb.toString();
    }

    private static void idle() {
        // The condition is already true, so this idles the main looper once for 100 ms, letting
        // posted layout work run.
        TestSupport.idleUntil("layout", () -> true, 1000);
    }

    @Test
    public void keypadFillsBoxesAndLocksAtSixDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View pop = View.inflate(activity, R.layout.pop_pwd, null);
        activity.setContentView(pop);
        PasswordGroup g = (PasswordGroup) pop.findViewById(R.id.password_group);
        int[] entered = {0};
        // Counts listener calls; the asserts expect it only once six digits are in.
        g.setOnPasswordChangedListener(() -> entered[0]++);
        Wallet.type(g, "12");
        idle();
        assertEquals("12____", boxes(g));
        assertTrue(Wallet.key(g, "后退").isEnabled());
        Wallet.key(g, "后退").performClick();
        assertEquals("1_____", boxes(g));
        Wallet.key(g, "清空").performClick();
        idle();
        assertEquals("______", boxes(g));
        // With no digits 清空 is disabled and getPassword returns null.
        assertFalse(Wallet.key(g, "清空").isEnabled());
        assertNull(g.getPassword());

        Wallet.type(g, "90817");
        // Five digits are not enough to fire the listener.
        assertEquals(0, entered[0]);
        Wallet.type(g, "2");
        idle();
        assertEquals(1, entered[0]);
        assertEquals("908172", g.getPassword());
        // After six digits every key checked here, digits and edit keys alike, is disabled.
        for (String k : new String[]{"0", "5", "清空", "后退"}) {
            assertFalse(k, Wallet.key(g, k).isEnabled());
        }
        // clearAll empties the boxes and re-enables the digit keys.
        g.clearAll();
        idle();
        assertEquals("______", boxes(g));
        assertTrue(Wallet.key(g, "5").isEnabled());
    }
}
