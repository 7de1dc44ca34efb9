/*
 * Shows the details of one wallet order and lets the user pay it or leave. The launch intent's
 * OrderID and OrderType extras pick a worker thread that fetches either a payment order or a
 * recharge order from WalletConfig.walletif. That thread builds an OrderInfo, stores it in
 * CMemoryData, and asks the handler to redraw the page from that cached order. Pressing pay
 * creates a payment order if none exists yet, then opens SubPwdPayActivity, whose result re-enters
 * ReceivePayMsg and may close this screen. Worker threads reach the UI only through MyHandler
 * message codes, and each request method assigns the shared ProgressDialog field pd before its
 * thread sends message 0.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.controller.UILController;
import com.weldelio.wallet.model.LoginResult;
import com.weldelio.wallet.model.OrderInfo;
import com.weldelio.wallet.model.UserInfo;
import com.weldelio.wallet.model.WalletLoginInfo;
import com.weldelio.wallet.model.event.IdentityVerificationBackEvent;
import com.weldelio.wallet.ui.activity.titlebar.CommonTitleBarActivity;
import com.weldelio.wallet.ui.dialog.AutoDialog;
import com.weldelio.wallet.ui.widget.RoundImageView;
import com.weldelio.wallet.ui.widget.TitleBar;
import com.weldelio.wallet.utils.FormatUtils;
import com.weldelio.wallet.utils.ResourceUtils;
import com.weldelio.wallet.utils.TimeUtils;
import com.weldelio.wallet.utils.Toaster;
import com.topjetpaylib.util.Utils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Holds the state that UpdatePage copies out of the cached OrderInfo and that the payment thread
 * later reads back. The cached order must therefore be drawn before pay is pressed, or these
 * fields are still null.
 */
public class PayActivity extends CommonTitleBarActivity implements View.OnClickListener {

    /**
     * Built while the activity is constructed on the main thread, so the handler runs its messages
     * there; worker threads use it for every dialog, redraw and toast.
     */
    MyHandler handler = new MyHandler(this);

    private LinearLayout llPayType;
    private LinearLayout llYunOrderid;
    private LinearLayout llPayTime;
    private LinearLayout llTgTime;
    /**
     * A row that stays hidden unless a paid order has a non-empty finish time.
     */
    private LinearLayout llFinishTime;//完成时间
    private TextView tv_createtime;
    private TextView tv_paymoney;
    private TextView tv_paytype;
    private TextView tv_ordertype;
    private TextView tv_finishtime;
    private TextView tv_paytime;
    private TextView tv_tgtime;
    private TextView tv_paysuccinfo;
    private TextView tv_username;
    private TextView tv_payorderid;
    private TextView tv_yunorderid;
    private TextView tv_remark;
    private ImageView iv_payed;
    private RoundImageView iv_heardimg;
    /**
     * Shown for an unpaid order and hidden once the success flag is "0".
     */
    private TextView tvDengDaiFK;//等带付款（未支付成功）
    private Button btn_pay;
    private Button btn_cashed;
    private Button btn_back;
    /**
     * Passed unchanged into createPaymentOrder; it defaults to an empty string when the order
     * carries none.
     */
    private String gameInfo;

    /**
     * Decides the amount colour only when actionType is "1": "1" gives blue and anything else
     * gives red.
     */
    private String incOrDec;

    /**
     * The token and wallet id are re-read from CMemoryData at the start of every request, because
     * the login may change while this screen stays open.
     */
    private String StrToken;
    private String WalletID;
    /**
     * An empty value means no payment order exists yet, so PostDoPaymentOrder creates one before
     * opening the password screen.
     */
    private String PaymentOrderId;
    private String businessOrderId;
    private String transportOrderId;
    /**
     * Optional; when it is non-empty it must pass Utils.checkDate, or payment stops with a format
     * error.
     */
    private String ExpireTime;
    /**
     * The value "1" switches the amount colour rule to incOrDec, and it also stops the
     * identity-check query for type 8.
     */
    private String actionType;

    /**
     * The value "2" is labelled 实时到账 and anything else 托管交易; the raw value is sent as paytype.
     */
    private String transactionType;
    private String reMark;
    /**
     * Reformatted to two decimals in UpdatePage, so "8" becomes "8.00" before it is sent as the
     * amount.
     */
    private String orderMoney;
    /**
     * The order type code drives which rows and buttons are shown; "8" is sent to the server as
     * "3".
     */
    private String type;
    private String outUserId;
    private String inUserId;
    /**
     * Cleared to an empty string by both order queries before the order is cached.
     */
    private String notifyUrl;

    /**
     * One dialog field is shared by every request, so each request method builds a fresh dialog
     * before starting its thread; message 0 then shows whichever instance is current.
     */
    ProgressDialog pd;

    @Override
    protected void initTitleBar() {
        // The activity itself handles the back arrow; onClick matches the iv_title_bar_back id and
        // calls PayBack directly, without the confirm dialog that the hardware Back key shows.
        getTitleBar().setMode(TitleBar.Mode.BACK_TITLE).setTitle("订单详情").setBackClickListener(this);
    }

    @Override
    protected void initRequests() {
        // Loading starts here from the launch intent. If its extras are missing, message 3 draws
        // whatever order is already cached.
        super.initRequests();
        ReceivePayMsg(getIntent());
    }

