/*
 * Opens the Sobot customer-service chat for a given user, and clears the chat SDK's cached
 * initialization model and message list.
 */
package com.pelvoro;

import android.content.Context;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.utils.ZhiChiConfig;

import org.cocos2dx.cpp.AppActivity;

public class SobotCustomer {

	public static void startCustomer(String name, String uid, String opt, String appKey){
		Context ctx = AppActivity.getContext();// 上下文
		// When AppActivity has no context the chat is silently not opened.
		if(null != ctx){
			Information info = new Information();
			info.setAppKey(appKey);
			info.setColor("#f08200");
			info.setUid(uid);
			info.setUname(name);
			// The opt argument travels to the chat as the user's remark.
			info.setRemark(opt);
			info.setInitModeType(-1);
			SobotApi.startSobotChat(ctx, info);
		}
	}
	
	public static void clearOldCustomer(){
		ZhiChiConfig.clearInitModel();
		ZhiChiConfig.clearMessageList();
	}
}
