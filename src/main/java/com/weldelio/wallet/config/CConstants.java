/*
 * Groups the string codes the app compares against server fields (order, goods, bid and fee
 * states, refund party, error codes, message types) together with app-wide settings. The codes are
 * strings, so compare them with equals. The same meaning can carry a different code in different
 * groups: 货主撤单 is "4" in GoodsStatus but "3" in BiddenStatus. Keep each constant with its own
 * group.
 */
package com.weldelio.wallet.config;

import com.weldelio.wallet.utils.TimeUtils;

public class CConstants {
    /**
     * Codes "1" to "8", in the order listed below.
     */
    public static class OrderStatus {

        //订单状态，1 未接单，2 待交易，3 待付款, 4 配货中，5 在途中, 6 待评价, 7 已撤销 ,8 系统撤销
        public static final String READY_FOR_BID = "1";
        public static final String READY_FOR_DEAL = "2";
        public static final String READY_FOR_PAY = "3";
        public static final String READY_FOR_TRANSIT = "4";
        public static final String IN_TRANSIT = "5";
        public static final String AFTER_TRANSIT = "6";
        public static final String REVOKED = "7";
        public static final String SYSTEM_REVOKED = "8";
    }

    /**
     * Goods states as seen from one driver. MY_DEAL and OTHERS_DEAL tell apart a deal this driver
     * won from one another driver won.
     */
    public static class GoodsStatus {
    	/**
		 * 未竞拍
		 */
		public static final String NOT_BID = "1";
	    /**
		 * 被竞拍
		 */
		public static final String BIDDEN = "2";
	     /**
		 * 车主撤单
		 */
		public static final String DRIVER_WITHDRAWN = "3";
	    /**
	     * 货主撤单
	     */
		public static final String SHIPPER_WITHDRAWN = "4";
		/**
		 * 自己成交
		 */
		public static final String MY_DEAL = "5";
		/**
		 * 其他车主成交
		 */
		public static final String OTHERS_DEAL = "6";
	}

    /**
     * Uses the same names as GoodsStatus but a different numbering, starting with BIDDEN at "1".
     */
    public static class BiddenStatus {
        /**
         * 被竞拍
         */
        public static final String BIDDEN = "1";
        /**
         * 自己成交
         */
        public static final String MY_DEAL = "2";
        /**
         * 货主撤单
         */
        public static final String SHIPPER_WITHDRAWN = "3";
        /**
         * 车主撤单
         */
        public static final String DRIVER_WITHDRAWN = "4";
        /**
         * 其他车主成交
         */
        public static final String OTHERS_DEAL = "5";
    }

    /**
     * Codes "1" to "5" follow the money from unhosted, through hosted and refund, to final
     * payment.
     */
    public static class FeeStatus {
        /**
         * 钱未托管
         */
        public static final String NOT_HOSTING = "1";
        /**
         * 钱已托管
         */
        public static final String ALREADY_HOSTING = "2";
        /**
         * 钱退款中
         */
        public static final String IN_REFUND = "3";
        /**
         * 钱已退款
         */
        public static final String ALREADY_REFUND = "4";
        /**
         * 尾款已打款
         */
        public static final String ALREADY_PAID = "5";
    }

    /**
     * Tells which side a refund goes to.
     */
    public static class RefundParty {
        /**
         * 退给车主
         */
        public static final String DRIVER = "1";
        /**
         * 退给货主
         */
        public static final String SHIPPER = "2";
    }

    // 错误码
    public static class ErrorCode {
//        错误码	错误描述
//                0	成功
//                E_SYS_0	未知错误
//                E_SYS_1	用户认证失败：session没有找到
//                E_SYS_2	用户认证失败：session解析错误
//                E_SYS_3	用户认证失败: session超过有效期
//                E_USER_0	用户未登陆
//                E_USER_8	用户认证中
//                E_USER_10	用户未注册
//                E_GOODS_4	{0}已成交，不能接单
//                E_GOODS_3	{0} 已取消，不能拒绝接单
//                E_GOODS_7	{0} 已被其余司机接单
        public static String SUCCESS = "0";
        /**
         * The ErrorCode fields are not final, so any code can reassign them at runtime.
         */
        public static String UNKNOWN_ERROR = "E_SYS_0";
        public static String SESSION_NOT_EXIST = "E_SYS_1";
        public static String SESSION_ERROR = "E_SYS_2";
        public static String SESSION_OUT_OF_DATE = "E_SYS_3";
        public static String USER_NOT_LOGIN = "E_USER_0";
        public static String INSPECTING = "E_USER_8";
        public static String HAVE_NOT_REGISTER = "E_USER_10";
        /**
         * E_USER_7 has no row in the table above.
         */
        public static String INSPECT_NOT_PASS = "E_USER_7";
        // 钱包登录信息未通过检验
        public static String PASSWORD_WRONG = "E_USER_1";

