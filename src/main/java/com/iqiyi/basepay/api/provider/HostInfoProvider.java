/*
 * Declares what the payment code needs from its host app. This covers user and VIP state, the
 * sandbox, debug and landscape flags, login, event recording, opening web pay or a page by URL,
 * and drawing a QR bitmap at a given size. It also supplies string values such as the cookie, user
 * and client details, platform, session and server host. Only the method signatures appear here,
 * so what each value holds depends on the implementing host.
 */
package com.iqiyi.basepay.api.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;

import java.util.HashMap;

public interface HostInfoProvider {
    boolean isVip();

    boolean isSandbox();
    
    boolean isLoggedIn(Context context);

    void startLogin(Activity activity);

    boolean isSupportWechat();
    
    boolean isLandscape();
    
    void recordEvent(Context context, String tag, String type);
    
    void openWebPay(Context context, QYPayWebviewBean webviewBean);

    Bitmap createStandardQrCode(String url, int viewWidth, int viewHeight);

    void openPage(Activity activity, String url);

    String getQiyiId();

    String getCookie();

    String getUserId();

    String getUserName();

    String getDfp();

    String getServerHost();
    void setExtraParams(HashMap<String, Object> params);

    String getPlatformVersion();

    String getPlatform();

    String getProductId();

    String getAgentType();

    String getPtid();

    String getAppName();

    String getSessionId();

    String getUserPhone();

    String getClientVersion();

    boolean isDebug();

    String getAppSecret();
}
