/*
 * Holds a package name, app name and version for JSON output, and orders instances by package
 * name.
 */
package com.zeus.sdk.cache.model;

import com.alibaba.fastjson.JSONObject;

public class AppInfo implements Comparable {
    private static final String TAG = AppInfo.class.getName();

    private String packageName;
    private String appName;
    private String version;

    public int compareByPackage(AppInfo other) {
        return packageName.compareTo(other.getPackageName());
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("packageName", packageName);
        json.put("appName", appName);
        json.put("version", version);
        return json;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Casts its argument, so comparing with anything other than an AppInfo throws
     * ClassCastException. A null package name on this side throws NullPointerException. Names
     * compare in String order, e.g. "com.a" before "com.b".
     */
    @Override
    public int compareTo(Object o) {
        return this.compareByPackage((AppInfo) o);
    }
}
