package org.velreren.basecore.imageloader.impl.fresco.qtp;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.net.Response;

/** Sees (and may change or repeat) each request {@link ImageQYClient} sends. */
public interface ImageQYInterceptor {

    Response<InputStream> intercept(Chain chain) throws IOException;

    interface Chain {
        ImageQYRequst request();

        /** Hands the request to the next interceptor, the last one to the network. */
        Response<InputStream> proceed(ImageQYRequst request) throws IOException;
    }
}
