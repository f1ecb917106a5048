/*
 * Handles a tapped push notification. onClickEvent hands the event URL to ACGRegisterJumpHelper
 * for navigation and then sends a customized pingback built from the presenter's common parameters
 * plus zdy=notification. The constructor uses the undefined rpage and runs onInit itself, so the
 * presenter is ready as soon as it is built.
 */
package com.iqiyi.acg.push;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.registerjump.ACGRegisterJumpHelper;

import java.util.Map;

public class PushPresenter extends AcgBaseMvpModulePresenter {
    private ACGRegisterJumpHelper mACGRegisterJumpHelper;

    public PushPresenter(Context context) {
        super(context, PingbackParams.UNDEFINE_RPAGE, "");
        mACGRegisterJumpHelper = new ACGRegisterJumpHelper();
        onInit(null);
    }

    public void onClickEvent(String eventUrl) {
        mACGRegisterJumpHelper.onClickEvent(mContext, eventUrl);

        sendCustomizedPingback();
    }

    private void sendCustomizedPingback() {
        PingbackModule pingbackModule = new PingbackModule();
        Map<String, String> params = getCommonPingbackParam(mContext);
        params.put("zdy", "notification");
        pingbackModule.sendCustomizedPingback(params);
    }
}
