package com.weldelio.wallet.config;

import com.topjetpaylib.PayInterface;
import com.topjetpaylib.WalletInterface;
import com.weldelio.wallet.App;
import com.weldelio.wallet.utils.ResourceUtils;

/**
 * 钱包配置：商户信息、钱包平台接口
 */
public class WalletConfig {
    public static String MerchantId;
    public static String merPrivateKey;
    public static String publicKey;
    public static WalletInterface walletif;
    public static PayInterface payif;

    private static int environment;

    /**
     * 初始化钱包平台接口，平台地址取自设置 wallet_platform_url
     *
     * @param inEnvironment 环境
     */
    public static void init(int inEnvironment) {
        environment = inEnvironment;
        App app = App.getInstance();
        String url = app.getString(ResourceUtils.getIdByName(app, "string", "wallet_platform_url"));
        walletif = new WalletInterface(url);
        payif = new PayInterface(url);
    }

    /**
     * 返回平台结果码对应的错误信息
     *
     * @param code 结果码
     */
    public static String GetSystemErrorInfo(int code) {
        switch (code) {
            case 0:
                return "成功";
            case 1001:
                return "商户不存在";
            case 1002:
                return "登录令牌无效或已过期，请重新登录";
            case 1003:
                return "钱包不存在";
            case 1004:
                return "支付密码错误";
            case 1005:
                return "余额不足";
            case 1006:
                return "订单不存在";
            case 1007:
                return "订单已支付";
            case 1008:
                return "银行卡不存在或不支持";
            case 1009:
                return "短信验证码错误";
            default:
                return "系统错误（错误码：" + code + "）";
        }
    }
}