        /**
         * Each of these is named after its own code value. The table above gives the meaning of
         * E_GOODS_3, E_GOODS_4 and E_GOODS_7.
         */
        public static String E_GOODS_4 = "E_GOODS_4";
        public static String E_GOODS_7 = "E_GOODS_7";
        public static String E_GOODS_8 = "E_GOODS_8";
        public static String E_GOODS_9 = "E_GOODS_9";
        public static String E_GOODS_10 = "E_GOODS_10";
        public static String E_GOODS_3 = "E_GOODS_3";
        public static String E_GOODS_11 = "E_GOODS_11";
        public static String E_SYS_9 = "E_SYS_9";
        public static String E_ORDER_1 = "E_ORDER_1";

        public static String E_USER_5 = "E_USER_5";

        // 车牌号和身份证号不匹配
        public static String E_SYS_12 = "E_SYS_12";
        // 货源信息已失效
        public static String E_GOODS_12 = "E_GOODS_12";
        //车辆已经认证
        public static String E_GOODS_14 = "E_GOODS_14";

    }

    // 消息类型
    public static class MsgType {
        // 1：业务消息，2：系统消息，3；通知消息，4：钱包消息
        public static final String TYPE_BUSINESS = "1";
        /**
         * The four message types are the codes "1" to "4".
         */
        public static final String TYPE_SYSTEM = "2";
        public static final String TYPE_NOTICE = "3";
        public static final String TYPE_WALLET = "4";
    }

    // 业务消息类型
    public static class BusinessMsgType {
//        1： 车主竞拍成功，货物自动成交
//                2： 货主手动成交
//                3： 车主接货成功
//                4： 车主卸货成功
//                5： 货主卸货确认
//                6： 退款成功
//        7：竞拍成功,最低价变更
        public static final String DRIVER_BIDDEN_AUTO_DEAL = "1";
        public static final String SHIPPER_DEAL = "2";
        public static final String DRIVER_RECEIVE_GOODS = "3";
        public static final String DRIVER_UNLOAD_GOODS = "4";
        public static final String SHIPPER_UNLOAD_GOODS = "5";
        public static final String REFUND = "6";
        public static final String MIN_BIDDEN_PRICE_CHANGES = "7";
        /**
         * Code "8" has no entry in the list above.
         */
        public static final String REGISTER_FAILED = "8";
    }

    // 系统消息类型
    public static class SystemMsgType {
        // 1：版本升级
        public static final String VERSION_UPGRADE = "1";
    }

    // 通知消息类型
    public static class NoticeMsgType {
    }

    // 钱包消息类型
    public static class WalletMsgType {
//        1. 余额变更
        public static final String BALANCE_CHANGES = "1";
    }

    /**
     * DEBUG_MODE is on, and SESSION_CONTINUE_MILLIS works out to 1*60*1000 = 60000 ms.
     */
    public static class UMConfig {
        public static final boolean DEBUG_MODE = true;
        public static final long SESSION_CONTINUE_MILLIS = 1 * 60 * 1000;
    }


    /**
     * Both variants carry the same version value.
     */
    public static final String OUT_VERSION_DRIVER = "1620655"; //改版数字
    public static final String OUT_VERSION_SHIPPER = "1620655"; //改版数字
    public static final String SERVICE_PHONE_NUMBER = "4000123456";
    public static final String REQUEST_SOURCE_DRIVER = "1";
    public static final String REQUEST_SOURCE_SHIPPER = "2";
    public static final String SECRET_PRICE_DISPLAY = "*";
    /**
     * One minute, converted to milliseconds through TimeUtils.
     */
    public static final long REGISTER_SMS_DELAY = TimeUtils.minutesToMillis(1);
    //杭州
    public static final String DEFAULT_CITY_ID = "289";

    /**
     * This field is not final, so it can be changed at runtime.
     */
    public static double MIN_UNLOAD_LOCATION_DISTANCE = 150;
    // 退出程序后，等待N秒再杀死程序
    public static int KILL_PROCESS_DELAYED = 1000;

    public static final int MAX_SEARCH_RECORD = 5;


    /********分页数据设置************/
    public static final int MAX_START_VALUE = 5;
    /**
     * Page numbering starts at 1, not 0.
     */
    public static final int PAGE_START = 1;

}
