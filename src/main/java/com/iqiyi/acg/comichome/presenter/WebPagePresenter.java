/*
 * Sends behaviour pingbacks for web pages: onPingback adds the common pingback parameters to the
 * given page, block, seat and extra values and passes them to the base class's pingback module.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;

public class WebPagePresenter extends AcgBaseMvpModulePresenter {
    public WebPagePresenter(Context context) {
        super(context);
    }

    public void onPingback(String rpage, String block, String rseat, String extra) {
        PingbackSender pingbackModule = mPingbackModule;
        // Nothing is sent when no pingback module is set.
        if (pingbackModule != null) {
            pingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), rpage, block, rseat, extra, null);
        }
    }
}
