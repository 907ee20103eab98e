/*
 * Holds login identity fields that are set only in the constructor. No setters exist, and the
 * token string is the only field with a getter, so the others cannot be read from outside.
 */
package com.zeus.sdk.param;

/**
 * 渠道绑定后的登录凭证
 */
public class AresToken {
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUserName;
    private String token;
    private String extension;

    public AresToken(int userID, String sdkUserID, String username, String sdkUserName, String token, String extension) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.extension = extension;
    }

    public String getToken() {
        return token;
    }
}
