/*
 * Static helpers: a reflective reset of a class's static fields, generated extra names,
 * package-prefixed action strings, and dial or call intents started from the application context.
 */
package com.weldelio.wallet.utils;

import android.content.Intent;
import android.net.Uri;

import com.weldelio.wallet.App;

import java.util.ArrayList;

public class CommonUtils {
    public static int sExtraNameIndex = 0;
    public static final String EXTRA_NAME_PREFIX = "enp_";

    /**
     * 反射重新初始化静态属性
     * @param clazz
     */
    public static void reInitStaticFields(Class<?> clazz) {
        // Each returned field name is set to null with a null target object, which is the form
        // reflection uses for static fields.
        ArrayList<String> fieldNames = ReflectUtils.getAllFieldName(clazz);

        if (!ListUtils.isEmpty(fieldNames)) {
            for (String fieldName : fieldNames) {
                if (fieldName != null)
                    ReflectUtils.setFieldValue(clazz, null, fieldName, null);
            }
        }
    }

    /**
     * 返回下一个Extra名字
     *
     * @return
     */
    public static String nextExtraName() {
        // The counter is incremented before use, so the first call returns enp_1 and the next
        // returns enp_2.
        sExtraNameIndex++;
        return EXTRA_NAME_PREFIX + sExtraNameIndex;
    }

    /**
     * 返回以当前项目包名为前缀的Action
     *
     * @param name
     * @return
     */
    public static String getAction(String name) {
        return App.getInstance().getPackageName() + "." + name;
    }


    /**
     * 跳转至拨打电话
     *
     * @param telephone 电话（座机/手机）
     */
    public static void jumpToCallPhone(String telephone) {
        if (!StringUtils.isEmpty(telephone)) {
            // ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK is needed
            // because the application context, not an Activity, starts it.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
        }
    }

    /**
     * 电话拨号
     *
     * @param telephone
     */
    public static void directCallPhone(String telephone){
        if(!StringUtils.isEmpty(telephone)){
            // ACTION_CALL places the call directly, which the platform allows only with the
            // CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + telephone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
        }
    }


}
