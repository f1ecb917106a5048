package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.playerapi.UriSource;

import org.teldetix.video.facede.QYAppFacede;
import org.velreren.android.coreplayer.utils.TraceUtils;

/**
 * vPlay request wrapper, which checks the params and delegates to the IVPlay of the chosen core type.
 */
public final class VPlayHelper implements IVPlay {
    /**
     * This content type is used for play-condition requests.
     */
    public static final String CONTENT_TYPE_PLAY_CONDITION = "1,2";
    /**
     * This is the default content type when the caller sets none. VPlayCallbackWrapper compares
     * against it to decide on the pingback.
     */
    public static final String CONTENT_TYPE_PLAY_INFO = "1,2,3";

    private IVPlay delegate;
    private static volatile boolean lazyLoaded;

    /**
     * Use the default core type.
     */
    public VPlayHelper() {
        // Core type 1 maps to the big core.
        this(1);
    }

    /**
     * Core type 4 uses the system core, any other value the big core.
     *
     * @param coreType kernel type.
     */
    public VPlayHelper(int coreType) {
        delegate = VPlayFactory.createVPlay(coreType);
    }

    @Override
    public void requestVPlay(@NonNull Context context,
                             @NonNull VPlayParam param,
                             @NonNull IVPlayCallback callback) {
        requestVPlay(context, param, callback,null,null);
    }

    @Override
    public void requestVPlay(@NonNull Context context,
                             @NonNull VPlayParam param,
                             @NonNull IVPlayCallback callback, UriSource ylt, String feedId) {
        // At least one of albumId, tvId, h5Url or preTvId is required. Otherwise the request fails
        // synchronously with 400 and no request is made.
        if (TextUtils.isEmpty(param.getAlbumId()) && TextUtils.isEmpty(param.getTvId()) && TextUtils.isEmpty(param.getH5Url()) && TextUtils.isEmpty(param.getPreTvId())) {
            callback.onFail(400, "albumId 、tvId and h5url is empty.");
            return;
        }

        // Both checks return before beginSection, so the trace sections always stay paired.
        if (context == null) {
            callback.onFail(400, "context is null!");
            return;
        }

        TraceUtils.beginSection("{VPlay}.requestVplay");

        VPlayParam realParam = param;
        if (TextUtils.isEmpty(param.getContentType())) {
            // A copy is built so the caller's param is never changed.
            realParam = new VPlayParam.Builder().copyFrom(param).contentType(CONTENT_TYPE_PLAY_INFO).build();
        }

        // Only the application context is passed on, so no activity is held by the request.
        Context ctx = context.getApplicationContext();
        // Make sure we have already lazy load play lib.
        if (!lazyLoaded) {
            // The flag is set only when ensureLoaded reports success, so a failure is retried on
            // the next call. Concurrent first calls may each call ensureLoaded.
            lazyLoaded = QYAppFacede.getInstance().getLazyLoder().ensureLoaded();
        }

        delegate.requestVPlay(ctx, realParam, callback, ylt, feedId);

        TraceUtils.endSection();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }
}
