package com.pelvoro;

import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class JniHandler {
	public static void pay(String userName, String userId, String itemName,
			String itemDesc, String itemPrice, String tradeId) {
	}

	public static void changeRootViewVH(String key) {
		int viewType = Integer.parseInt(key);
		AppActivity.changeRootViewVH(viewType);
	}

	public static void startCustomer(String name, String uId, String opt,
			String appKey) {
		SobotCustomer.startCustomer(name, uId, opt, appKey);
	}

	public static void clearOldCustomer() {
		SobotCustomer.clearOldCustomer();
	}

	public static void addNoticfy(String title, String content, int time,
			int id, int repeat) {
		JSONObject j = new JSONObject();
		try {
			j.put("ticker", content);
			j.put("title", title);
			j.put("text", content);
			j.put("repeat", repeat);
			j.put("triggerOffset", time);
			j.put("id", id);
			j.put("packageName", "com.pelvoro");

			Log.v("Land560", "addNoticfy " + System.currentTimeMillis());
			QyAlarmManager.alarmNotify(landandroid.actInstance, j.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void clearOneNotify(int id) {
		QyAlarmManager.cancelNotify(landandroid.actInstance, id);
	}

	public static void clearNoticfy() {
		for (int i = 0; i < 20; ++i) {
			QyAlarmManager.cancelNotify(landandroid.actInstance, i);
		}
		for (int i = 100; i < 200; ++i) {
			QyAlarmManager.cancelNotify(landandroid.actInstance, i);
		}
	}

	public static String getSeriNum() {
		return "gplocalhost123456";
	}

	public static String getIMEI() {
		return "gplocalhost123456";
	}
}
