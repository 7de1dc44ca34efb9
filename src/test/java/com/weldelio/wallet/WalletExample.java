/*
 * Runs the wallet's order entry as a game would: starts the wallet platform, builds a plain host
 * activity, fills an OrderInfo and calls BridgingCenter.OrderJumpWallet. It then waits for the
 * activity that call starts for result, builds PayActivity from that intent and prints the text of
 * five pay-page views found by resource name. Nothing is asserted and no settle rule is set.
 */
package com.weldelio.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pelvoro.TestSupport;
import com.weldelio.wallet.model.BridgingCenter;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.ui.activity.PayActivity;
import com.weldelio.wallet.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The wallet library as a game uses it: an order for wallet 13800000001 opens the pay page. Run
 * with {@code mvn test -Dtest=WalletExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletExample {

    @Test
    public void orderJumpWallet() {
        // The platform has to be started before the order call, with its URL taken from string
        // resources.
        TestSupport.startWalletPlatform();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OrderInfo order = new OrderInfo();
        order.setMerchantId("M10001");
        order.setMerPrivateKey("merchant-key");
        order.setPublicKey("platform-key");
        order.setMoblie("13800000001");
        order.setBusinessOrderId("G20261217001");
        order.setOrderMoney("12.5");
        order.setType("1");
        order.setInUserId("W0009");
        order.setUseName("李四");
        new BridgingCenter().OrderJumpWallet(activity, order, false);

        ShadowActivity host = shadowOf(activity);
        // The order call completes in the background, so the test idles the main looper until a
        // started-for-result activity appears, for up to 15 s.
        TestSupport.idleUntil("the pay page", () -> host.peekNextStartedActivityForResult() != null, 15000);
        Intent intent = host.getNextStartedActivityForResult().intent;
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        for (String id : new String[]{"tv_paymoney", "tv_ordertype", "tv_username", "tv_dengdaifk", "btn_pay"}) {
            // Ids are looked up by name at run time through ResourceUtils rather than through R.
            TextView view = page.findViewById(ResourceUtils.getIdByName(page, "id", id));
            System.out.println(id + ": " + view.getText());
        }
    }
}
