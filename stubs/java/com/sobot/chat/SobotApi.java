// Stand-in for the Sobot customer-service chat SDK's SobotApi: there is no chat service here, so starting a chat
// keeps its Information as the chat's init model in ZhiChiConfig, records the session start and logs it.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ZhiChiConfig;

public class SobotApi {

    public static void startSobotChat(Context context, Information info) {
        ZhiChiConfig.initModel = info;
        ZhiChiConfig.messageList.add("chat started: " + info);
        Log.i("SobotApi", "startSobotChat " + info);
    }
}
