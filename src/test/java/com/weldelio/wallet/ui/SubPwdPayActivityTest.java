/*
 * Robolectric tests for SubPwdPayActivity, the password step that splits an order between wallet
 * balance and bank card. The static helpers are shared with the SMS and web-page tests: open
 * caches a created order and waits for the card list, payByCard unticks the balance box, can post
 * a chosen CardInfo on EventBus and types the password, and card reads the CardInfo handed to the
 * next activity. Each outcome is read from the next started intent, the result code or a toast.
 * The same page can end in a balance payment, an SMS page, a web page or a polled card payment.
 */
package com.weldelio.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoro.TestSupport;
import com.pelvoro.gpubigames.R;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.model.CardInfo;
import com.weldelio.wallet.model.extra.CardInfoExtra;
import com.weldelio.wallet.ui.activity.PayViewActivity;
import com.weldelio.wallet.ui.activity.SendSMSActivity;
import com.weldelio.wallet.ui.activity.SubPwdPayActivity;
import com.weldelio.wallet.ui.widget.password.PasswordGroup;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class SubPwdPayActivityTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    static String text(SubPwdPayActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the password page for an order of this amount, once its card list has loaded. */
    static SubPwdPayActivity open(String amount) throws Exception {
        // Type "1" with created true, so the payment order already exists before the page reads
        // the cached order.
        Wallet.order(amount, "1", true);
        SubPwdPayActivity a = Wallet.open(SubPwdPayActivity.class, new Intent());
        // A non-empty bank name is the sign that the card list has loaded.
        TestSupport.idleUntil("card list", () -> !text(a, R.id.tv_bankname).isEmpty(), 10000);
        return a;
    }

    /** Logs in, pays an order more than the balance by card alone (balance box unticked), with the password. */
    static SubPwdPayActivity payByCard(String mobile, CardInfo card) throws Exception {
        Wallet.login(mobile);
        // Balance plus 10 can never be covered by the balance, and unticking the balance box makes
        // the card pay the whole amount.
        SubPwdPayActivity a = open(Wallet.balance().add(BigDecimal.TEN).toPlainString());
        ((CheckBox) a.findViewById(R.id.cb_yue)).setChecked(false);
        if (card != null) {
            // Posting a CardInfo selects that card as the card list would; null keeps the default
            // card.
            EventBus.getDefault().post(card);
        }
        pay(a, "123456");
        return a;
    }

    static void pay(SubPwdPayActivity a, String password) {
        a.findViewById(R.id.btn_pay).performClick();
        // The password is typed on the keypad of the dialog that pay opens.
        Wallet.type((PasswordGroup) ShadowDialog.getLatestDialog().findViewById(R.id.password_group), password);
    }

    static CardInfo card(Intent intent) {
        return ((CardInfoExtra) intent.getSerializableExtra(CardInfoExtra.getExtraName())).getCardInfo();
    }

    @Test
    public void splitsBetweenBalanceAndCard() throws Exception {
        Wallet.login("13800000001");
        BigDecimal balance = Wallet.balance();
        SubPwdPayActivity a = open("1.00");
        // 1.00 fits the balance, so the bank row is hidden and the bank pays 0.00.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bank).getVisibility());
        assertEquals("(支付1.00元)", text(a, R.id.tv_payinfo));
        assertEquals("(支付0.00元)", text(a, R.id.tv_payinfobybank));

        // With balance plus 30.5, both boxes are ticked and the bank pays only the remainder,
        // shown as 30.50.
        a = open(balance.add(new BigDecimal("30.5")).toPlainString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bank).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yue).getVisibility());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_yue)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_bank)).isChecked());
        assertEquals("(支付30.50元)", text(a, R.id.tv_payinfobybank));

        // The second mobile's wallet shows no balance row, so the bank pays the whole 20, shown as
        // 20.00.
        Wallet.login("13800000002");
        a = open("20");
        assertEquals(View.GONE, a.findViewById(R.id.ll_yue).getVisibility());
        assertEquals("(支付20.00元)", text(a, R.id.tv_payinfobybank));
        assertEquals("农业银行", text(a, R.id.tv_bankname));
    }

    @Test
    public void showsDefaultCardAndChangesCardFromTheList() throws Exception {
        Wallet.login("13800000001");
        // One more than the balance makes the bank row show.
        SubPwdPayActivity a = open(Wallet.balance().add(BigDecimal.ONE).toPlainString());
        assertEquals("工商银行", text(a, R.id.tv_bankname));
        assertEquals("0018", text(a, R.id.tv_bankno));
        ImageView icon = (ImageView) a.findViewById(R.id.iv_bankimg);
        assertEquals(R.drawable.bankicon_icbc, shadowOf(icon.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.tv_modify).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) list.findViewById(R.id.list);
        // The list rows exist only after the adapter lays them out, so the test waits for both.
        TestSupport.idleUntil("card rows", () -> lv.getChildCount() == 2, 5000);
        assertEquals("建设银行", ((TextView) lv.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        // Choosing row 1 closes the dialog and updates the name, the last four digits and the
        // icon.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        TestSupport.idleUntil("card chosen", () -> !list.isShowing(), 5000);
        assertEquals("建设银行", text(a, R.id.tv_bankname));
        assertEquals("0012", text(a, R.id.tv_bankno));
        assertEquals(R.drawable.bankicon_ccb, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void paysByBalance() throws Exception {
        Wallet.login("13800000001");
        BigDecimal before = Wallet.balance();
        SubPwdPayActivity a = open("1.00");
        pay(a, "123456");
        Wallet.finished(a, 10000);
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals("success", shadowOf(a).getResultIntent().getStringExtra("pay_result"));
        assertEquals("0", CMemoryData.getOrderInfo().getSuccFlag());
        // assertEquals uses BigDecimal.equals, which also compares scale, so the balance must come
        // back with the same scale as before minus one.
        assertEquals(before.subtract(BigDecimal.ONE), Wallet.balance());
    }

    @Test
    public void wrongPasswordAndRefusingBankShowTheirMessages() throws Exception {
        Wallet.login("13800000001");
        SubPwdPayActivity a = open("1.00");
        pay(a, "111111");
        // A wrong password shows the system error text for code 1004, and the page stays open.
        Wallet.toast("请求发生错误！可能原因：" + WalletConfig.GetSystemErrorInfo(1004), 10000);
        assertFalse(a.isFinishing());

        // The third mobile's card is refused by the bank, which gets a longer 15 s wait.
        a = payByCard("13800000003", null);
        Wallet.toast("银行卡余额不足", 15000);
        assertFalse(a.isFinishing());
    }

    @Test
    public void cardNeedingCodeOpensSmsPage() throws Exception {
        SubPwdPayActivity a = payByCard("13800000001", null);
        Intent sms = Wallet.started(a, SendSMSActivity.class);
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // For an SMS card, the card number carries a sub order id starting with "S" and the bank
        // code "2".
        assertTrue(card(sms).getCardNo().startsWith("S"));
        assertEquals("2", card(sms).getBankCode());
    }

    @Test
    public void cardWithoutCodeConfirmsAndPollsToSuccess() throws Exception {
        // Posting this card replaces the default; it needs no code, so the page confirms and
        // polls, hence the 40 s wait.
        CardInfo ccb = new CardInfo("6217000000000000012");
        ccb.setBankCardId("C0002");
        ccb.setBankCode("CCB");
        ccb.setBankName("建设银行");
        SubPwdPayActivity a = payByCard("13800000001", ccb);
        Wallet.finished(a, 40000);
        assertEquals(10, shadowOf(a).getResultCode());
        // The order status is read straight from the platform with the payment order id and the
        // login token.
        JSONObject order = Wallet.data(WalletConfig.walletif.getPaymentOrder(null, "M10001",
                CMemoryData.getOrderInfo().getPaymentOrderId(), "", CMemoryData.getWalletLoginInfo().getToken(), "k", "k"));
        assertEquals("1", order.getString("orderstatus"));
    }

    @Test
    public void webPayCardOpensPayPage() throws Exception {
        SubPwdPayActivity a = payByCard("13800000002", null);
        Intent web = Wallet.started(a, PayViewActivity.class);
        JSONObject payData = new JSONObject(card(web).getCardNo());
        assertTrue(payData.getString("url").contains("webpay"));
        // For a web-pay card, the card number carries JSON with a webpay url and the bank code
        // carries the payment order id.
        assertEquals(CMemoryData.getOrderInfo().getPaymentOrderId(), card(web).getBankCode());
    }

    @Test
    public void withoutWalletLoginAsksToLogIn() throws Exception {
        Wallet.order("1.00", "1", false);
        // With the login info cleared, the page must refuse with the login toast instead of
        // paying.
        CMemoryData.setWalletLoginInfo(null);
        Wallet.open(SubPwdPayActivity.class, new Intent());
        Wallet.toast("登录失效，请重新登录后再提交！", 10000);
    }

    @Test
    public void forgotPasswordOffersTheCall() throws Exception {
        Wallet.login("13800000001");
        SubPwdPayActivity a = open("1.00");
        // The right title-bar button offers the phone number; the dialog's left button starts
        // ACTION_CALL with a tel: URI and closes the dialog.
        a.findViewById(R.id.rl_title_bar_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString().contains("4000000000"));
        d.findViewById(R.id.btn_dialog_left).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(d.isShowing());
    }
}
