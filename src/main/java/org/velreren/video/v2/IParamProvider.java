package org.velreren.video.v2;

import android.content.Context;

import java.util.Map;

/**
 * The host's parameters of the id requests (set through Config); ParamUtil falls back to its own
 * values for each one the provider leaves empty.
 */
public interface IParamProvider {
    String getChannelKey();

    Map<String, String> getCommonParams(Context context);

    String getOpenUdid(Context context);

    String getQiyiId(Context context);

    String getQyIdV2(Context context);
}
