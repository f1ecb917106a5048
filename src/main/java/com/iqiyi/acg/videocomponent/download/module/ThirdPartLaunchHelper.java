/*
 * Reports a third-party launch source read from the activity's intent to the client module, but
 * only when the source's first element equals "27". The report's bundle forwards the first three
 * source elements as ftype, subtype and link_id. It also adds start_page 12 and the launch
 * referrer. A matching source array must therefore have at least three elements.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.app.Activity;
import android.os.Bundle;

import org.velreren.context.utils.DeepLinkUtil;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class ThirdPartLaunchHelper {

    public static void handleThirdPartLaunch(Activity activity) {
        String[] thirdPartLaunchSource = DeepLinkUtil.getThirdPartLaunchSource(activity
                .getIntent());
        ICommunication client = ModuleManager.getInstance()
                .getClientModule();
        // The client module is fetched before this check, so the lookup happens even when nothing
        // is reported.
        if (thirdPartLaunchSource == null || !"27".equals(thirdPartLaunchSource[0])) {
            return;
        }
        //上报第三方启动来源
        ClientExBean clientExBean = new ClientExBean(173);
        clientExBean.mBundle = new Bundle();
        clientExBean.mBundle.putString("ftype", thirdPartLaunchSource[0]);
        clientExBean.mBundle.putString("subtype", thirdPartLaunchSource[1]);
        clientExBean.mBundle.putInt("start_page", 12);
        clientExBean.mBundle.putString("referrer", DeepLinkUtil.getLaunchReferrer(activity));
        clientExBean.mBundle.putString("link_id", thirdPartLaunchSource[2]);
        client.sendDataToModule(clientExBean);
    }
}
