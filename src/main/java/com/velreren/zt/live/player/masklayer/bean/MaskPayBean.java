/*
 * LIVE_PAY mask at priority 0 whose data travels in a Bundle. One constructor builds a new Bundle
 * holding a single Serializable entry under the given key. The other keeps the caller's Bundle
 * reference as given.
 */
package com.velreren.zt.live.player.masklayer.bean;

import android.os.Bundle;

import java.io.Serializable;

public class MaskPayBean implements MaskBean {
    public static final String KEY_IQIYI_BUY_INFO = "key_iqiyi_buy_info";

    private Bundle mBundle = null;


    public MaskPayBean(String key, Serializable data) {
        mBundle = new Bundle();
        mBundle.putSerializable(key, data);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public MaskPayBean(Bundle data) {
        this.mBundle = data;
    }

    @Override
    public int getMaskType() {
        return MaskBean.LIVE_PAY;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
