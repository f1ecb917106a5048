package com.velreren.zt.live.room.apiservice.http;

import android.content.Context;

import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.velreren.zt.live.room.RoomRouter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The live room's HTTP layer: the room's API interfaces as Retrofit services on the app's API
 * server (ApiServerHost), their answers unwrapped from ResponseT as they are read.
 */
public final class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    private final Map<Class<?>, Object> services = new HashMap<>();
    private Retrofit retrofit;
    private String baseUrl;
    /** The device id the room's requests were last made for (the room sets it as it loads). */
    private String deviceId;

    private HttpManager() {
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return RoomRouter.getAppContext();
    }

    /** The service of the given API interface, built once per server address. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T createService(Class<T> api) {
        HttpManager manager = INSTANCE;
        String base = ApiServerHost.base() + "/";
        if (manager.retrofit == null || !base.equals(manager.baseUrl)) {
            manager.baseUrl = base;
            manager.services.clear();
            manager.retrofit = new Retrofit.Builder().baseUrl(base)
                    .addConverterFactory(ResponseConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(ErrorHandlerFactory.create())
                    .build();
        }
        Object service = manager.services.get(api);
        if (service == null) {
            service = manager.retrofit.create(api);
            manager.services.put(api, service);
        }
        return (T) service;
    }

    public static <T> T getApiService(Class<T> api) {
        return createService(api);
    }

    public static <T> T getService(Class<T> api) {
        return createService(api);
    }

    /** The server's clock in seconds: the app's server time (AcgHttpUtil), which its answers keep. */
    public static long getServerTime() {
        return AcgHttpUtil.getServerTime() / 1000L;
    }

    /** Whether the time (ms) is already past by the server's clock. */
    public static boolean isBeforeServerTime(long timeMillis) {
        return timeMillis < getServerTime() * 1000L;
    }

    /** The service for the player's feedback reports (on the same server). */
    public static <T> T getFeedbackService(Class<T> api) {
        return createService(api);
    }

    /** The service for the room's POST requests whose bodies are JSON (createRequestBody). */
    public static <T> T getPostService(Class<T> api) {
        return createService(api);
    }

    /** The fields as a JSON request body. */
    public static RequestBody createRequestBody(Map<String, String> fields) {
        Gson gson = new Gson();
        try {
            return new GsonRequestBodyConvert<Map<String, String>>(gson,
                    gson.getAdapter(new TypeToken<Map<String, String>>() { })).convert(fields);
        } catch (IOException e) {
            throw new APIException("-1", e.getMessage());
        }
    }

    /**
     * Runs the request on the IO scheduler and hands its answer to the main thread as it came: a
     * typed request's data was read from its ResponseT by ResponseConverterFactory (a code that is
     * not "A00000" reaches the subscriber as an APIException with that code); a request that
     * answers the raw body (ResponseBody) gets it for its caller to read the code.
     */
    public static class BackgroundTransformer<T> implements ObservableTransformer<T, T> {
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
