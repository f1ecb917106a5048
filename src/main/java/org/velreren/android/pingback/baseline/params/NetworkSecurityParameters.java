package org.velreren.android.pingback.baseline.params;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetworkTypeUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.android.pingback.params.BaseCommonParameterAppender;
import org.velreren.context.QyContext;

/**
 * The parameters the server checks a pingback's origin by: network type, device fingerprint and
 * device ids. Added to pingbacks that ask for them ({@code setAddNetSecurityParams(true)}).
 */
public class NetworkSecurityParameters extends BaseCommonParameterAppender {
    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return false;
        }
        pingback.addParamIfNotContains("net_work", NetworkTypeUtils.getNetworkTypeCode(context))
                .addParamIfNotContains("dfp", PingbackParameters.getDfp(context))
                .addParamIfNotContains("iqid", QyContext.getIQID(context))
                .addParamIfNotContains("biqid", QyContext.getBaseIQID(context));
        return true;
    }
}
