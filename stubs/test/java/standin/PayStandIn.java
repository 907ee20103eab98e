package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.utils.security.CryptoUtils;
import com.zeus.sdk.tools.EncryptUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the fentenix pay and account server (one path, /payapi on the stand-in server): the
 * request's CmdID picks the command; accounts, sms codes and the logged-in account live in memory.
 * Orders get their invoke route from the pay type, and the retry and error codes (5512, 5513, 5515,
 * 5521, 6201) from the order's TT, pay type and price; result queries answer from the orders seen paid.
 * Answers carry CmdID, RetCode (0 ok) and ErrMsg, and their content under Data.
 */
public class PayStandIn {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Random random = new Random();
    private String loggedIn;
    private static final String CHANNEL = StandInPayChannel.class.getName();
    private static boolean cardsPay = false;
    /** the pay types it offers: key wx and ali are paid in the channel's SDK, qq and union on a web page,
     * gc and tc (cards) are settled by the server itself, unpaid unless a test sets them to pay */
    private final JSONArray payTypes = JSON.parseArray("[{ID:1,Name:'微信',Key:'wx',Entry:'" + CHANNEL + "'},"
            + "{ID:2,Name:'QQ钱包',Key:'qq'},{ID:3,Name:'支付宝',Key:'ali',Entry:'" + CHANNEL + "'},"
            + "{ID:4,Name:'网银',Key:'union'},{ID:5,Name:'游戏卡',Key:'gc'},{ID:6,Name:'话费卡',Key:'tc'}]");
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, String> pendingByTT = new HashMap<>();
    private final int port;
    private long balance;
    private int next = 1;

    PayStandIn(int port) {
        this.port = port;
    }

    /** For tests only: whether the next card orders (Invoke "NO") are paid. */
    public static void setCardsPay(boolean cardsPay) {
        PayStandIn.cardsPay = cardsPay;
    }

    /** The channel or web page reports the order paid. */
    public synchronized void notifyPaid(String ot) {
        JSONObject order = orders.get(ot);
        if (!order.getBooleanValue("Paid") && order.getBooleanValue("Charge")) {
            balance += order.getLongValue("Price");
        }
        order.put("Paid", true);
    }

    /** The code the phone of this login name received, as a test reads it. */
    public synchronized String smsCode(String loginName) {
        return smsCodes.get(loginName);
    }

    synchronized JSONObject answer(JSONObject req) {
        int cmd = req.getIntValue("CmdID");
        String name = req.getString("LoginName");
        String password = req.getString("Password");
        JSONObject data = new JSONObject();
        switch (cmd) {
            case 1: // login: the password comes encrypted with the shared key
                if (!passwords.containsKey(name) || !passwords.get(name).equals(decoded(password))) {
                    return fail(cmd, 1003, "用户名或密码错误");
                }
                loggedIn = name;
                data.put("User", new JSONObject().fluentPut("LoginName", name));
                break;
            case 2: // register
                if (passwords.containsKey(name)) {
                    return fail(cmd, 1004, "用户已存在");
                }
                if (!verified.remove(name) || password == null || password.isEmpty()) {
                    return fail(cmd, 1002, "请先验证手机");
                }
                passwords.put(name, password);
                break;
            case 5: // retrieve password: only for an existing account
                if (!passwords.containsKey(name)) {
                    return fail(cmd, 1005, "用户不存在");
                }
                // fall through: send the code
            case 3:
                smsCodes.put(name, String.format("%06d", random.nextInt(1000000)));
                break;
            case 4:
            case 6:
                if (!smsCodes.containsKey(name)
                        || !smsCodes.get(name).equals(req.getString("SmsCode"))) {
                    return fail(cmd, 1002, "验证码错误");
                }
                smsCodes.remove(name);
                verified.add(name);
                break;
            case 7: // set the retrieved account's password
                if (!passwords.containsKey(name) || !verified.remove(name)) {
                    return fail(cmd, 1002, "请先验证手机");
                }
                passwords.put(name, password);
                break;
            case 8:
            case 9: // on the logged-in account
                String current = loggedIn == null ? null : passwords.get(loggedIn);
                String old = cmd == 8 ? req.getString("OldPassword") : password;
                if (current == null || !current.equals(old)) {
                    return fail(cmd, 1003, "密码错误");
                }
                if (cmd == 8) {
                    passwords.put(loggedIn, password);
                }
                break;
            case 20:
                return order(req);
            case 21:
                data.put("ClientCfg", new JSONObject().fluentPut("TT", "TT" + next++));
                data.put("RechrTypes", payTypes);
                data.put("User", new JSONObject().fluentPut("LoginName", loggedIn));
                data.put("Account", new JSONObject().fluentPut("Balance", balance));
                data.put("Selects", JSON.parseArray("[{Rechr:600,Selected:true},{Rechr:3000}]"));
                break;
            case 22:
            case 23: // the result of an order it has seen
                JSONObject order = orders.get(req.getString("OT"));
                if (order == null || order.getBooleanValue("Charge") != (cmd == 23)) {
                    return fail(cmd, 5001, "订单不存在");
                }
                boolean paid = order.getBooleanValue("Paid");
                data.put("PayResult", paid ? "PAY_SUCCESS" : "PAY_FAIL");
                data.put("AppRespSign", EncryptUtils.md5(order.getString("OT") + paid));
                data.put("Account", new JSONObject().fluentPut("Balance", balance));
                data.put("PayTypes", payTypes);
                return new JSONObject().fluentPut("CmdID", cmd).fluentPut("RetCode", 0)
                        .fluentPut("ErrMsg", paid ? "" : "订单未支付").fluentPut("Data", data);
            default:
                return fail(cmd, 9999, "unknown command");
        }
        return new JSONObject().fluentPut("CmdID", cmd).fluentPut("RetCode", 0).fluentPut("ErrMsg", "")
                .fluentPut("Data", data);
    }

