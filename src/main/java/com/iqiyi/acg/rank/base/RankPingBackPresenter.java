/*
 * Rank-screen presenter that sends a click pingback for the back button, built from the base
 * presenter's pingback module, context and common parameters.
 */
package com.iqiyi.acg.rank.base;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

public class RankPingBackPresenter extends AcgBaseMvpModulePresenter {

    public RankPingBackPresenter(Context context) {
        super(context);
    }

    /**
     * 返回按钮
     */
    public void sendBackClickPingback (){
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), PingbackParams.CLICK_ACTION, PingbackParams.RANK, "2700100", "rankback", null);
    }
}
