package org.teldetix.video.ivos.core.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.teldetix.video.ivos.core.IVOSContext;

/**
 * Fetches the IVOS data of a video.
 */
public interface DataSource2 {

    void requestData(@NonNull IVOSContext ivosContext, @NonNull String tvId,
                     @Nullable Map<String, String> params, @NonNull DataSourceCallback callback);

    interface DataSourceCallback {

        void onFailure();

        void onSuccess(IVOSData ivosData);
    }
}
