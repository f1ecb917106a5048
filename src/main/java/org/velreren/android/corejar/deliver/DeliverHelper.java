package org.velreren.android.corejar.deliver;

import android.content.Context;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.params.ProductCommonParameters;

/**
 * Helpers of the click statistics that are sent by hand (not through the pingback manager).
 */
public final class DeliverHelper {

    private DeliverHelper() {
    }

    /**
     * Adds the product's common pingback parameters (platform, device, user, version, network ...,
     * as the pingback SDK's common appender gives them) to a statistics map; the map's own values
     * stay.
     */
    public static void addClickPublicParams(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        Pingback pingback = Pingback.instantPingback();
        try {
            ProductCommonParameters.get().appendParameter(pingback);
            for (Map.Entry<String, String> entry : pingback.getParams().entrySet()) {
                if (!params.containsKey(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        } finally {
            pingback.recycle();
        }
    }
}
