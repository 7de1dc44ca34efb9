/*
 * Hosts a Cordova web view that opens a payment page described by a JSON string taken from the
 * intent extra. The page is loaded with GET when the JSON has no post data and with POST
 * otherwise. onCreate reads PayInfo, OrderID and OrderType, and only initData sets them, so
 * initData must have run by the time the code after super.onCreate executes. The close text, the
 * back icon and a confirmed hardware back press all go through PayBack, which returns the order id
 * and type with result code 1. As the CordovaInterface, the activity supplies plugins with a
 * thread pool and tracks one plugin at a time that is waiting for an activity result.
 */
package com.weldelio.wallet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.weldelio.wallet.model.extra.CardInfoExtra;
import com.weldelio.wallet.ui.activity.titlebar.CommonTitleBarActivity;
import com.weldelio.wallet.ui.dialog.AutoDialog;
import com.weldelio.wallet.ui.widget.TitleBar;
import com.weldelio.wallet.utils.ResourceUtils;
import com.weldelio.wallet.utils.Toaster;
import com.topjetpaylib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;
import org.json.JSONObject;

public class PayViewActivity extends CommonTitleBarActivity implements CordovaInterface,View.OnClickListener{
	protected CordovaWebView appView;

	protected CordovaPreferences prefs = new CordovaPreferences();
	
	protected Whitelist internalWhitelist = new Whitelist();
	protected Whitelist externalWhitelist = new Whitelist();
	
	protected ArrayList<PluginEntry> pluginEntries;
	
	/**
	 * The one plugin waiting for an activity result, and the request code used to cancel it if
	 * another plugin replaces it.
	 */
	protected CordovaPlugin activityResultCallback;
	protected int activityResultRequestCode;
	
    /**
     * Cached pool handed to plugins through getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private String PayInfo = "";

    private String OrderID="",OrderType="";
	
	Map<String,String> Params = new HashMap<String,String>();
	@Override
	protected TitleBar.Theme getTitleBarTheme() {
		return TitleBar.Theme.WALLET;
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().setMode(TitleBar.Mode.BACK_TITLE_RTEXT).
					 setTitle("560钱包").setRightText("关闭").
					 setRightClickListener(this).setBackClickListener(this);
	}

	@Override
	public int getLayoutResId() {
		return ResourceUtils.getIdByName(getApplication(), "layout", "activity_first_bankpay");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appView = (CordovaWebView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tutorialView"));

		// The internal list gets a wildcard entry, and the external list gets only the tel: and
		// sms: schemes.
		internalWhitelist.addWhiteListEntry("*", false);
		externalWhitelist.addWhiteListEntry("tel:*", false);
		externalWhitelist.addWhiteListEntry("sms:*", false);
		prefs.set("loglevel", "DEBUG");

		// The map keeps the values the fields hold at this point. Later changes to the fields do
		// not update it.
		Params.put("OrderID", OrderID);
		Params.put("OrderType", OrderType);
		
		appView.init(this, makeWebViewClient(appView), makeChromeClient(appView),
				pluginEntries, internalWhitelist, externalWhitelist, prefs,PayActivity.class,Params);
		
		try {
			// Example: {"url":"…","data":""} loads the URL with GET. A non-empty data value is
			// passed through pressParams and POSTed as UTF-8 bytes. A missing url or data key
			// throws and falls through to the error toast.
			if(!Utils.isEmpty(PayInfo)){
				JSONObject dataPay = new JSONObject(PayInfo);
				String StrUrl = dataPay.getString("url");
				String StrPostData = dataPay.getString("data");
				if(Utils.isEmpty(StrPostData))
					appView.loadUrlIntoView(StrUrl);
				else{
					String postData = Utils.pressParams(StrPostData);
					Log.i("postData： ", "length=" + postData.length());
					appView.postUrl(StrUrl,postData.getBytes("UTF-8"));
				}
			}
			else
				Toaster.showLongToast(this, "传输数据为空！");
		} catch (Exception e) {
			Toaster.showLongToast(this, "数据处理异常！");
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The card info extra carries the payment JSON in CardNo, the order id in BankCode and the
		// order type in BankCardId.
		CardInfoExtra extra = (CardInfoExtra)getIntentExtra(CardInfoExtra.getExtraName());
		this.PayInfo = extra.getCardInfo().getCardNo();
		this.OrderID = extra.getCardInfo().getBankCode();
		this.OrderType = extra.getCardInfo().getBankCardId();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		//返回并关闭
	    if (id == ResourceUtils.getIdByName(getApplication(), "id", "rl_title_bar_right")) {
	    	PayBack();
		} //返回
		else if(id == ResourceUtils.getIdByName(getApplication(), "id", "iv_title_bar_back")){
			PayBack();
		}
		
	}

	/**
	 * 支付返回，共用方法
	 */
	private void PayBack(){
		Intent intent = new Intent(PayViewActivity.this, PayActivity.class);
		intent.putExtra("OrderID", OrderID);
		intent.putExtra("OrderType", OrderType);
		// Result code 1 with the order id and type goes back to whichever activity started this
		// one for a result.
		setResult(1, intent);
		finish();
	}

	/**
	 * Construct the default web view client.
	 */
	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
		return webView.makeWebViewClient(this);
	}

	/**
	 * Construct the default chrome client.
	 */
	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		return webView.makeWebChromeClient(this);
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public Object onMessage(String id, Object data) {
		// An "exit" message finishes the activity directly, without PayBack, so no result intent
		// is set.
		if ("exit".equals(id)) {
			super.finish();
		}
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
	
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		// Cancel any previously pending activity.
		if (activityResultCallback != null) {
			activityResultCallback.onActivityResult(activityResultRequestCode, Activity.RESULT_CANCELED, null);
		}
		this.activityResultCallback = plugin;
	}

	@Override
	public void startActivityForResult (CordovaPlugin command, Intent intent, int requestCode) {
		this.setActivityResultCallback(command);
		// If the launch throws, the callback is cleared before rethrowing, so a later result is
		// not routed to this plugin.
		try {
			startActivityForResult(intent, requestCode);											
		} catch (RuntimeException e) {
			activityResultCallback = null;
			throw e;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The plugin that started the activity gets its result and is released.
		CordovaPlugin callback = activityResultCallback;
		activityResultCallback = null;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onDestroy() {
		// The web view is torn down before the activity's own destruction.
		appView.destroy();
		super.onDestroy();
	}

	protected void jumpActivity(final Context context,
			Class<?> destActivityClass, final Map<String, String> map) {

		// Each map entry becomes a string extra. A null map adds no extras. The flags start the
		// target in a new task that is kept out of the recent apps list.
		Intent intent = new Intent(context, destActivityClass);

		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = true;
		// The back key is always consumed here. It opens the exit confirmation instead of
		// finishing straight away.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ConfirmExit();
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * 退出提醒
	 */
	public void ConfirmExit() {
			final AutoDialog dialog = new AutoDialog(this);
			dialog.setTitle("温馨提示");
			dialog.setContent("您确定要完成并退出吗?");
			dialog.setLeftText("是");
			dialog.setRightText("否");
			// The left "yes" button runs PayBack and then closes the dialog. The right "no" button
			// only closes it.
			dialog.setOnBothConfirmListener(new AutoDialog.OnBothConfirmListener() {
				@Override
				public void onLeftClick() {
					PayBack();
					dialog.dismiss();
				}
				@Override
				public void onRightClick() {
					dialog.dismiss();
				}
			});
			dialog.toggleShow();
	}
}
