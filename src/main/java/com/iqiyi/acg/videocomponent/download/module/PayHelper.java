/*
 * Starts payment by sending the pay module a bean obtained with code 100. The bean carries the
 * caller's fr and fc, an empty album id and isFromMyTab set to false.
 */
package com.iqiyi.acg.videocomponent.download.module;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PayHelper {
    public static void startPay(String fr, String fc){
        ICommunication pay = ModuleManager.getInstance().getPayModule();

        PayExBean pBean = PayExBean.obtain(100);
        pBean.albumId = "";
        pBean.isFromMyTab = false;
        pBean.fr = fr;
        pBean.fc = fc;
        pay.sendDataToModule(pBean);
    }
}
