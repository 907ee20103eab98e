package standin;

import com.alibaba.fastjson.JSONObject;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.utils.security.CryptoUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the fentenix pay and account server (one path, /payapi on the stand-in server): the
 * request's CmdID picks the command; accounts, sms codes and the logged-in account live in memory.
 * Answers carry CmdID, RetCode (0 ok) and ErrMsg, and their content under Data.
 */
public class PayStandIn {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Random random = new Random();
    private String loggedIn;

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
            default:
                return fail(cmd, 9999, "unknown command");
        }
        return new JSONObject().fluentPut("CmdID", cmd).fluentPut("RetCode", 0).fluentPut("ErrMsg", "")
                .fluentPut("Data", data);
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
