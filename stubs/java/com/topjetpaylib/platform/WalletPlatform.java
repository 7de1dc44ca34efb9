// Stand-in for the wallet platform server that WalletInterface and PayInterface talk to, and for the
// banks behind it. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps its state
// in memory, loaded from stubs/wallet-platform.json (system property wallet.platform.data overrides
// the path). Each method is a POST of a JSON object to <baseUrl><method>; the reply is
// {"resultcode":"0","resultmsg":"...","data":...}. GET/POST <baseUrl>webpay is a bank's web pay page.
// Start alone: java -cp <classes and android-all> com.topjetpaylib.platform.WalletPlatform [baseUrl]
package com.topjetpaylib.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.topjetpaylib.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPlatform {

    /** resultmsg of the result codes 1001 to 1009. */
    private static final String[] MESSAGES = {"商户不存在", "登录已失效，请重新登录", "钱包不存在", "支付密码错误",
            "余额不足", "订单不存在", "订单已支付", "银行卡不存在或不支持", "短信验证码错误"};
    private static final long TOKEN_MILLIS = 2 * 60 * 60 * 1000L;

    private static HttpServer server;
    private static String baseUrl;
    private static int seq;
    private static final SecureRandom random = new SecureRandom();
    private static final Set<String> merchants = new HashSet<String>();
    private static JSONArray prefixes;
    private static final Map<String, JSONObject> wallets = new HashMap<String, JSONObject>();
    private static final Map<String, JSONObject> recharges = new HashMap<String, JSONObject>();
    private static final Map<String, JSONObject> payOrders = new HashMap<String, JSONObject>();
    private static final Map<String, JSONObject> subOrders = new HashMap<String, JSONObject>();
    private static final Map<String, Object[]> tokens = new HashMap<String, Object[]>(); // token -> {walletid, expiry}
    private static final Map<String, String> smsCodes = new HashMap<String, String>();

    /** A failed call: its result code and the data to reply with. */
    private static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, Object data) {
            super(code > 1000 && code < 1010 ? MESSAGES[code - 1001] : "系统错误");
            this.code = code;
            this.data = data;
        }
    }

    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : "http://127.0.0.1:18560/";
        start(url);
        System.out.println("Wallet platform stand-in listening at " + url);
    }

    /** Starts the server on the port of baseUrl, once per JVM; later calls do nothing. */
    public static synchronized void start(String url) {
        if (server != null) {
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("wallet.platform.data", "stubs/wallet-platform.json"))), "UTF-8"));
            JSONArray list = data.getJSONArray("merchants");
            for (int i = 0; i < list.length(); i++) {
                merchants.add(list.getString(i));
            }
            prefixes = data.getJSONArray("prefixes");
            list = data.getJSONArray("wallets");
            for (int i = 0; i < list.length(); i++) {
                wallets.put(list.getJSONObject(i).getString("walletid"), list.getJSONObject(i));
            }
            list = data.getJSONArray("rechargeorders");
            for (int i = 0; i < list.length(); i++) {
                recharges.put(list.getJSONObject(i).getString("rechargeorderid"), list.getJSONObject(i));
            }
            URI uri = URI.create(url);
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            s.createContext(uri.getPath().isEmpty() ? "/" : uri.getPath(), WalletPlatform::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            baseUrl = url.endsWith("/") ? url : url + "/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("wallet platform data: " + e.getMessage(), e);
        }
    }

    /** The SMS code last sent for a sub-order, as the phone would receive it, or null. */
    public static synchronized String smsCodeOf(String subOrderId) {
        return smsCodes.get(subOrderId);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String text = body.toString("UTF-8");
        String reply;
        String type = "application/json; charset=UTF-8";
        synchronized (WalletPlatform.class) {
            if (method.equals("webpay")) {
                type = "text/html; charset=UTF-8";
                reply = webPay(ex.getRequestMethod().equals("POST"), ex.getRequestURI().getRawQuery() + "&" + text);
            } else {
                String code = "0";
                String msg = "成功";
                Object data;
                try {
                    JSONObject q = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                    need(merchants.contains(q.optString("merchantid")) ? "" : null, 1001);
                    data = call(method, q);
                } catch (Fail f) {
                    code = "" + f.code;
                    msg = f.getMessage();
                    data = f.data;
                } catch (Exception e) {
                    code = "9999";
                    msg = "系统错误：" + e.getMessage();
                    data = null;
                }
                reply = reply(code, msg, data);
            }
        }
        byte[] out = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String reply(String code, String msg, Object data) {
        try {
            return new JSONObject().put("resultcode", code).put("resultmsg", msg)
                    .put("data", data == null ? "" : data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(String method, JSONObject q) throws Exception {
        switch (method) {
            case "getToken": {
                String mobile = need(Utils.isEmpty(q.optString("mobile")) ? null : q.optString("mobile"), 1003);
                JSONObject w = null;
                for (JSONObject each : wallets.values()) {
                    w = each.getString("mobile").equals(mobile) ? each : w;
                }
                boolean opened = w == null;
                if (opened) { // a new personal wallet: treaty not agreed, no pay password, no card
                    w = new JSONObject().put("walletid", "W" + (10000 + ++seq)).put("mobile", mobile)
                            .put("realname", "").put("usernick", mobile).put("certype", "").put("cerno", "")
                            .put("paypwd", "").put("balance", "0.00").put("isagreetreaty", "0").put("userpic", "")
                            .put("cards", new JSONArray());
                    wallets.put(w.getString("walletid"), w);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                long expiry = System.currentTimeMillis() + TOKEN_MILLIS;
                tokens.put(token, new Object[]{w.getString("walletid"), expiry});
                return pick(w, "walletid", "mobile", "usernick", "isagreetreaty").put("token", token)
                        .put("expiredtime", time(expiry))
                        .put("useridenty", w.getString("cerno").isEmpty() ? "0" : "1")
                        .put("needsetpaypwd", w.getString("paypwd").isEmpty() ? "1" : "0")
                        .put("isfirstlogin", opened ? "1" : "0")
                        .put("bankcardsnumber", "" + w.getJSONArray("cards").length());
            }
            case "getAccount": {
                login(q);
                JSONObject w = wallet(q.optString("walletid"));
                return pick(w, "walletid", "mobile", "realname", "certype", "cerno", "usernick").put("status", "1")
                        .put("activeamount", w.getString("balance")).put("freezeamount", "0.00")
                        .put("cashamount", w.getString("balance")).put("nocashamount", "0.00");
            }
            case "getAccountBaseInfo":
                login(q);
                return pick(wallet(q.optString("walletid")), "walletid", "realname", "usernick", "userpic");
            case "getCardList": {
                login(q);
                JSONArray cards = wallet(q.optString("walletid")).getJSONArray("cards");
                int rows = Math.max(1, q.optInt("pagerows", 100));
                int from = (Math.max(1, q.optInt("pageindex", 1)) - 1) * rows;
                JSONArray page = new JSONArray();
                for (int i = from; i < cards.length() && i < from + rows; i++) {
                    page.put(pick(cards.getJSONObject(i), "bankcardid", "bankcode", "bankname", "bankcardno",
                            "bankmobile", "isdefault"));
                }
                return new JSONObject().put("allrows", "" + cards.length()).put("bankcardlist", page);
            }
            case "addCard": {
                login(q);
                JSONObject w = wallet(q.optString("walletid"));
                String no = q.optString("bankcardno");
                JSONObject card = null;
                for (int i = 0; i < prefixes.length() && Utils.isBankNo(no); i++) {
                    if (no.startsWith(prefixes.getJSONObject(i).getString("prefix"))) {
                        card = new JSONObject(prefixes.getJSONObject(i).toString());
                    }
                }
                need(card, 1008).remove("prefix");
                JSONArray cards = w.getJSONArray("cards");
                card.put("bankcardid", "C" + (10000 + ++seq)).put("bankcardno", no)
                        .put("bankmobile", q.optString("bankmobile")).put("isdefault", cards.length() == 0 ? "1" : "0");
                cards.put(card);
                return pick(card, "bankcardid", "bankcode", "bankname");
            }
            case "createPaymentOrder": {
                login(q);
                JSONObject payer = wallet(q.optString("walletid"));
                JSONObject payee = null;
                for (JSONObject each : wallets.values()) {
                    String in = q.optString("inuserid");
                    payee = each.getString("walletid").equals(in) || each.getString("mobile").equals(in) ? each : payee;
                }
                JSONObject order = pick(q, "merchantid", "merchantorderid", "ordertype", "paytype", "notifyurl",
                        "expressorderid", "expressremark", "gameinfo", "expiretime")
                        .put("paymentorderid", "P" + (10000 + ++seq)).put("outwalletid", payer.getString("walletid"))
                        .put("inwalletid", need(payee, 1003).getString("walletid"))
                        .put("amount", money(q.getString("amt")).toPlainString())
                        .put("orderstatus", "0").put("createtime", time(System.currentTimeMillis()))
                        .put("outtime", "").put("intime", "").put("finishtime", "");
                payOrders.put(order.getString("paymentorderid"), order);
                return pick(order, "paymentorderid", "amount", "createtime");
            }
            case "getPaymentOrder": {
                login(q);
                JSONObject order = payOrders.get(q.optString("paymentorderid"));
                for (JSONObject each : payOrders.values()) {
                    boolean same = !Utils.isEmpty(q.optString("merchantorderid"))
                            && each.getString("merchantorderid").equals(q.optString("merchantorderid"));
                    order = order == null && same ? each : order;
                }
                return pick(need(order, 1006), "paymentorderid", "merchantorderid", "ordertype", "paytype", "amount",
                        "outwalletid", "inwalletid", "expressorderid", "expressremark", "orderstatus", "createtime",
                        "outtime", "intime", "finishtime");
            }
            case "getOrderInfo": {
                login(q);
                String id = q.optString("orderid");
                if (subOrders.containsKey(id)) {
                    return pick(subOrders.get(id), "orderid", "paymentorderid", "amount", "createtime", "issuccess",
                            "status", "retmsg");
                }
                JSONObject r = recharges.get(id);
                need(r != null && r.getString("walletid").equals(q.optString("walletid")) ? r : null, 1006);
                return pick(r, "rechargeorderid", "amount", "bankcardno", "createtime", "issuccess", "paymentorderid");
            }
            case "checkPayPwd": {
                JSONObject me = login(q);
                JSONObject order = unpaid(payOrders.get(q.optString("paymentorderid")), "orderstatus");
                String pwd = me.getString("paypwd");
                need(!pwd.isEmpty() && pwd.equals(q.optString("paypwd")) ? "" : null, 1004);
                BigDecimal amount = money(order.getString("amount"));
                BigDecimal balance = money(me.getString("balance"));
                String channel = q.optString("paychannel"); // 1 balance, 2 card, 3 balance and card
                BigDecimal balancePart = channel.equals("1") ? amount
                        : channel.equals("3") ? balance.min(amount) : BigDecimal.ZERO;
                need(balancePart.compareTo(balance) <= 0 ? "" : null, 1005);
                order.put("outwalletid", me.getString("walletid"));
                if (balancePart.compareTo(amount) == 0) {
                    pay(order, balancePart);
                    return "";
                }
                JSONObject card = null;
                JSONArray cards = me.getJSONArray("cards");
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject c = cards.getJSONObject(i);
                    card = c.getString("bankcardid").equals(q.optString("bankcardid")) ? c : card;
                }
                JSONObject sub = new JSONObject().put("orderid", "S" + (10000 + ++seq))
                        .put("paymentorderid", order.getString("paymentorderid")).put("card", need(card, 1008))
                        .put("amount", amount.subtract(balancePart).toPlainString())
                        .put("balancepart", balancePart.toPlainString()).put("createtime", time(System.currentTimeMillis()))
                        .put("issuccess", "0").put("status", "0").put("retmsg", "");
                subOrders.put(sub.getString("orderid"), sub);
                return new JSONObject().put("orderid", sub.getString("orderid")).put("amt", sub.getString("amount"))
                        .put("bankmobile", card.getString("bankmobile")).put("cardno", card.getString("bankcardno"))
                        .put("idcard", me.getString("cerno")).put("identityid", me.getString("walletid"))
                        .put("owner", me.getString("realname"));
            }
            case "subPay": {
                JSONObject sub = unpaid(subOrders.get(q.optString("orderid")), "issuccess");
                JSONObject card = sub.getJSONObject("card");
                need(card.getString("bankcardno").equals(q.optString("cardno")) ? card : null, 1008);
                JSONObject r = pick(card, "paytype", "needcode");
                if (card.getString("paytype").equals("1")) { // the bank's web page; the ABC page takes a form
                    r.put("url", baseUrl + "webpay?orderid=" + sub.getString("orderid"));
                    r.put("data", !card.optBoolean("webform") ? "" : new JSONObject().put("orderid", sub.getString("orderid"))
                            .put("amt", sub.getString("amount")).put("cardno", card.getString("bankcardno")).toString());
                }
                return r;
            }
            case "sendSms": {
                JSONObject sub = unpaid(subOrders.get(q.optString("orderid")), "issuccess");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(sub.getString("orderid"), code);
                System.out.println("SMS to " + sub.getJSONObject("card").getString("bankmobile") + ": 您的支付验证码为"
                        + code + "，订单" + sub.getString("orderid") + "，金额" + sub.getString("amount") + "元。");
                return "";
            }
            case "confirmPayEx": {
                JSONObject sub = unpaid(subOrders.get(q.optString("orderid")), "issuccess");
                String code = smsCodes.get(sub.getString("orderid"));
                if (code == null || !code.equals(q.optString("code"))) {
                    throw new Fail(1009, new JSONObject().put("retmsg", MESSAGES[8]));
                }
                if (!bankAnswers(sub)) {
                    throw new Fail(1008, new JSONObject().put("retmsg", sub.getString("retmsg")));
                }
                return "";
            }
            case "confirmPay": {
                JSONObject sub = unpaid(subOrders.get(q.optString("orderid")), "issuccess");
                sub.put("status", "1"); // waiting for the bank
                if (!sub.getJSONObject("card").optString("refuse").isEmpty()) {
                    bankAnswers(sub);
                }
                return "";
            }
            case "getsellorder": {
                JSONObject sub = need(subOrders.get(q.optString("orderid")), 1006);
                if (sub.getString("status").equals("1")) {
                    bankAnswers(sub);
                }
                return pick(sub, "orderid", "issuccess", "status", "retmsg");
            }
            default:
                throw new IllegalArgumentException("no method " + method);
        }
    }

    /** The bank's answer on a sub-order: it settles (true) or is refused with the card's message. */
    private static boolean bankAnswers(JSONObject sub) throws Exception {
        String refusal = sub.getJSONObject("card").optString("refuse");
        if (!refusal.isEmpty()) {
            sub.put("status", "3").put("retmsg", refusal);
            return false;
        }
        sub.put("status", "2").put("issuccess", "1");
        pay(payOrders.get(sub.getString("paymentorderid")), money(sub.getString("balancepart")));
        return true;
    }

    /** Marks the payment order paid: the payer's balance part is taken, the payee gets the amount. */
    private static void pay(JSONObject order, BigDecimal balancePart) throws Exception {
        JSONObject payer = wallets.get(order.getString("outwalletid"));
        JSONObject payee = wallets.get(order.getString("inwalletid"));
        payer.put("balance", money(payer.getString("balance")).subtract(balancePart).toPlainString());
        payee.put("balance", money(payee.getString("balance")).add(money(order.getString("amount"))).toPlainString());
        String now = time(System.currentTimeMillis());
        order.put("orderstatus", "1").put("outtime", now).put("intime", now).put("finishtime", now);
    }

    private static String webPay(boolean post, String params) throws IOException {
        String id = "";
        for (String pair : params.split("&")) {
            id = pair.startsWith("orderid=") ? URLDecoder.decode(pair.substring(8), "UTF-8") : id;
        }
        JSONObject sub = subOrders.get(id);
        String body;
        try {
            if (sub == null) {
                body = "<p>" + MESSAGES[5] + "</p>";
            } else if (post && !sub.getString("issuccess").equals("1")) {
                body = bankAnswers(sub) ? "<p>支付成功，请返回钱包。</p>" : "<p>支付失败：" + sub.getString("retmsg") + "</p>";
            } else if (sub.getString("issuccess").equals("1")) {
                body = "<p>" + MESSAGES[6] + "</p>";
            } else {
                body = "<p>" + sub.getJSONObject("card").getString("bankname") + " 网上支付</p><p>订单 " + id + "，金额 "
                        + sub.getString("amount") + " 元</p><form method=\"post\" action=\"webpay\">"
                        + "<input type=\"hidden\" name=\"orderid\" value=\"" + id + "\"/>"
                        + "<button type=\"submit\">确认支付</button></form>";
            }
        } catch (Exception e) {
            body = "<p>系统错误：" + e.getMessage() + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>网上银行支付</title></head><body>"
                + body + "</body></html>";
    }

    /** The logged-in wallet of the request's token (1002 when the token is unknown or expired). */
    private static JSONObject login(JSONObject q) {
        Object[] t = tokens.get(q.optString("token"));
        need(t != null && (Long) t[1] > System.currentTimeMillis() ? t : null, 1002);
        return wallet((String) t[0]);
    }

    private static JSONObject wallet(String walletId) {
        return need(wallets.get(walletId), 1003);
    }

    /** The order, which must exist (1006) and not be paid yet (1007). */
    private static JSONObject unpaid(JSONObject order, String paidField) throws Exception {
        need(order, 1006);
        need(order.getString(paidField).equals("1") ? null : order, 1007);
        return order;
    }

    private static <T> T need(T value, int code) {
        if (value == null) {
            throw new Fail(code, null);
        }
        return value;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject r = new JSONObject();
        for (String key : keys) {
            r.put(key, from.optString(key));
        }
        return r;
    }

    private static BigDecimal money(String amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
