package com.pelvoro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelvoro.gpubigames.R;
import com.topjetpaylib.platform.WalletPlatform;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: Robolectric runs the main looper paused, so work that worker threads post
 * there runs only while a test idles it.
 */
public class TestSupport {

    public static void idleUntil(String what, BooleanSupplier done, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void startWalletPlatform() {
        WalletPlatform.start(RuntimeEnvironment.getApplication().getString(R.string.wallet_platform_url));
    }
}
