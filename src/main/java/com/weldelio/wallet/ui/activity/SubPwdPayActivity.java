/*
 * Runs the payment screen for an order held in CMemoryData and lets the user pay it from the
 * wallet balance, a bank card, or both. onCreate binds the views and reads the login token, then
 * refreshUiInfo works out the balance/bank split and PostGetBankCardList fetches the cards and the
 * balance on a worker thread. Worker threads never touch views: they post numbered messages to
 * MyHandler, which updates the fields and views on the main thread. The pay button opens a
 * password dialog, and a complete password starts PostCheckPayPwd, which checks the password, may
 * submit a sub-payment, and then confirms and polls, or hands off to an SMS or third-party screen.
 * Success goes through jumpSuccPage and getPay and finishes with result code 10. The
 * isYue/isBank/isHunhe flags, the selected card fields, pd and alertDialog are shared between the
 * listeners, the handler and the worker threads.
 */
package com.weldelio.wallet.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelio.wallet.adapter.BankListAdapter;
import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.logic.GetSellOrderLogic;
import com.weldelio.wallet.model.CardInfo;
import com.weldelio.wallet.model.LoginResult;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.model.UserInfo;
import com.weldelio.wallet.model.WalletLoginInfo;
import com.weldelio.wallet.model.extra.CardInfoExtra;
import com.weldelio.wallet.ui.activity.titlebar.CommonTitleBarActivity;
import com.weldelio.wallet.ui.dialog.AutoDialog;
import com.weldelio.wallet.ui.widget.TitleBar;
import com.weldelio.wallet.ui.widget.password.PasswordGroup;
import com.weldelio.wallet.utils.ResourceUtils;
import com.weldelio.wallet.utils.StringUtils;
import com.weldelio.wallet.utils.Toaster;
import com.topjetpaylib.util.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPwdPayActivity extends CommonTitleBarActivity implements OnClickListener {

    /**
     * Created in initData. The polling loop in PostCheckPayPwd calls it on attempts 3 and 8 to
     * request the sell order for the sub-order id.
     */
    private GetSellOrderLogic mGetSellOrderLogic;

    /**
     * Filled by handler message 2 from the card list response and handed to BankListAdapter when
     * the card picker opens; it stays null until that response has arrived.
     */
    private List<CardInfo> listCard;

    /**
     * Replaced with a new dialog by each Post* method just before its thread starts. Handler
     * messages 0, 1, 2 and 3 act on whichever instance is current at the time they are handled.
     */
    ProgressDialog pd;
    /**
     * Set on the main thread when the password boxes are complete and read by the PostCheckPayPwd
     * worker thread as the value sent to checkPayPwd.
     */
    private String password;
    /**
     * Payment mode flags that pick the pay channel. isHunhe wins over isBank, and if neither is
     * set the balance channel is used. For example, a balance of 30 on an order of 50 sets all
     * three flags, which gives channel "3" (mixed).
     */
    private boolean isBank = false;
    private boolean isYue = false;
    private boolean isHunhe = false;

    private PasswordGroup passwordGroup;

    private CheckBox cb_yue;
    private CheckBox cb_bank;

    private ImageView iv_bankimg;

    private TextView tv_paymoneyzi;
    private TextView tv_userbalance;
    private TextView tv_paymoney;
    private TextView tv_bankname;
    private TextView tv_bankno;
    private TextView tv_modify;
    private TextView tv_payinfo;
    private TextView tv_payinfobybank;

    private Button btnPay;

    /**
     * Card currently used for payment. It is set by handler message 2 (the default card) or by
     * onEventMainThread (a picked card), and BankCardId is sent as bankcardid for bank and mixed
     * payments.
     */
    private String BankCardId;
    private String BankName;
    private String BankCardNo;
    private String lastCardNo;
    private String BankCode;
    private String BankMobile;

    /**
     * Copied from the wallet login info in onCreate and again in PostGetBankCardList; an empty
     * StrToken stops both network flows with a login-expired toast.
     */
    private String WalletID;
    private String StrToken;

    /**
     * orderMoney comes from the order info and UserActiveAmount from the user info or the account
     * query, and all split amounts shown on screen are derived from these two values.
     */
    private double orderMoney;
    private double UserActiveAmount;

    /**
     * Copied from the in-memory OrderInfo by refreshUiInfo. paymentorderid is sent to checkPayPwd
     * and getPaymentOrder, and type selects the headline text.
     */
    private String paymentorderid;
    private String businessOrderId;
    private String type;
    private String transactionType;

    private LinearLayout ll_bank;
    private LinearLayout llPwd;
    private LinearLayout ll_yue;
    private ListView lvContent;

    /**
     * Rebuilt whenever the card changes and passed to BankListAdapter as the current selection.
     */
    private CardInfo selectCard;

    /**
     * A value of "0" or "1" clears the text of the change-card link in refreshUiInfo.
     */
    String bankCardsNumber;

    /**
     * Staging copy of a card received in onEventMainThread. It is copied into the Bank* fields
     * only when both the id and the number are non-empty.
     */
    private String vBankCardId;
    private String vBankCardNo;
    private String vlastCardNo;
    private String vBankName;
    private String vBankCode;
    private String vBankMobile;

    JSONArray bankJsonArray;
    /**
     * The dialog most recently opened from onClick, either the password dialog or the card picker.
     * The close and forgot-password listeners dismiss whatever this field holds when they are
     * clicked.
     */
    AlertDialog alertDialog;

    /**
     * Created when the activity is instantiated, so the no-argument Handler constructor binds it
     * to the main looper. This is what lets worker threads post UI work here.
     */
    MyHandler handler = new MyHandler(this);

    /**
     * Always shows two decimals, so 12.5 is shown as "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");//格式化小数

    /**
     * Counts CardInfo events received since the card picker was last opened. The first event after
     * the reset leaves the picker open, and each later one dismisses it.
     */
    private int intEventNum = 0;

    /**
     * Handler for all UI work posted from the worker threads. It is static and holds the activity
     * only through a WeakReference, so queued messages do not keep a finished activity alive.
     * Message codes: 0 shows pd, 1 dismisses pd and clears the password boxes, 2 applies the
     * default card and card list, 3 dismisses pd, 4 applies a new balance, 5 shows obj as a long
     * toast.
     */
    static class MyHandler extends Handler {
        WeakReference<SubPwdPayActivity> mActivity;

        MyHandler(SubPwdPayActivity activity) {
            mActivity = new WeakReference<SubPwdPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the handling thread is interrupted the message is dropped unhandled, but it is
            // still passed to super.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        // The dialog is shown first and then made not cancelable by outside
                        // touches, so the user cannot dismiss the spinner while a request is
                        // running.
                        mActivity.get().pd.show();
                        mActivity.get().pd.setCanceledOnTouchOutside(false);
                        break;
                    // Sent by ShowProgressDialog before its toast. Clearing the password boxes
                    // lets the user retry without deleting the digits that failed.
                    case 1:
                        if (mActivity.get().pd.isShowing())
                            mActivity.get().pd.dismiss();
                        if (mActivity.get().passwordGroup != null)
                            mActivity.get().passwordGroup.clearAll();
                        break;
                    case 2:
                        // PostGetBankCardList always attaches this bundle, so the chosen default
                        // card is rebuilt into selectCard here on the main thread.
                        Bundle bl = msg.getData();
                        if (bl != null) {
                            mActivity.get().BankCardId = bl.getString("BankCardId");
                            mActivity.get().BankName = bl.getString("BankName");
                            mActivity.get().BankCardNo = bl.getString("BankCardNo");
                            mActivity.get().lastCardNo = bl.getString("lastCardNo");
                            mActivity.get().BankCode = bl.getString("BankCode");
                            mActivity.get().BankMobile = bl.getString("BankMobile");

                            CardInfo cd = new CardInfo();
                            cd.setBankCardId(mActivity.get().BankCardId);
                            cd.setBankCode(mActivity.get().BankCode);
                            cd.setBankMobile(mActivity.get().BankMobile);
                            cd.setBankName(mActivity.get().BankName);
                            cd.setCardNo(mActivity.get().BankCardNo);
                            cd.setLastCardNo(mActivity.get().lastCardNo);
                            mActivity.get().selectCard = cd;

                            // The bank icon is looked up by name as "bankicon_" plus the
                            // lower-case bank code, so a code "ABC" looks for drawable
                            // bankicon_abc. getIdentifier returns 0 when no such drawable exists.
                            if (!Utils.isEmpty(bl.getString("BankCode"))) {
                                Resources res = mActivity.get().getResources();
                                int resId = res.getIdentifier("bankicon_" + bl.getString("BankCode").toLowerCase(),
                                        "drawable",
                                        mActivity.get().getPackageName());
                                mActivity.get().iv_bankimg.setImageResource(resId);
                            }

                            mActivity.get().tv_bankname.setText(mActivity.get().BankName);
                            mActivity.get().tv_bankno.setText(mActivity.get().lastCardNo);
                            if (mActivity.get().pd.isShowing())
                                mActivity.get().pd.dismiss();
                        }

                        // The full list of cards replaces listCard so that the picker shows every
                        // bound card.
                        if (msg.obj != null) {
                            mActivity.get().listCard = (List<CardInfo>) msg.obj;
                        }
                        break;
                    case 3:
                        if (mActivity.get().pd.isShowing())
                            mActivity.get().pd.dismiss();
                        break;
                    case 4:
                        if (msg.obj != null) {
                            // obj is the activeamount string from the account query. After it is
                            // shown, refreshUiInfo recomputes the split; that method reads the
                            // same amount back from the UserInfo the worker has just updated.
                            double ActiveAmount = Double.valueOf("" + msg.obj);
                            mActivity.get().tv_userbalance.setText(mActivity.get().df.format(ActiveAmount));
                            mActivity.get().UserActiveAmount = ActiveAmount;
                            mActivity.get().refreshUiInfo();
                        }
                        break;
                    case 5:

                        // Long toast used for all error and result texts sent from the worker
                        // threads.
                        String strMsg = (String) msg.obj;
                        Toaster.showLongToast(mActivity.get(), strMsg);
                        break;
                }
            }
            super.handleMessage(msg);
        }

    }

    @Override
    protected TitleBar.Theme getTitleBarTheme() {
        return TitleBar.Theme.WALLET;
    }

    @Override
    protected void initTitleBar() {
        // The right text and the back button both route to onClick, which tells them apart by the
        // ids rl_title_bar_right and iv_title_bar_back.
        getTitleBar().setMode(TitleBar.Mode.BACK_TITLE_RTEXT).setTitle("订单支付").
                setRightText("忘记密码").setRightClickListener(this).setBackClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mGetSellOrderLogic = new GetSellOrderLogic(this);
    }

    @Override
    protected void initRequests() {
        super.initRequests();
    }

    @Override
    public int getLayoutResId() {
        // The layout id is looked up by name at runtime through ResourceUtils, like every view id
        // in this activity.
        return ResourceUtils.getIdByName(this.getApplication(), "layout", "activity_sub_paypwd");
    }

    @Override
    protected void onDestroy() {
        // pd may still be showing when a worker flow calls finish(), so it is dismissed here
        // before the window goes away.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lvContent = new ListView(this);

        llPwd = (LinearLayout) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "ll_pwd"));
        iv_bankimg = (ImageView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "iv_bankimg"));
        tv_paymoneyzi = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_paymoneyzi"));
        tv_userbalance = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_userbalance"));
        tv_paymoney = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_paymoney"));
        tv_bankname = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_bankname"));
        tv_bankno = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_bankno"));
        tv_modify = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_modify"));
        tv_payinfo = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_payinfo"));
        tv_payinfobybank = (TextView) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "tv_payinfobybank"));

        ll_bank = (LinearLayout) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "ll_bank"));
        ll_yue = (LinearLayout) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "ll_yue"));
        cb_yue = (CheckBox) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "cb_yue"));
        cb_bank = (CheckBox) findViewById(
                ResourceUtils.getIdByName(this.getApplication(), "id", "cb_bank"));


        // The pay button and the change-card link both go to onClick; the checkbox listeners below
        // handle the payment mode.
        btnPay = (Button) findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "btn_pay"));

        btnPay.setOnClickListener(this);
        tv_modify.setOnClickListener(this);

        //银行卡信息
        WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
        // The token and wallet id are read here for the first time; PostGetBankCardList reads them
        // again on its worker thread before using them.
        if (wlinfo != null) {
            StrToken = wlinfo.getToken();
            WalletID = wlinfo.getWalletId();
            bankCardsNumber = wlinfo.getBankCardsNumber();
        }

        // Checking the balance box pays from the balance only if it covers the order, and
        // otherwise pays a mixed amount. Example: with balance 30 and order 50, the balance pays
        // 30.00 and the card pays 20.00. Unchecking the box moves the whole 50.00 to the card.
        cb_yue.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {

                if (isChecked) {

                    if (UserActiveAmount >= orderMoney) {
                        tv_payinfo.setText("(支付" + df.format(orderMoney) + "元)");
                        // Formatting 0L with "0.00" gives "0.00".
                        tv_payinfobybank.setText("(支付" + df.format(0L) + "元)");
                        isHunhe = false;
                        isYue = true;
                        isBank = false;
                    } else {
                        tv_payinfo.setText("(支付" + df.format(UserActiveAmount) + "元)");
                        tv_payinfobybank.setText("(支付" + df.format(orderMoney - UserActiveAmount) + "元)");
                        isHunhe = true;
                        isYue = true;
                        isBank = true;
                    }

                } else {

                    tv_payinfo.setText("(支付" + df.format(0L) + "元)");
                    tv_payinfobybank.setText("(支付" + df.format(orderMoney) + "元)");
                    isHunhe = false;
                    isYue = false;
                    isBank = true;
                }
            }
        });

        // Checking the bank box moves the whole order to the card. Unchecking it switches to
        // balance-only with the full order amount, without comparing that amount to
        // UserActiveAmount.
        cb_bank.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {

                if (isChecked) {
                    tv_payinfo.setText("(支付" + df.format(0L) + "元)");
                    tv_payinfobybank.setText("(支付" + df.format(orderMoney) + "元)");
                    isHunhe = false;
                    isYue = false;
                    isBank = true;
                } else {

                    tv_payinfo.setText("(支付" + df.format(orderMoney) + "元)");
                    tv_payinfobybank.setText("(支付" + df.format(0L) + "元)");
                    isHunhe = false;
                    isYue = true;
                    isBank = false;
                }
            }
        });

        // Fills the screen from cached data right away. PostGetBankCardList then refreshes the
        // balance and the default card from the server.
        refreshUiInfo();

        PostGetBankCardList();
    }

    /**
     * Derives the whole payment layout from the cached order and user info. It is called from
     * onCreate and again by handler message 4 when a fresh balance arrives.
     */
    private void refreshUiInfo() {
        OrderInfo orderinfo = CMemoryData.getOrderInfo();
        if (orderinfo != null) {
            businessOrderId = orderinfo.getBusinessOrderId();
            orderMoney = Double.valueOf(orderinfo.getOrderMoney());
            type = orderinfo.getType();
            paymentorderid = orderinfo.getPaymentOrderId();
            transactionType = orderinfo.getTransactionType();
        }
        // A zero amount, whether from missing order info or a zero order, stops here after a
        // toast, so the balance and card rows are left as they were.
        if (orderMoney == 0) {
            Toaster.showShortToast(this, "订单信息异常，请重新下单！");
            return;

        }

        // type maps to a headline: "1" freight, "2" info fee, "3" subsidy, "4" freight again with
        // other wording. Any other value leaves the layout's default text.
        if (type.equals("2")) {
            tv_paymoneyzi.setText("确认支付信息费");
        } else if (type.equals("1")) {
            tv_paymoneyzi.setText("确认支付运费");
        } else if (type.equals("3")) {
            tv_paymoneyzi.setText("确认支付补贴");
        } else if (type.equals("4")) {
            tv_paymoneyzi.setText("确认运费支付");
        }

        tv_paymoney.setText(df.format(orderMoney));


        if ("0".equals(bankCardsNumber) || "1".equals(bankCardsNumber)) {
            tv_modify.setText("");
        }

        // The setChecked calls below fire the checkbox listeners when the state changes, so the
        // text and flag assignments after them are what finally hold.
        UserInfo userinfo = CMemoryData.getUserInfo();
        if (userinfo != null) {
            UserActiveAmount = Double.valueOf(userinfo.getActiveAmount());

            tv_userbalance.setText(df.format(UserActiveAmount));

            // The balance covers the order: balance only and the bank row hidden. Example: balance
            // 80 and order 50 show 50.00 and 0.00.
            if (UserActiveAmount >= orderMoney) {
                cb_yue.setChecked(true);
                cb_bank.setChecked(false);


                changeCheckBoxItemVisibility(true, false);
                cb_yue.setClickable(false);
                tv_payinfo.setText("(支付" + df.format(orderMoney) + "元)");

                tv_payinfobybank.setText("(支付" + df.format(0L) + "元)");

                isYue = true;
                isBank = false;
                isHunhe = false;
            } else {

                // Partial balance means mixed payment. Example: balance 30 and order 50 show 30.00
                // and 20.00; the bank box is locked on while the balance box can still be toggled.
                if (UserActiveAmount > 0) {
                    Log.i("UserActiveAmount>0", "" + UserActiveAmount);
                    cb_yue.setChecked(true);
                    cb_yue.setClickable(true);
                    cb_bank.setChecked(true);
                    cb_bank.setClickable(false);

                    ll_yue.setVisibility(View.VISIBLE);
                    tv_payinfo.setText("(支付" + df.format(UserActiveAmount) + "元)");
                    tv_payinfobybank.setText("(支付" + df.format(orderMoney - UserActiveAmount) + "元)");

                    changeCheckBoxItemVisibility(true, true);
                    isHunhe = true;
                    isYue = true;
                } else {
                    Log.i("UserActiveAmount=0", "" + UserActiveAmount);
                    cb_yue.setChecked(false);
                    cb_yue.setClickable(false);
                    ll_yue.setVisibility(View.GONE);
                    tv_payinfobybank.setText("(支付" + df.format(orderMoney) + "元)");
                    isYue = false;
                    changeCheckBoxItemVisibility(false, true);
                    cb_bank.setClickable(false);
                    cb_bank.setChecked(true);
                }

                // Runs for both sub-branches, because the mixed and the card-only cases each need
                // the card.
                isBank = true;
            }
        } else {
            Toaster.showShortToast(this, "钱包账户信息失效！");
        }
    }

    /**
     * Shows or hides the balance and bank rows independently; GONE also removes the hidden row
     * from the layout.
     */
    private void changeCheckBoxItemVisibility(boolean isShowYuE,
                                              boolean isShowBank) {
        if (isShowYuE) {
            ll_yue.setVisibility(View.VISIBLE);
        } else {
            ll_yue.setVisibility(View.GONE);
        }
        if (isShowBank) {
            ll_bank.setVisibility(View.VISIBLE);
        } else {
            ll_bank.setVisibility(View.GONE);
        }
    }

    /**
     * Receives a chosen card and touches views directly, so it must be called on the main thread.
     */
    public void onEventMainThread(CardInfo e) {
        if (e != null) {
            vBankCardId = e.getBankCardId();
            vBankName = e.getBankName();
            vBankCardNo = e.getCardNo();

            String StrBankCardNo = vBankCardNo;
            // Keeps the last four digits, so "6222000011112222" gives "2222".
            if (!Utils.isEmpty(StrBankCardNo)) {
                StrBankCardNo = StrBankCardNo.substring(StrBankCardNo.length() - 4, StrBankCardNo.length());
            }
            vlastCardNo = StrBankCardNo;
            vBankCode = e.getBankCode();
            vBankMobile = e.getBankMobile();

            // A card without an id or a number is ignored, and the current selection stays as it
            // was.
            if (!Utils.isEmpty(vBankCardId) && !Utils.isEmpty(vBankCardNo)) {

                BankCardId = vBankCardId;
                BankName = vBankName;
                BankCardNo = vBankCardNo;
                lastCardNo = vlastCardNo;
                BankCode = vBankCode;
                BankMobile = vBankMobile;

                tv_bankname.setText(vBankName);
                tv_bankno.setText(vlastCardNo);

                CardInfo cd = new CardInfo();
                cd.setBankCardId(vBankCardId);
                cd.setBankCode(vBankCode);
                cd.setBankMobile(vBankMobile);
                cd.setBankName(vBankName);
                cd.setCardNo(vBankCardNo);
                cd.setLastCardNo(vlastCardNo);
                selectCard = cd;

                Resources res = getResources();
                int resId = res.getIdentifier("bankicon_" + vBankCode.toLowerCase(), "drawable", getPackageName());
                iv_bankimg.setImageResource(resId);
            }

            // After the picker is opened intEventNum is 0, so the first event leaves alertDialog
            // open and each later event dismisses it.
            if (intEventNum != 0)
                alertDialog.dismiss();

            intEventNum++;
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Ids are resolved by name on every click and compared with the clicked view's id to pick
        // a branch.
        if (id == ResourceUtils.getIdByName(this.getApplication(), "id", "btn_pay")) {

            // Password dialog. Its custom view is set after show() so that it replaces the content
            // the AlertDialog installs when it is first shown, and the window is stretched to full
            // screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.create();

            View view = View.inflate(this, ResourceUtils.getIdByName(this.getApplication(), "layout", "pop_pwd"), null);

            ImageView ivclose = (ImageView) view.findViewById(ResourceUtils.getIdByName(v.getContext(), "id", "ivLeftClose"));
            TextView tvForgetPwd = (TextView) view.findViewById(ResourceUtils.getIdByName(v.getContext(), "id", "tv_forgetpwd"));
            ivclose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses whatever dialog alertDialog holds at click time, which is this one
                    // because it is stored at the end of this branch.
                    alertDialog.dismiss();
                }
            });
            tvForgetPwd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    processAfterClickForgetPwd();
                }
            });


            passwordGroup = (PasswordGroup) view.findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "password_group"));
            // Called once all password boxes are filled. A null password gives a toast through the
            // handler and clears the boxes; otherwise the payment thread starts.
            passwordGroup.setOnPasswordChangedListener(new PasswordGroup.OnPasswordChangedListener() {

                @Override
                public void onAvailablePasswordEntered() {
                    password = passwordGroup.getPassword();

                    if (password == null) {
                        Message msg = new Message();
                        msg.obj = "请输入正确的支付密码！";
                        msg.what = 5;
                        handler.sendMessage(msg);
                        passwordGroup.clearAll();
                    } else {
                        PostCheckPayPwd();
                    }
                }

            });

            dialog.show();
            LayoutParams params = dialog.getWindow().getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(view);
            alertDialog = dialog;
        } else if (id == ResourceUtils.getIdByName(this.getApplication(), "id", "tv_modify")) {
            // Resetting the counter makes the first CardInfo event after opening the picker leave
            // it open.
            intEventNum = 0;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(ResourceUtils.getIdByName(this.getApplication(), "layout", "common_list_dialog"), null);
            final ListView listview = (ListView) view.findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "list"));

            ImageView ivclose = (ImageView) view.findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "ivLeftClose"));
            TextView tv_addcard = (TextView) view.findViewById(ResourceUtils.getIdByName(this.getApplication(), "id", "tv_addcard"));
            ivclose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            tv_addcard.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    quickStartActivity(AddBankCardActivity.class, false);
                }
            });

            // listCard is null until the card list has loaded; selectCard marks the current card
            // in the adapter.
            BankListAdapter bankListAdapter = new BankListAdapter(SubPwdPayActivity.this, ResourceUtils.getIdByName(this.getApplication(), "layout", "list_item"), listCard, listview, selectCard);
            listview.setAdapter(bankListAdapter);
            dialog.show();
            dialog.getWindow().setContentView(view);
            alertDialog = dialog;
        } else if (id == ResourceUtils.getIdByName(this.getApplication(), "id", "rl_title_bar_right")) {
            // The title bar's right text gives the same forgot-password prompt as the link in the
            // password dialog.
            processAfterClickForgetPwd();

        } else if (id == ResourceUtils.getIdByName(this.getApplication(), "id", "iv_title_bar_back")) {
            // Leaving via the back button returns result code 1 with pay_result "cancel", the same
            // as the confirmed exit in ConfirmExit.
            Intent intent = new Intent();
            intent.putExtra("pay_result", "cancel");

            setResult(1, intent);
            finish();

        }
    }

    /**
     * Explains that the payment password can only be reset through customer service. The left
     * button dials directly with ACTION_CALL, which needs the CALL_PHONE permission.
     */
    private void processAfterClickForgetPwd() {
        final AutoDialog dialog = new AutoDialog(this);
        dialog.setContent("为保证您的账户资金安全,请拨打客服电话4000000000,并通过人工方式确认您的身份之后,系统才会重置您的支付密码.\n是否拨打客服电话?");
        dialog.setLeftText("点击呼叫");
        dialog.setRightText("关闭");
        dialog.setOnBothConfirmListener(new AutoDialog.OnBothConfirmListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();

            }
        });
        dialog.toggleShow();
    }


    /**
     * Runs the payment on a new worker thread. All UI feedback goes through handler messages, and
     * every failure path ends in ShowProgressDialog, which dismisses the spinner and shows a
     * toast.
     */
    private void PostCheckPayPwd() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在处理中，请稍候...");

        new Thread() {
            @Override
            public void run() {
                // Message 0 shows the pd created just above; it is sent from the new thread, so
                // the spinner appears once the main thread handles it.
                handler.sendEmptyMessage(0);
                try {
                    String MerchantId = WalletConfig.MerchantId;
                    String PaymentorderId = paymentorderid;
                    String bankcardid = "0";
                    String paychannel;
                    // Channel codes: "1" balance, "2" bank, "3" mixed. The card id stays "0" for
                    // balance-only payments.
                    if (isHunhe) {
                        paychannel = "3";//1：余额支付 2：银行支付 3.混合支付
                        bankcardid = BankCardId;
                    } else if (isBank) {
                        paychannel = "2";
                        bankcardid = BankCardId;
                    } else {
                        paychannel = "1";
                    }

                    // Without a token no request is sent; the message appears after a 2 s sleep.
                    if (Utils.isEmpty(StrToken)) {

                        ShowProgressDialog(2 * 1000, 2, "登录失效，请重新登录后再提交！");
                        return;
                    }
                    String strRet =
                            WalletConfig.walletif.checkPayPwd(SubPwdPayActivity.this, MerchantId, PaymentorderId,
                                    password, paychannel, bankcardid, StrToken, WalletConfig.merPrivateKey,
                                    WalletConfig.publicKey);
                    if (!Utils.isEmpty(strRet)) {

                        JSONObject JsonData = new JSONObject(strRet);
                        String ResultCode = JsonData.getString("resultcode");
                        // A resultcode of "0" with empty data means the password check already
                        // completed the payment, so the flow goes straight to the success path.
                        if (ResultCode.equals("0")) {
                            if (Utils.isEmpty(JsonData.getString("data"))) {
                                jumpSuccPage();// 不需要后续流程直接跳到支付成功界面
                            } else {
                                // A non-empty data object describes a card sub-payment that still
                                // has to be submitted through subPay.
                                JSONObject data = JsonData.getJSONObject("data");
                                String subOrderID = data.getString("orderid");
                                String subAmt = data.getString("amt");
                                String subBankMobile = data.getString("bankmobile");
                                String subCardNo = data.getString("cardno");
                                String subIdCard = data.getString("idcard");
                                String subIdentityId = data.getString("identityid");
                                String subOwner = data.getString("owner");

                                // An empty sub-order id means no card payment is needed, which is
                                // also treated as success.
                                if (!Utils.isEmpty(subOrderID)) {

                                    String strRetPay =
                                            WalletConfig.payif.subPay(SubPwdPayActivity.this, MerchantId, subCardNo,
                                                    subAmt, subIdentityId, subOrderID, subIdCard, subOwner, "",
                                                    subBankMobile, WalletConfig.merPrivateKey, WalletConfig.publicKey);
                                    if (!Utils.isEmpty(strRetPay)) {
                                        JSONObject JsonDataPay = new JSONObject(strRetPay);
                                        String ResultCodePay = JsonDataPay.getString("resultcode");
                                        if (ResultCodePay.equals("0")) {
                                            JSONObject dataPay = JsonDataPay.getJSONObject("data");
                                            String StrPayType = dataPay.getString("paytype");
                                            String StrNeedCode = dataPay.getString("needcode");
                                            // paytype "1" hands off to PayViewActivity. The
                                            // CardInfo only carries values here: CardNo holds the
                                            // whole data JSON, BankCode the payment order id and
                                            // BankCardId the order type.
                                            if (StrPayType.equals("1")) { //跳转至第三方支付
                                                handler.sendEmptyMessage(3);
                                                CardInfo payinfo = new CardInfo();
                                                payinfo.setCardNo(dataPay.toString());
                                                payinfo.setBankCode(PaymentorderId);
                                                payinfo.setBankCardId(type);
                                                startActivityForResultWithData(
                                                        PayViewActivity.class,
                                                        new CardInfoExtra(payinfo), 1, false);
                                            } else if (StrPayType.equals("2")) { //短信验证
                                                // needcode "0" means no SMS code is required, so the
                                                // payment is confirmed directly and then polled.
                                                // Otherwise SendSMSActivity gets the sub-order id in
                                                // CardNo and "2" in BankCode.
                                                if (StrNeedCode.equals("0")) {

                                                    int confirmResult = WalletConfig.payif.confirmPay(
                                                            SubPwdPayActivity.this,
                                                            MerchantId, subOrderID, "",
                                                            WalletConfig.merPrivateKey,
                                                            WalletConfig.publicKey);
                                                    // Polls the order up to 10 times with a 3 s sleep
                                                    // before each query, about 30 s plus request time.
                                                    // issuccess 1 means success. Status "3" or "4" ends
                                                    // with retmsg, or "支付失败" when it is blank or missing.
                                                    // Anything else, including a non-zero resultcode or
                                                    // an empty reply, moves on to the next attempt.
                                                    if (confirmResult == 0) // 确认支付成功
                                                    {
                                                        boolean waitingForResult = true;
                                                        for (int i = 1; i < 11; i++) {
                                                            // On the 3rd and 8th attempts a sell order request
                                                            // for the sub-order is also made before the sleep.
                                                            if (i == 8 || i == 3)
                                                            {
                                                                mGetSellOrderLogic
                                                                        .requestGetSellOrder(subOrderID);
                                                            }

                                                            Thread.sleep(3 * 1000);

                                                            String strRetP = WalletConfig.walletif.getOrderInfo(
                                                                    SubPwdPayActivity.this, MerchantId, WalletID,
                                                                    subOrderID, StrToken, WalletConfig.merPrivateKey,
                                                                    WalletConfig.publicKey);
                                                            if (!Utils.isEmpty(strRetP)) {
                                                                JSONObject JsonDataP = new JSONObject(
                                                                        strRetP);// 根据返回的订单状态进行相应操作

                                                                ResultCode = JsonDataP
                                                                        .getString("resultcode");
                                                                if (ResultCode.equals("0")) {
                                                                    JSONObject dataP = JsonDataP
                                                                            .getJSONObject("data");
                                                                    Log.i("TTT", ">>>>>>>"
                                                                            + dataP.toString());
                                                                    // issuccess is read as a string and parsed; a
                                                                    // non-numeric value throws, and the outer catch
                                                                    // reports it as a request exception.
                                                                    int issuccess = Integer
                                                                            .parseInt(dataP
                                                                                    .getString("issuccess"));// 1:成功
                                                                    if (issuccess == 1) {
                                                                        waitingForResult = false;
                                                                        LoginResult lret = CMemoryData
                                                                                .getLoginResult();
                                                                        String outerUserId = "", headUrl = "";
                                                                        if (lret != null) {
                                                                            outerUserId = lret.getUserId();
                                                                            headUrl = lret.getHeadURL();
                                                                        }

                                                                        // Dismisses the spinner, then jumpSuccPage continues
                                                                        // on this worker thread and makes its own
                                                                        // getPaymentOrder request.
                                                                        handler.sendEmptyMessage(3);
                                                                        jumpSuccPage();// 支付成功
                                                                        break;
                                                                    } else {
                                                                        String status = dataP
                                                                                .getString("status");
                                                                        // Any other status, such as still processing, falls
                                                                        // through to the next attempt.
                                                                        if (status != null
                                                                                && (status
                                                                                .equals("3") || status
                                                                                .equals("4"))) {// 交易失败||订单异常
                                                                            waitingForResult = false;
                                                                            handler.sendEmptyMessage(3);
                                                                            String retMsg = dataP
                                                                                    .optString("retmsg");
                                                                            Log.i("TTT",
                                                                                    "retmsg:>>>>>>"
                                                                                            + retMsg);
                                                                            if (StringUtils
                                                                                    .isBlank(retMsg)) {

                                                                                Message msg = new Message();
                                                                                msg.obj = "支付失败";
                                                                                msg.what = 5;
                                                                                handler.sendMessage(msg);
                                                                            } else {
                                                                                Message msg = new Message();
                                                                                msg.obj = retMsg;
                                                                                msg.what = 5;
                                                                                handler.sendMessage(msg);
                                                                            }
                                                                            break;
                                                                        }

                                                                    }
                                                                } else {
                                                                    continue;// 循环
                                                                }
                                                            } else {
                                                                continue;// 循环
                                                            }
                                                        }
                                                        // waitingForResult stays true only when all ten attempts ended
                                                        // without success or a failure status.
                                                        if (waitingForResult) {// 最后, 所有情况都不满足,则显示等待超时
                                                            ShowProgressDialog(2 * 1000, 2, "等待支付结果超时，如有疑问请联系客服。");
                                                        }
                                                        return;
                                                    } else {
                                                        // A non-zero confirmPay code is turned into a
                                                        // readable reason with GetSystemErrorInfo.
                                                        ShowProgressDialog(2 * 1000, 2,
                                                                "确认支付失败了！可能原因：" + WalletConfig.GetSystemErrorInfo(confirmResult));
                                                        return;
                                                    }
                                                } else {
                                                    handler.sendEmptyMessage(3);
                                                    CardInfo cardinfo = new CardInfo();
                                                    cardinfo.setCardNo(subOrderID);
                                                    cardinfo.setBankCode("2");
                                                    startActivityForResultWithData(
                                                            SendSMSActivity.class,
                                                            new CardInfoExtra(cardinfo), 1, false);
                                                }
                                            } else {
                                                // A paytype other than "1" or "2" ends the flow with
                                                // an error toast.
                                                ShowProgressDialog(2 * 1000, 2, "提交返回的数据不符合规定！");
                                                return;//退出
                                            }
                                        } else {
                                            // A non-numeric subPay resultcode throws here, and the
                                            // outer catch reports it with the exception message.
                                            int payErrorCode = Integer.parseInt(ResultCodePay);
                                            Log.i("请求支付发生错误！可能原因subPay",
                                                    WalletConfig.GetSystemErrorInfo(payErrorCode));
                                            ShowProgressDialog(2 * 1000, 2, "请求支付发生错误！可能原因："
                                                    + WalletConfig.GetSystemErrorInfo(payErrorCode));//提示提价信息异常
                                            return;//退出
                                        }
                                    } else {
                                        ShowProgressDialog(2 * 1000, 2, "提交支付时异常了，请联系客服！");
                                        return;//退出
                                    }
                                } else {
                                    jumpSuccPage();// 不需要支付直接跳到支付成功界面
                                }

                            }


                        } else {
                            // Non-zero checkPayPwd result: the parameters sent are logged and the
                            // mapped error reason is shown.
                            int intCode = Integer.parseInt(ResultCode);
                            Log.i("返回信息checkPayPwd", "" + bankcardid + "|" + paychannel + "|" + MerchantId + "|" + PaymentorderId);
                            ShowProgressDialog(2 * 1000, 2, "请求发生错误！可能原因：" + WalletConfig.GetSystemErrorInfo(intCode));//提示提价信息异常
                            return;//退出
                        }
                    } else {
                        ShowProgressDialog(2 * 1000, 2, "提交发生异常了，请联系客服！");
                        return;//退出
                    }
                } catch (Exception e) {
                    ShowProgressDialog(2 * 1000, 2, "当前请求发生异常：" + e.getMessage());//提示系统异常
                    return;//退出
                }
            }

        }.start();
    }

    /**
     * Loads the account balance and the bound cards on a worker thread and sends the results to
     * the main thread as handler messages 4 and 2.
     */
    private void PostGetBankCardList() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载中，请稍候...");
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                try {
                    String MerchantId = WalletConfig.MerchantId;//商户Id
                    String PageIndex = "1";//页码
                    String PageRows = "100";//每页记录数

                    // The login info is read again here so that the requests use the token as it
                    // is when the thread runs.
                    WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
                    if (wlinfo != null) {
                        StrToken = wlinfo.getToken();
                        WalletID = wlinfo.getWalletId();
                        bankCardsNumber = wlinfo.getBankCardsNumber();
                    }

                    if (Utils.isEmpty(StrToken)) {
                        ShowProgressDialog(2 * 1000, 2, "登录失效，请重新登录后再提交！");
                        return;
                    }

                    // Both requests are sent before either reply is parsed, and the balance is
                    // applied first even if the card list later fails.
                    String strRet = WalletConfig.walletif.getCardList(SubPwdPayActivity.this, MerchantId, WalletID, PageIndex, PageRows, StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);

                    String strRetU = WalletConfig.walletif.getAccount(SubPwdPayActivity.this, MerchantId, WalletID, StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);
                    if (!Utils.isEmpty(strRetU)) {

                        JSONObject JsonData = new JSONObject(strRetU);
                        String ResultCodeU = JsonData.getString("resultcode");
                        if (ResultCodeU.equals("0")) {
                            JSONObject data = JsonData.getJSONObject("data");
                            String ActiveAmount = data.getString("activeamount");

                            // The new balance is stored on the cached UserInfo because
                            // refreshUiInfo, triggered by message 4, reads it from there.
                            UserInfo userinfo = CMemoryData.getUserInfo();
                            if (userinfo != null) {
                                userinfo.setActiveAmount(ActiveAmount);
                            }
                            CMemoryData.setUserInfo(userinfo);
                            Message msg = new Message();
                            msg.obj = ActiveAmount;
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }
                    if (!Utils.isEmpty(strRet)) {

                        JSONObject JsonData = new JSONObject(strRet);
                        String ResultCode = JsonData.getString("resultcode");
                        if (ResultCode.equals("0")) {
                            JSONObject data = JsonData.getJSONObject("data");
                            // allrows gives the number of cards; zero or less means no card is
                            // bound, and payment cannot continue.
                            int cardCount = Integer.parseInt(data.getString("allrows"));
                            if (cardCount > 0) {

                                String StrBankCardId = "";
                                String StrBankName = "";
                                String StrBankCardNo = "";
                                String StrBankCode = "";
                                String StrlastCardNo = "";
                                String StrBankMobile = "";
                                // Entries in cardList have no last-four value; only the default
                                // card sent in the bundle has one.
                                List<CardInfo> cardList = new ArrayList<CardInfo>();

                                bankJsonArray = data.getJSONArray("bankcardlist");
                                int iSize = bankJsonArray.length();
                                for (int i = 0; i < iSize; i++) {
                                    JSONObject jsonObj = bankJsonArray.getJSONObject(i);
                                    CardInfo card = new CardInfo();
                                    card.setBankCardId(jsonObj.getString("bankcardid"));
                                    card.setBankCode(jsonObj.getString("bankcode"));
                                    card.setBankName(jsonObj.getString("bankname"));
                                    card.setCardNo(jsonObj.getString("bankcardno"));
                                    card.setBankMobile(jsonObj.getString("bankmobile"));
                                    cardList.add(card);
                                    String IsDefault = jsonObj.getString("isdefault");//是否默认银行卡（1:是）
                                    // The first card is the fallback choice, and any card with
                                    // isdefault "1" overrides it. If several cards are marked
                                    // default, the last one wins. Example: with three cards and
                                    // the second as default, the second is chosen; with no
                                    // default, the first is.
                                    if (i == 0) {
                                        try {
                                            StrBankCardId = jsonObj.getString("bankcardid");
                                            StrBankName = jsonObj.getString("bankname");
                                            StrBankCardNo = jsonObj.getString("bankcardno");
                                            StrBankCode = jsonObj.getString("bankcode");
                                            StrBankMobile = jsonObj.getString("bankmobile");
                                        } catch (JSONException e) {
                                        }
                                        StrlastCardNo = StrBankCardNo;
                                        if (!Utils.isEmpty(StrlastCardNo)) {
                                            StrlastCardNo = StrlastCardNo.substring(StrlastCardNo.length() - 4, StrlastCardNo.length());
                                        }
                                    }
                                    if (IsDefault.equals("1")) {
                                        try {
                                            StrBankCardId = jsonObj.getString("bankcardid");
                                            StrBankName = jsonObj.getString("bankname");
                                            StrBankCardNo = jsonObj.getString("bankcardno");
                                            StrBankCode = jsonObj.getString("bankcode");
                                            StrBankMobile = jsonObj.getString("bankmobile");
                                        } catch (JSONException e) {
                                        }
                                        StrlastCardNo = StrBankCardNo;
                                        if (!Utils.isEmpty(StrlastCardNo)) {
                                            StrlastCardNo = StrlastCardNo.substring(StrlastCardNo.length() - 4, StrlastCardNo.length());
                                        }
                                    }

                                }
                                Bundle ble = new Bundle();
                                ble.putString("BankCardId", StrBankCardId);
                                ble.putString("BankName", StrBankName);
                                ble.putString("BankCardNo", StrBankCardNo);
                                ble.putString("BankCode", StrBankCode);
                                ble.putString("lastCardNo", StrlastCardNo);
                                ble.putString("BankMobile", StrBankMobile);

                                Message msg = new Message();
                                msg.obj = cardList;
                                msg.setData(ble);
                                msg.what = 2;
                                handler.sendMessage(msg);

                                // Returns without ShowProgressDialog; handler message 2 dismisses
                                // the spinner itself.
                                return;
                            } else {
                                // No bound cards: the spinner is dismissed and a toast asks the
                                // user to bind a card.
                                ShowProgressDialog(2 * 1000, 2, "您暂未绑定银行卡，需要绑定银行卡后方能操作！");
                                return;//退出
                            }
                        } else {
                            int intCode = Integer.parseInt(ResultCode);
                            ShowProgressDialog(2 * 1000, 2, "请求发生错误！可能原因：" + WalletConfig.GetSystemErrorInfo(intCode));//提示提价信息异常
                            return;//退出
                        }
                    } else {
                        ShowProgressDialog(2 * 1000, 2, "提交发生异常了，请联系客服！");
                        return;//退出
                    }
                } catch (Exception e) {
                    ShowProgressDialog(2 * 1000, 2, "当前请求发生异常：" + e.getMessage());//提示系统异常
                    return;//退出
                }
            }

        }.start();
    }


    /**
     * Runs on the payment worker thread. It fetches the payment order, copies its timestamps into
     * the cached OrderInfo, and then finishes with a success result whatever the outcome of the
     * query.
     */
    private void getPay( final OrderInfo orderinfo) {
        try {

            String strPay = WalletConfig.walletif.getPaymentOrder(SubPwdPayActivity.this, WalletConfig.MerchantId,
                    paymentorderid, "", StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);

            if (!Utils.isEmpty(strPay)) {
                JSONObject JsonPay = new JSONObject(strPay);
                if (JsonPay.getString("resultcode").equals("0")) {
                    JSONObject payOrderData = JsonPay.getJSONObject("data");

                    // orderstatus is only parsed to check it is a number. A non-numeric value
                    // throws, and the catch skips the timestamp copy.
                    Integer.parseInt(payOrderData.getString("orderstatus"));

                    String OutTime = payOrderData.getString("outtime");
                    String createTime = payOrderData.getString("createtime");
                    String InTime = payOrderData.getString("intime");
                    String FinishTime = payOrderData.getString("finishtime");
                    Log.i("时间：", paymentorderid + "|" + OutTime + "|" + InTime + "|" + FinishTime);
                    if (orderinfo != null) {
                        orderinfo.setPayTime(OutTime);
                        orderinfo.setFinishTime(FinishTime);
                        orderinfo.setReTime(InTime);
                        // The pay time and the TgTime both take outtime; intime is stored as
                        // ReTime.
                        orderinfo.setTgTime(OutTime);
                        orderinfo.setCreateTime(createTime);
                        CMemoryData.setOrderInfo(orderinfo);
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached even when the query fails, because the payment has already succeeded at this
        // point; the caller receives result code 10 with pay_result "success".
        handler.sendEmptyMessage(3);
        Intent intent = new Intent();
        intent.putExtra("pay_result", "success");

        setResult(10, intent);
        finish();
    }
    /**
     * Sleeps (IntervalNumber - 1) × IntervalMillisNum before dismissing pd and toasting. Example:
     * (2000, 2) gives one 2 s sleep, and (n, 1) gives none. It must run off the main thread, or
     * the sleep freezes the UI.
     */
    private void ShowProgressDialog(int IntervalMillisNum, int IntervalNumber, String PromptContent) {
        for (int i = 1; i < IntervalNumber; i++) {
            try {
                Thread.sleep(IntervalMillisNum);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Message 1 is queued before message 5, so the spinner is dismissed and the password boxes
        // are cleared before the toast appears.
        handler.sendEmptyMessage(1);
        Message msg = new Message();
        msg.obj = PromptContent;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    /**
     * Marks the cached order as paid with SuccFlag "0" and the message "支付成功", then calls getPay.
     * It must run off the main thread because getPay makes a network request.
     */
    private void jumpSuccPage() {

        OrderInfo orderinfo = CMemoryData.getOrderInfo();
        if (orderinfo != null) {
            orderinfo.setSuccFlag("0");
            orderinfo.setResultMsg("支付成功");
            CMemoryData.setOrderInfo(orderinfo);
            getPay(orderinfo);
        } else {
            // Without cached order info the payment has still succeeded, but the activity does not
            // finish; only a toast is shown.
            ShowProgressDialog(2 * 1000, 2, "支付成功！后续处理订单信息异常了！");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and replaced by a confirmation dialog, so leaving always goes
        // through ConfirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmExit();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * "Yes" finishes with result code 1 and pay_result "cancel"; "No" only closes the prompt.
     */
    public void ConfirmExit() {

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
        // Any result from PayViewActivity or SendSMSActivity finishes this screen with result code
        // 1, passing the child's returned Intent on as is, whatever the child's own result code
        // was.
        setResult(1, data);
        finish();
    }
}
