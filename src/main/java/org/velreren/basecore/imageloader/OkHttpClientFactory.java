/*
 * Builds, once per process, a shared OkHttpClient for image downloads from an ImageLoaderConfig,
 * caches it in a static field, and derives a fallback client from it that differs only in its SSL
 * socket factory. Application interceptors run in the order they are added: HEIC failure retry, an
 * optional generic retry, an optional 404 retry, a step that rewrites the URL and headers through
 * the config's invoke client and InterceptorHandlerHelper, and finally the FP failure retry.
 * Creating the default client also initializes InterceptorHandlerHelper and gives it a probe
 * client. It also stores the invoke client that isNetworkConnected and uploadFPDomainAvailable
 * rely on, so one of the create methods must run before those two are useful.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

import org.velreren.baseline.adapter.QYNetworkInitiator;
import org.velreren.basecore.imageloader.eventlistener.OkHttpEventListenerFactory;
import org.velreren.basecore.imageloader.statistics.QYEventListener;

/**
 * Used to create OkHttpClient. According to{@link ImageLoaderConfig} can set Interceptor and
 * other functions to the OkHttpClient.
 */
public class OkHttpClientFactory {

    private static final String TAG = "OkHttpClientFactory";

    private static ImageLoaderConfig.IInvokeClient invokeClient;
    private static OkHttpClient sDefaultOkHttpClient;
    private static OkHttpClient sFallbackOkHttpClient;

