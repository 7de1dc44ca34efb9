/*
 * Static bridge methods that forward calls to the activity, the Sobot chat helper and
 * QyAlarmManager. They rotate the root view, open or reset customer chat, and schedule or cancel
 * local notifications. pay does nothing, and both device-identity getters return the same fixed
 * string.
 */
package com.pelvoro;

import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class JniHandler {
	public static void pay(String userName, String userId, String itemName,
			String itemDesc, String itemPrice, String tradeId) {
	}

	public static void changeRootViewVH(String viewTypeText) {
		// A non-numeric string throws NumberFormatException here, which is not caught.
		int viewType = Integer.parseInt(viewTypeText);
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
		// The notification is packed into a JSON string for QyAlarmManager, with time passed as
		// triggerOffset and content used as both ticker and text.
		JSONObject json = new JSONObject();
		try {
			json.put("ticker", content);
			json.put("title", title);
			json.put("text", content);
			json.put("repeat", repeat);
			json.put("triggerOffset", time);
			json.put("id", id);
			json.put("packageName", "com.pelvoro");

			Log.v("Land560", "addNoticfy " + System.currentTimeMillis());
			QyAlarmManager.alarmNotify(landandroid.actInstance, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void clearOneNotify(int id) {
		QyAlarmManager.cancelNotify(landandroid.actInstance, id);
	}

	public static void clearNoticfy() {
		// Cancels ids 0 to 19 and 100 to 199, 120 in total; notifications scheduled with any other
		// id stay active.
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
