/*
 * Carries a place (country, province, city, code), coordinates and a timestamp, filled in by
 * setters and written out as JSON.
 */
package com.zeus.sdk.cache.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class LocationInfo {
    private static final String TAG = LocationInfo.class.getName();

    private String country;
    private String province;
    private String city;
    private String code;
    private Double lat;
    private Double lng;
    private long occurTime;

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Valid only when country is non-empty and is not the text "NULL" in any letter case, so
     * "null" and "Null" also fail.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(country) && !"NULL".equalsIgnoreCase(country);
    }

    /**
     * Writes only the three place names; toJson adds code, coordinates and occurTime.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        json.put("country", country);
        json.put("province", province);
        json.put("city", city);
        return json.toJSONString();
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("country", country);
        json.put("province", province);
        json.put("city", city);
        json.put("code", code);
        // Coordinates are boxed Doubles, so an unset one is written as null rather than 0.0;
        // occurTime is a long and defaults to 0.
        json.put("lat", lat);
        json.put("lng", lng);
        json.put("occurTime", occurTime);
        return json;
    }


    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