    /**
     * Once a client exists, later calls return it and ignore their argument, so only the first
     * call's config takes effect.
     */
    public static OkHttpClient createDefaultOkHttpClient(ImageLoaderConfig imageLoaderConfig) {
        if (sDefaultOkHttpClient != null) {
            return sDefaultOkHttpClient;
        }

        // Stored before any request can run so the rewriting interceptor and isNetworkConnected
        // can use it; a null value skips URL conversion and makes isNetworkConnected return false.
        invokeClient = imageLoaderConfig.getInvokeClient();

        // Must precede the isFPDomainOpen check further down, which reads state set up by this
        // init.
        InterceptorHandlerHelper.getInstance().init(imageLoaderConfig);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (imageLoaderConfig.getDns() != null) {
            builder.dns(imageLoaderConfig.getDns());
        }
        // A zero or negative timeout keeps OkHttp's default socket factory.
        if(imageLoaderConfig.getIpv6ConnectTimeout() > 0){
            builder.socketFactory(new QYNetworkInitiator.Ipv6TimeoutSocketFactory(imageLoaderConfig.getIpv6ConnectTimeout()));
        }
        initEventListener(imageLoaderConfig, builder);
        // Config values are taken as milliseconds, so a connect timeout of 15000 means 15 seconds.
        builder.connectTimeout(imageLoaderConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(imageLoaderConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(imageLoaderConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);

        builder.addInterceptor(new FrescoImageHeicFailRetryInterceptor(imageLoaderConfig.isHeicDecoderEnable()));

        // Only values 1 to 3 add the retry interceptor; for example 0 or 5 adds none at all rather
        // than clamping.
        if (imageLoaderConfig.maxRetry() > 0 && imageLoaderConfig.maxRetry() <= 3) {
            builder.addInterceptor(new FrescoRetryIntercepter(imageLoaderConfig.maxRetry()));
        }
        if (imageLoaderConfig.getEnable404Retry()) {
            builder.addInterceptor(new FrescoImageFailRetryInterceptor());
        }

        builder.addInterceptor(new okhttp3.Interceptor() {
            @Override
            public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
                okhttp3.Request originalRequest = chain.request();
                okhttp3.HttpUrl oldUrl = originalRequest.url();
                okhttp3.HttpUrl newUrl = oldUrl;
                if(invokeClient != null) {
                    newUrl = invokeClient.imgUrlConvertor(oldUrl);
                }
                okhttp3.Request.Builder newBuilder = originalRequest.newBuilder();
                // The header adapter reads from the original request but writes to the new
                // builder, so header() does not see headers added earlier in the same call.
                newUrl = InterceptorHandlerHelper.getInstance().handlerUrl(invokeClient, newUrl, new InterceptorHandlerHelper.IHeader() {
                    @Override
                    public void addHeader(String name, String value) {
                        newBuilder.addHeader(name, value);
                    }

                    @Override
                    public String header(String name) {
                        return originalRequest.header(name);
                    }

                    @Override
                    public void removeHeader(String name) {
                        newBuilder.removeHeader(name);
                    }
                });
                newBuilder.url(newUrl);
                try {
                    return chain.proceed(newBuilder.build());
                } catch (RuntimeException e) {
                    throw new IOException(e);
                }
            }
        });

        // Added after the rewriting step, so it sees the already converted URL and headers.
        builder.addInterceptor(new FrescoImageFpFailRetryInterceptor());

        // Without a configured factory, the platform default SSL setup is used.
        SSLSocketFactory sslSocketFactory = imageLoaderConfig.getDefaultSSLSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        sDefaultOkHttpClient = builder.build();
        // Request limits are applied to the built client's dispatcher, which the fallback client
        // shares because it is created through newBuilder.
        sDefaultOkHttpClient.dispatcher().setMaxRequests(imageLoaderConfig.getMaxNetRequests());

        if (InterceptorHandlerHelper.getInstance().isFPDomainOpen()) {
            // Raises the per-host limit above OkHttp's default of 5, but only when the helper
            // reports the FP domain as open.
            sDefaultOkHttpClient.dispatcher().setMaxRequestsPerHost(32);
        }
        // The probe runs through the default client, so its request also passes through every
        // interceptor added above.
        InterceptorHandlerHelper.getInstance().setFPHttpClient(new InterceptorHandlerHelper.IFPHttpClient() {
            @Override
            public void execute(String url, InterceptorHandlerHelper.IFPHttpClientBackListener listener) {
                if (sDefaultOkHttpClient != null) {
                    okhttp3.Request request = new okhttp3.Request.Builder().url("https://fp.imagecdn.example/favicon.ico").build();
                    sDefaultOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                            // The code is read before closing the response so the connection is
                            // released; only 200 counts as success, and any other code, such as
                            // 404, reports failure.
                            int code = response.code();
                            response.close();
                            if (listener != null) {
                                if (code == 200) {
                                    listener.onSucceed(200);
                                } else {
                                    listener.onFailure();
                                }
                            }
                        }
                    });
                }
            }
        });
        return sDefaultOkHttpClient;
    }

    public static OkHttpClient createFallbackOkHttpClient(ImageLoaderConfig imageLoaderConfig) {
        if (sFallbackOkHttpClient != null) {
            return sFallbackOkHttpClient;
        }
        // Inheriting from the default client keeps its interceptors, timeouts, event listeners and
        // dispatcher, and only the SSL socket factory may change.
        OkHttpClient defaultClient = createDefaultOkHttpClient(imageLoaderConfig);
        OkHttpClient.Builder builder = defaultClient.newBuilder();
        SSLSocketFactory fallbackSslSocketFactory = imageLoaderConfig.getFallbackSSLSocketFactory();
        if (fallbackSslSocketFactory != null) {
            builder.sslSocketFactory(fallbackSslSocketFactory);
        }
        sFallbackOkHttpClient = builder.build();
        return sFallbackOkHttpClient;
    }

    /**
     * Every call gets a fresh QYEventListener; when the config supplies a listener, a second
     * factory returns whatever the config's getter yields at call creation.
     */
    private static void initEventListener(ImageLoaderConfig imageLoaderConfig, OkHttpClient.Builder builder) {
        OkHttpEventListenerFactory factory = new OkHttpEventListenerFactory();
        factory.registerGlobalEventListenerFactory(new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new QYEventListener();
            }
        });
        if (imageLoaderConfig.getEventListener() != null) {
            factory.registerGlobalEventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return imageLoaderConfig.getEventListener();
                }
            });
        }
        builder.eventListenerFactory(factory);
    }

    /**
     * Returns false until a default client has been created with a config that has an invoke
     * client.
     */
    public static boolean isNetworkConnected(){
        if(invokeClient != null){
            return invokeClient.isNetworkConnected();
        }else{
            return false;
        }
    }

    public static String UrlStringHandle(String url){
        return InterceptorHandlerHelper.getInstance().UrlStringHandle(url);
    }

    /**
     * Writes into the helper's static header map, so a repeated key replaces its earlier default
     * value.
     */
    public static void addHeader(String key, Object defaultValue){
        InterceptorHandlerHelper.sHeaderKeyMap.put(key, defaultValue);
    }

    /**
     * The upload is skipped while offline, including when no invoke client has been set yet.
     */
    public static void uploadFPDomainAvailable(){
        if(isNetworkConnected()){
            InterceptorHandlerHelper.getInstance().uploadFPDomainAvailable();
        }
    }
}
