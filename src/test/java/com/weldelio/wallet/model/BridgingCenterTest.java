/*
 * Checks how BridgingCenter.OrderJumpWallet validates an order and then decides whether to open
 * the pay page. Each failing case resets toasts, makes the call from a plain host activity and
 * idles until a toast appears; a complete wallet instead starts PayActivity for result. Shared
 * wallet state lives in CMemoryData, cleared before each test along with the toasts.
 */
package com.weldelio.wallet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelvoro.TestSupport;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.ui.activity.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgingCenterTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    /**
     * Message expected for any wallet that is not fully set up.
     */
    private static final String NOT_SET = "您的钱包还未设置完成，请先设置钱包信息！";
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.startWalletPlatform();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // CMemoryData is process-wide, so without this a wallet from an earlier test would carry
        // over.
        CMemoryData.clear();
        ShadowToast.reset();
    }

    /**
     * Sets merchant id, both keys, mobile and amount; every other field stays at its default.
     */
    private static OrderInfo order(String mobile) {
        OrderInfo o = new OrderInfo();
        o.setMerchantId("M10001");
        o.setMerPrivateKey("merkey");
        o.setPublicKey("pubkey");
        o.setMoblie(mobile);
        o.setOrderMoney("10");
        return o;
    }

    /**
     * Returns the first toast after one call, failing after 10 s if none appears.
     */
    private String toastOf(OrderInfo o) {
        ShadowToast.reset();
        new BridgingCenter().OrderJumpWallet(host, o, false);
        TestSupport.idleUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachValidationMessage() {
        // Each case breaks one field: null order, whitespace merchant id, empty merchant key, null
        // public key, then empty mobile, so blank, empty and null are all rejected.
        assertEquals("订单信息为空！", toastOf(null));
        OrderInfo o = order("13800000001");
        o.setMerchantId(" ");
        assertEquals("商户号为空！", toastOf(o));
        o = order("13800000001");
        o.setMerPrivateKey("");
        assertEquals("商户密钥为空！", toastOf(o));
        o = order("13800000001");
        o.setPublicKey(null);
        assertEquals("平台公钥为空！", toastOf(o));
        // An empty mobile is reported as a missing UserId.
        assertEquals("提交UserId为空，请检查！", toastOf(order("")));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void incompleteWalletsAreNotOpened() {
        // an unknown mobile opens a new wallet, which is not set up yet
        assertEquals(NOT_SET, toastOf(order("13912340000")));
        // Even a refused order leaves the newly opened wallet's login info in CMemoryData.
        assertEquals("13912340000", CMemoryData.getWalletLoginInfo().getMobile());
        assertEquals(NOT_SET, toastOf(order("13800000005"))); // no pay password
        assertEquals(NOT_SET, toastOf(order("13800000004"))); // no bank card
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void completeWalletOpensPayActivity() {
        new BridgingCenter().OrderJumpWallet(host, order("13800000001"), false);
        ShadowActivity sa = shadowOf(host);
        TestSupport.idleUntil("pay page", () -> sa.peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        // The pay page is started with request code 1.
        assertEquals(1, started.requestCode);
        assertEquals("W0001", CMemoryData.getWalletLoginInfo().getWalletId());
        assertEquals("W0001", CMemoryData.getUserInfo().getWalletId());
        assertEquals("张三", CMemoryData.getUserInfo().getRealName());
        String idNumber = CMemoryData.getUserInfo().getCerNo();
        // The holder's id number must not appear in any log message.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(idNumber)));
        assertFalse(host.isFinishing());
        // The dialog shown during the call must be dismissed by the time the page opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
