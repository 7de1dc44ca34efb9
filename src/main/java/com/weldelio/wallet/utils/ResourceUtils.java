package com.weldelio.wallet.utils;

import android.content.Context;

import com.weldelio.wallet.App;

/**
 * 按名字查找资源（钱包库不引用应用的R类）
 */
public class ResourceUtils {

    /**
     * @param type 资源类型，如 layout、id、drawable、color、string
     * @param name 资源名
     * @return 资源Id，找不到时为0
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(int id) {
        return App.getInstance().getString(id);
    }
}
