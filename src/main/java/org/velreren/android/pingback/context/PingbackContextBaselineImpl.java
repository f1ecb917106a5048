/*
 * Deprecated PingbackContext that pulls values from the same global sources as
 * ParameterDelegateForBaseline, namely QyContext and PingbackParameters, plus a fixed platform id.
 * Each getter that needs a context goes through getContext(), which lazily fills
 * PingbackContextHolder, so the holder need not be set beforehand. Values are fetched again on
 * every call, since this class keeps no fields.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.context.QyContext;

@Deprecated
public class PingbackContextBaselineImpl extends AbstractPingbackContext {

    @Override
    public String getAndroidId() {
        return PingbackParameters.getAndroidId(getContext());
    }

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(getContext());
    }

    @NonNull
    @Override
    public Context getContext() {
        // Reads the shared holder first. When it is empty, the app context is stored in
        // PingbackContextHolder, which keeps its application context, and is returned so later
        // callers reuse it.
        Context context = PingbackContextHolder.getContext();
        // Fall back to the application context when none has been set yet.
        if (context == null) {
            PingbackContextHolder.setContext(QyContext.getAppContext());
            context = QyContext.getAppContext();
        }
        return context;
    }

    @Override
    public String getDfp() {
        return PingbackParameters.getDfp(getContext());
    }

    @Override
    public String getGpsString() {
        return PingbackParameters.getGpsString(getContext());
    }

    @Override
    public String getHu() {
        // getHu and getHuBabel read different passport values; both fall back to "-1" when the
        // passport module is missing.
        return PingbackParameters.getHu();
    }

    @Override
    public String getHuBabel() {
        return PingbackParameters.getHuBabel();
    }

    @Override
    public String getImei() {
        return PingbackParameters.getImei(getContext());
    }

    @Override
    public String getLang() {
        return PingbackParameters.getLang(getContext());
    }

    @Override
    public String getMacAddress() {
        return PingbackParameters.getMacAddress(getContext());
    }

    @Override
    public String getMode() {
        return PingbackParameters.getMod();
    }

    @Override
    public String getP1() {
        return PingbackParameters.getP1(getContext());
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return QyContext.getAppChannelKey();
    }

    @Override
    public String getQiyiId() {
        return QyContext.getQiyiId(getContext());
    }

    @Override
    public String getQyIdV2() {
        return QyContext.getQiyiIdV2(getContext());
    }

    @Override
    public String getSid() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String getUid() {
        return PingbackParameters.getUid();
    }

    @Override
    public String getPlatformId() {
        // Constant platform id, identical to ParameterDelegateForBaseline.platformId(); keep the
        // two in step.
        return "10";
    }
}
