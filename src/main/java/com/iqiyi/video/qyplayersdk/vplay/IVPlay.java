/*
 * Contract for an async vPlay request that ends in either a VPlayResponse or an error code with
 * data through IVPlayCallback, and can be cancelled.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.playerapi.UriSource;

public interface IVPlay {
    interface IVPlayCallback {
        /**
         * The request success.
         */
        void onSuccess(VPlayResponse response);
        /**
         * The request fails.
         */
        void onFail(int code, Object data);
    }

    /**
     * Do the request async.
     */
	void requestVPlay(@NonNull Context context, @NonNull VPlayParam param, @NonNull IVPlay.IVPlayCallback callback);


    /**
     * Adds a UriSource and a feed id. VPlayHelper's three-argument form passes null for both.
     */
    void requestVPlay(@NonNull Context context, @NonNull VPlayParam param, @NonNull IVPlay.IVPlayCallback callback, UriSource uriSource, String feedId);

	/**
	 * Cancel the vPlay request.
	 */
	void cancel();
}
