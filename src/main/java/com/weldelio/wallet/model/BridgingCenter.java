/*
 * Bridges an outside Activity into the wallet payment flow: OrderJumpWallet checks the order,
 * copies the merchant ID and both keys into WalletConfig, then runs GeneralProcess on a worker
 * thread. GeneralProcess requests a wallet token and stores the login details in CMemoryData. It
 * copies them into this object's fields and checks the agreement, pay password and bank card
 * flags, giving a result code. Every outcome returns to the UI thread as a Message on mHandler,
 * carrying a Bundle with ret, finishAfterJump and an optional msg. handleMessage then shows a
 * toast or opens PayActivity. initData must run before any message arrives, because handleMessage
 * uses mLogic, mContext and mOutActivity.
 */
package com.weldelio.wallet.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weldelio.wallet.config.CMemoryData;
import com.weldelio.wallet.config.WalletConfig;
import com.weldelio.wallet.controller.UILController;
import com.weldelio.wallet.logic.base.BaseLogic;
import com.weldelio.wallet.ui.activity.PayActivity;
import com.weldelio.wallet.utils.StringUtils;
import com.weldelio.wallet.utils.Toaster;
import com.topjetpaylib.util.Utils;

import org.json.JSONObject;

/**
 * 系统接入中心
 *
 */
public class BridgingCenter {

    /**
     * Created in the constructor with no Looper argument, so it delivers to the thread that built
     * this object; construct it on a thread with a Looper (normally the main thread) so
     * handleMessage can touch views.
     */
    private Handler mHandler;
    private Context mContext;//当前页面的上下文
    /**
     * Message.what values: ORDER_JUMP_WALLET carries the final result of GeneralProcess, SHOW_MSG
     * carries a toast text from sendShowMsg.
     */
    private final int ORDER_JUMP_WALLET = 0;
    private final int SHOW_MSG = 1;
    /**
     * StrToken through BankCardsNumber are copies of the WalletLoginInfo held in CMemoryData,
     * refreshed by getWalletLoginInfo; GeneralProcess reads the status flags and getUserWalletInfo
     * reads StrToken.
     */
    private String StrToken;//请求Token
    private String ExpiredTime;
    private String WalletId;
    private String Mobile;
    private String UserNick;
    private String UserIdenty;
    private String NeedSetPayPwd;
    private String IsFirstLogin;
    private String IsAgreeTreaty;
    private String BankCardsNumber;
    private BaseLogic mLogic;
    /**
     * The same Activity as mContext, kept as an Activity so it can be finished and used for
     * startActivityForResult.
     */
    private Activity mOutActivity;
    /**
     * Copied from the latest OrderJumpWallet call so every sendShowMsg Bundle carries it,
     * including messages sent before the worker thread starts.
     */
    private boolean isFinishAfterJump = false;

    public BridgingCenter() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // 关闭加载动画
                mLogic.dismissOriginalProgress();
                // Every sender puts a Bundle in msg.obj, so the cast holds for messages from this
                // class.
                Bundle b = (Bundle) msg.obj;
                int ret = b.getInt("ret");
                // 是否跳转后结束当前页面
                boolean finishAfterJump = b.getBoolean("finishAfterJump");
                // The outer Activity is finished before the result is handled, whether ret shows
                // success or failure.
                if (finishAfterJump) {
                    mOutActivity.finish();
                }

