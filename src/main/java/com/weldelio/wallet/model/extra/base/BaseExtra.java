package com.weldelio.wallet.model.extra.base;

import java.io.Serializable;

/**
 * Activity之间传递的Extra基类，所有Extra共用一个Extra名字
 */
public class BaseExtra implements Serializable {
    private static final long serialVersionUID = 1L;

    private static String sExtraName;

    public static String getExtraName() {
        return sExtraName;
    }

    public static void setExtraName(String extraName) {
        sExtraName = extraName;
    }
}
