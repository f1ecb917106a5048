package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.ImageLoaderConfig;

/** The Fresco loader whose pipeline fetches over an OkHttp client (the image OkHttp client). */
public class FrescoImageLoaderImpl extends BaseFrescoImageLoaderImpl<OkHttpClient> {

    public FrescoImageLoaderImpl(OkHttpClient httpClient) {
        super(httpClient);
    }

    /** Sets the pipeline up with this client and config, unless it is set up already. */
    public static void initFresco(Context context, OkHttpClient httpClient, ImageLoaderConfig config) {
        new FrescoImageLoaderImpl(httpClient).initFrescoInternal(context, httpClient, config);
    }

    @Override
    NetworkFetcher createNetworkFetcher(OkHttpClient client) {
        return client != null ? new OkHttpNetworkFetcher(client) : null;
    }
}