    private JSONObject order(JSONObject req) {
        JSONObject type = null;
        for (int i = 0; i < payTypes.size(); i++) {
            if (payTypes.getJSONObject(i).getIntValue("ID") == req.getIntValue("PayType")) {
                type = payTypes.getJSONObject(i);
            }
        }
        long price = req.getLongValue("Price");
        String tt = req.getString("TT");
        if (type == null) {
            return fail(20, 5515, "支付方式不可用");
        } else if (price <= 0) {
            return fail(20, 6201, "金额错误");
        } else if (price > 500000) {
            return fail(20, 5521, "超出单笔限额");
        } else if (pendingByTT.containsKey(tt)) {
            // an earlier order of this TT: unpaid, the user may pay again or query; paid, query it
            boolean paid = orders.get(pendingByTT.remove(tt)).getBooleanValue("Paid");
            return paid ? fail(20, 5513, "订单已支付") : fail(20, 5512, "上一笔订单尚未完成，重新支付还是继续查询？");
        }
        String ot = "OT" + next++;
        String key = type.getString("Key");
        String invoke = key.equals("gc") || key.equals("tc") ? "NO" : type.containsKey("Entry") ? "SDK" : "WEB";
        JSONObject order = new JSONObject().fluentPut("OT", ot).fluentPut("TT", tt).fluentPut("Price", price)
                .fluentPut("Charge", req.getBooleanValue("Charge")).fluentPut("Paid", false);
        orders.put(ot, order);
        pendingByTT.put(tt, ot);
        if (invoke.equals("NO") && cardsPay) {
            notifyPaid(ot);
        }
        String payParam = invoke.equals("WEB") ? "http://127.0.0.1:" + port + "/webpay?OT=" + ot
                : invoke.equals("SDK") ? new JSONObject().fluentPut("OT", ot).fluentPut("Price", price).toJSONString() : "";
        return new JSONObject().fluentPut("CmdID", 20).fluentPut("RetCode", 0).fluentPut("ErrMsg", "")
                .fluentPut("Data", new JSONObject().fluentPut("TT", tt).fluentPut("OT", ot).fluentPut("Invoke", invoke)
                        .fluentPut("PayParam", payParam).fluentPut("IsHidden", false));
    }

    private static String decoded(String password) {
        try {
            return new String(CryptoUtils.aesDecrypt(AesKeyCryptor.PWD_KEY.getBytes("UTF-8"),
                    Base64.getDecoder().decode(password)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject fail(int cmd, int retCode, String message) {
        return new JSONObject().fluentPut("CmdID", cmd).fluentPut("RetCode", retCode).fluentPut("ErrMsg", message);
    }
}
