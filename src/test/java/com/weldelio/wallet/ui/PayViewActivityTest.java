/*
 * Robolectric test that follows a card payment into PayViewActivity and back. payByCard with the
 * second mobile makes SubPwdPayActivity start PayViewActivity, whose CardInfoExtra holds a JSON
 * card number with url and data. The test opens the web page from that intent and from a copy with
 * empty data, then presses close. It hands the result intents back through SubPwdPayActivity into
 * a PayActivity and waits until PayActivity has queried the order again.
 */
package com.weldelio.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvoro.TestSupport;
import com.pelvoro.gpubigames.R;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.model.CardInfo;
import com.weldelio.wallet.model.extra.CardInfoExtra;
import com.weldelio.wallet.ui.activity.PayActivity;
import com.weldelio.wallet.ui.activity.PayViewActivity;
import com.weldelio.wallet.ui.activity.SubPwdPayActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayViewActivityTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    private static WebView webView(PayViewActivity a) {
        // The page's WebView sits under the tutorialView id.
        return (WebView) a.findViewById(R.id.tutorialView);
    }

    @Test
    public void opensBankPageAndCloseMakesPayPageQueryTheOrder() throws Exception {
        SubPwdPayActivity pay = SubPwdPayActivityTest.payByCard("13800000002", null);
        Intent intent = Wallet.started(pay, PayViewActivity.class);
        PayActivity payPage = Wallet.open(PayActivity.class, new Intent());
        // The pay page gets a pending request with code 1, so the later receiveResult matches a
        // request it made.
        payPage.quickStartActivityForResult(SubPwdPayActivity.class, 1);
        CardInfo info = SubPwdPayActivityTest.card(intent);
        // The card number field carries JSON here, not a card number, and the bank page URL is
        // read from it.
        String url = new JSONObject(info.getCardNo()).getString("url");

        // The bank's page takes a form: it is posted, not loaded.
        PayViewActivity web = Wallet.open(PayViewActivity.class, intent);
        // With form data present, nothing is loaded by URL and no toast is shown.
        assertNull(shadowOf(webView(web)).getLastLoadedUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The same url with empty data must be loaded directly as a URL.
        CardInfo plain = new CardInfo(new JSONObject().put("url", url).put("data", "").toString());
        PayViewActivity page = Wallet.open(PayViewActivity.class,
                new Intent().putExtra(CardInfoExtra.getExtraName(), new CardInfoExtra(plain)));
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());

        // The right title-bar button closes the page with result code 1 and passes back the bank
        // code field, which carries the payment order id, as OrderID with OrderType "1".
        web.findViewById(R.id.rl_title_bar_right).performClick();
        Intent back = shadowOf(web).getResultIntent();
        assertEquals(1, shadowOf(web).getResultCode());
        assertEquals(info.getBankCode(), back.getStringExtra("OrderID"));
        assertEquals("1", back.getStringExtra("OrderType"));

        shadowOf(pay).receiveResult(intent, 1, back);
        // Clearing the cached order makes the wait below prove that the pay page fetched the order
        // again by OrderID.
        CMemoryData.setOrderInfo(null);
        shadowOf(payPage).receiveResult(new Intent(payPage, SubPwdPayActivity.class), 1, shadowOf(pay).getResultIntent());
        TestSupport.idleUntil("order queried", () -> CMemoryData.getOrderInfo() != null
                && info.getBankCode().equals(CMemoryData.getOrderInfo().getPaymentOrderId()), 10000);
        assertEquals("李四", ((TextView) payPage.findViewById(R.id.tv_username)).getText().toString());
    }
}
