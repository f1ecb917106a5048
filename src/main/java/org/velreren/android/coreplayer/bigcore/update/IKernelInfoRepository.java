package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/**
 * Where the player core's kernel configs and versions are kept (key to string).
 */
public interface IKernelInfoRepository {
    String get(Context context, String key, String defaultValue);

    /** commit: written at once rather than in the background. */
    void put(Context context, String key, String value, boolean commit);
}
