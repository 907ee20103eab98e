/*
 * Holds a third-party account's platform, id and nickname, which LoginInfo flattens into its JSON
 * keys.
 */
package com.zeus.sdk.user;

public class ThirdPartyInfo {
    public String platform;
    public String thirdId;
    public String nickName;

    public ThirdPartyInfo() {}

    public ThirdPartyInfo(String platform, String thirdId, String nickName) {
        this.platform = platform;
        this.thirdId = thirdId;
        this.nickName = nickName;
    }
}