                // A failed check usually posts two messages: its own SHOW_MSG with the text, then
                // the ORDER_JUMP_WALLET carrying the negative code. Both land here, but only the
                // SHOW_MSG one shows a toast.
                if (ret <= 0) {
                    // 所有处理失败后跳转
                    jumpActivity(mContext, ret);
                    if (msg.what == SHOW_MSG) {
                        Toaster.showLongToast(mContext, b.getString("msg"));
                    }
                } else {
                    // 所有处理成功后跳转
                    switch (msg.what) {
                        case ORDER_JUMP_WALLET:// 订单跳转
                            // Only a positive ret (1 from GeneralProcess) reaches this case;
                            // PayActivity is started with request code 1, so its result goes to
                            // mOutActivity.onActivityResult.
                            jumpStartActivityForResult(mOutActivity, PayActivity.class, 1);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Must run first in OrderJumpWallet, since handleMessage and sendShowMsg rely on mLogic and
     * mContext being set.
     */
    private void initData(Activity activity) {
        mContext = activity;
        mOutActivity = activity;
        mLogic = new BaseLogic(mContext, false);
    }

    /**
     * 订单运费对接支付
     *
     * @param orderinfo 订单信息
     */
    public void OrderJumpWallet(Activity activity, OrderInfo orderinfo, boolean finishAfterJump) {
        initData(activity);
        mLogic.showOriginalProgress();
        // Set before any check so early sendShowMsg failures already carry the caller's choice.
        isFinishAfterJump = finishAfterJump;
        try {
            // A null order reports -1 from the caller's thread; the worker thread is never
            // started.
            if (orderinfo == null) {
                sendShowMsg(-1, "订单信息为空！");
                return;
            }
            // Final copy so the anonymous Thread below can capture the order.
            final OrderInfo order = orderinfo;
            // 设置数据
            CMemoryData.setOrderInfo(orderinfo);
            // 初始化工作
            init(activity, orderinfo);
            // 检查商户号是否传入
            if (StringUtils.isBlank(orderinfo.getMerchantId())) {
                sendShowMsg(-1, "商户号为空！");
                return;
            } else {
                WalletConfig.MerchantId = orderinfo.getMerchantId();
            }
            // Each blank field stops the flow with -1 and a toast. Fields that pass the checks
            // stay in the static WalletConfig for the later token and account requests.
            if (StringUtils.isBlank(orderinfo.getMerPrivateKey())) {
                sendShowMsg(-1, "商户密钥为空！");
                return;
            } else {
                WalletConfig.merPrivateKey = orderinfo.getMerPrivateKey();
            }
            if (StringUtils.isBlank(orderinfo.getPublicKey())) {
                sendShowMsg(-1, "平台公钥为空！");
                return;
            } else {
                WalletConfig.publicKey = orderinfo.getPublicKey();
            }

            // Network work runs off the calling thread; the result always comes back through
            // mHandler, so this method returns before the flow ends.
            new Thread() {
                public void run() {
                    // 接下来的业务逻辑处理
                    int ret = GeneralProcess(mContext, order, finishAfterJump);
                    Message msg = mHandler.obtainMessage(ORDER_JUMP_WALLET);
                    Bundle b = new Bundle();
                    b.putBoolean("finishAfterJump", finishAfterJump);
                    b.putInt("ret", ret);
                    msg.obj = b;
                    mHandler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
            // Catches only exceptions thrown on the calling thread; exceptions inside the worker
            // are handled by GeneralProcess.
            sendShowMsg(-999, "处理发生异常！" + e.getMessage());
        }
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param orderinfo 订单信息
     */
    private void init(Context context, OrderInfo orderinfo) {
        // The caller has already checked the order for null, so this guard only matters for other
        // callers.
        if (context == null || orderinfo == null) {
            return;
        }
        WalletConfig.init(orderinfo.getEnvironment());
        UILController.init(context);
    }

    /**
     * 向Handle 发送信息
     *
     * @param ret      结果
     * @param strMsg   结果信息
     */
    private void sendShowMsg(int ret, String strMsg) {
        // obtainMessage reuses a pooled Message; its Bundle is read back by handleMessage.
        Message msg = mHandler.obtainMessage(SHOW_MSG);
        Bundle b = new Bundle();
        b.putBoolean("finishAfterJump", isFinishAfterJump);
        b.putInt("ret", ret);
        b.putString("msg", strMsg);
        msg.obj = b;
        mHandler.sendMessage(msg);
    }

    /**
     * 整体处理事务
     *
     * @param context   上下文
     * @param orderinfo 订单信息
     */
    private int GeneralProcess(Context context, OrderInfo orderinfo, boolean finishAfterJump) {
        // Result codes: 1 success, -1 general failure, -2 token failure, -3/-4 agreement flag
        // "0"/blank, -5/-6 pay password flag "1"/blank, -7/-8 bank card count "0"/blank, -999
        // exception. For example, IsAgreeTreaty "1", NeedSetPayPwd "0" and BankCardsNumber "2"
        // pass every check and return 1.
        int backInt = -1;
        try {
            if (context == null) {
                sendShowMsg(-1, "当前状态异常！");
                return backInt;
            }
            if (orderinfo == null) {
                sendShowMsg(-1, "订单信息为空！");
                return backInt;
            }

            // 读取已有的登录信息，然后总是重新登录钱包
            getWalletLoginInfo();
            // needLogin is set to true, so each call requests a fresh token and re-reads the login
            // fields; the cached UserInfo branch below is not taken.
            boolean needLogin = true;
            if (needLogin) {
                // 获取Token信息
                boolean isLogin = postGetToken(context, orderinfo.getMoblie());
                // postGetToken has already posted its own error text, so only the code is set
                // here.
                if (!isLogin) {
                    backInt = -2;
                    return backInt;
                }
                // Re-reads the fields that postGetToken just stored, so the checks below see the
                // new login state.
                getWalletLoginInfo();
                Log.i("用户重新登录钱包", "用户重新登录钱包！");
            } else {
                // 检查是不是存在用户信息
                UserInfo userinfo = CMemoryData.getUserInfo();
                if (userinfo == null) {
                    // 查询钱包信息
                    boolean queried = getUserWalletInfo(context,
                            WalletId);
                    if (!queried) {
                        Log.i("查询钱包账户信息",
                                "查询钱包账户信息失败！");
                        sendShowMsg(-1, "查询钱包账户信息失败！");
                    }
                }
            }
            // 检验钱包设置状态
            // 是否同意授权
            if (StringUtils.isBlank(IsAgreeTreaty)) {
                backInt = -4;
                sendShowMsg(backInt, "数据有异常，请退出后重新登录！");
                return backInt;
            }
            if (IsAgreeTreaty.equals("0")) {
                backInt = -3;
                sendShowMsg(backInt, "您的钱包还未设置完成，请先设置钱包信息！");
                return backInt;
            }
            // 支付密码是否设置
            if (StringUtils.isBlank(NeedSetPayPwd)) {
                backInt = -6;
                sendShowMsg(backInt, "数据有异常，请退出后重新登录！");
                return backInt;
            }
            if (NeedSetPayPwd.equals("1")) {
                backInt = -5;
                sendShowMsg(backInt, "您的钱包还未设置完成，请先设置钱包信息！");
                return backInt;
            }
            // 检查是否设置银行卡
            if (StringUtils.isBlank(BankCardsNumber)) {
                backInt = -8;
                sendShowMsg(backInt, "数据有异常，请退出后重新登录！");
                return backInt;
            }

            if (BankCardsNumber.equals("0")) {
                backInt = -7;
                sendShowMsg(backInt, "您的钱包还未设置完成，请先设置钱包信息！");
                return backInt;
            }
            backInt = 1;
        } catch (Exception e) {
            sendShowMsg(-999, "处理发生异常！" + e.getMessage());
            backInt = -999;
        }
        // 关闭加载动画
        mLogic.dismissOriginalProgress();
        // Returns to the worker thread, which wraps the code in the ORDER_JUMP_WALLET message.
        return backInt;
    }

    /**
     * 获取钱包的相关信息
     */
    private void getWalletLoginInfo() {
        WalletLoginInfo wlinfo = CMemoryData.getWalletLoginInfo();
        // With no stored login info, the fields keep values from an earlier call on this instance.
        if (wlinfo != null) {
            StrToken = wlinfo.getToken();
            ExpiredTime = wlinfo.getExpiredTime();
            WalletId = wlinfo.getWalletId();
            Mobile = wlinfo.getMobile();
            UserNick = wlinfo.getUserNick();
            UserIdenty = wlinfo.getUserIdenty();
            NeedSetPayPwd = wlinfo.getNeedSetPayPwd();
            IsFirstLogin = wlinfo.getIsFirstLogin();
            IsAgreeTreaty = wlinfo.getIsAgreeTreaty();
            BankCardsNumber = wlinfo.getBankCardsNumber();
        }
    }

    /**
     * 提交并获取钱包Token
     *
     * @param context 上下文
     * @param Mobile  手机号
     */
    private boolean postGetToken(Context context, String Mobile) {
        boolean result = false;
        try {
            String MerchantId = WalletConfig.MerchantId;
            // "10" selects a personal wallet, as the inline comment notes.
            String OpType = "10";// 开户类型（ 0 B2C企业、10个人钱包 ）
            if (Utils.isEmpty(Mobile)) {
                sendShowMsg(-1, "提交UserId为空，请检查！");
                return result;
            }
            // 提交并获取返回结果
            String strRet = WalletConfig.walletif.getToken(context, MerchantId,
                    Mobile, OpType, WalletConfig.merPrivateKey,
                    WalletConfig.publicKey);
            if (!Utils.isEmpty(strRet)) {
                // 解析Json
                JSONObject JsonData = new JSONObject(strRet);
                String ResultCode = JsonData.getString("resultcode");
                // resultcode "0" means success; any other code is turned into a message by
                // WalletConfig.GetSystemErrorInfo.
                if (ResultCode.equals("0")) {
                    JSONObject data = JsonData.getJSONObject("data");
                    // 在本地保存钱包登录信息
                    WalletLoginInfo wlinfo = new WalletLoginInfo();
                    wlinfo.setToken(data.getString("token"));
                    wlinfo.setWalletId(data.getString("walletid"));
                    wlinfo.setExpiredTime(data.getString("expiredtime"));
                    wlinfo.setMobile(data.getString("mobile"));
                    wlinfo.setUserNick(data.getString("usernick"));
                    wlinfo.setUserIdenty(data.getString("useridenty"));
                    wlinfo.setNeedSetPayPwd(data.getString("needsetpaypwd"));
                    wlinfo.setIsFirstLogin(data.getString("isfirstlogin"));
                    wlinfo.setIsAgreeTreaty(data.getString("isagreetreaty"));
                    wlinfo.setBankCardsNumber(data.getString("bankcardsnumber"));
                    CMemoryData.setWalletLoginInfo(wlinfo);
                    // Loads the new token into StrToken here; getUserWalletInfo refuses to query
                    // without it.
                    getWalletLoginInfo();
                    // 查询钱包信息
                    boolean queried = getUserWalletInfo(context,
                            data.getString("walletid"));
                    if (!queried) {
                        Log.i("查询钱包账户信息",
                                "查询钱包账户信息失败！");
                        sendShowMsg(-1, "查询钱包账户信息失败！");
                    }
                    // Set even when the account query failed, so the caller counts the login as
                    // successful and goes on to the flag checks.
                    result = true;
                } else {
                    sendShowMsg(-1,
                            WalletConfig.GetSystemErrorInfo(Integer
                                    .parseInt(ResultCode)));
                }
            } else {
                sendShowMsg(-1, "提交发生异常了！");
            }
        } catch (Exception e) {
            sendShowMsg(-999, "当前请求发生异常：" + e.getMessage());
        }
        return result;
    }

    /**
     * 查询用户钱包账户信息
     *
     * @param context  上下文
     * @param WalletID 钱包Id（查询token是返回的）
     */
    private boolean getUserWalletInfo(Context context, String WalletID) {
        // Returns true only after a "0" result has been parsed and stored as the UserInfo in
        // CMemoryData; every other path posts a -1 or -999 message and returns false.
        boolean result = false;
        try {
            String MerchantId = WalletConfig.MerchantId;
            // 检查提交数据是不是正确
            if (Utils.isEmpty(WalletID)) {// 检查提交数据是不是空的
                sendShowMsg(-1, "提交数据为空，请检查！");
                Log.i("查询钱包账户信息", "提交数据为空，请检查！");
                return result;
            } else {
                // 检查Token是否存在,不存在需要重新登录钱包
                if (Utils.isEmpty(StrToken)) {
                    // 登陆失效,重新登陆后再搜索
                    sendShowMsg(-1, "登录失效，请重新登录后再提交！");
                    Log.i("查询钱包账户信息", "登录失效，请重新登录后再提交！");
                    return result;
                }
                // 提交并获取返回结果
                String strRet = WalletConfig.walletif.getAccount(context, MerchantId, WalletID, StrToken, WalletConfig.merPrivateKey, WalletConfig.publicKey);
                if (!Utils.isEmpty(strRet)) {
                    // Only the response length is logged, not its content.
                    Log.i("查询钱包账户信息返回结果", "length=" + strRet.length());
                    // 解析Json
                    JSONObject JsonData = new JSONObject(strRet);
                    String ResultCode = JsonData.getString("resultcode");
                    if (ResultCode.equals("0")) {
                        JSONObject data = JsonData.getJSONObject("data");

                        // 在本地保存钱包账户信息
                        UserInfo userinfo = new UserInfo();
                        userinfo.setWalletId(data.getString("walletid"));
                        userinfo.setMobile(data.getString("mobile"));
                        userinfo.setRealName(data.getString("realname"));
                        userinfo.setCerType(data.getString("certype"));
                        userinfo.setCerNo(data.getString("cerno"));
                        userinfo.setUserNick(data.getString("usernick"));
                        userinfo.setStatus(data.getString("status"));
                        userinfo.setActiveAmount(data.getString("activeamount"));
                        userinfo.setFreezeAmount(data.getString("freezeamount"));
                        userinfo.setCashAmount(data.getString("cashamount"));
                        userinfo.setNoCashAmount(data.getString("nocashamount"));
                        CMemoryData.setUserInfo(userinfo);
                        Log.i("查询钱包账户信息", "查询成功。");
                        result = true;
                    } else {
                        int intCode = Integer.parseInt(ResultCode);
                        sendShowMsg(-1,
                                WalletConfig.GetSystemErrorInfo(intCode));
                        Log.i("查询钱包账户信息", "请求发生错误！可能原因："
                                + WalletConfig.GetSystemErrorInfo(intCode));
                    }
                } else {
                    sendShowMsg(-1, "提交发生异常了！");
                    Log.i("查询钱包账户信息", "提交发生异常了！");
                }
            }
        } catch (Exception e) {
            sendShowMsg(-999, "当前请求发生异常：" + e.getMessage());
            Log.i("查询钱包账户信息", "当前请求发生异常：" + e.getMessage());
        }
        return result;
    }


    /**
     * 跳转页面
     *
     * @param context      上下文
     * @param backPageInt  跳转的页面Id
     */
    private void jumpActivity(Context context,
                              int backPageInt) {

        // Every code reaches default, so no activity is started for a failure.
        switch (backPageInt) {
            default:
                break;
        }
    }

    public void jumpActivity(Context context, Class<?> targetClass) {
        Intent intent = new Intent(context, targetClass);
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity Context. EXCLUDE_FROM_RECENTS
        // keeps the started screen out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public void jumpStartActivityForResult(Activity activity,
                                           Class<?> targetClass, int requestCode) {
        Intent intent = new Intent(activity, targetClass);
        // The result returns to the given Activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

}
