/*
 * Robolectric tests for the wallet's static utility classes. Each test calls a utility against the
 * Robolectric application and reads back what it did from the framework shadows: started
 * activities and services, the process and task lists, scheduled alarms, created media players, or
 * static fields. Static state such as CommonUtils.sExtraNameIndex, CountDownUtil and CMemoryData
 * lives for the whole JVM and so is shared between tests. For that reason, expectations are
 * computed from the current counter values rather than fixed numbers, and the countdown test stops
 * its timer in a finally block.
 */
package com.weldelio.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvoro.TestSupport;
import com.pelvoro.gpubigames.R;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.model.BillInfo;
import com.weldelio.wallet.model.CardInfo;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.model.PaymentOrderInfo;
import com.weldelio.wallet.model.UserInfo;
import com.weldelio.wallet.model.WalletLoginInfo;
import com.weldelio.wallet.model.extra.CardInfoExtra;
import com.weldelio.wallet.model.extra.base.BaseExtra;
import com.weldelio.wallet.ui.activity.PayActivity;
import com.weldelio.wallet.ui.widget.TitleBar;

import org.apache.http.Header;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WalletUtilsTest {
    @Rule
    public final TestRule settle = TestSupport.settle();

    /**
     * Every expected action, service package and process name below is built from this package
     * name, so the tests do not depend on the application id.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    /**
     * Clearing the extra name first makes the next start pick a new name. The expected name is the
     * current index plus one: with an index of 4, it is EXTRA_NAME_PREFIX + "5". The CardInfoExtra
     * must be found under exactly that key.
     */
    @Test
    public void startActivityWithExtraAndFlags() {
        BaseExtra.setExtraName(null);
        String expected = CommonUtils.EXTRA_NAME_PREFIX + (CommonUtils.sExtraNameIndex + 1);
        ComponentUtils.clearTaskStartActivityWithData(PayActivity.class, new CardInfoExtra(new CardInfo("6222")));
        // The shadow hands back started intents one at a time, so each call here takes the intent
        // from the start just above it.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(expected, BaseExtra.getExtraName());
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        // This is an exact equality check, so any flag other than NEW_TASK and CLEAR_TASK would
        // fail it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertEquals("6222", ((CardInfoExtra) i.getSerializableExtra(expected)).getCardInfo().getCardNo());
        // the name is kept for later extras
        ComponentUtils.singleTopStartActivityWithData(PayActivity.class, new CardInfoExtra(new CardInfo("6217")));
        i = shadowOf(app).getNextStartedActivity();
        // Only the flags change with singleTop. The second extra is still read under the first
        // generated name.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
        assertEquals("6217", ((CardInfoExtra) i.getSerializableExtra(expected)).getCardInfo().getCardNo());
    }

    @Test
    public void serviceIntentAndProcessChecks() {
        ComponentUtils.checkUMPushService(app);
        Intent service = shadowOf(app).getNextStartedService();
        // The service intent is expected to carry the package-qualified START action and to be
        // tied to this package explicitly.
        assertEquals(pkg + ".intent.action.START", service.getAction());
        assertEquals(pkg, service.getPackage());

        // The shadow reports only the processes and tasks set here. The single entry uses this
        // test's own pid, so it stands for the current process.
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(), null);
        am.setProcesses(Collections.singletonList(main));
        // While the process name equals the package name, this is the app's main process and the
        // push service counts as off.
        assertEquals(pkg, ComponentUtils.getProcessName(app));
        assertTrue(ComponentUtils.isMyAppProcess(app));
        assertFalse(ComponentUtils.isUMPushServiceOn(app));
        // Renaming the same entry to the ":push" process flips both answers, without setting a new
        // process list.
        main.processName = pkg + ":push";
        assertFalse(ComponentUtils.isMyAppProcess(app));
        assertTrue(ComponentUtils.isUMPushServiceOn(app));

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, PayActivity.class.getName());
        am.setTasks(Collections.singletonList(task));
        // The top activity's class name must match the class asked about, so the test class itself
        // is not on top.
        assertTrue(ComponentUtils.isActivityTopOfTask(app, PayActivity.class));
        assertFalse(ComponentUtils.isActivityTopOfTask(app, WalletUtilsTest.class));
        assertTrue(ComponentUtils.isMyAppForeground(app));
        // Foreground depends on the package of the task's top activity. Once another app's
        // activity is on top, the app is no longer in the foreground.
        task.topActivity = new ComponentName("other.app", "other.app.Main");
        assertFalse(ComponentUtils.isMyAppForeground(app));
    }

    @Test
    public void extraNamesActionAndPhoneIntents() {
        String first = CommonUtils.nextExtraName();
        // The number after the prefix is parsed so the next call can be predicted: a first name
        // ending in 7 means the next ends in 8.
        int n = Integer.parseInt(first.substring(CommonUtils.EXTRA_NAME_PREFIX.length()));
        assertEquals(CommonUtils.EXTRA_NAME_PREFIX + (n + 1), CommonUtils.nextExtraName());
        // An action name is the package name, a dot, and the given short name.
        assertEquals(pkg + ".PAY_DONE", CommonUtils.getAction("PAY_DONE"));

        ShadowApplication sa = shadowOf(app);
        // An empty number must start nothing. That leaves the queue empty, so the next poll gives
        // null.
        CommonUtils.jumpToCallPhone("");
        assertNull(sa.getNextStartedActivity());
        CommonUtils.jumpToCallPhone("4000123456");
        Intent dial = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000123456", dial.getDataString());
        // NEW_TASK is checked with a mask, so other flags may be set as well.
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // ACTION_CALL places the call directly instead of opening the dialer. Only the action and
        // the tel: data are checked for it.
        CommonUtils.directCallPhone("4000123456");
        Intent call = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000123456", call.getDataString());
    }

    /**
     * Fixture with static fields holding non-default values, to see which ones reInitStaticFields
     * resets.
     */
    static class Statics {
        static String name = "x";
        static Object data = new Object();
        static int count = 3;
    }

    @Test
    public void reInitStaticFieldsNullsThem() {
        // Only the two reference fields are asserted; the int count is not checked.
        CommonUtils.reInitStaticFields(Statics.class);
        assertNull(Statics.name);
        assertNull(Statics.data);
    }

    @Test
    public void callOnFailureGivesTheText() {
        // A one-element array lets the anonymous handler hand its text back to the test method.
        String[] got = new String[1];
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                // Builds one string from the status, the header count, the body text and the
                // error. The header array therefore has to be non-null.
                got[0] = status + " " + headers.length + " " + new String(body) + " " + error;
            }
        };
        // Passing a string resource id: android.R.string.ok resolves to "OK". The expected "0 0 OK
        // null" means status 0, an empty header array, the text as the body, and no Throwable.
        RequestUtils.callOnFailure(handler, android.R.string.ok);
        assertEquals("0 0 OK null", got[0]);
        // The overload that takes plain text gives the same shape, with the text itself as the
        // body.
        RequestUtils.callOnFailure(handler, "网络异常");
        assertEquals("0 0 网络异常 null", got[0]);
    }

    /**
     * Exposes the BaseAlarmHelper start and stop calls to the test through a subclass.
     */
    static class AlarmHelper extends BaseAlarmHelper {
        static void start(Context c, String action, long interval, boolean atOnce) {
            startService(c, action, interval, atOnce);
        }

        static void stop(Context c, String action) {
            stopService(c, action);
        }
    }

    @Test
    public void repeatingServiceAlarmStartsAndStops() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        String action = pkg + ".SYNC";
        AlarmHelper.start(app, action, 60000, false);
        // The next scheduled alarm is the one just set, since no other alarm exists at this point.
        ShadowAlarmManager.ScheduledAlarm alarm = am.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(60000, alarm.getIntervalMs());
        // The first trigger is one interval after now. This equality holds only if the clock reads
        // the same at scheduling and at the check.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
        // The alarm's PendingIntent must start a service with the given action, bound to this
        // package.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(action, intent.getAction());
        assertEquals(pkg, intent.getPackage());
        // Starting again with atOnce replaces the earlier alarm rather than adding a second one.
        // It also moves the first trigger to now.
        AlarmHelper.start(app, action, 60000, true);
        assertEquals(1, am.getScheduledAlarms().size());
        assertEquals(SystemClock.elapsedRealtime(), am.peekNextScheduledAlarm().getTriggerAtMs());
        // Stopping with the same action cancels the alarm, leaving no scheduled alarms at all.
        AlarmHelper.stop(app, action);
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    @Test
    public void ringtonePlaysTheResource() throws Exception {
        int id = ResourceUtils.getIdByName(app, "drawable", "gytouxiangtu1"); // no raw sound: any resource file
        // ShadowMediaPlayer plays only sources registered here. MediaInfo(1000, 0) is a 1000 ms
        // clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://" + pkg + "/" + id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // A thread-safe list, because the create listener may run on a thread other than the
        // polling loop below.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Playback starts asynchronously, so the loop polls every 20 ms for up to 3 s. If no
        // player was created by then, get(0) throws instead of the assertion failing.
        RingtoneHelper.play(id);
        long deadline = System.currentTimeMillis() + 3000;
        while ((players.isEmpty() || !players.get(0).isPlaying()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void everyThemeBuildsATitleBar() {
        // Every Theme value must build a bar whose title view exists and shows the title set
        // through the fluent setTitle.
        for (TitleBar.Theme theme : TitleBar.Theme.values()) {
            TitleBar bar = new TitleBar(RuntimeEnvironment.getApplication(), theme).setTitle("钱包");
            assertEquals("钱包", ((TextView) bar.findViewById(R.id.tv_title_bar_title)).getText().toString());
        }
    }

    @Test
    public void countDownTicksFromSixty() throws Exception {
        CountDownUtil.startCountDown();
        try {
            long deadline = System.currentTimeMillis() + 5000;
            // Waits until two ticks have passed, with 5 s as the limit. Polling every 20 ms stops
            // at 58 rather than overshooting.
            while (CountDownUtil.getCurrentCount() > 58 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            assertEquals(58, CountDownUtil.getCurrentCount());

            // started again, it counts from 60 once a second, and the first countdown stops
            CountDownUtil.startCountDown();
            // After 3.5 s, about three ticks give 60 - 3 = 57. The bound of 56 allows for one
            // extra tick of timing slack.
            Thread.sleep(3500);
            assertTrue(CountDownUtil.getCurrentCount() >= 56);
        } finally {
            // stop it, so that SendSMSActivity in later tests sends a code at once
            TestSupport.stopCountDownUtil();
        }
    }

    @Test
    public void clearDropsTheSession() {
        // Every field is first given a non-default value, so each assertion after clear() shows a
        // real reset: false for login, 0 for the download id, null for the rest.
        CMemoryData.setLogin(true);
        CMemoryData.setSessionId("s");
        CMemoryData.setMobileNo("13800000001");
        CMemoryData.setApkDownloadId(9);
        CMemoryData.setUserInfo(new UserInfo());
        CMemoryData.setOrderInfo(new OrderInfo());
        CMemoryData.setWalletLoginInfo(new WalletLoginInfo());
        CMemoryData.setPaymentOrderInfo(new PaymentOrderInfo());
        CMemoryData.setBillInfo(new BillInfo());
        CMemoryData.clear();
        assertFalse(CMemoryData.isLogin());
        assertNull(CMemoryData.getSessionId());
        assertNull(CMemoryData.getMobileNo());
        assertEquals(0, CMemoryData.getApkDownloadId());
        assertNull(CMemoryData.getUserInfo());
        assertNull(CMemoryData.getOrderInfo());
        assertNull(CMemoryData.getWalletLoginInfo());
        assertNull(CMemoryData.getPaymentOrderInfo());
        assertNull(CMemoryData.getBillInfo());
    }
}
