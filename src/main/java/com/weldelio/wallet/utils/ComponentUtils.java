/*
 * Helpers around the platform's ActivityManager and intents: querying and logging running tasks
 * and processes, starting activities with shared flag and extra handling, and starting a push
 * service. All activity starters end in startActivityWithDataAndFlags, which launches from the
 * application context. The clear-task and single-top wrappers therefore always include
 * FLAG_ACTIVITY_NEW_TASK. The process checks scan getRunningAppProcesses and compare names against
 * the package name or its :push variant.
 */
package com.weldelio.wallet.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.weldelio.wallet.App;
import com.weldelio.wallet.model.event.FinishSelfEvent;
import com.weldelio.wallet.model.extra.base.BaseExtra;
import com.weldelio.wallet.ui.activity.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Android App的各组件操作工具类
 */
public class ComponentUtils {

    /**
     * 判断Activity是否没有Fragment子节点
     *
     * @param context
     * @return
     */
    public static boolean noFragmentChild(FragmentActivity context) {
        // Returns true when the support FragmentManager reports no fragments.
        if (ListUtils.isEmpty(context.getSupportFragmentManager().getFragments())) {
            return true;
        }
        return false;
    }

    public static void logRunningActivities(Context context, boolean onlyMine) {
        // Integer.MAX_VALUE asks for all tasks. With onlyMine, only tasks whose top activity is in
        // this package are logged, one line per task giving the top class name and the activity
        // count.
        List<ActivityManager.RunningTaskInfo> tasks = getActivityManager(context).getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
            if (onlyMine) {
                if (taskInfo.topActivity.getPackageName().equals(App.getInstance().getPackageName())) {
                    logRunningTaskInfo(taskInfo);
                }
            } else {
                logRunningTaskInfo(taskInfo);
            }
        }
    }

    private static void logRunningTaskInfo(ActivityManager.RunningTaskInfo info) {
        Logger.d("CCC", info.topActivity.getClassName() + "//" + info.numActivities);
    }

    public static void logMyRunningActivities(Context context) {
        logRunningActivities(context, true);
    }

    /**
     * Activity是否是任务栈的顶层
     *
     * @param context
     * @param clazz
     * @return
     */
    public static boolean isActivityTopOfTask(Context context, Class<?> clazz) {
        String name = clazz.getName();

        // Scans every task's top activity, so true means the class tops some task, not necessarily
        // the foreground one.
        for (ActivityManager.RunningTaskInfo taskInfo : getActivityManager(context).getRunningTasks(Integer.MAX_VALUE)) {
            ComponentName componentName = taskInfo.topActivity;
            if (componentName.getClassName().equals(name)) {
                return true;
            }

        }

        return false;
    }

    /**
     * 程序后置Home，按HOME键执行的自然操作，同时完成默认Activity页面转换动画执行
     *
     * @param activity
     */
    public static void backToLauncher(BaseActivity activity) {
        // A MAIN intent with the HOME category brings up the launcher, the same destination as
        // pressing HOME.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(intent);
        activity.processDefaultFinishTransition();
    }


    //返回活动管理器
    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    //返回当前进程的名字
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = getActivityManager(context);
        // Matches this process's pid. If no entry matches, the empty string set above is returned.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return processName;
    }


    /**
     * 返回BaseContext所属App进程是否是主进程
     *
     * @param context
     * @return
     */
    public static boolean isMyAppProcess(Context context) {
        String myPackageName = context.getPackageName();
        String processName = getProcessName(context);
        // The main process is named after the package. A second process such as <package>:push has
        // a suffixed name and returns false.
        return myPackageName.equals(processName);
    }


    /**
     * 返回整个App是否处于前台
     *
     * @param context
     * @return
     */
    public static boolean isMyAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task (limit 1) is checked, so the app counts as foreground only
        // when one of its activities tops that task.
        List<ActivityManager.RunningTaskInfo> taskInfoList = manager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.topActivity.getPackageName().equals(App.getInstance().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建一个基本服务的Intent
     *
     * @param context
     * @param action
     * @return
     */
    public static Intent createServiceIntent(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // setPackage limits resolution to this app's own components, so only a service in this
        // package that matches the action receives the intent.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * 清除Task后启动某个Activity
     *
     * @param clazz 要启动的Activity
     */
    public static void clearTaskStartActivity(Class<?> clazz) {
        clearTaskStartActivityWithData(clazz, null);
    }

    /**
     * 完全清除Task，并携带一个Extra，启动某个Activity
     *
     * @param clazz     要启动的Activity
     * @param baseExtra 要携带的Extra
     */
    public static <T extends BaseExtra> void clearTaskStartActivityWithData(Class<?> clazz, T baseExtra) {
        int flag;
        // On API 11 and above, NEW_TASK together with CLEAR_TASK replaces the whole task in one
        // launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        } else {
            //低于API 11的系统，不能用FLAG_ACTIVITY_CLEAR_TASK来清除Task，只能发事件通知Activity挨个结束
            EventBus.getDefault().post(new FinishSelfEvent());
            flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        startActivityWithDataAndFlags(clazz, baseExtra, flag);
    }

    /**
     * 启动Activity，flag为FLAG_ACTIVITY_SINGLE_TOP
     *
     * @param clazz
     */
    public static void singleTopStartActivity(Class<?> clazz) {
        singleTopStartActivityWithData(clazz, null);
    }


    /**
     * 启动Activity，flag为FLAG_ACTIVITY_SINGLE_TOP ，并携带一个Extra
     *
     * @param clazz
     * @param baseExtra
     */
    public static <T extends BaseExtra> void singleTopStartActivityWithData(Class<?> clazz, T baseExtra) {
        // SINGLE_TOP reuses the activity if it already tops the task, delivering the intent to
        // onNewIntent instead of creating another instance.
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        startActivityWithDataAndFlags(clazz, baseExtra, flag);
    }


    /**
     * 启动Activity，并携带一个Extra和给定的flag（flag为-1时不添加）
     *
     * @param clazz
     * @param baseExtra
     * @param flag
     */
    public static <T extends BaseExtra> void startActivityWithDataAndFlags(Class<?> clazz, T baseExtra, int flag) {
        // Launches from the application context, not from a calling Activity.
        Context context = App.getInstance();
        Intent intent = new Intent(context, clazz);

        if (baseExtra != null) {
            //如果当前的Extra的Extra Name尚未初始化，则先初始化它
            if (BaseExtra.getExtraName() == null) {
                BaseExtra.setExtraName(CommonUtils.nextExtraName());
            }

            intent.putExtra(BaseExtra.getExtraName(), baseExtra);
        }

        // -1 means add no flags. Any other value, including 0, is passed to addFlags.
        if (flag != -1) {
            intent.addFlags(flag);
        }

        context.startActivity(intent);
    }

    /**
     * 检测友盟推送进程是否被开启
     *
     * @param context
     * @return
     */
    public static boolean isUMPushServiceOn(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        String umPushProcessName = getUMProcessName();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.processName.equals(umPushProcessName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回友盟推送进程Name
     *
     * @return
     */
    public static String getUMProcessName() {
        // The push service runs in a separate process named after the package plus the :push
        // suffix, which is the name isUMPushServiceOn looks for.
        return App.getInstance().getPackageName() + ":push";
    }

    /**
     * 返回友盟推送开启Action
     *
     * @return
     */
    public static String getUMPushServiceStartAction() {
        return App.getInstance().getPackageName() + ".intent.action.START";
    }

    /**
     * 开启友盟推送推送实例进程
     *
     * @param context
     */
    public static void startUMPushService(Context context) {
        Intent intent = ComponentUtils.createServiceIntent(context, ComponentUtils.getUMPushServiceStartAction());
        // Uses createServiceIntent, so the START action is delivered only to a service inside this
        // package.
        context.startService(intent);
    }

    /**
     * 启动友盟推送进程
     */
    public static void checkUMPushService(Context context) {
        // Starts the service without first checking isUMPushServiceOn. Starting a service that is
        // already running only delivers another start command.
        startUMPushService(context);
    }
}
