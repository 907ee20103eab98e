/*
 * Converts a user profile to and from fastjson objects, keeping the same key names in both
 * directions.
 */
package com.zeus.sdk.user;

import com.alibaba.fastjson.JSONObject;

public class UserInfo {
    public Long userId;
    public String name;
    public String phone;
    public String email;
    public String nickName;
    /**
     * The token is never written by toJson or read by fromJson, so it does not survive a round
     * trip.
     */
    public String token;

    public String toJson() {
        JSONObject obj = new JSONObject();
        obj.put("userId", userId);
        obj.put("name", name);
        obj.put("phone", phone);
        obj.put("email", email);
        obj.put("nickName", nickName);

        return obj.toString();
    }

    public static UserInfo fromJson(JSONObject obj) {
        UserInfo user = new UserInfo();
        // getLongValue returns 0 for a missing userId, so the field becomes 0 rather than null.
        user.userId = obj.getLongValue("userId");
        user.name = obj.getString("name");
        user.phone = obj.getString("phone");
        user.email = obj.getString("email");
        user.nickName = obj.getString("nickName");

        return user;
    }
}
