/*
 * Collects a bank card number and mobile number, shows the cardholder name and a masked ID number
 * from in-memory session data, and submits the card through the wallet interface on a background
 * thread. The worker thread never touches the dialog or toasts itself. Instead it posts numbered
 * messages to MyHandler, which runs them on the main thread where the activity was constructed.
 * Every validation failure, server error and exception ends in ShowProgressDialog, which hides the
 * spinner and posts a toast. On success the spinner is dismissed and SubPwdPayActivity is started.
 */
package com.weldelio.wallet.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.model.UserInfo;
import com.weldelio.wallet.model.WalletLoginInfo;
import com.weldelio.wallet.ui.activity.titlebar.CommonTitleBarActivity;
import com.weldelio.wallet.ui.widget.TitleBar;
import com.weldelio.wallet.utils.ResourceUtils;
import com.weldelio.wallet.utils.Toaster;
import com.topjetpaylib.util.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 类说明:添加银行卡Activty
 */
public class AddBankCardActivity extends CommonTitleBarActivity implements View.OnClickListener {
    private EditText et_bankno, et_idcardno, et_mobile;
    private TextView tv_username;

    private Button btnNext;
    /**
     * Session token and wallet id, read from CMemoryData in onCreate and read again on each submit
     * so the latest login values are used.
     */
    private String WalletID, StrToken;
    private String BankMobile;
    ProgressDialog pd;

    /**
     * Built during construction on the main thread, so its messages are handled on the UI thread
     * and the worker started in PostAddBankNo can update views through it.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * Static, with only a weak reference to the activity, so queued messages do not hold the
     * activity itself.
     */
    static class MyHandler extends Handler {
        WeakReference<AddBankCardActivity> mActivity;

