package com.pelvoro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import com.pelvoro.gpubigames.R;
import com.topjetpaylib.platform.WalletPlatform;
import com.weldelio.wallet.utils.CountDownUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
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

    /** Packages whose frames on a thread's stack mean that the thread is still at the app's work. */
    private static final String[] WORK = {"com.pelvoro.", "com.weldelio.", "com.lidroid.", "com.loopj.", "com.nostra13."};

    /**
     * A rule that ends a test only once no thread is at the app's work (a non-daemon Timer counts
     * until it is cancelled) and what they posted to the main looper has run: Robolectric clears the
     * looper between tests, but a later post would run while the next test sets up.
     */
    public static TestRule settle() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    idleUntil("threads of " + description.getMethodName(), () -> Thread.getAllStackTraces()
                            .entrySet().stream().noneMatch(e -> atWork(e.getKey(), e.getValue())), 60000);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        };
    }

    private static boolean atWork(Thread thread, StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            String name = frame.getClassName();
            if (name.equals("java.util.TimerThread") && !thread.isDaemon()) {
                return true;
            }
            for (String work : WORK) {
                if (name.startsWith(work)) {
                    return thread != Thread.currentThread();
                }
            }
        }
        return false;
    }

    /**
     * Stops CountDownUtil's countdown, which is kept for the whole process: while it runs, an SMS page
     * sends no code.
     */
    public static void stopCountDownUtil() throws ReflectiveOperationException {
        Field timer = CountDownUtil.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        if (timer.get(null) != null) {
            ((Timer) timer.get(null)).cancel();
        }
        Field count = CountDownUtil.class.getDeclaredField("mCurrentTime");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    public static void startWalletPlatform() {
        WalletPlatform.start(RuntimeEnvironment.getApplication().getString(R.string.wallet_platform_url));
    }
}
