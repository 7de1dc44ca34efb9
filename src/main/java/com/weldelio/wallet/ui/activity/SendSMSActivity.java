/*
 * Confirms a payment with an SMS verification code: it sends the code, submits it through
 * confirmPayEx, then polls the wallet order status until the payment succeeds, fails or times out.
 * Network calls run on plain worker threads, and all dialog and toast work goes through MyHandler
 * as numbered messages. Order data comes from CMemoryData and the CardInfoExtra intent extra.
 * Results go back to the caller through setResult: 10 with pay_result "success", or 1 with
 * "cancel". On success the resulting OrderInfo is stored in CMemoryData.
 */
package com.weldelio.wallet.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.logic.GetSellOrderLogic;
import com.weldelio.wallet.model.CardInfo;
import com.weldelio.wallet.model.LoginResult;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.model.WalletLoginInfo;
import com.weldelio.wallet.model.extra.CardInfoExtra;
import com.weldelio.wallet.ui.activity.titlebar.CommonTitleBarActivity;
import com.weldelio.wallet.ui.dialog.AutoDialog;
import com.weldelio.wallet.ui.widget.CountDownButton;
import com.weldelio.wallet.ui.widget.TitleBar;
import com.weldelio.wallet.utils.CountDownUtil;
import com.weldelio.wallet.utils.ResourceUtils;
import com.weldelio.wallet.utils.StringUtils;
import com.weldelio.wallet.utils.Toaster;
import com.topjetpaylib.util.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Description:校验验证码
 */
@SuppressWarnings("deprecation")
public class SendSMSActivity extends CommonTitleBarActivity implements View.OnClickListener {
	/**
	 * Disabled while sendSms is running; after a successful send it counts down, and it resumes a
	 * countdown still running from an earlier send.
	 */
	private CountDownButton btnGetVerifyCode = null;
	private Button btn_confirm = null;
	private TextView tv_orderid;
	private EditText et_code;
	private String businessOrderId;
	/**
	 * Used only by getPay, which looks up payment times when this is non-empty.
	 */
	private String paymentOrderId;
	private GetSellOrderLogic mGetSellOrderLogic;
	// 定义一个Handler！
	MyHandler handler = new MyHandler(this);
	
	/**
	 * Filled from CardInfo.getCardNo in initData. It is the order id passed to sendSms,
	 * confirmPayEx and the status polling; if it is empty, the confirm step stops with a prompt.
	 */
	private String subOrderID = "";// 子订单号
	/**
	 * Taken from CardInfo.getBankCode. "1" also loads cardNo and userName, and "2" selects the
	 * polling branch that reuses the stored OrderInfo.
	 */
	private String orderType = "";
	private String cardNo;
	/**
	 * A new dialog is built on each PostConfirmPay call; handler codes 0 to 2 act on whichever
	 * instance is current.
	 */
	ProgressDialog pd;
	/**
	 * WalletID and StrToken come from the login info and are sent with each getOrderInfo and
	 * getPaymentOrder query.
	 */
	private String WalletID ;//钱包账号
	private String StrToken;//钱包登录令牌
	private String userName;

	@Override
	protected TitleBar.Theme getTitleBarTheme() {
		return TitleBar.Theme.WALLET;
	}

	@Override
	protected void initTitleBar() {
		getTitleBar().setMode(TitleBar.Mode.BACK_TITLE).setTitle("校验验证码").setBackClickListener(this);
	}

	@Override
	public int getLayoutResId() {
		return ResourceUtils.getIdByName(getApplication(), "layout", "activity_send_sms");
	}

	@Override
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/******************* 控件相关 ********************/

