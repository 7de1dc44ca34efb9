package com.weldelio.wallet.utils;

import java.util.Locale;

public class LocaleUtils {

    // 当前语言，如 zh、en
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
