/*
 * Static steps shared by the wallet UI tests. login runs BridgingCenter.OrderJumpWallet from a
 * bare Activity, which fills CMemoryData's wallet login info. balance and order (with created)
 * then call WalletConfig.walletif with that login's wallet id and token, so login must come first.
 * data unwraps replies and fails on a non-zero resultcode. The remaining helpers wrap Robolectric
 * with idling waits or press password keypad keys by label.
 */
package com.weldelio.wallet.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvoro.TestSupport;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.model.BridgingCenter;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.model.WalletLoginInfo;
import com.weldelio.wallet.ui.widget.password.PasswordGroup;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Shared steps of the wallet screen tests: a real login on the platform stand-in, orders, keys. */
class Wallet {
    /**
     * Used both as merchant private and public key and passed twice to every platform call.
     */
    static final String KEY = "merchant-key";
    /**
     * Appended after nanoTime, so business order ids made in the same nanosecond still differ.
     */
    private static int sOrderNo;

    /** Logs into the wallet of this mobile through BridgingCenter, as the game does. */
    static void login(String mobile) {
        TestSupport.startWalletPlatform();
        // Clearing toasts keeps the wait below from matching a toast left by an earlier step.
        ShadowToast.reset();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfo o = new OrderInfo();
        o.setMerchantId("M10001");
        o.setMerPrivateKey(KEY);
        o.setPublicKey(KEY);
        o.setMoblie(mobile);
        new BridgingCenter().OrderJumpWallet(game, o, false);
        // Login ends either by starting the pay page for result or by a toast on failure, within
        // 10 s.
        TestSupport.idleUntil("login of " + mobile, () -> shadowOf(game).peekNextStartedActivityForResult() != null
                || ShadowToast.getTextOfLatestToast() != null, 10000);
        // Both start queues of the game activity are drained so nothing it started is left behind.
        shadowOf(game).getNextStartedActivityForResult(); // the pay page, which the tests open themselves
        shadowOf(game).getNextStartedActivity();
    }

    static JSONObject data(String reply) throws Exception {
        JSONObject r = new JSONObject(reply);
        // Any resultcode other than "0" fails the test with the whole reply; a reply without data
        // gives null.
        if (!r.getString("resultcode").equals("0")) {
            throw new AssertionError(reply);
        }
        return r.optJSONObject("data");
    }

    /** The logged-in wallet's balance on the platform. */
    static BigDecimal balance() throws Exception {
        WalletLoginInfo w = CMemoryData.getWalletLoginInfo();
        return new BigDecimal(data(WalletConfig.walletif.getAccount(null, "M10001", w.getWalletId(), w.getToken(), KEY, KEY))
                .getString("activeamount"));
    }

    /** Caches an order to W0009 as the game hands it over; with created, its payment order exists too. */
    static OrderInfo order(String amount, String type, boolean created) throws Exception {
        OrderInfo o = new OrderInfo();
        o.setBusinessOrderId("G" + System.nanoTime() + (++sOrderNo));
        o.setOrderMoney(amount);
        o.setType(type);
        o.setTransactionType("2");
        o.setInUserId("W0009");
        o.setUseName("李四");
        o.setReMark("金币");
        if (created) {
            WalletLoginInfo w = CMemoryData.getWalletLoginInfo();
            // Creates the payment order on the platform and keeps the paymentorderid it returns.
            o.setPaymentOrderId(data(WalletConfig.walletif.createPaymentOrder(null, "M10001", o.getBusinessOrderId(), type,
                    "2", w.getWalletId(), "W0009", amount, "", "", "", "", "", w.getToken(), KEY, KEY)).getString("paymentorderid"));
        }
        CMemoryData.setOrderInfo(o);
        return o;
    }

    static <T extends Activity> T open(Class<T> clazz, Intent intent) {
        // setup runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** Waits for the activity that from starts next, and returns its intent. */
    static Intent started(Activity from, Class<?> clazz) {
        TestSupport.idleUntil(clazz.getSimpleName() + " started",
                () -> shadowOf(from).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Failing when a different activity was started keeps a wrong intent from passing
        // silently.
        if (!intent.getComponent().getClassName().equals(clazz.getName())) {
            throw new AssertionError("started " + intent);
        }
        return intent;
    }

    static void toast(String text, long timeoutMillis) {
        TestSupport.idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), timeoutMillis);
    }

    static void finished(Activity activity, long timeoutMillis) {
        TestSupport.idleUntil(activity.getClass().getSimpleName() + " finished", activity::isFinishing, timeoutMillis);
    }

    /** The keypad key of a digit, or of 清空 / 后退, as laid out on the screen. */
    static TextView key(PasswordGroup group, String label) {
        // The keypad is the GridView at child index 1 of the group.
        GridView grid = (GridView) group.getChildAt(1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView key = (TextView) grid.getChildAt(i);
            if (key.getText().toString().equals(label)) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    static void type(PasswordGroup group, String digits) {
        for (char c : digits.toCharArray()) {
            // Before each press, waits up to 5 s for the keypad to be shown.
            TestSupport.idleUntil("keypad laid out", () -> ((View) group.getChildAt(1)).isShown(), 5000);
            key(group, String.valueOf(c)).performClick();
        }
    }
}
