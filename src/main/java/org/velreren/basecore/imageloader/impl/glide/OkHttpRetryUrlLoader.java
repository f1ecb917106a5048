/*
 * Glide model loader that fetches any GlideUrl as an InputStream through OkHttpRetryStreamFetcher.
 * It passes along the main OkHttp client and a fallback client. Its Factory builds the fallback by
 * copying the main client's settings with a different SSLSocketFactory, and gives the same pair to
 * every loader it builds.
 */
package org.velreren.basecore.imageloader.impl.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.OkHttpClient;

@SuppressWarnings("all")
public class OkHttpRetryUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory client;
    private final Call.Factory fallbackClient;

    public OkHttpRetryUrlLoader(Call.Factory client, Call.Factory fallbackClient) {
        this.client = client;
        this.fallbackClient = fallbackClient;
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Accepts every URL, so this loader can serve any GlideUrl it is registered for.
        return true;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // A new fetcher per load means the retry flags start cleared for each request.
        return new LoadData<>(model, new OkHttpRetryStreamFetcher(client, fallbackClient, model));
    }

    /**
     * The default factory for {@link OkHttpRetryUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private OkHttpClient client;
        private OkHttpClient fallbackClient;

        public Factory(OkHttpClient client, SSLSocketFactory fallbackSSLSocketFactory) {
            this.client = client;
            // newBuilder copies the main client's configuration, including its connection pool and
            // dispatcher, and changes only the SSL socket factory.
            this.fallbackClient = client.newBuilder().sslSocketFactory(fallbackSSLSocketFactory).build();
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpRetryUrlLoader(client, fallbackClient);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
