/*
 * Builds Retrofit service proxies backed by OkHttp clients that all derive from one base client
 * and share configuration: default interceptors, an optional network logger, a monitoring network
 * interceptor, dispatcher limits, and an IPv6 DNS and connection listener. This configuration sits
 * in static fields and is read only when a client is built, so the setters must run before the
 * first default or shared client is created, because those two clients are cached. A call that
 * passes IServerParams gets a freshly built client each time. The class also hands out the system
 * API and the in-memory cache API.
 */
package com.iqiyi.acg.api;

import com.google.gson.GsonBuilder;
import com.iqiyi.acg.config.ApiServerHost;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * desc  : Server可以基于Retrofit实现，因此抽象为两个接口，
 *         第三方依赖的HTTP中间件由全局唯一的HTTPClient指定，Server基于HTTPClient进行实现
 */

public class AcgApiFactory {
    /**
     * Cached default client, built once by getDefaultHttpClient with the initial interceptors and
     * 5-second timeouts.
     */
    public volatile static OkHttpClient mOkHttpClient;
    /**
     * Set only once, by the first initInterceptors call with a non-empty list; the list is kept by
     * reference, not copied.
     */
    private static List<Interceptor> sInterceptors;

    /**
     * Cached lightweight client with no interceptors and no body logging.
     */
    public static volatile OkHttpClient sSharedSimpleClient;
    private static volatile GsonConverterFactory sGsonFactory;
    /**
     * Base client that every built client derives from through newBuilder, so its settings are the
     * defaults for all of them; it is created plain on demand if still null.
     */
    public static volatile OkHttpClient sOkHttpClient;
    private static HttpLoggingInterceptor.INetLogger mNetLogger;
    private static Interceptor mMonitor;
    private static ExecutorService mDispatcherExecutorService;
    private static int mDispatcherMaxRequest, mDispatcherMaxRequestPerHost;

    /**
     * Affects only clients built after the call; clients already cached keep the interceptors they
     * had.
     */
    public static void setMonitor(Interceptor monitor) {
        mMonitor = monitor;
    }

    /**
     * Each client built afterwards gets a new Dispatcher, and all of them share this executor.
     * Limits of zero or less leave OkHttp's own limits in place.
     */
    public static void setDispatcher(ExecutorService executorService, int dispatcherMaxRequest,
                                     int dispatcherMaxRequestPerHost) {
        mDispatcherExecutorService = executorService;
        mDispatcherMaxRequest = dispatcherMaxRequest;
        mDispatcherMaxRequestPerHost = dispatcherMaxRequestPerHost;
    }

    /**
     * 获取系统API实例
     */
    public static ISystem getSystemApi() {
        // Returns a new instance on each call, unlike the memory API, which is a singleton.
        return new SystemApiImpl();
    }

    /**
     * 返回内存存储接口
     */
    public static IMemory getMemoryApi() {
        return MemoryApiImpl.getInstance();
    }

    /**
     * 内存存储接口，同 {@link #getMemoryApi()}
     */
    public static IMemory getCache() {
        return getMemoryApi();
    }

    public static IMemory getMemoryCache() {
        return getMemoryApi();
    }

    /**
     * 以默认配置创建 baseUrl 上的 serverApi，同 {@link #getServerApi(Class, String)}
     */
    public static <T> T createApi(Class<T> apiClass, String baseUrl) {
        return getServerApi(apiClass, baseUrl);
    }

    /**
     * Another alias of getServerApi that uses the default client.
     */
    public static <T> T create(Class<T> apiClass, String baseUrl) {
        return getServerApi(apiClass, baseUrl);
    }

    /** Same as {@link #createApi(Class, String)}: createService, getApi, createJsonApi. */
    public static <T> T createService(Class<T> apiClass, String baseUrl) {
        return getServerApi(apiClass, baseUrl);
    }

    public static <T> T getApi(Class<T> apiClass, String baseUrl) {
        return getServerApi(apiClass, baseUrl);
    }

    public static <T> T createJsonApi(Class<T> apiClass, String baseUrl) {
        return getServerApi(apiClass, baseUrl);
    }

    /** Same as {@link #initLogger(HttpLoggingInterceptor.INetLogger)}. */
    public static void setLogger(HttpLoggingInterceptor.INetLogger netLogger) {
        initLogger(netLogger);
    }

    /**
     * 以给定的拦截器和超时创建 baseUrl 上的 serverApi
     */
    public static <T> T createApiWithConfig(Class<T> apiClass, String baseUrl, IServer.IServerParams config) {
        return getServerApi(apiClass, baseUrl, config);
    }

    /** Same as {@link #createApiWithConfig}. */
    public static <T> T createApi(Class<T> apiClass, String baseUrl, IServer.IServerParams config) {
        return createApiWithConfig(apiClass, baseUrl, config);
    }

    public static OkHttpClient getDefaultClient() {
        return getDefaultHttpClient();
    }

    /**
     * 获取一个serverApi的活动执行者
     */
    public static <T> T getServerApi(Class<T> apiClass, String baseUrl) {
        // Passing null params makes createServerApi use the cached default client.
        return getServerApi(apiClass, baseUrl, null);
    }

