package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.InputStream;
import java.util.concurrent.Future;

import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYClient;
import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYRequst;
import org.velreren.net.Response;

/** The Fresco loader whose pipeline fetches through the baseline net lib's image client. */
public class QTPFrescoImageLoaderImpl extends BaseFrescoImageLoaderImpl<ImageQYClient> {

    public QTPFrescoImageLoaderImpl(ImageQYClient httpClient) {
        super(httpClient);
    }

    /** Sets the pipeline up with this client and config, unless it is set up already. */
    public static void initFresco(Context context, ImageQYClient httpClient, ImageLoaderConfig config) {
        new QTPFrescoImageLoaderImpl(httpClient).initFrescoInternal(context, httpClient, config);
    }

    @Override
    NetworkFetcher createNetworkFetcher(ImageQYClient client) {
        return client != null ? new QTPNetworkFetcher(client) : null;
    }

    /** Each image goes through the client's interceptors on the client's threads; cancelling stops it. */
    static class QTPNetworkFetcher extends BaseNetworkFetcher<FetchState> {
        private final ImageQYClient mClient;

        QTPNetworkFetcher(ImageQYClient client) {
            mClient = client;
        }

        @Override
        public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            return new FetchState(consumer, producerContext);
        }

        @Override
        public void fetch(final FetchState fetchState, final Callback callback) {
            final Future<?> future = mClient.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageQYRequst request = new ImageQYRequst.Builder()
                                .url(fetchState.getUri().toString()).build();
                        Response<InputStream> response = mClient.executeSync(request);
                        if (!response.isSuccess() || response.result == null) {
                            callback.onFailure(response.error != null ? response.error
                                    : new java.io.IOException("no image data"));
                            return;
                        }
                        try {
                            callback.onResponse(response.result, (int) response.contentLength);
                        } finally {
                            response.result.close();
                        }
                    } catch (Exception e) {
                        callback.onFailure(e);
                    }
                }
            });
            fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
                @Override
                public void onCancellationRequested() {
                    if (future.cancel(true)) {
                        callback.onCancellation();
                    }
                }
            });
        }
    }
}
