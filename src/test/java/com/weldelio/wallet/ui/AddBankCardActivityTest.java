/*
 * Drives the add-bank-card page through its form: fills card number and mobile, clicks next, then
 * checks either the toast for bad input or the move to the pay-password page. Calls on the Wallet
 * class log a wallet in, open the page and wait; after a bind, the card list is read back from
 * WalletConfig.walletif.
 */
package com.weldelio.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.pelvoro.TestSupport;
import com.pelvoro.gpubigames.R;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.model.WalletLoginInfo;
import com.weldelio.wallet.ui.activity.AddBankCardActivity;
import com.weldelio.wallet.ui.activity.SubPwdPayActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardActivityTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    /**
     * Both fields are set before every click, so each case fully replaces the previous input.
     */
    private static void submit(AddBankCardActivity a, String cardNo, String mobile) {
        ((EditText) a.findViewById(R.id.et_bankno)).setText(cardNo);
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
        a.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void bindsCardAndOpensPasswordPage() throws Exception {
        Wallet.login("13912340021");
        AddBankCardActivity a = Wallet.open(AddBankCardActivity.class, new Intent());
        submit(a, "6217000000000073217", "13912340021");
        // A successful bind starts SubPwdPayActivity, finishes this page and raises the card count
        // to "1".
        Wallet.started(a, SubPwdPayActivity.class);
        Wallet.finished(a, 5000);
        assertEquals("1", CMemoryData.getWalletLoginInfo().getBankCardsNumber());
        WalletLoginInfo w = CMemoryData.getWalletLoginInfo();
        // The bound card has to come back from the card list with the asserted bank code.
        JSONObject cards = Wallet.data(WalletConfig.walletif.getCardList(null, "M10001", w.getWalletId(), "1", "100",
                w.getToken(), "k", "k"));
        assertEquals("CCB", cards.getJSONArray("bankcardlist").getJSONObject(0).getString("bankcode"));
    }

    @Test
    public void checksCardNumberAndMobile() throws Exception {
        Wallet.login("13800000004");
        AddBankCardActivity a = Wallet.open(AddBankCardActivity.class, new Intent());
        // Each row is card number, mobile and expected toast; the second card number differs from
        // the accepted one only in its last digit, and the last mobile has seven digits.
        String[][] cases = {{"", "13800000004", "请输入银行卡号！"},
                {"6217000000000073218", "13800000004", "输入的银行卡号错误，请检查！"},
                {"6217000000000073217", "", "请输入手机号！"},
                {"6217000000000073217", "1380000", "输入的手机号错误，请检查！"}};
        for (String[] c : cases) {
            submit(a, c[0], c[1]);
            Wallet.toast(c[2], 5000);
        }
        // Rejected input keeps the page open and binds no card, so the count stays "0".
        assertFalse(a.isFinishing());
        assertEquals("0", CMemoryData.getWalletLoginInfo().getBankCardsNumber());
    }
}
