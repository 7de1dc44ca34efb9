/*
 * Tests for the SMS code step of a card payment. openSmsPage pays by card with the first mobile,
 * so SubPwdPayActivity starts SendSMSActivity. The intent's card number is the sub order id, which
 * the test uses to ask WalletPlatform for the code that was sent. openSmsPage sets page and
 * subOrderId and the After method reads page, so every test must call openSmsPage first. The
 * Before and After methods stop CountDownUtil so no countdown carries over between tests.
 */
package com.weldelio.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.pelvoro.TestSupport;
import com.pelvoro.gpubigames.R;
import com.topjetpaylib.platform.WalletPlatform;
import com.weldelio.wallet.ui.activity.SendSMSActivity;
import com.weldelio.wallet.ui.activity.SubPwdPayActivity;
import com.weldelio.wallet.ui.widget.CountDownButton;
import com.weldelio.wallet.utils.CountDownUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendSMSActivityTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    /**
     * Set by openSmsPage; it is the key used to look up the code that was sent.
     */
    private String subOrderId;
    private SendSMSActivity page;

    /** Pays by the card that needs a code and opens the SMS page that SubPwdPayActivity starts. */
    private SendSMSActivity openSmsPage() throws Exception {
        SubPwdPayActivity pay = SubPwdPayActivityTest.payByCard("13800000001", null);
        Intent intent = Wallet.started(pay, SendSMSActivity.class);
        // In this intent the card number field carries the sub order id.
        subOrderId = SubPwdPayActivityTest.card(intent).getCardNo();
        page = Wallet.open(SendSMSActivity.class, intent);
        // The page sends the code when it opens, so the success toast is awaited before any code
        // is typed.
        Wallet.toast("验证码发送成功", 10000);
        return page;
    }

    private static void confirm(SendSMSActivity a, String code) {
        ((EditText) a.findViewById(R.id.et_code)).setText(code);
        a.findViewById(R.id.btn_confirm).performClick();
    }

    @Before
    public void noCountdownLeft() throws Exception {
        TestSupport.stopCountDownUtil();
    }

    @After
    public void stopCountdowns() throws Exception {
        // Both count 60 s from the code sent; the button's ticks would reach the main looper after the test.
        ((CountDownButton) page.findViewById(R.id.btn_get_verify_code)).stopCountDown();
        // Only the button was stopped, so CountDownUtil must still be counting (strictly between 0
        // and 60) before it is stopped too.
        TestSupport.idleUntil("countdown kept", () -> CountDownUtil.getCurrentCount() > 0
                && CountDownUtil.getCurrentCount() < 60, 5000);
        TestSupport.stopCountDownUtil();
    }

    @Test
    public void sendsCodeCountsDownAndRightCodePays() throws Exception {
        SendSMSActivity a = openSmsPage();
        Button resend = (Button) a.findViewById(R.id.btn_get_verify_code);
        // Once counting, the button text ends with the seconds suffix and the button stays
        // disabled.
        TestSupport.idleUntil("countdown", () -> resend.getText().toString().endsWith("秒"), 5000);
        assertFalse(resend.isEnabled());
        String code = WalletPlatform.smsCodeOf(subOrderId);
        assertNotNull(code);
        confirm(a, code);
        // Payment may take several status polls, hence the 40 s wait; success gives result code 10
        // and pay_result success.
        TestSupport.idleUntil("paid", a::isFinishing, 40000);
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals("success", shadowOf(a).getResultIntent().getStringExtra("pay_result"));
    }

    @Test
    public void emptyOrWrongCodeIsRefused() throws Exception {
        SendSMSActivity a = openSmsPage();
        confirm(a, "");
        Wallet.toast("请填写验证码后再提交！", 10000);
        // Picks a code that differs from the sent one: 111111 if 000000 was sent, otherwise
        // 000000.
        String wrong = "000000".equals(WalletPlatform.smsCodeOf(subOrderId)) ? "111111" : "000000";
        confirm(a, wrong);
        Wallet.toast("提交支付失败！可能原因：短信验证码错误", 10000);
        // A wrong code keeps the page open for another try.
        assertFalse(a.isFinishing());
    }
}
