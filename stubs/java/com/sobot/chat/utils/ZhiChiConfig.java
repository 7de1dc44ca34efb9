// Stand-in for the Sobot customer-service chat SDK's ZhiChiConfig: the current chat's init model and messages.
package com.sobot.chat.utils;

import android.util.Log;

import com.sobot.chat.api.model.Information;

import java.util.ArrayList;
import java.util.List;

public class ZhiChiConfig {
    public static Information initModel = null;
    public static final List<String> messageList = new ArrayList<String>();

    public static void clearInitModel() {
        Log.i("ZhiChiConfig", "clearInitModel " + initModel);
        initModel = null;
    }

    public static void clearMessageList() {
        Log.i("ZhiChiConfig", "clearMessageList " + messageList.size());
        messageList.clear();
    }
}