        MyHandler(AddBankCardActivity activity) {
            mActivity = new WeakReference<AddBankCardActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                // Message codes: 0 shows the spinner and stops touches outside it from cancelling
                // it, 1 hides it, 2 dismisses it, 3 shows msg.obj as a long toast.
                switch (msg.what) {
                    case 0:
                        mActivity.get().pd.show();
                        mActivity.get().pd.setCanceledOnTouchOutside(false);
                        break;
                    case 1:
                        if (mActivity.get().pd.isShowing()) {
                            mActivity.get().pd.hide();
                        }
                        break;
                    case 2:
                        if (mActivity.get().pd.isShowing()) {
                            mActivity.get().pd.dismiss();
                        }
                        break;
                    case 3:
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

    @Override
    protected void onDestroy() {
        // Dismisses the spinner so its window is not left attached to the destroyed activity.
        pd.dismiss();
        super.onDestroy();
    }

    @Override
    protected TitleBar.Theme getTitleBarTheme() {
        return TitleBar.Theme.WALLET;
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().setMode(TitleBar.Mode.BACK_TITLE).setTitle("绑定银行卡");
    }

    @Override
    public int getLayoutResId() {
        // Layouts and view ids are resolved by name at runtime through ResourceUtils, not through
        // generated constants.
        return ResourceUtils.getIdByName(this.getApplication(), "layout", "activity_add_bankcard");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在处理中，请稍候...");

        tv_username = (TextView) findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "tv_username"));
        et_bankno = (EditText) findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "et_bankno"));
        et_idcardno = (EditText) findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "et_idcardno"));
        et_mobile = (EditText) findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "et_mobile"));
        btnNext = (Button) findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "btn_next"));
        btnNext.setOnClickListener(this);

        // Without login info, the token and wallet id stay null and the submit path stops at the
        // first session check.
        WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
        if (wlinfo != null) {
            StrToken = wlinfo.getToken();
            WalletID = wlinfo.getWalletId();
        }
        BankMobile = CMemoryData.getMobileNo();
        et_mobile.setText(BankMobile);

        UserInfo userinfo = CMemoryData.getUserInfo();
        if (userinfo != null) {
            tv_username.setText("开户名：" + userinfo.getRealName());
            String strIdCardNo = userinfo.getCerNo();
            // 证件号只显示首尾各一位，中间用*代替
            if (!Utils.isEmpty(strIdCardNo)) {
                String strStart = strIdCardNo.substring(0, 1);
                String StrEnd = strIdCardNo.substring(strIdCardNo.length() - 1, strIdCardNo.length());
                String StrXing = "";
                // Keeps the first and last characters and puts one star for each character between
                // them: an 18-character number becomes 1 character, 16 stars and 1 character. A
                // 2-character value gets no stars, and a 1-character value comes out as that
                // character twice, because the loop does not run when leng is -1.
                int leng = strIdCardNo.length() - 2;
                for (int i = 1; i <= leng; i++) {
                    StrXing += "*";
                }
                strIdCardNo = strStart + StrXing + StrEnd;
            }
            et_idcardno.setText(strIdCardNo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdByName(this.getApplication(), "id", "btn_next")) {
            PostAddBankNo();
        }
    }

    private void PostAddBankNo() {
        // Code 0 shows the spinner before the worker starts, so it is visible while the request
        // runs.
        handler.sendEmptyMessage(0);
        new Thread() {
            @Override
            public void run() {
                try {
                    String MerchantId = WalletConfig.MerchantId;
                    // These locals shadow the BankMobile field, so the number sent is whatever is
                    // in the field at click time, not the prefilled value.
                    String BankCardNo = et_bankno.getText().toString().trim();
                    String BankMobile = et_mobile.getText().toString().trim();
                    // Province, city and address are always sent as empty strings.
                    String BankProvince = "";
                    String BankCity = "";
                    String BankAddress = "";


                    WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
                    if (wlinfo != null) {
                        StrToken = wlinfo.getToken();
                        WalletID = wlinfo.getWalletId();
                    }

                    // Checks run in this order and only the first failure is reported. Any failure
                    // skips the network call.
                    if (Utils.isEmpty(WalletID))
                        ShowProgressDialog(2000, 2, "登录失效，请重新登录后再提交！");
                    else if (Utils.isEmpty(StrToken))
                        ShowProgressDialog(2000, 2, "登录失效，请重新登录后再提交！");
                    else if (Utils.isEmpty(BankCardNo))
                        ShowProgressDialog(2000, 2, "请输入银行卡号！");
                    else if (!Utils.isBankNo(BankCardNo))
                        ShowProgressDialog(2000, 2, "输入的银行卡号错误，请检查！");
                    else if (Utils.isEmpty(BankMobile))
                        ShowProgressDialog(2000, 2, "请输入手机号！");
                    else if (!Utils.isMobile(BankMobile))
                        ShowProgressDialog(2000, 2, "输入的手机号错误，请检查！");
                    else {
                        // Runs on the worker thread. The returned string is parsed as JSON and
                        // must contain a resultcode key, or getString throws and the catch below
                        // reports it.
                        String strRet = WalletConfig.walletif.addCard(AddBankCardActivity.this, MerchantId, WalletID, BankCardNo, BankMobile, BankProvince,
                                BankCity, BankAddress, StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);
                        if (!Utils.isEmpty(strRet)) {
                            JSONObject jsonObject = new JSONObject(strRet);
                            String ResultCode = jsonObject.getString("resultcode");
                            // A result code of "0" means success. The session's bank card count is
                            // set to "1" so later screens see a bound card.
                            if (ResultCode.equals("0")) {
                                if (wlinfo != null) {
                                    wlinfo.setBankCardsNumber("1");
                                    CMemoryData.setWalletLoginInfo(wlinfo);
                                }
                                handler.sendEmptyMessage(2);
                                quickStartActivity(SubPwdPayActivity.class, true);
                            } else {
                                // A non-numeric code makes parseInt throw, and the user then sees
                                // the generic exception toast instead of the mapped error text.
                                int intCode = Integer.parseInt(ResultCode);
                                ShowProgressDialog(2000, 2, "请求发生错误！可能原因：" + WalletConfig.GetSystemErrorInfo(intCode));
                            }
                        } else
                            ShowProgressDialog(2000, 2, "提交发生异常了，请联系客服！");
                    }
                } catch (Exception e) {
                    // Also catches JSON parse errors and missing keys, and shows the exception
                    // message.
                    ShowProgressDialog(2000, 2, "当前请求发生异常：" + e.getMessage());
                }
            }
        }.start();
    }


    private void ShowProgressDialog(int IntervalMillisNum, int IntervalNumber, String PromptContent) {
        // Both messages go to the same handler in this order, so the spinner is hidden before the
        // toast appears.
        handler.sendEmptyMessage(1);
        Message msg = new Message();
        msg.obj = PromptContent;
        msg.what = 3;
        handler.sendMessage(msg);
    }

}
