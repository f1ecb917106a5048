/*
 * Collects cashier parameters into a Bundle under fixed keys, and each setter returns this for
 * chaining. The cashier type given to the constructor is not stored.
 */
package com.velreren.zt.live.base.auth;

import android.os.Bundle;

public class QLPayConfig {
    private Bundle params;


    public QLPayConfig(CashierType cashierType){
        params=new Bundle();
    }

    public QLPayConfig setVipType(int vipType) {
        // The only value stored as an int; every other setter stores a string through putParam.
        params.putInt("key_vip_type", vipType);
        return this;
    }

    public QLPayConfig setFc(String fc) {
        putParam("key_fc", fc);
        return this;
    }

    public QLPayConfig setFr(String fr) {
        putParam("key_fr", fr);
        return this;
    }

    public QLPayConfig setRegistration(String registration) {
        putParam("key_registration", registration);
        return this;
    }

    public QLPayConfig setFv(String fv) {
        putParam("key_fv", fv);
        return this;
    }

    public QLPayConfig setWebUrl(String url) {
        putParam("key_web_url", url);
        return this;
    }

    public QLPayConfig setAlbumId(String albumId) {
        putParam("key_album_id", albumId);
        return this;
    }

    public QLPayConfig putParam(String key, String value) {
        // Putting a key that is already present overwrites its earlier value.
        params.putString(key, value);
        return this;
    }

    public enum CashierType {
        UNKNOW, VIP, SINGLE, COMMON, COMMON_QD, WEB_URL, REGISTRATION
    }

}
