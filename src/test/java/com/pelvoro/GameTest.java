/*
 * Drives the game-facing static entry points of JniHandler and JniPlatHandler, the APK update
 * service and the exit broadcast under Robolectric, with the launcher activity landandroid built
 * before each test. Each test calls what the native game would call, idles the paused main looper
 * so posted work runs, and reads the outcome from Robolectric shadows: alarms, notifications,
 * started activities, toasts and requested orientation. The settle rule keeps each test open until
 * background app threads finish.
 */
package com.pelvoro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvoro.gpubigames.R;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ZhiChiConfig;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.PlatformConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The game side's jobs, run with the launcher activity up as the game runs them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    private Application app;
    private landandroid act;

    @Before
    public void startGame() {
        // The application object comes from the manifest, so the instanceof check below shows
        // CCApp is the declared application class.
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume; the first test expects this to have set
        // landandroid.actInstance and the share keys.
        act = Robolectric.buildActivity(landandroid.class).setup().get();
    }

    private static void idle() {
        // Runs every task already due on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsLauncherWithShareKeysAndPlatformCalls() {
        assertSame(act, landandroid.actInstance);
        assertTrue(app instanceof CCApp);
        // The WEIXIN entry must hold the app id and secret from string resources, in that order.
        assertArrayEquals(new String[] { app.getString(R.string.weixin_app_id),
                app.getString(R.string.weixin_app_secret) }, PlatformConfig.configs.get("WEIXIN"));
        // No assertion follows: these calls, and what they post to the main looper, only need to
        // run without throwing.
        JniPlatHandler.doLogin();
        JniPlatHandler.openShop();
        idle();
    }

    @Test
    public void apkUpdateDownloadsAndOpensInstallerOrToastsFailure() throws Exception {
        // A fixed seed makes every run serve the same 200000 bytes.
        byte[] apk = new byte[200000];
        new Random(7).nextBytes(apk);
        // Port 0 lets the system choose a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/land560.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();
        try {
            List<String> events = new ArrayList<>();
            Handler game = act.mUpdateHandler;
            // Wraps the activity's handler so each update message is recorded as "what:progress"
            // before the game's handler sees it.
            act.mUpdateHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message m) {
                    events.add(m.what + ":" + m.getData().getString("progress"));
                    game.handleMessage(m);
                }
            };
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // startCommand(0, 1) passes flags 0 and start id 1; the URL travels in the apk_url
            // extra.
            Robolectric.buildService(DownAPKService.class,
                    new Intent().putExtra("apk_url", base + "/land560.apk")).create().startCommand(0, 1);
            // The download runs off the main thread; idling until "1:100" lets its posted messages
            // run, with what 2 carrying progress text and what 1 marking success.
            TestSupport.idleUntil("download success", () -> events.contains("1:100"), 10000);
            assertEquals("2:0", events.get(0));
            // The last progress message before success reports "100.00%", two decimals.
            assertEquals("2:100.00%", events.get(events.size() - 2));
            assertEquals("1:100", events.get(events.size() - 1));
            // Success opens the installer on the saved file, named after the URL's file name under
            // a download directory.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith("/download/land560.apk"));
            // The saved file must equal the served bytes exactly.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));

            // The server has no context for /missing.apk, so this request gets a 404 and the
            // service should fail.
            Robolectric.buildService(DownAPKService.class,
                    new Intent().putExtra("apk_url", base + "/missing.apk")).create().startCommand(0, 1);
            TestSupport.idleUntil("failure toast", () -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().startsWith("下载失败，请检查网络！"), 10000);
            // A failed download starts no installer.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void exitBroadcastReachesGame() {
        Intent exit = new Intent("com.pelvoro.EXIT");
        // The manifest must register ExitReceiver as the first receiver for this action.
        assertTrue(shadowOf(app).getReceiversForIntent(exit).get(0) instanceof ExitReceiver);
        app.sendBroadcast(exit);
        idle();
    }

    /**
     * Finds the scheduled alarm whose PendingIntent request code equals the notification id; null
     * when none matches.
     */
    private static ScheduledAlarm alarmOf(ShadowAlarmManager alarms, int id) {
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == id) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void notificationsScheduleShowAndClear() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowNotificationManager shown = shadowOf(app.getSystemService(NotificationManager.class));
        long now = System.currentTimeMillis();
        // Arguments are title, text, delay in seconds, id and a repeat flag, as the asserts show:
        // 0 schedules once, 1 daily.
        JniHandler.addNoticfy("签到", "今日奖励可领取", 60, 5, 0);
        JniHandler.addNoticfy("体力", "体力已回满", 30, 105, 1);
        ScheduledAlarm once = alarmOf(alarms, 5);
        ScheduledAlarm daily = alarmOf(alarms, 105);
        assertEquals(AlarmManager.RTC_WAKEUP, once.type);
        // A 60 s delay puts the trigger about 60000 ms after now; 5000 ms of slack absorbs test
        // run time.
        assertTrue(Math.abs(once.triggerAtTime - now - 60000) < 5000);
        assertEquals(0, once.interval);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        // Sending the PendingIntents directly does what the alarms would do when due; idle lets
        // the notifications get posted.
        once.operation.send();
        daily.operation.send();
        idle();
        // The notification id equals the alarm's request code, 5 here.
        Notification n = shown.getNotification(5);
        assertEquals("签到", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("今日奖励可领取", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("今日奖励可领取", n.tickerText.toString());
        assertEquals(R.drawable.icon, n.icon);
        assertEquals(landandroid.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("体力", shown.getNotification(105).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Clearing one id removes both its alarm and its notification while the alarm for 105
        // keeps the same PendingIntent.
        JniHandler.clearOneNotify(5);
        assertNull(alarmOf(alarms, 5));
        assertNull(shown.getNotification(5));
        assertSame(daily.operation, alarmOf(alarms, 105).operation);
        JniHandler.clearNoticfy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shown.size());
    }

    @Test
    public void orientationFollowsGame() {
        // Orientation arrives as a string; "1" gives portrait and "0", like any other value,
        // landscape.
        JniHandler.changeRootViewVH("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        JniHandler.changeRootViewVH("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
    }

    @Test
    public void customerServiceStartsAndClears() {
        // The four arguments land in the customer-service model as user name, uid, remark and app
        // key, in that order.
        JniHandler.startCustomer("阿明", "u1001", "vip", "key-123");
        Information info = ZhiChiConfig.initModel;
        assertEquals("阿明", info.getUname());
        assertEquals("u1001", info.getUid());
        assertEquals("vip", info.getRemark());
        assertEquals("key-123", info.getAppKey());
        // Clearing drops the global model and empties the cached message list.
        JniHandler.clearOldCustomer();
        assertNull(ZhiChiConfig.initModel);
        assertTrue(ZhiChiConfig.messageList.isEmpty());
    }
}
