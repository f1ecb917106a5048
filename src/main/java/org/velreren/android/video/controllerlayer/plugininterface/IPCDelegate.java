package org.velreren.android.video.controllerlayer.plugininterface;

import android.content.Context;

import java.util.List;

/**
 * What a plugin process asks of the host through the IPC data center: the device and user data
 * the host handed over, and the calls back into the host (play, picture and voice results).
 */
public interface IPCDelegate {
    String getparam_mkey_phone();

    Context getRemoteServiceContext();

    String getImei(Context context);

    String getPlatform(Context context);

    String getMacAddress(Context context);

    String getClientVersion(Context context);

    String getUuid();

    String getUid();

    String getCookieQencry();

    String getUIcon();

    String getUName();

    boolean isLogin();

    boolean isVip();

    void doPlay(String aid, String tid, Object[] obs, Object[] fcArgs);

    String getAccount();

    void retPPQData(String path, int pictureWidth, int pictureHeight);

    String getPhone();

    String getEmail();

    String getAccountType();

    void retVoiceData(List dataList);

    String getHCDNlibPath();

    int getHCDNDownloadType();
}
