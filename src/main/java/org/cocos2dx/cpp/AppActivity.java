/*
 * Gives the Cocos2d-x activity a static hook that sets the requested screen orientation of the
 * activity behind the shared context.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    // 切换横竖屏 1 竖屏 其他 横屏
    public static void changeRootViewVH(int viewType) {
        // The cast assumes the context held by Cocos2dxActivity is an Activity.
        Activity activity = (Activity) getContext();
        if (viewType == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