    /**
     * 创建行为被定制化的，且使用其他HTTPClient的行为
     */
    public static  <T> T getServerApi(Class<T> apiClass, String baseUrl, IServer.IServerParams params) {
        //TODO 检查url格式
        if (apiClass == null || baseUrl == null || "".equals(baseUrl)) {
            // Null or empty arguments yield null instead of an exception, so callers must check
            // the result.
            return null;
        }

        return createServerApi(apiClass, baseUrl, params);
    }

    private static <T> T createServerApi(Class<T> apiClass, String baseUrl, IServer.IServerParams params) {
        // Created lazily and then reused by every Retrofit instance.
        if (sGsonFactory == null) {
            sGsonFactory = GsonConverterFactory.create(new GsonBuilder().create());
        }

        // A new Retrofit is built on every call. Retrofit rejects a base URL whose path does not
        // end in "/", so the value resolved by ApiServerHost must meet that.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiServerHost.resolve(baseUrl))
                .client(params == null ? getDefaultHttpClient() : getCustomizedHttpClient(params))
                .addConverterFactory(sGsonFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        T api = retrofit.create(apiClass);

        return api;
    }

    /**
     * 初始化网络日志记录器
     */
    public static void initLogger(HttpLoggingInterceptor.INetLogger netLogger) {
        // The first non-null logger wins and later calls are ignored; only clients built
        // afterwards get logging.
        if (netLogger!= null && AcgApiFactory.mNetLogger == null) {
            AcgApiFactory.mNetLogger = netLogger;
        }
    }

    /**
     * 支持配置默认的拦截器
     */
    public static void initInterceptors(List<Interceptor> interceptors) {
        if (AcgApiFactory.sInterceptors == null && interceptors != null && interceptors.size() > 0) {
            AcgApiFactory.sInterceptors = interceptors;
        }
    }

    /**
     * 获取公共的OkHTTPClient
     */
    public static OkHttpClient getDefaultHttpClient() {
        checkBaseClientNotNull();
        if (mOkHttpClient == null) {
            // The four-argument IServerParams turns logging on, so the default client logs bodies
            // once a logger has been set.
            mOkHttpClient = getCustomizedHttpClient(new IServer.IServerParams(sInterceptors, 5, 5, 5));

        }
        return mOkHttpClient;
    }

    private static OkHttpClient getCustomizedHttpClient(IServer.IServerParams params) {
        checkBaseClientNotNull();
        // newBuilder shares the base client's connection pool and settings, and each value below
        // overrides them only when it is given.
        OkHttpClient.Builder clientBuilder = sOkHttpClient.newBuilder();

        // A timeout of zero or less keeps the base client's value; values are in seconds, so 5
        // means five seconds.
        if (params.getConnectTimeOut() > 0){
            clientBuilder.connectTimeout(params.getConnectTimeOut(), TimeUnit.SECONDS);
        }
        if (params.getReadTimeOut() > 0) {
            clientBuilder.readTimeout(params.getReadTimeOut(), TimeUnit.SECONDS);
        }
        if (params.getWriteTimeOut() > 0) {
            clientBuilder.writeTimeout(params.getWriteTimeOut(), TimeUnit.SECONDS);
        }
        // These are added as application interceptors after any that the base client already has.
        if (params.getInterceptors() != null && params.getInterceptors().size() > 0) {
            for(Interceptor interceptor : params.getInterceptors()){
                clientBuilder.addInterceptor(interceptor);
            }
        }
        if (params.isLogToFile() && mNetLogger != null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(mNetLogger);
            // BODY level records headers and the full request and response bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(loggingInterceptor);
        }
        if (AcgIpv6ManagerUtil.getIPv6Manager() != null) {
            // When an IPv6 manager exists, it resolves DNS, and failed IPv6 connections fall back
            // to IPv4.
            // OkHttp's own builder has no IPv6 connect timeout or IPv4 fallback switch, so only
            // the manager's DNS and connect listener are taken.
            clientBuilder.dns(AcgIpv6ManagerUtil.getIPv6Manager())
                    .eventListener(AcgIpv6ManagerUtil.getIPv6Manager().getConnectListener());
        }
        if (mMonitor != null) {
            // As a network interceptor it runs for each request sent over the network, including
            // redirects and retries, but not for responses served from the cache.
            clientBuilder.addNetworkInterceptor(mMonitor);
        }
        if(mDispatcherExecutorService != null) {
            Dispatcher dispatcher = new Dispatcher(mDispatcherExecutorService);
            if (mDispatcherMaxRequest > 0) {
                dispatcher.setMaxRequests(mDispatcherMaxRequest);
            }
            if (mDispatcherMaxRequestPerHost > 0) {
                dispatcher.setMaxRequestsPerHost(mDispatcherMaxRequestPerHost);
            }
            clientBuilder.dispatcher(dispatcher);
        }
        return clientBuilder.build();
    }

    /**
     * 获取一个轻量级OkHTTPClient，可共享给轻量级业务使用
     */
    public static OkHttpClient getSharedHttpClient() {
            checkBaseClientNotNull();
        if (sSharedSimpleClient == null) {
            // Logging is off for this client even when a logger is set.
            sSharedSimpleClient = getCustomizedHttpClient(new IServer.IServerParams(null, 5, 5, 5, false));
        }

        return sSharedSimpleClient;
    }

    private static synchronized void checkBaseClientNotNull() {
        // Synchronized so that concurrent first calls create only one base client.
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient();
        }
    }
}
