package com.velreren.financesdk.forpay.base.api.provider;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;

/**
 * The host's user and client values that the finance pages read (the host hands one in through
 * {@link com.velreren.financesdk.forpay.base.api.PayApiConfig}).
 */
public interface BaseInfoProvider {
    String getAgentType();

    String getClientCode();

    String getClientVersion();

    int getCallerType();

    String getDfp();

    String getQiyiId();

    String getPtid();

    String getUserName();

    String getUserIcon();

    boolean isDebug();

    boolean isNetAvailable(Context context);

    void toLogin(Activity activity);

    void toWebview(Context context, QYPayWebviewBean payWebviewBean);

    String getUserPhone();
}
