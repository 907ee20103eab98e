/*
 * Describes a login attempt and converts it to and from fastjson objects using the keys type,
 * deviceId and userName. The third-party keys thirdPlat, thirdId and nickName are read and written
 * only when the type is THIRD.
 */
package com.zeus.sdk.user;

import com.alibaba.fastjson.JSONObject;

public class LoginInfo {
    public enum LoginType {
        AUTO,
        MANUAL,
        THIRD
    }

    public LoginType loginType;
    public String deviceId;
    public String userName;
    public ThirdPartyInfo thirdParty;

    public LoginInfo() {}

    public LoginInfo(LoginType loginType) {
        this.loginType = loginType;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        obj.put("type", loginType);
        obj.put("deviceId", deviceId);
        obj.put("userName", userName);
        // THIRD logins need thirdParty set, or dereferencing it throws NullPointerException.
        if (loginType == LoginType.THIRD) {
            obj.put("thirdPlat", thirdParty.platform);
            obj.put("thirdId", thirdParty.thirdId);
            obj.put("nickName", thirdParty.nickName);
        }

        return obj.toString();
    }

    public static LoginInfo fromJson(JSONObject obj) {
        // The type value must be an exact LoginType constant name such as MANUAL; a missing or
        // unknown value makes valueOf throw.
        LoginType loginType = LoginType.valueOf(obj.getString("type"));
        LoginInfo info = new LoginInfo(loginType);
        info.deviceId = obj.getString("deviceId");
        info.userName = obj.getString("userName");
        // For AUTO and MANUAL logins thirdParty stays null.
        if (loginType == LoginType.THIRD) {
            String platform = obj.getString("thirdPlat");
            String thirdId = obj.getString("thirdId");
            String nickName = obj.getString("nickName");
            info.thirdParty = new ThirdPartyInfo(platform, thirdId, nickName);
        }

        return info;
    }
}