    public int getLayoutResId() {
        // Resources are looked up by name at run time, as every id in this class is, so renaming
        // the layout or any view id only fails when the app runs.
        return ResourceUtils.getIdByName(getApplication(), "layout", "activity_confirm_payinfo");
    }

    @Override
    protected void onDestroy() {
        // Closes a spinner that is still showing, so the activity's window is not leaked when the
        // screen is destroyed mid-request.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        // Redraws from CMemoryData on return from another activity, such as the password screen,
        // so any order changes made there become visible.
        handler.sendEmptyMessage(3);
    }

    /**
     * Runs only on the main thread through message 3. It looks up the views again on each call,
     * copies the cached order into fields with null replaced by defaults, and then sets text,
     * colour and visibility from type, actionType and the success flag. Any exception, such as a
     * non-numeric amount, ends in a long toast that shows its message.
     */
    private void UpdatePage() {
        try {
            tvDengDaiFK = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_dengdaifk"));
            llPayType = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "ll_paytype"));
            llYunOrderid = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "ll_yunorderid"));
            llPayTime = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "ll_paytime"));
            llTgTime = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "ll_tgtime"));
            llFinishTime = (LinearLayout) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "ll_finishtime"));
            iv_heardimg = (RoundImageView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "iv_heardimg"));
            iv_payed = (ImageView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "iv_payed"));
            // The paid stamp starts hidden; only the success path for a type other than 7 shows
            // it.
            iv_payed.setVisibility(View.GONE);
            tv_username = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_username"));
            tv_paymoney = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_paymoney"));
            tv_paytype = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_paytype"));
            tv_ordertype = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_ordertype"));
            tv_finishtime = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_finishtime"));
            tv_paytime = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_paytime"));
            tv_tgtime = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_tgtime"));
            tv_paysuccinfo = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_paysuccinfo"));
            tv_createtime = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_createtime"));
            tv_payorderid = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_payorderid"));
            tv_yunorderid = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_yunorderid"));
            tv_remark = (TextView) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "tv_remark"));
            btn_pay = (Button) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "btn_pay"));
            btn_pay.setOnClickListener(this);
            btn_back = (Button) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "btn_back"));
            btn_back.setOnClickListener(this);
            btn_cashed = (Button) findViewById(ResourceUtils.getIdByName(getApplication(), "id", "btn_cashed"));
            btn_cashed.setOnClickListener(this);
            // The withdrawal button stays hidden except for type 7, where it replaces the pay
            // button.
            btn_cashed.setVisibility(View.GONE);

            // Refreshed here as well, so the fields hold the current login before any payment
            // thread reads them.
            WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
            if (wlinfo != null) {
                StrToken = wlinfo.getToken();
            }
            if (wlinfo != null) {
                WalletID = wlinfo.getWalletId();
            }

            OrderInfo orderinfo = CMemoryData.getOrderInfo();
            if (orderinfo != null) {

                gameInfo = orderinfo.getGameInfo();
                if (gameInfo == null) gameInfo = "";

                String UseName = "";
                if (orderinfo.getUseName() != null) {
                    UseName = orderinfo.getUseName();
                }

                businessOrderId = "";
                if (orderinfo.getBusinessOrderId() != null) {
                    businessOrderId = orderinfo.getBusinessOrderId();
                }

                transportOrderId = "";
                if (orderinfo.getTransportOrderId() != null) {
                    transportOrderId = orderinfo.getTransportOrderId();
                }

                PaymentOrderId = "";
                if (orderinfo.getPaymentOrderId() != null) {
                    PaymentOrderId = orderinfo.getPaymentOrderId();
                }

                // Defaults to "0" so that formatting an order with no amount yields "0.00" instead
                // of failing.
                orderMoney = "0";
                if (orderinfo.getOrderMoney() != null) {
                    orderMoney = orderinfo.getOrderMoney();
                }

                reMark = "";
                if (orderinfo.getReMark() != null) {
                    reMark = orderinfo.getReMark();
                }

                transactionType = "";
                if (orderinfo.getTransactionType() != null) {
                    transactionType = orderinfo.getTransactionType();
                }


                String headImgUrl = "";
                if (orderinfo.getHeadImgUrl() != null) {
                    headImgUrl = orderinfo.getHeadImgUrl();
                }
                String headImgKey = "";
                if (orderinfo.getHeadImgKey() != null) {
                    headImgKey = orderinfo.getHeadImgKey();
                }

                String createtime = "";
                if (orderinfo.getCreateTime() != null) {
                    createtime = orderinfo.getCreateTime();
                }

                ExpireTime = "";
                if (orderinfo.getExpireTime() != null) {
                    ExpireTime = orderinfo.getExpireTime();
                }

                actionType = "";
                if (orderinfo.getActionType() != null) {
                    actionType = orderinfo.getActionType();
                }


                incOrDec = "";
                if (orderinfo.getIncOrDec() != null) {
                    incOrDec = orderinfo.getIncOrDec();
                }
                String paytime = "";//付款时间
                if (orderinfo.getPayTime() != null) {
                    paytime = orderinfo.getPayTime();
                }
                String toTime = "";//到账时间
                if (orderinfo.getReTime() != null) {
                    toTime = orderinfo.getReTime();
                }
                String finishTime = "";//完成时间
                if (orderinfo.getFinishTime() != null) {
                    finishTime = orderinfo.getFinishTime();
                }
                String tgTime = "";
                if (orderinfo.getTgTime() != null) {
                    tgTime = orderinfo.getTgTime();
                }

                // A value without a dash is taken as a numeric timestamp and formatted through
                // FormatUtils.strToLong and TimeUtils.getFormatDate. A value that already contains
                // a dash is shown as it is, and an empty value also goes through the conversion.
                if (!createtime.contains("-")) {
                    createtime = TimeUtils.getFormatDate(FormatUtils.strToLong(createtime), "yyyy-MM-dd HH:mm:ss");//转换时间
                }

                type = "";
                if (orderinfo.getType() != null) {
                    type = orderinfo.getType();
                }

                // Defaults to "1", so a missing flag counts as unpaid; only "0" is treated as paid
                // everywhere in this class.
                String payFlag = "1";
                if (orderinfo.getSuccFlag() != null) {
                    payFlag = orderinfo.getSuccFlag();
                }

                outUserId = "";
                if (orderinfo.getOutUserId() != null) {
                    outUserId = orderinfo.getOutUserId();
                }

                inUserId = "";
                if (orderinfo.getInUserId() != null) {
                    inUserId = orderinfo.getInUserId();
                }

                notifyUrl = "";
                if (orderinfo.getNotifyUrl() != null) {
                    notifyUrl = orderinfo.getNotifyUrl();
                }

                String StrTransactionType = "托管交易";
                if (transactionType.equals("2")) {
                    StrTransactionType = "实时到账";
                }

                // DecimalFormat with "0.00" pads or rounds to two places, so "12.5" becomes
                // "12.50" and "3.456" becomes "3.46". A non-numeric amount throws here and reaches
                // the catch below.
                DecimalFormat df = new DecimalFormat("0.00");
                orderMoney = df.format(Double.valueOf(orderMoney));

                // The shown amount carries no sign; only the colour marks direction.
                String ShowMoney = orderMoney;
                // With actionType "1", the colour follows incOrDec. Otherwise types 1, 2, 6 and 8
                // are blue and every other type is red.
                if (actionType.equals("1")) {
                    if (incOrDec.equals("1")) {
                        tv_paymoney.setTextColor(getResources().getColor(ResourceUtils.getIdByName(getApplication(), "color", "common_text_blue")));
                    } else {
                        tv_paymoney.setTextColor(getResources().getColor(ResourceUtils.getIdByName(getApplication(), "color", "red")));
                    }
                } else {
                    if (type.equals("1") || type.equals("2") || type.equals("6") || type.equals("8")) {
                        tv_paymoney.setTextColor(getResources().getColor(ResourceUtils.getIdByName(getApplication(), "color", "common_text_blue")));
                    } else {
                        tv_paymoney.setTextColor(getResources().getColor(ResourceUtils.getIdByName(getApplication(), "color", "red")));
                    }
                }

                // Types 6, 8 and 100 use the bundled default avatar. The others load headImgUrl
                // through UILController, with headImgKey passed alongside.
                if (type.equals("6") || type.equals("8") || type.equals("100")){//话费充值、身份证验证、游戏币使用默认头像
                    iv_heardimg.setImageResource(ResourceUtils.getIdByName(getApplication(), "drawable", "gytouxiangtu1"));
                }else {
                    UILController.displayImage(headImgUrl, iv_heardimg, headImgKey, UILController.getAvatarUILOptions());
                }
                tv_ordertype.setText("" + GetOrderTypeStr(type));//订单类型
                tv_username.setText(UseName);
                tv_paymoney.setText(ShowMoney);//金额
                tv_createtime.setText(createtime);//订单时间
                tv_payorderid.setText("" + businessOrderId);//支付单号
                tv_yunorderid.setText("" + transportOrderId);//运单号
                tv_remark.setText("" + reMark);//订单描述

                // The payment-method row appears only for types 3, 5, 6, 7 and 8, and is hidden
                // with its label for the others.
                if (type.equals("3") || type.equals("5") || type.equals("6") || type.equals("7") || type.equals("8")) {
                    tv_paytype.setText(StrTransactionType);//支付方式
                } else {
                    tv_paytype.setText("");
                    tv_paytype.setVisibility(View.GONE);
                    llPayType.setVisibility(View.GONE);
                }

                // The waybill row is hidden for types 5, 6, 7, 8 and 100, so it stays visible for
                // types 1 to 4 and unknown types.
                if (type.equals("5") || type.equals("6") || type.equals("7") || type.equals("8") || type.equals("100")) {//订单类型
                    llYunOrderid.setVisibility(View.GONE);
                    tv_yunorderid.setVisibility(View.GONE);
                }

                // Paid branch. It sets the title and tip text, then shows the optional time rows
                // and the buttons that fit the type.
                if (payFlag.equals("0")) {//支付成功
                    tvDengDaiFK.setVisibility(View.GONE);
                    getTitleBar().setTitle("支付成功");
                    // Passes the order's own type value, not the defaulted field, to choose the
                    // tip text.
                    putPaymentSuccTipText(orderinfo.getType());//订单类型

                    // The finish time appears for every type except 3, and only when it is
                    // non-empty.
                    if (!type.equals("3")) {//补贴没有完成时间
                        if (!Utils.isEmpty(finishTime)) {
                            tv_finishtime.setText(finishTime);//完成时间
                            tv_finishtime.setVisibility(View.VISIBLE);
                            llFinishTime.setVisibility(View.VISIBLE);
                        }
                    }

                    // The pay time row is limited to types 1 and 2, and needs a non-empty value.
                    if (type.equals("1") || type.equals("2")) {//支付运费和信息费才有支付时间
                        if (!Utils.isEmpty(paytime)) {
                            tv_paytime.setText(paytime);//支付时间
                            tv_paytime.setVisibility(View.VISIBLE);
                            llPayTime.setVisibility(View.VISIBLE);
                        }
                    }

                    // For a paid type 8 order with actionType other than "1", PostEventToQuery
                    // waits 3 s, then closes this screen and posts IdentityVerificationBackEvent.
                    if (type.equals("8")) {//身份证验证主动查询一次
                        if (!actionType.equals("1")) {
                            PostEventToQuery();
                        }
                    }

                    // A withdrawal never shows the paid stamp; the withdrawal button shows its
                    // state text instead.
                    if (type.equals("7")) {//提现
                        btn_pay.setVisibility(View.GONE);
                        iv_payed.setVisibility(View.GONE);
                        btn_cashed.setVisibility(View.VISIBLE);
                        btn_cashed.setText("提现成功");
                    } else {//正常流程
                        // For other paid orders, the pay button is hidden and the stamp and back
                        // button are shown.
                        btn_pay.setVisibility(View.GONE);
                        iv_payed.setVisibility(View.VISIBLE);
                        btn_back.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unpaid branch. Withdrawals show 处理中 on the withdrawal button, and every
                    // other type shows the pay button.
                    tvDengDaiFK.setVisibility(View.VISIBLE);
                    if (type.equals("7")) {//提现
                        btn_pay.setVisibility(View.GONE);
                        iv_payed.setVisibility(View.GONE);
                        btn_cashed.setVisibility(View.VISIBLE);
                        btn_cashed.setText("处理中");
                    } else {//正常流程
                        btn_pay.setVisibility(View.VISIBLE);
                        iv_payed.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no cached order, only a toast appears; fields keep whatever values an
                // earlier draw left in them.
                Toaster.showShortToast(this, "订单信息异常，请重新下单！");
            }
        } catch (Exception e) {
            // Any failure while drawing is reported as a long toast instead of closing the screen.
            Toaster.showLongToast(this, "订单信息初始化异常：" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against an id looked up by name. btn_cashed is registered but
        // matches no branch, so tapping it does nothing.
        int  id = v.getId();
        if (id == ResourceUtils.getIdByName(getApplication(), "id", "btn_pay")) {
            PostDoPaymentOrder();
        }else if (id == ResourceUtils.getIdByName(getApplication(), "id", "iv_title_bar_back")) {
            PayBack();
        }else if (id ==ResourceUtils.getIdByName(getApplication(), "id", "btn_back")) {
            PayBack();
        }
    }

    /**
     * Maps a type code to its label; a null, empty or unknown code gives an empty string. Codes 1
     * and 4 share the same label.
     */
    private String GetOrderTypeStr(String Type) {
        String str = "";
        if (!Utils.isEmpty(Type)) {
            if (Type.equals("1")) {
                str = "支付运费";
            }else if (Type.equals("2")) {
                str = "支付信息费";
            }else if (Type.equals("3")) {
                str = "补贴";
            }else if (Type.equals("4")) {
                str = "支付运费";
            }else if (Type.equals("5")) {
                str = "钱包充值";
            }else if (Type.equals("6")) {
                str = "话费充值";
            }else if (Type.equals("7")) {
                str = "账户提现";
            }else if (Type.equals("8")) {
                str = "身份证验证";
            } else if (Type.equals("100")) {
                str = "棋牌游戏币";
            }
        }
        return str;
    }

    /**
     * Returns the type unchanged except that "8" becomes "3". For example, "8" gives "3" and "1"
     * gives "1", while null or empty input is returned as it is.
     */
    private String GetOrderType(String Type) {
        String str = Type;
        if (!Utils.isEmpty(str)) {
            if (str.equals("8")) {
                return "3";
            }
        }
        return str;
    }


    /**
     * Shows a spinner, waits 3 s on a worker thread, then sends message 4, which closes the
     * activity and posts the identity-verification event.
     */
    private void PostEventToQuery() {
        // Assigned before the thread starts, because message 0 shows whatever dialog pd holds at
        // that moment.
        pd = new ProgressDialog(PayActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在为您跳转，请稍候...");

        new Thread() {

            @Override
            public void run() {
                // The worker cannot touch views directly, so it asks the handler to show the
                // spinner.
                handler.sendEmptyMessage(0);
                try {
                    //在这里休眠3秒，查询
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Message 4 dismisses the spinner, finishes the activity and posts
                    // IdentityVerificationBackEvent on the main thread.
                    handler.sendEmptyMessage(4);
                } catch (Exception e) {
                    ShowProgressDialog(2000, 2, "当前请求发生异常：" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Runs on a worker thread. It snapshots the order fields, rejects recharge types, a missing
     * token and a malformed expiry, and creates a payment order when PaymentOrderId is empty. It
     * then opens SubPwdPayActivity with request code 1. Every failure goes through
     * ShowProgressDialog, which waits 2 s and then dismisses and toasts.
     */
    private void PostDoPaymentOrder() {
        pd = new ProgressDialog(PayActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在处理中，请稍候...");

        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                try {
                    // The values are copied into locals first so that one consistent set is logged
                    // and sent.
                    String MerchantId = WalletConfig.MerchantId;
                    String MerchantOrderID = businessOrderId;
                    String ordertype = GetOrderType(type);//订单类型,如果订单类型是身份认证，需要传3
                    String paytype = transactionType;
                    String outuserid = outUserId;
                    String inuserid = inUserId;
                    String amt = orderMoney;
                    String notifyurl = notifyUrl;
                    String ExpressOrderId = transportOrderId;
                    String Expressremark = reMark;

                    Log.i("付款信息", MerchantId + "|" + MerchantOrderID + "|" + ordertype + "|" + paytype + "|" + outuserid + "|" + inuserid + "|" + amt + "|" + notifyurl + "|" + ExpressOrderId + "|" + Expressremark);

                    // The login is re-read just before sending, so the token is current.
                    WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
                    if (wlinfo != null) {
                        StrToken = wlinfo.getToken();
                    }
                    if (wlinfo != null) {
                        WalletID = wlinfo.getWalletId();
                    }
                    // Types 5 and 6 cannot be paid again from here. They are checked before the
                    // token, so they are refused even when the login has lapsed.
                    if (ordertype.equals("5")) {//支付类型(充值订单直接返回)
                        ShowProgressDialog(2000, 2, "钱包充值暂不支持再次支付，请重新创建充值！");
                        return;
                    } else if (ordertype.equals("6")) {//支付类型(充值订单直接返回)
                        ShowProgressDialog(2000, 2, "话费充值暂不支持再次支付，请重新创建充值！");
                        return;
                    }

                    if (Utils.isEmpty(StrToken)) {
                        ShowProgressDialog(2000, 2, "登录失效，请重新登录后再提交！");
                        return;
                    }

                    // An empty expiry is allowed and skips validation; a non-empty one must pass
                    // Utils.checkDate.
                    if (!Utils.isEmpty(ExpireTime)) {
                        if (!Utils.checkDate(ExpireTime)) {
                            ShowProgressDialog(2000, 2, "订单付款超时时间格式错误，请检查！");
                            return;
                        }
                    }

                    // Only a missing payment order id triggers creation. The payer position
                    // receives the logged-in WalletID, and the request is signed with the merchant
                    // private key and the public key from WalletConfig.
                    if (Utils.isEmpty(PaymentOrderId)) {//尚未创建付款订单时先创建
                        String strRet = WalletConfig.walletif.createPaymentOrder(PayActivity.this, MerchantId, MerchantOrderID, ordertype, paytype, WalletID, inuserid, amt, notifyurl, ExpressOrderId, Expressremark, gameInfo, ExpireTime, StrToken,
                                WalletConfig.merPrivateKey, WalletConfig.publicKey);
                        if (!Utils.isEmpty(strRet)) {
                            Log.i("创建付款订单返回结果", strRet);
                            JSONObject JsonData = new JSONObject(strRet);
                            String ResultCode = JsonData.getString("resultcode");
                            // A resultcode of "0" means success; any other value is treated as an
                            // error code.
                            if (ResultCode.equals("0")) {

                                JSONObject data = JsonData.getJSONObject("data");
                                // The returned paymentorderid is written back into the cached
                                // order, so the next UpdatePage stores it in PaymentOrderId and a
                                // second press skips creation.
                                OrderInfo orderinfo = CMemoryData.getOrderInfo();
                                if (orderinfo != null) {
                                    String paymentorderid = data.getString("paymentorderid");
                                    orderinfo.setPaymentOrderId(paymentorderid);
                                    CMemoryData.setOrderInfo(orderinfo);
                                }
                                // Message 2 dismisses the spinner before the password screen
                                // opens; its result returns through onActivityResult.
                                handler.sendEmptyMessage(2);
                                quickStartActivityForResult(SubPwdPayActivity.class, 1);
                            } else {
                                // A non-zero code is parsed to an int and mapped to text by
                                // GetSystemErrorInfo. A non-numeric code throws and ends in the
                                // catch toast.
                                int intCode = Integer.parseInt(ResultCode);
                                String StrErrInfo = WalletConfig.GetSystemErrorInfo(intCode);
                                ShowProgressDialog(2000, 2, StrErrInfo);
                            }
                        } else {
                            ShowProgressDialog(2000, 2, "提交发生异常了，请联系客服！");
                        }
                    } else {
                        // A payment order already exists, so the flow goes straight to password
                        // entry.
                        handler.sendEmptyMessage(2);
                        quickStartActivityForResult(SubPwdPayActivity.class, 1);
                    }
                } catch (Exception e) {
                    ShowProgressDialog(2000, 2, "当前请求发生异常：" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Blocks the calling thread for (IntervalNumber - 1) × IntervalMillisNum ms, then dismisses
     * the spinner and toasts. With (2000, 2) that is one 2000 ms sleep. Only worker threads call
     * it here, because sleeping on the UI thread would freeze the screen.
     */
    private void ShowProgressDialog(int IntervalMillisNum, int IntervalNumber, String PromptContent) {
        for (int i = 1; i < IntervalNumber; i++) {
            try {
                Thread.sleep(IntervalMillisNum);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Message 1 dismisses the dialog. Message 5 is queued after it, so the toast appears once
        // the spinner is gone.
        handler.sendEmptyMessage(1);
        Message msg = new Message();
        msg.obj = PromptContent;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    /**
     * 根据订单类型显示支付成功提示
     */
    private void putPaymentSuccTipText(String type) {
        // Makes the tip visible, then picks the text: types 1 and 2 get their own wording and
        // every other type gets the generic 支付成功!.
        tv_paysuccinfo.setVisibility(View.VISIBLE);
        if (type.equals("1")) {
            tv_paysuccinfo.setText("支付运费成功!");
        }else if (type.equals("2")) {
            tv_paysuccinfo.setText("支付信息费成功!");
        } else {
            tv_paysuccinfo.setText("支付成功!");
        }
    }

    /**
     * Called with the launch intent and with the result of the password screen. A null intent does
     * nothing, and missing extras just redraw from the cache. Types 1, 2, 3, 4, 8 and 100 query a
     * payment order, and type 5 queries a recharge order. Any other type, such as 6 or 7, starts
     * no request and draws nothing.
     */
    private void ReceivePayMsg(Intent intent) {
        if (intent != null) {
            String strOrderID = intent.getStringExtra("OrderID");
            String strOrderType = intent.getStringExtra("OrderType");

            if (Utils.isEmpty(strOrderID) || Utils.isEmpty(strOrderType)) {
                handler.sendEmptyMessage(3);
            } else {
                Log.i("银行支付", strOrderID + "|" + strOrderType);
                if (strOrderType.equals("1") || strOrderType.equals("2") || strOrderType.equals("3") || strOrderType.equals("4") || strOrderType.equals("8") || strOrderType.equals("100")) {//付款订单
                    PostGetPaymentOrder(strOrderID);
                } else if (strOrderType.equals("5")) {//钱包充值
                    PostGetChargeorder(strOrderID);
                }
            }
        }
    }

    /**
     * 功能描述:根据订单号查询订单信息
     */
    private void PostGetPaymentOrder(final String orderId) {
        // Fetches the payment order, then the payee's account details. It caches a fresh OrderInfo
        // built from both, then dismisses the spinner and redraws. Errors are shown through
        // ShowProgressDialog.
        pd = new ProgressDialog(PayActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载中，请稍候...");

        new Thread() {
            @Override
            public void run() {
                try {
                    // Sent inside the try, unlike in the other request methods; the effect is the
                    // same, since the handler shows pd either way.
                    handler.sendEmptyMessage(0);
                    String MerchantId = WalletConfig.MerchantId;
                    WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
                    if (wlinfo != null) {
                        StrToken = wlinfo.getToken();
                    }
                    if (wlinfo != null) {
                        WalletID = wlinfo.getWalletId();
                    }
                    // No token means no query is made.
                    if (Utils.isEmpty(StrToken)) {
                        ShowProgressDialog(2000, 2, "登录失效，请重新登录后再提交！");
                        return;
                    }

                    if (Utils.isEmpty(orderId)) {//订单号为空
                        ShowProgressDialog(2000, 2, "订单号传输为空！");
                    } else {
                        // The fourth argument is passed as an empty string; the order is looked up
                        // by orderId alone.
                        String strRetP = WalletConfig.walletif.getPaymentOrder(PayActivity.this, MerchantId, orderId, "", StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);
                        if (!Utils.isEmpty(strRetP)) {
                            JSONObject JsonDataP = new JSONObject(strRetP);
                            String ResultCode = JsonDataP.getString("resultcode");
                            if (ResultCode.equals("0")) {
                                JSONObject dataP = JsonDataP.getJSONObject("data");

                                String Expressremark = dataP.getString("expressremark");
                                String PaymentOrderId = dataP.getString("paymentorderid");
                                String ExpressOrderId = dataP.getString("expressorderid");
                                String InWalletId = dataP.getString("inwalletid");
                                // orderstatus is parsed as an int, and any value above 0 counts as
                                // paid. For example, 0 gives flag "1" (再次支付) and 2 gives flag "0"
                                // (支付成功). A non-numeric status throws and ends in the catch.
                                int State = Integer.parseInt(dataP.getString("orderstatus"));

                                // The cache is cleared here and refilled only when the account
                                // lookup returns a non-empty reply. An empty reply leaves no
                                // cached order, so PayBack takes its no-order branch.
                                CMemoryData.setOrderInfo(null);
                                OrderInfo order = new OrderInfo();
                                order.setBusinessOrderId(dataP.getString("merchantorderid"));//商户订单号
                                order.setCreateTime(dataP.getString("createtime"));//创建时间
                                order.setOrderMoney(dataP.getString("amount"));//支付金额
                                order.setTransactionType(dataP.getString("paytype"));//交易类型
                                order.setType(dataP.getString("ordertype"));//业务类型
                                order.setNotifyUrl("");
                                if (State > 0) {//状态大于0支付成功
                                    order.setResultMsg("支付成功");
                                    order.setSuccFlag("0");
                                } else {
                                    order.setResultMsg("再次支付");
                                    order.setSuccFlag("1");
                                }

                                order.setPaymentOrderId(PaymentOrderId);
                                order.setTransportOrderId(ExpressOrderId);
                                order.setReMark(Expressremark);

                                // A second request, keyed by the payee's inwalletid, fetches the
                                // real name and picture shown on the page.
                                String strRetk = WalletConfig.walletif.getAccountBaseInfo(PayActivity.this, MerchantId, InWalletId, StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);
                                if (!Utils.isEmpty(strRetk)) {
                                    JSONObject JsonDataU = new JSONObject(strRetk);
                                    String ResultCodek = JsonDataU.getString("resultcode");
                                    // If the account lookup fails, the error toast is shown after
                                    // its 2 s wait. The order is still cached and drawn
                                    // afterwards, with no name or avatar.
                                    if (ResultCodek.equals("0")) {
                                        JSONObject dataU = JsonDataU.getJSONObject("data");
                                        String InUserName = dataU.getString("realname");
                                        String InUserHeadUrl = dataU.getString("userpic");
                                        order.setHeadImgUrl(InUserHeadUrl);//收款方头像地址
                                        order.setUseName(InUserName);
                                    } else {
                                        int intCode = Integer.parseInt(ResultCodek);
                                        String StrErrInfo = WalletConfig.GetSystemErrorInfo(intCode);
                                        ShowProgressDialog(2000, 2, StrErrInfo);
                                    }
                                    // The order is stored before messages 2 and 3, so the redraw
                                    // reads the new data.
                                    CMemoryData.setOrderInfo(order);

                                    handler.sendEmptyMessage(2);
                                    handler.sendEmptyMessage(3);
                                } else {
                                    ShowProgressDialog(2000, 2, "数据返回异常");
                                }
                            } else {
                                int intCode = Integer.parseInt(ResultCode);
                                String StrErrInfo = WalletConfig.GetSystemErrorInfo(intCode);
                                ShowProgressDialog(2000, 2, StrErrInfo);

                            }
                        } else {
                            ShowProgressDialog(2000, 2, "提交发生异常了，请联系相关客服人员！");
                        }
                    }
                } catch (Exception e) {
                    ShowProgressDialog(2000, 2, "当前请求发生异常：" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 功能描述:根据充值订单号查询充值订单信息
     */
    private void PostGetChargeorder(final String chargeorderid) {
        // Fetches a recharge order for the current wallet and turns it into a type "5",
        // transaction "2" OrderInfo. Payer name and avatar come from the cached login and user
        // info, and the masked card tail goes into the remark. The result is cached and drawn.
        pd = new ProgressDialog(PayActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("正在加载中，请稍候...");

        new Thread() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                try {
                    String MerchantId = WalletConfig.MerchantId;
                    WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
                    if (wlinfo != null) {
                        StrToken = wlinfo.getToken();
                    }
                    if (wlinfo != null) {
                        WalletID = wlinfo.getWalletId();
                    }
                    if (Utils.isEmpty(StrToken)) {
                        ShowProgressDialog(2000, 2, "登录失效，请重新登录后再提交！");
                        return;
                    }
                    // The recharge query is keyed by wallet, so an empty WalletID stops it here.
                    if (Utils.isEmpty(WalletID)) {
                        ShowProgressDialog(2000, 2, "钱包ID为空！");
                        return;
                    }
                    if (Utils.isEmpty(chargeorderid)) {
                        ShowProgressDialog(2000, 2, "充值订单号为空！");
                    } else {
                        String strRet = WalletConfig.walletif.getOrderInfo(PayActivity.this, MerchantId, WalletID, chargeorderid, StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);
                        if (!Utils.isEmpty(strRet)) {
                            JSONObject JsonData = new JSONObject(strRet);
                            String ResultCode = JsonData.getString("resultcode");
                            if (ResultCode.equals("0")) {
                                JSONObject data = JsonData.getJSONObject("data");
                                // The card number is only used to build the remark.
                                String StrLastCardNo = data.getString("bankcardno");

                                CMemoryData.setOrderInfo(null);
                                OrderInfo order = new OrderInfo();
                                order.setBusinessOrderId(data.getString("rechargeorderid"));//商户订单号
                                order.setTransportOrderId("");//运单号
                                order.setCreateTime(data.getString("createtime"));//创建时间
                                order.setOrderMoney(data.getString("amount"));//支付金额
                                // Recharge orders are always shown as real-time transfers of type
                                // 5. This also makes PostDoPaymentOrder refuse to pay them again.
                                order.setTransactionType("2");//交易类型
                                order.setType("5");//业务类型
                                order.setNotifyUrl("");
                                order.setPaymentOrderId(data.getString("paymentorderid"));
                                // Keeps the last seven characters. For example, "6222021234567890"
                                // gives "4567890".
                                if (!Utils.isEmpty(StrLastCardNo)) {
                                    StrLastCardNo = StrLastCardNo.substring(StrLastCardNo.length() - 7, StrLastCardNo.length());
                                }
                                String issuccess = data.getString("issuccess");
                                // Only issuccess "1" counts as paid and sets the success flag to
                                // "0".
                                if (issuccess.equals("1")) {//1 支付成功
                                    order.setResultMsg("支付成功");
                                    order.setSuccFlag("0");
                                } else {
                                    order.setResultMsg("再次支付");
                                    order.setSuccFlag("1");
                                }

                                String outerUserId = "";//外部用户ID
                                String headUrl = "";//头像
                                // The payer's id and avatar come from the cached login result and
                                // stay empty if there is none.
                                LoginResult lret = CMemoryData.getLoginResult();
                                if (lret != null) {
                                    outerUserId = lret.getUserId();
                                    headUrl = lret.getHeadURL();
                                }
                                String realName = "";//姓名
                                UserInfo userinfo = CMemoryData.getUserInfo();
                                if (userinfo != null) {
                                    realName = userinfo.getRealName();
                                }
                                order.setUseName(realName);//支付抬头
                                order.setHeadImgUrl(headUrl);//支付方头像地址
                                order.setOutUserId(outerUserId);//支付方
                                order.setInUserId("");
                                // Produces, for example, "钱包充值 (尾号4567890)".
                                order.setReMark("钱包充值" + " (尾号" + StrLastCardNo + ")");
                                CMemoryData.setOrderInfo(order);

                                // Dismisses the spinner, then redraws from the order just cached.
                                handler.sendEmptyMessage(2);
                                handler.sendEmptyMessage(3);
                            } else {
                                int intCode = Integer.parseInt(ResultCode);
                                String StrErrInfo = WalletConfig.GetSystemErrorInfo(intCode);
                                ShowProgressDialog(2000, 2, StrErrInfo);
                            }
                        } else {
                            ShowProgressDialog(2000, 2, "提交发生异常了，请联系相关客服人员！");
                        }
                    }
                } catch (Exception e) {
                    ShowProgressDialog(2000, 2, "当前请求发生异常：" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Ends the screen with a result code taken from the cached order. Success flag "0" returns 10
     * with pay_result "success". Any other flag returns 3 with "cancel", and no cached order
     * returns 2 with "cancel".
     */
    private void PayBack() {
        OrderInfo orderinfo = CMemoryData.getOrderInfo();
        if (orderinfo != null) {
            String strSuccFlag = "1";
            if (orderinfo.getSuccFlag() != null) {
                strSuccFlag = orderinfo.getSuccFlag();
            }
            if (strSuccFlag.equals("0")) {
                Log.i("支付成功", "支付成功");
                Intent intent = new Intent();
                intent.putExtra("pay_result", "success");
                setResult(10, intent);
                finish();
            } else {
                Log.i("未支付成功", "未支付成功");
                Intent intent = new Intent();
                intent.putExtra("pay_result", "cancel");//返回回去标记，告知用户取消了支付
                // finish是结束这个Activity
                setResult(3, intent);
                finish();
            }
        } else {
            Log.i("未支付成功1", "未支付成功1");
            Intent intent = new Intent();
            intent.putExtra("pay_result", "cancel");//返回回去标记，告知用户取消了支付
            // finish是结束这个Activity
            setResult(2, intent);
            finish();
        }
    }

    /* 拦截BackKey*/
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed by returning true, so the activity closes only through the confirm
        // dialog; all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmExit();//按了BackKey时
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Asks before leaving. The left button, 是, runs PayBack and then closes the dialog, while the
     * right button, 否, only closes it.
     */
    public void ConfirmExit() {
        AutoDialog dialog = new AutoDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent("您确定要退出吗?");
        dialog.setLeftText("是");
        dialog.setRightText("否");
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
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; only the returned Intent matters here.
        Log.i("PayActivity----onActivityResult---", "PayActivity----onActivityResult---");
        // The returned Intent may carry OrderID and OrderType to reload the order; without them,
        // this just redraws from the cache.
        ReceivePayMsg(data);
        if (data != null) {
            // 返回支付的状态
            String payResult = data.getExtras().getString("pay_result");
            // A non-empty pay_result other than "success" (compared ignoring case) passes the data
            // up and closes this screen. Success or a missing pay_result keeps it open.
            if (!Utils.isEmpty(payResult) && !payResult.equalsIgnoreCase("success")) {
                setResult(RESULT_FIRST_USER, data);
                finish();
            }
        } else {
            // Returning with no data also closes this screen with RESULT_FIRST_USER.
            setResult(RESULT_FIRST_USER, data);
            finish();
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; it reaches the activity only
     * through a weak reference, so queued messages do not keep a finished activity alive. Message
     * codes: 0 shows the spinner, 1 and 2 dismiss it, 3 rebuilds the page from the cached
     * order, 4 closes after the identity-check wait, 5 toasts the string in obj.
     */
    static class MyHandler extends Handler {

        /**
         * The activity can be reached only through get(); each case below calls it again.
         */
        WeakReference<PayActivity> mActivity;

        MyHandler(PayActivity activity) {
            mActivity = new WeakReference<PayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are handled only while the main thread is not interrupted.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        // Shows the dialog most recently assigned to pd; touches outside it do not
                        // cancel it.
                        mActivity.get().pd.show();
                        mActivity.get().pd.setCanceledOnTouchOutside(false);
                        break;
                    case 1:
                    case 2:
                        if (mActivity.get().pd.isShowing()) {
                            mActivity.get().pd.dismiss();
                        }
                        break;

                    case 3://UpdatePage
                        mActivity.get().UpdatePage();
                        break;

                    case 4:
                        if (mActivity.get().pd.isShowing()) {
                            mActivity.get().pd.dismiss();
                        }
                        // The activity is finished before the event is posted, so any subscriber
                        // receives it once this screen is closing.
                        mActivity.get().finish();
                        EventBus.getDefault().post(new IdentityVerificationBackEvent(true, "开始核查"));
                        break;

                    case 5:
                        String strMsg = (String) msg.obj;
                        // The text comes from msg.obj, as set by ShowProgressDialog.
                        Toaster.showLongToast(mActivity.get(), strMsg);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
