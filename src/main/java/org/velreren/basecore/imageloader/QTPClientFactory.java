/*
 * Builds and caches an ImageQYClient for image downloads from an ImageLoaderConfig, using the same
 * pattern as the OkHttp factory. Its interceptors run in this order: HEIC retry, optional 404
 * retry, URL and header rewriting through the invoke client and InterceptorHandlerHelper, then FP
 * retry. The config's request net type chooses between the QTP and Cronet transports. The fallback
 * getter returns the same instance as the default. Creating the client also registers an FP probe
 * with InterceptorHandlerHelper and stores the invoke client used for the connectivity check and
 * the FP domain upload.
 */
package org.velreren.basecore.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYClient;
import org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYRequst;
import org.velreren.basecore.imageloader.impl.fresco.qtp.interceptor.ImageQYFailRetryInterceptor;
import org.velreren.basecore.imageloader.impl.fresco.qtp.interceptor.ImageQYFpFailRetryInterceptor;
import org.velreren.basecore.imageloader.impl.fresco.qtp.interceptor.ImageQYHeicFailRetryInterceptor;
import org.velreren.net.Response;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.exception.HttpException;

/**
 * Used to create ImageQYClient. According to{@link ImageLoaderConfig} can set Interceptor and
 * other functions to the ImageQYClient.
 */
public class QTPClientFactory {

    private static final String TAG = "OkHttpClientFactory";

    private static ImageLoaderConfig.IInvokeClient invokeClient;
    private static ImageQYClient sDefaultImageQTPClient;
    private static ImageQYClient sFallbackImageQTPClient;

    /**
     * The first config wins, because later calls return the cached client without reading their
     * argument.
     */
    public static ImageQYClient createDefaultOkHttpClient(ImageLoaderConfig imageLoaderConfig) {
        if (sDefaultImageQTPClient != null) {
            return sDefaultImageQTPClient;
        }
        invokeClient = imageLoaderConfig.getInvokeClient();

        ImageQYClient.Builder builder = new ImageQYClient.Builder();
        if (imageLoaderConfig.getDns() != null) {
            builder.dns(imageLoaderConfig.getDns());
        }
        if(imageLoaderConfig.getIpv6ConnectTimeout() > 0){
            builder.ipv6ConnectTimeout(imageLoaderConfig.getIpv6ConnectTimeout());
        }

        // The concurrency limit is passed to the builder here, instead of being set on a
        // dispatcher after the build.
        builder.connectTimeout(imageLoaderConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(imageLoaderConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(imageLoaderConfig.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .maxNetRequests(imageLoaderConfig.getMaxNetRequests());

        // Initializes the shared helper before the rewriting interceptor that depends on it is
        // added.
        InterceptorHandlerHelper.getInstance().init(imageLoaderConfig);
        builder.addInterceptor(new ImageQYHeicFailRetryInterceptor(imageLoaderConfig.isHeicDecoderEnable()));
        if (imageLoaderConfig.getEnable404Retry()) {
            builder.addInterceptor(new ImageQYFailRetryInterceptor());
        }
        builder.addInterceptor(new org.velreren.basecore.imageloader.impl.fresco.qtp.ImageQYInterceptor() {
            @Override
            public Response<InputStream> intercept(Chain chain) throws IOException {
                ImageQYRequst.Builder requstBuilder = chain.request().newBuilder();
                // URL and header rewriting happens only when the request yields a builder.
                if (requstBuilder != null) {
                    okhttp3.HttpUrl oldUrl = requstBuilder.getUrl();
                    okhttp3.HttpUrl newUrl = oldUrl;
                    if(invokeClient != null) {
                        newUrl = invokeClient.imgUrlConvertor(oldUrl);
                    }
                    // Here header() reads from the builder, so unlike the OkHttp path it sees
                    // headers added earlier in the same call.
                    newUrl = InterceptorHandlerHelper.getInstance().handlerUrl(invokeClient, newUrl,
                            new InterceptorHandlerHelper.IHeader() {
                        @Override
                        public void addHeader(String name, String value) {
                            requstBuilder.addHeader(name, value);
                        }

                        @Override
                        public String header(String name) {
                            return requstBuilder.header(name);
                        }

                        @Override
                        public void removeHeader(String name) {
                            requstBuilder.removeHeader(name);
                        }
                    });
                    requstBuilder.url(newUrl);
                }
                return chain.proceed(requstBuilder.build());
            }
        });


        builder.addInterceptor(new ImageQYFpFailRetryInterceptor());
        // Type 2 enables QTP and type 3 enables Cronet, and any other value disables both. For 2
        // and 3, only the chosen flag is set and the other keeps the builder's own default.
        if (imageLoaderConfig.getRequestNetType() == 2) {
            builder.setQTPEnable(true);
        } else if(imageLoaderConfig.getRequestNetType() == 3){
            builder.setCronetEnable(true);
        }else {
            builder.setQTPEnable(false);
            builder.setCronetEnable(false);
        }
        // Logged only when debug logging is on, so the selected transport type can be checked.
        if(ILog.sDebug) {
            ILog.i(TAG, "RequestNetType:",imageLoaderConfig.getRequestNetType());
        }
        sDefaultImageQTPClient = builder.build();


        InterceptorHandlerHelper.getInstance().setFPHttpClient(new InterceptorHandlerHelper.IFPHttpClient() {
            @Override
            public void execute(String url, InterceptorHandlerHelper.IFPHttpClientBackListener listener) {
                // Success is reported as 200 whenever a non-null response object arrives; a null
                // response notifies the listener of nothing.
                if (sDefaultImageQTPClient != null) {
                    ImageQYRequst.Builder builder = new ImageQYRequst.Builder();
                    builder.url(url)
                            .setHttpCallback(new BaseHttpCallBack() {
                        @Override
                        public void onErrorResponse(HttpException exception) {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                        @Override
                        public void onResponse(Object response, Map headers) {
                            if (response != null) {
                                if (listener != null) {
                                    listener.onSucceed(200);
                                }
                            }
                        }
                    });
                    sDefaultImageQTPClient.execute(builder.build());
                }
            }
        });
        return sDefaultImageQTPClient;
    }

    /**
     * No separate client is built: the fallback is the default instance itself, so no fallback SSL
     * factory is applied on this path.
     */
    public static ImageQYClient createFallbackOkHttpClient(ImageLoaderConfig imageLoaderConfig) {
        if (sFallbackImageQTPClient != null) {
            return sFallbackImageQTPClient;
        }
        ImageQYClient defaultClient = createDefaultOkHttpClient(imageLoaderConfig);
        sFallbackImageQTPClient = defaultClient;
        return sFallbackImageQTPClient;
    }

    /**
     * Returns false until createDefaultOkHttpClient has stored a non-null invoke client.
     */
    public static boolean isNetworkConnected(){
        if(invokeClient != null){
            return invokeClient.isNetworkConnected();
        }else{
            return false;
        }
    }

    /**
     * Asks the shared helper to upload FP domain availability, but only when the stored invoke
     * client reports a connection.
     */
    public static void uploadFPDomainAvailable(){
        if(isNetworkConnected()){
            InterceptorHandlerHelper.getInstance().uploadFPDomainAvailable();
        }
    }
}
