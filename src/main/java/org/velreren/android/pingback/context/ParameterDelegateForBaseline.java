/*
 * Baseline ParameterDelegate that reads most values from the app's global sources: QyContext for
 * ids, version and channel key, PingbackParameters for device and account values, and PlatformUtil
 * for the device type. Most getters pass getContext() along, and getContext() fills
 * PingbackContextHolder on first use, so callers need not set a context before asking for values.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * Defines implementation for using Qyxxx classes as global parameter holder.
 */
public class ParameterDelegateForBaseline extends AbsParameterDelegate {

    @Override
    public String androidId() {
        return PingbackParameters.getAndroidId(getContext());
    }

    @Override
    public String de() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String dfp() {
        return PingbackParameters.getDfp(getContext());
    }

    @Override
    @NonNull
    public Context getContext() {
        // super.getContext() reads PingbackContextHolder. When the holder is still empty, the app
        // context is stored there, so later calls from this class or any other holder reader find
        // it without falling back again.
        Context context = super.getContext();
        // Fall back to the application context when none has been set yet.
        if (context == null) {
            PingbackContextHolder.setContext(QyContext.getAppContext());
            context = QyContext.getAppContext();
        }
        return context;
    }

    @Override
    public String gps() {
        return PingbackParameters.getGpsString(getContext());
    }

    @Override
    public String grayv() {
        return QyContext.getHuiduVersion();
    }

    @Override
    public String hu() {
        // hu and huMirror come from two different passport lookups: hu uses
        // PingbackParameters.getHuBabel, while huMirror uses getHu.
        return PingbackParameters.getHuBabel();
    }

    @Override
    public String huMirror() {
        return PingbackParameters.getHu();
    }

    @Override
    public String hwt() {
        // Returns "2" when PlatformUtil reports an HD device and "1" otherwise.
        return PlatformUtil.isHDDevice(getContext()) ? "2" : "1";
    }

    @Override
    public String imei() {
        return PingbackParameters.getImei(getContext());
    }

    @Override
    public String lang() {
        return PingbackParameters.getLang(getContext());
    }

    @Override
    public String macAddress() {
        return PingbackParameters.getMacAddress(getContext());
    }

    @NonNull
    @Override
    public String mkey() {
        return QyContext.getAppChannelKey();
    }

    @Override
    public String mod() {
        return PingbackParameters.getMod();
    }

    @Override
    public String p1() {
        return PingbackParameters.getP1(getContext());
    }

    @Override
    public String platformId() {
        return "10";
    }

    @Override
    public String pu() {
        return PingbackParameters.getUid();
    }

    @Override
    public String qyidv2() {
        return QyContext.getQiyiIdV2(getContext());
    }

    @Override
    public String u() {
        return QyContext.getQiyiId(getContext());
    }

    @Override
    public String v() {
        return QyContext.getClientVersion(getContext());
    }
}
