package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * An image asked for with "heic" in its caplist is asked for again without it when the answer
 * fails, or when it is HEIF and HEIF decoding is off.
 */
public class FrescoImageHeicFailRetryInterceptor implements Interceptor {
    private final boolean mHeicDecoderEnable;

    public FrescoImageHeicFailRetryInterceptor(boolean heicDecoderEnable) {
        mHeicDecoderEnable = heicDecoderEnable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        HttpUrl sent = response.request().url();
        if (!asksHeic(sent)) {
            return response;
        }
        String type = response.header("Content-Type");
        boolean heifAnswer = type != null && (type.contains("heic") || type.contains("heif"));
        if (response.isSuccessful() && (mHeicDecoderEnable || !heifAnswer)) {
            return response;
        }
        response.close();
        return chain.proceed(chain.request().newBuilder().url(withoutHeic(sent)).build());
    }

    /** Whether the url's caplist names heic. */
    public static boolean asksHeic(HttpUrl url) {
        String caplist = url != null ? url.queryParameter("caplist") : null;
        return caplist != null && caplist.contains("heic");
    }

    /** The url with heic taken out of its caplist (webp,jpg when nothing else is left). */
    public static HttpUrl withoutHeic(HttpUrl url) {
        List<String> caps = new ArrayList<>();
        for (String cap : url.queryParameter("caplist").split(",")) {
            if (!cap.trim().isEmpty() && !cap.trim().equals("heic")) {
                caps.add(cap.trim());
            }
        }
        String caplist = caps.isEmpty() ? "webp,jpg" : android.text.TextUtils.join(",", caps);
        return url.newBuilder().setQueryParameter("caplist", caplist).build();
    }
}
