/*
 * Rewrites a web view URL by asking the passport module for the result. The URL is wrapped in a
 * PassportExBean built with request code 128 and stored under the "url" key. The string the module
 * returns becomes the intercepted URL.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class TauthcookieUrlInterceptor implements WebViewCallBack.IUrlInterceptor {
    @Override
    public String intercept(String url) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean requestBean = PassportExBean.obtain(128);
        requestBean.bundle = new Bundle();
        requestBean.bundle.putString("url", url);
        // The cast requires the module to answer this request with a String or null. Any other
        // type throws ClassCastException here, and null is returned as the URL.
        return (String) passportModule.getDataFromModule(requestBean);
    }
}
