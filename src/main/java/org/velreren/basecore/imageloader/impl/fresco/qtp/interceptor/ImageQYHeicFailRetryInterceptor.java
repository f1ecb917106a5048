package org.velreren.basecore.imageloader.impl.fresco.qtp.interceptor;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;

import org.velreren.basecore.imageloader.FrescoImageHeicFailRetryInterceptor;
import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYInterceptor;
import org.velreren.net.Response;

/**
 * The image client's form of {@link FrescoImageHeicFailRetryInterceptor}: an image asked for with
 * heic is asked for again without it when the answer fails or is HEIF that cannot be decoded.
 */
public class ImageQYHeicFailRetryInterceptor implements ImageQYInterceptor {
    private final boolean mHeicDecoderEnable;

    public ImageQYHeicFailRetryInterceptor(boolean heicDecoderEnable) {
        mHeicDecoderEnable = heicDecoderEnable;
    }

    @Override
    public Response<InputStream> intercept(Chain chain) throws IOException {
        Response<InputStream> response = chain.proceed(chain.request());
        HttpUrl sent = response.finalUrl != null ? HttpUrl.parse(response.finalUrl) : null;
        if (!FrescoImageHeicFailRetryInterceptor.asksHeic(sent)) {
            return response;
        }
        String type = response.cacheEntry != null ? response.cacheEntry.headers.get("Content-Type") : null;
        boolean heifAnswer = type != null && (type.contains("heic") || type.contains("heif"));
        if (response.isSuccess() && (mHeicDecoderEnable || !heifAnswer)) {
            return response;
        }
        if (response.result != null) {
            response.result.close();
        }
        return chain.proceed(chain.request().newBuilder()
                .url(FrescoImageHeicFailRetryInterceptor.withoutHeic(sent)).build());
    }
}