		tv_orderid = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_orderid"));
		et_code = (EditText) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "et_code"));
		btnGetVerifyCode = (CountDownButton) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "btn_get_verify_code"));
		btnGetVerifyCode.setOnClickListener(this);
		btn_confirm = (Button) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "btn_confirm"));
		btn_confirm.setOnClickListener(this);

		OrderInfo orderinfo = CMemoryData.getOrderInfo();
		if(orderinfo!=null){
			businessOrderId =orderinfo.getBusinessOrderId();
			paymentOrderId = orderinfo.getPaymentOrderId();
		}
		WalletLoginInfo wlinfo =CMemoryData.getWalletLoginInfo();
		if(wlinfo!=null){
			StrToken = wlinfo.getToken();
			WalletID = wlinfo.getWalletId();
		}
		tv_orderid.setText(subOrderID);

		// 上一次发送验证码的倒计时未结束时继续倒计时，否则重新发送
		int currentCount = CountDownUtil.getCurrentCount();
		if (currentCount <= 0) {
			doSendCheckCode();
		} else {
			btnGetVerifyCode.setCurrentCount(currentCount);
			btnGetVerifyCode.startCountDown();
		}
	}

	/**
	 * true shows "发送中.." and blocks repeat taps; false restores the idle text so the user can
	 * retry.
	 */
	private void setVerifyBtnIsRequesting(boolean isRequesting) {
		if (isRequesting) {
			btnGetVerifyCode.setEnabled(false);
			btnGetVerifyCode.setText("发送中..");
		} else {
			btnGetVerifyCode.setEnabled(true);
			btnGetVerifyCode.setText("获取验证码");
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mGetSellOrderLogic = new GetSellOrderLogic(this);

		CardInfoExtra extra = (CardInfoExtra) getIntentExtra(CardInfoExtra.getExtraName());
		if (extra != null) {
			CardInfo order = extra.getCardInfo();
			if (order != null) {
				subOrderID = order.getCardNo();
				orderType =order.getBankCode();

				// Only type "1" sets cardNo and userName, which the recharge success record uses.
				if(orderType.equals("1")){
					cardNo = order.getLastCardNo();
					userName = order.getBankName();
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by name for each click; the title bar back button cancels with
		// result code 1.
		final int id = v.getId();
		if (id == ResourceUtils.getIdByName(getApplication(), "id", "btn_confirm")) {
			PostConfirmPay();
		} else if (id == ResourceUtils.getIdByName(getApplication(), "id", "btn_get_verify_code")) {
			doSendCheckCode();
		} else if (id == ResourceUtils.getIdByName(getApplication(), "id", "iv_title_bar_back")) {
			Intent intent = new Intent();
			intent.putExtra("pay_result", "cancel");
			setResult(1, intent);
			finish();
		} 
	}

	/**
	 * sendSms returns 0 on success, and any other code is turned into readable text by
	 * GetSystemErrorInfo. On success the button stays disabled because the countdown takes over;
	 * on failure it is re-enabled.
	 */
	private void doSendCheckCode() {
		Log.i("TTT", "doSendCheckCode() be called!");
		setVerifyBtnIsRequesting(true);
		new Thread() {
			public void run() {
				int code =WalletConfig.payif.sendSms(SendSMSActivity.this,WalletConfig.MerchantId, subOrderID, WalletConfig.merPrivateKey,WalletConfig.publicKey);
				if (code == 0) {
					verifyBtnStartCountDown();// 发送成功后，执行倒计时
					// Records the shared countdown so a reopened activity can resume it instead of
					// sending again.
					CountDownUtil.startCountDown();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							// Code 3 tells MyHandler to toast msg.obj.
							msg.obj = "发送失败！可能原因:" + WalletConfig.GetSystemErrorInfo(code);
							msg.what = 3;
							handler.sendMessage(msg);

							setVerifyBtnIsRequesting(false);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 发送验证码成功后，对按钮执行启动计时动作
	 */
	private void verifyBtnStartCountDown() {
		// Posted to the UI thread because it starts the button's countdown, and it is called from
		// the sendSms worker thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = "验证码发送成功";
				msg.what = 3;
				handler.sendMessage(msg);

				btnGetVerifyCode.startCountDown();
			}
		});
	}

	/**
	 * 提交支付 ----控制
	 */
	private void PostConfirmPay() {
		// Created on the UI thread before the worker starts, so the code 0 message that follows
		// has a dialog to show.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("等待银行返回结果...");

		new Thread() {
			public void run() {
				// The spinner is shown before validation. Every path below dismisses it again
				// through code 1 or 2.
				handler.sendEmptyMessage(0);
				try {
					String MerchantId=WalletConfig.MerchantId;
					String orderid = subOrderID;
					String Code = et_code.getText().toString().trim();
					// An empty code or order id results in a 2000 ms pause, then the dialog is
					// dismissed and a toast shown; nothing is sent.
					if(Utils.isEmpty( Code)){
						ShowProgressDialog(2000, 2, "请填写验证码后再提交！");
					}else if(Utils.isEmpty( orderid)){
						ShowProgressDialog(2000, 2, "订单号为空，请检查！");
					}else{
						String result= WalletConfig.payif.confirmPayEx(SendSMSActivity.this,MerchantId,orderid,Code,WalletConfig.merPrivateKey,WalletConfig.publicKey);
						Log.i("TTT", "confirmPayEx  result :" + result);
						// getInt throws if resultcode is missing, which lands in the catch below;
						// data is optional here and is read only on failure.
						JSONObject resultJo = new JSONObject(result);
						int resultCode= resultJo.getInt("resultcode");
						JSONObject dataJo = resultJo.optJSONObject("data");


						if (resultCode == 0) {//第三方接口调用成功
							boolean waitingForResult= true;
							// Runs ten rounds, each sleeping 3000 ms before querying, so polling
							// lasts about 30 s at most. Rounds 3 and 8 also ask the sell order
							// logic for this order id.
							for (int i = 1; i < 11; i++) {//最多返回十次结果获取是否支付成功
								//客户端可以尝试多次调用取得此订单的详情
								if(i==8||i==3){
									mGetSellOrderLogic.requestGetSellOrder(orderid);
									Log.i("TTT", "orderid>>>>>>>>>>>>>> "+orderid);
								}
								Thread.sleep(3000);
								// Type "2" queries by subOrderID and reuses the OrderInfo already
								// held in CMemoryData through jumpSuccPage. Every other type builds
								// a fresh recharge OrderInfo.
								if(orderType.equals("2")){
									String strRetP = WalletConfig.walletif.getOrderInfo(SendSMSActivity.this,MerchantId, WalletID,subOrderID,StrToken,WalletConfig.merPrivateKey,WalletConfig.publicKey);
									if (!Utils.isEmpty(strRetP)) {
										JSONObject JsonDataP = new JSONObject(strRetP);
										String ResultCode = JsonDataP.getString("resultcode");
										if (ResultCode.equals("0")) {

											JSONObject dataP = JsonDataP.getJSONObject("data");

											Log.i("TTT", ">>>>>>>"+ dataP.toString());
											// A non-numeric issuccess throws, and the outer catch
											// ends polling with the exception text.
											int issuccess=Integer.parseInt(dataP.getString("issuccess"));
											if(issuccess==1){//成功
												waitingForResult=false;
												LoginResult lret = CMemoryData.getLoginResult();
												String outerUserId ="";
												String headUrl ="";
												if(lret!=null){
													outerUserId=lret.getUserId();
													headUrl=lret.getHeadURL();
												}

												// The dialog is dismissed before jumpSuccPage, which
												// makes a further network call on this worker
												// thread.
												handler.sendEmptyMessage(2);
												jumpSuccPage();
												break;
											}else{
												// Status "3" or "4" counts as failed and ends the
												// loop; any other status keeps polling.
												String status = dataP.getString("status");
												if(status!=null && (status.equals("3") || status.equals("4"))){//支付失败
													waitingForResult=false;

													handler.sendEmptyMessage(2);
													String retMsg = dataP.optString("retmsg");
													Log.i("TTT", "retmsg:>>>>>>"+retMsg);
													// Prefers the server's retmsg and falls back to the
													// generic failure text when it is blank.
													if (StringUtils.isBlank(retMsg)) {
														Message msg = new Message();
														msg.obj = "支付失败";
														msg.what = 3;
														handler.sendMessage(msg);
														break;
													} else{
														Message msg = new Message();
														msg.obj = retMsg;
														msg.what = 3;
														handler.sendMessage(msg);
														break;
													}
												}
											}
										}
									}

								}else{
									String strRetP = WalletConfig.walletif.getOrderInfo(SendSMSActivity.this,MerchantId, WalletID,orderid,StrToken,WalletConfig.merPrivateKey,WalletConfig.publicKey);
									if (!Utils.isEmpty(strRetP)) {
										JSONObject JsonDataP = new JSONObject(strRetP);
										String ResultCode = JsonDataP.getString("resultcode");
										if (ResultCode.equals("0")) {
											JSONObject dataP = JsonDataP.getJSONObject("data");
											int issuccess=Integer.parseInt(dataP.getString("issuccess"));
											if(issuccess==1){//成功
												waitingForResult=false;

												LoginResult lret = CMemoryData.getLoginResult();
												String outerUserId ="";
												String headUrl ="";

												if(lret!=null){
													outerUserId=lret.getUserId();
													headUrl=lret.getHeadURL();
												}

												// Keeps the last 7 characters for the remark; for
												// example, "6222021234567890" becomes "4567890".
												String StrLastCardNo=cardNo;

												//取卡号后7位
												if(!Utils.isEmpty(StrLastCardNo)){
													StrLastCardNo =StrLastCardNo.substring(StrLastCardNo.length() - 7, StrLastCardNo.length());
												}

												// Builds the recharge record from the poll data
												// (createtime, amount) and stores it in CMemoryData
												// for the next screen.
												OrderInfo orderinfo = new OrderInfo();
												orderinfo.setBusinessOrderId(orderid);
												orderinfo.setTransportOrderId("");
												orderinfo.setCreateTime(dataP.getString("createtime"));
												orderinfo.setOrderMoney(dataP.getString("amount"));

												orderinfo.setReMark("钱包充值 (尾号"+StrLastCardNo+")");
												orderinfo.setResultMsg("支付成功");
												orderinfo.setSuccFlag("0");
												orderinfo.setTransactionType("2");
												orderinfo.setType("5");
												orderinfo.setUseName(userName);
												orderinfo.setHeadImgUrl(headUrl);
												orderinfo.setOutUserId(outerUserId);
												orderinfo.setInUserId("");
												orderinfo.setNotifyUrl("");
												orderinfo.setPaymentOrderId("");
												CMemoryData.setOrderInfo(orderinfo);


												handler.sendEmptyMessage(2);
												Intent intent = new Intent();
												intent.putExtra("pay_result", "success");
												// Result code 10 with "success" is what the caller
												// receives on a confirmed payment.
												setResult(10, intent);
												finish();
												break;

											}else{
												String status = dataP.getString("status");
												if(status!=null && (status.equals("3") || status.equals("4"))){//支付失败
													waitingForResult=false;

													handler.sendEmptyMessage(2);
													String retMsg = dataP.optString("retmsg");
													Log.i("TTT", "retmsg:>>>>>>"+retMsg);
													if (StringUtils.isBlank(retMsg)) {
														Message msg = new Message();
														msg.obj = "支付失败";
														msg.what = 3;
														handler.sendMessage(msg);
														break;
													} else{
														Message msg = new Message();
														msg.obj = retMsg;
														msg.what = 3;
														handler.sendMessage(msg);
														break;
													}
												}
											}
										}
									}
								}
							}
							// Still true only if none of the ten rounds reported success or status
							// 3 or 4.
							if (waitingForResult) {
								ShowProgressDialog(2000, 2, "等待支付结果超时，如有疑问请联系客服。");
							}
						} else {
							// A non-zero resultcode from confirmPayEx shows data.retmsg when
							// present, otherwise the text mapped from the code.
							String strMsg = "";
							if (dataJo != null) {
								strMsg = dataJo.optString("retmsg");
							}
							if (StringUtils.isBlank(strMsg)) {

								ShowProgressDialog(2000, 2,"提交支付失败！可能原因："+WalletConfig.GetSystemErrorInfo(resultCode));

							} else{
								ShowProgressDialog(2000, 2, "提交支付失败！可能原因："+strMsg);
							}
						}
					}
				} catch (Exception e) {
					// Covers JSON errors, number parsing and interrupted sleeps; the dialog is
					// dismissed and the exception message toasted.
					e.printStackTrace();
					ShowProgressDialog(2000, 2, "当前请求发生异常：" + e.getMessage());
				}

			};
		}.start();
	}



	/**
	 * 支付完成跳成功订单
	 * 
	 */
	private void getPay(OrderInfo orderinfo) {
		// Adds the payment order's times to orderinfo when a payment order id exists. Any query or
		// parse error is ignored, and the success result is always returned afterwards.
		try {
			if (!Utils.isEmpty(paymentOrderId)) {
				String strPay = WalletConfig.walletif.getPaymentOrder(SendSMSActivity.this,WalletConfig.MerchantId, paymentOrderId, "",StrToken,WalletConfig.merPrivateKey,WalletConfig.publicKey);
				if (!Utils.isEmpty(strPay)) {
					JSONObject JsonPay = new JSONObject(strPay);
					String ResultCode = JsonPay.getString("resultcode");
					if (ResultCode.equals("0")) {
						JSONObject payOrderData = JsonPay.getJSONObject("data");
						int orderstatus = Integer.parseInt(payOrderData.getString("orderstatus"));
						String OutTime = payOrderData.getString("outtime");

						String createTime = payOrderData.getString("createtime");
						String InTime = payOrderData.getString("intime");
						String FinishTime = payOrderData.getString("finishtime");
						Log.i("时间：", paymentOrderId + "|" + OutTime + "|" + InTime + "|" + FinishTime);

						if (orderinfo != null) {
							// Pay time and tg time both take outtime; reTime takes intime.
							orderinfo.setPayTime(OutTime);
							orderinfo.setFinishTime(FinishTime);
							orderinfo.setReTime(InTime);
							orderinfo.setTgTime(OutTime);
							orderinfo.setCreateTime(createTime);
							CMemoryData.setOrderInfo(orderinfo);
						}
					}
				}
			}

		} catch (Exception e) {

		}
		// Reached whether or not the payment query succeeded, so the caller always gets result 10
		// here.
		handler.sendEmptyMessage(2);
		Intent intent = new Intent();
		intent.putExtra("pay_result", "success");
		setResult(10, intent);
		finish();
	}

	/**
	 * 跳转成功页面
	 */
	private void jumpSuccPage() {
		// Depends on an OrderInfo already placed in CMemoryData before this screen. If there is
		// none, the user only sees a toast and no result is set.
		OrderInfo orderinfo = CMemoryData.getOrderInfo();
		if(orderinfo!=null){
			orderinfo.setSuccFlag("0");
			orderinfo.setResultMsg("支付成功");
			CMemoryData.setOrderInfo(orderinfo);
			getPay(orderinfo);
		}else{
			ShowProgressDialog(2000, 2, "支付成功！后续处理订单信息异常了！");
		}
	}

	/**
	 * 正在支付对话框
	 * 
	 * @param IntervalNumber
	 *            ：间隔时间数
	 * @param IntervalMillisNum
	 *            ：几毫秒
	 * @param PromptContent
	 *            ：提示的内容
	 */
	private void ShowProgressDialog(int IntervalMillisNum, int IntervalNumber, String PromptContent) {
		// Sleeps IntervalNumber - 1 times. With (2000, 2) that is one 2000 ms pause before the
		// dialog is dismissed and the text is toasted. It blocks the calling thread, so it is only
		// called from worker threads.
		for (int i = 1; i < IntervalNumber; i++) {
			try {
				Thread.sleep(IntervalMillisNum);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Code 1 is queued before the code 3 toast, so the dialog closes before the message
		// appears.
		handler.sendEmptyMessage(1);
		Message msg = new Message();
		msg.obj = PromptContent;
		msg.what = 3;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirmation dialog rather than finishing at once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			ConfirmExit();// 按返回键，对话框提示
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 自定义退出确认
	 */

	public void ConfirmExit() {
		// "是" (left) cancels with result code 1 and closes this screen; "否" (right) only closes
		// the dialog.
		final AutoDialog dialog = new AutoDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setContent("您确定要退出吗?");
		dialog.setLeftText("是");
		dialog.setRightText("否");
		dialog.setOnBothConfirmListener(new AutoDialog.OnBothConfirmListener() {

			@Override
			public void onLeftClick() {
				Intent intent = new Intent();
				intent.putExtra("pay_result", "cancel");
				setResult(1, intent);
				finish();
				dialog.dismiss();
			}

			@Override
			public void onRightClick() {
				dialog.dismiss();
			}
		});
		dialog.toggleShow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child result, whatever the request code, is passed back as result code 1 and ends
		// this screen.
		setResult(1, data);
		finish();
	}
	/*
     弱引用Handler主要作用就是为了解决内存泄露问题
     */
	static class MyHandler extends Handler {

		/**
		 * Held weakly so queued messages do not keep a finished activity reachable.
		 */
		WeakReference<SendSMSActivity> mActivity;

		MyHandler(SendSMSActivity activity) {
			mActivity = new WeakReference<SendSMSActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 shows the progress dialog, 1 and 2 dismiss it, 3 toasts
			// msg.obj as a String. Codes 0 to 2 use pd, so pd must be set before any of them is
			// sent.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case 0:
						mActivity.get().pd.show();
						mActivity.get().pd.setCanceledOnTouchOutside(false);//点击屏幕不扫失
						break;
					case 1:
					case 2:
						if (mActivity.get().pd.isShowing()) {
							mActivity.get().pd.dismiss();
						}
						break;
					case 3:
						// Senders always put a String in obj for code 3.
						String strMsg = (String) msg.obj;
						Toaster.showLongToast(mActivity.get(), strMsg);
						break;
					default:
						break;
				}

			}

			super.handleMessage(msg);
		}
	}
}
