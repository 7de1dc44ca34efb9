/*
 * Robolectric tests drive PayActivity through the shared Wallet steps. Each test logs in, caches
 * or creates an order in CMemoryData, opens the page with or without OrderID and OrderType extras,
 * and idles the main looper until a text view shows the expected value before asserting. The tests
 * cover the cached-order path, the extras path that fetches payment and recharge orders, a refused
 * connection, the back-key dialog and the page closing by itself. Only the last test registers the
 * instance on EventBus, so the handler and the event field matter to that test alone.
 */
package com.weldelio.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvoro.TestSupport;
import com.pelvoro.gpubigames.R;
import com.topjetpaylib.WalletInterface;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.model.event.IdentityVerificationBackEvent;
import com.weldelio.wallet.ui.activity.PayActivity;
import com.weldelio.wallet.ui.activity.SubPwdPayActivity;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    /**
     * Set by the EventBus handler below while this instance is registered; it stays null
     * otherwise.
     */
    private IdentityVerificationBackEvent event;

    /**
     * EventBus finds this subscriber by its name, and the MainThread suffix delivers the event on
     * the main looper, which the test's idling runs.
     */
    public void onEventMainThread(IdentityVerificationBackEvent e) {
        event = e;
    }

    private static String text(PayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The page fills its views after loading, so the view is polled until it shows the text; the
     * wait fails after 10 s.
     */
    private static PayActivity page(Intent intent, int waitForId, String text) {
        PayActivity a = Wallet.open(PayActivity.class, intent);
        TestSupport.idleUntil("page", () -> text.equals(text(a, waitForId)), 10000);
        return a;
    }

    @Test
    public void showsCachedOrderAndPayOpensPasswordPage() throws Exception {
        Wallet.login("13800000001");
        Wallet.order("12.5", "1", false);
        // The cached order has no payment order (created is false), and its amount "12.5" is
        // expected with two decimals as "12.50".
        PayActivity a = page(new Intent(), R.id.tv_paymoney, "12.50");
        assertEquals("支付运费", text(a, R.id.tv_ordertype));
        assertEquals("李四", text(a, R.id.tv_username));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.common_text_blue),
                ((TextView) a.findViewById(R.id.tv_paymoney)).getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_dengdaifk).getVisibility());

        // Pay must start SubPwdPayActivity for result with request code 1 and give the cached
        // order a payment order id starting with "P".
        a.findViewById(R.id.btn_pay).performClick();
        Wallet.started(a, SubPwdPayActivity.class);
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertTrue(CMemoryData.getOrderInfo().getPaymentOrderId().startsWith("P"));
    }

    @Test
    public void loadsPaymentOrderAndRechargeOrderNamedByExtras() throws Exception {
        Wallet.login("13800000001");
        OrderInfo o = Wallet.order("8", "2", true);
        // With no cached order, the page can only learn the order from the OrderID and OrderType
        // extras.
        CMemoryData.setOrderInfo(null);
        PayActivity a = page(new Intent().putExtra("OrderID", o.getPaymentOrderId()).putExtra("OrderType", "2"),
                R.id.tv_paymoney, "8.00");
        assertEquals("支付信息费", text(a, R.id.tv_ordertype));
        assertEquals("李四", text(a, R.id.tv_username));
        assertEquals(o.getBusinessOrderId(), text(a, R.id.tv_payorderid));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_pay).getVisibility());

        // Order R0001 of type 5 is expected to come back as a paid recharge, so the paid icon
        // shows and the pay button is gone.
        a = page(new Intent().putExtra("OrderID", "R0001").putExtra("OrderType", "5"), R.id.tv_paymoney, "50.00");
        assertEquals("钱包充值", text(a, R.id.tv_ordertype));
        assertEquals("钱包充值 (尾号0000018)", text(a, R.id.tv_remark));
        assertEquals("支付成功!", text(a, R.id.tv_paysuccinfo));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_payed).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_pay).getVisibility());
    }

    @Test
    public void emptyOrderReplyEndsTheSpinnerWithAMessage() throws Exception {
        Wallet.login("13800000001");
        // The real interface is kept so the finally block can restore it for later tests.
        WalletInterface platform = WalletConfig.walletif;
        WalletConfig.walletif = new WalletInterface("http://127.0.0.1:1/"); // refused, so the reply is empty
        try {
            Wallet.open(PayActivity.class, new Intent().putExtra("OrderID", "P1").putExtra("OrderType", "1"));
            Wallet.toast("提交发生异常了，请联系相关客服人员！", 10000);
            // After the error toast, the loading dialog must also be dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            WalletConfig.walletif = platform;
        }
    }

    @Test
    public void backKeyAsksThenReturnsPaidUnpaidOrNoOrder() throws Exception {
        Wallet.login("13800000001");
        // Each row is the order's succFlag, the expected result code and the expected pay_result:
        // flag "1" gives 3 and cancel, "0" gives 10 and success, and a null flag with the order
        // cleared gives 2 and cancel.
        String[][] cases = {{"1", "3", "cancel"}, {"0", "10", "success"}, {null, "2", "cancel"}};
        for (String[] c : cases) {
            Wallet.order("3", "1", false).setSuccFlag(c[0]);
            PayActivity a = page(new Intent(), R.id.tv_paymoney, "3.00");
            // The cached order is cleared after the page has loaded, so the back key finds no
            // order.
            if (c[0] == null) {
                CMemoryData.setOrderInfo(null);
            }
            // Back must be consumed and must not finish at once; the page finishes only when the
            // dialog's left button is pressed.
            assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(a.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
            ShadowActivity s = shadowOf(a);
            assertTrue(a.isFinishing());
            assertEquals(Integer.parseInt(c[1]), s.getResultCode());
            assertEquals(c[2], s.getResultIntent().getStringExtra("pay_result"));
        }
    }

    @Test
    public void paidIdentityVerificationClosesAndPostsEvent() throws Exception {
        Wallet.login("13800000001");
        // A paid order of type 8 makes the page close by itself and post
        // IdentityVerificationBackEvent.
        Wallet.order("1", "8", false).setSuccFlag("0");
        // Registering before the page opens catches the event posted while it closes, and the
        // finally block keeps the default bus from holding this instance.
        EventBus.getDefault().register(this);
        try {
            PayActivity a = page(new Intent(), R.id.tv_ordertype, "身份证验证");
            Wallet.finished(a, 10000);
            assertNotNull(event);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
