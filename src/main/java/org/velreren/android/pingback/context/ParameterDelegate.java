package org.velreren.android.pingback.context;

import android.content.Context;

/**
 * Supplies the values of the common pingback parameters (see {@link AbsParameterDelegate}).
 */
public interface ParameterDelegate {
    String androidId();

    String de();

    Context getContext();

    String dfp();

    String gps();

    String grayv();

    String hu();

    String huMirror();

    String hwt();

    String imei();

    String lang();

    String macAddress();

    String mkey();

    String mod();

    String p1();

    String platformId();

    String pu();

    String qyidv2();

    String u();

    String v();
}
