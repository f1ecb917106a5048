/*
 * Forwards click pingbacks: onPingback sends the common pingback parameters and the four given
 * strings to the pingback module, and does nothing when no module is present.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

public class PingbackPresenter extends AcgBaseMvpModulePresenter {


    public PingbackPresenter(Context context) {
        super(context);
    }


    public void onPingback(String rpage, String block, String rseat, String rPage2) {
        if (null != mPingbackModule) {
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext), rpage, block, rseat, rPage2, null);
        }
    }


}
