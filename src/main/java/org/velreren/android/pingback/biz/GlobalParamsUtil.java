package org.velreren.android.pingback.biz;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.IPingbackManager;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackManagerFactory;
import org.velreren.android.pingback.params.GlobalExtraParameters;

public final class GlobalParamsUtil {
    private GlobalParamsUtil() {
    }

    /**
     * The default manager's global extra parameters as they are now; empty before it is built.
     */
    @NonNull
    public static Map<String, String> getCommonGlobalParamsInternal() {
        IPingbackManager manager = PingbackManagerFactory.getPingbackManager(PingbackManager.getDefaultBizKey());
        GlobalExtraParameters.ExtraParameters extra = manager == null ? null : manager.globalExtraParams();
        return extra == null ? new HashMap<String, String>() : extra.snapshot();
    }
}
