/*
 * Contract a host app implements to give the pay SDK user identity, client and device details and
 * an RSA key, and to run host flows for binding a phone number and opening a webview.
 */
package com.velreren.financesdk.forpay.base.api.interfaces;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;

public interface IQYPayBaseInterfaceForPay {
    String getUserAuthCookie();

    int getAppType();

    String getAgentType();

    String getRSAKey();

    String getDfp();

    String getUserName();

    String getUID();

    String getAppId();

    String getClientVersion();

    String getClientCode();

    String getQiyiId();

    String getUserPhone();

    String getPtid();

    void bindPhone(Activity context);

    void toWebview(Context context, QYPayWebviewBean webviewBean);
}
