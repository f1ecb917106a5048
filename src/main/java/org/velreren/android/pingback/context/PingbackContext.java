package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * The older form of {@link ParameterDelegate}.
 */
@Deprecated
public interface PingbackContext {
    String getAndroidId();

    String getClientVersion();

    Context getContext();

    String getDfp();

    String getGpsString();

    String getHu();

    String getHuBabel();

    String getImei();

    String getLang();

    String getMacAddress();

    String getMode();

    String getP1();

    String getParamKeyPhone();

    String getPlatformId();

    String getQiyiId();

    String getQyIdV2();

    String getSid();

    String getUid();
}
