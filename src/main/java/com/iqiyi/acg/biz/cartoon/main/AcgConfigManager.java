/*
 * Loads the app's cloud configuration, caches it and hands it to callbacks that each fire once and
 * are then removed; a failed load hands them the error instead. A load first waits for the device
 * OAID, then calls the config API synchronously inside an Rx chain. On success it stores the
 * result, copies one flag into SessionStore, posts the click event to LiveData and drains the
 * callbacks. hasError records that the last load failed, so the next requestConfig retries. A
 * separate chain fetches city-free info and may show a toast with a pingback.
 */
package com.iqiyi.acg.biz.cartoon.main;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.config.ConfigCallback;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CityFreeBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.context.QyContext;
import org.velreren.video.DeviceId;

import retrofit2.Response;

public class AcgConfigManager {
    
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AcgConfigManager instance;

    private ConfigInfo configInfo;
    private Disposable configDisposable;
    private Disposable cityFreeDisposable;
    /**
     * Copy-on-write, so the notify loops can remove entries while iterating a snapshot, and adds
     * from other threads do not disturb a running loop.
     */
    private List<ConfigCallback> listeners = new CopyOnWriteArrayList<>();
    private MutableLiveData<ClickEventBean> clickEventLiveData = new MutableLiveData<>();
    private ComicApi apiService;

    /**
     * Set by a failed load and cleared by a successful one; requestConfig uses it to decide
     * whether a new load is needed.
     */
    private volatile boolean hasError = false;

    private AcgConfigManager() {
        apiService = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    private void logError(Throwable e) {
        e.printStackTrace();
    }

    private void onConfigError(Throwable e) {
        e.printStackTrace();
        notifyListenersError(e);
    }

    public static AcgConfigManager getInstance() {
        if (instance == null) {
            synchronized (AcgConfigManager.class) {
                if (instance == null) {
                    instance = new AcgConfigManager();
                }
            }
        }

        return instance;
    }

    private void notifyConfigListeners() {
        hasError = false;
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        // The iterator walks a snapshot, so removing each callback after calling it is allowed. A
        // callback added while this loop runs is not in the snapshot and stays pending for the
        // next notify.
        Iterator<ConfigCallback> listenerIterator = listeners.listIterator();
        while (listenerIterator.hasNext()) {
            ConfigCallback callback = listenerIterator.next();
            if (callback != null) {
                callback.onConfigLoaded(configInfo);
                listeners.remove(callback);
            }
        }
    }

    public LiveData<ClickEventBean> getClickEvent() {
        return clickEventLiveData;
    }

    public void ensureConfigLoaded() {
        // Does nothing while a config is cached; loadConfig itself ignores the call while a load
        // is already running.
        if (configInfo == null) {
            loadConfig();
        }
    }

    public void reset() {
        // Neither hasError nor a running load is touched, so a load already in flight will still
        // cache its result after a reset.
        if (!CollectionUtils.isEmpty(listeners)) {
            listeners.clear();
        }
        configInfo = null;
    }

    private void postClickEvent(ConfigInfo info) {
        if (info != null && info.clickEvent != null) {
            // Null is posted when there is no click event, so observers drop an earlier one.
            // LiveData delivers on the main thread and keeps only the last of several quick posts.
            clickEventLiveData.postValue(info.clickEvent);
        } else {
            clickEventLiveData.postValue(null);
        }
    }

    public void requestConfig(@Nullable ConfigCallback callback, boolean refresh) {
        if (callback != null) {
            listeners.add(callback);
        }
        // Three cases: a cached config with no refresh is delivered at once; a refresh or a past
        // error starts a load. Otherwise, with no config and no error yet, the callback waits for
        // a load that is running or started later, for example by ensureConfigLoaded.
        if (configInfo != null && !refresh) {
            notifyConfigListeners();
        } else if (hasError || refresh) {
            loadConfig();
        }
    }

    private void notifyListenersError(Throwable e) {
        hasError = true;
        if (CollectionUtils.isEmpty(listeners)) {
            return;
        }
        Iterator<ConfigCallback> listenerIterator = listeners.listIterator();
        while (listenerIterator.hasNext()) {
            ConfigCallback callback = listenerIterator.next();
            if (callback != null) {
                // Each pending callback gets the error and is removed, so a retry needs a new
                // requestConfig call.
                callback.onConfigError(e);
                listeners.remove(callback);
            }
        }
    }

    public void loadConfig() {
        // Keeps only one config load at a time; configDisposable is set in onSubscribe and
        // disposed on error or completion.
        if (RxUtils.isNotDisposed(configDisposable)) {
            return;
        }
        // Retry budget: each OAID failure decrements it, and retrying stops when it reaches 0.
        // Starting at 5, the first four failures wait 100 ms and try again and the fifth gives up.
        // That makes at most five attempts and about 400 ms of waiting, on Android Q and above
        // only.
        AtomicInteger atomicInteger = new AtomicInteger(5);
        Observable.defer(() -> {
            // Runs again on every retry, because defer rebuilds the source for each subscription;
            // an IQID fetch is started each time the IQID is still empty.
            String oaid = DeviceInfo.getOaid(AppGlobals.appContext);
            if (TextUtils.isEmpty(QyContext.getIQID(AppGlobals.appContext))) {
                DeviceId.fetchIqid(AppGlobals.appContext);
            }
            if (TextUtils.isEmpty(oaid)) {
                return Observable.error(new NumberFormatException("OAID is Null"));
            }
            return Observable.just(oaid);
        }).retryWhen(oble -> oble.flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
            // Retries a few times on Android Q and above while the OAID is not yet available
            if (atomicInteger.decrementAndGet() <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return Observable.error(throwable);
            }
            return Observable.timer(100, TimeUnit.MILLISECONDS);
        })).onErrorReturn(throwable -> "")
           .flatMap(oaid -> {
               // When the OAID never arrives, onErrorReturn above substitutes an empty string, so
               // the request still goes out, just without an OAID.
               if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                   return Observable.error(new Throwable("network is not available"));
               }
               Map<String, String> params = AcgHttpUtil.getCommonParams();
               //以下2个参数，谨防被删
               params.put("oaid", oaid);
               params.put("arch", ProcessUtils2.getBitness());
               Response<ComicServerBean<ConfigInfo>> response = null;
               try {
                   // Blocking execute inside the chain. Any thrown exception is printed and leaves
                   // response null, which falls through to the empty response error.
                   response = apiService.getCloudConfig(params).execute();
               } catch (Throwable throwable) {
                   throwable.printStackTrace();
               }
               // Success needs an HTTP 2xx, a body, code A00000 and non-null data; anything else
               // becomes an error and reaches the callbacks through onConfigError.
               if (response != null && response.isSuccessful() &&
                       response.body() != null &&
                       TextUtils.equals(response.body().code, "A00000") &&
                       response.body().data != null) {
                   return Observable.just(response.body().data);
               }
               return Observable.error(new Throwable("empty response"));
           }).compose(RxUtils.asyncTransformer())
           .subscribe(new Observer<ConfigInfo>() {
               @Override
               public void onSubscribe(Disposable d) {
                   configDisposable = d;
               }

               @Override
               public void onNext(ConfigInfo configInfo) {
                   applyConfig(configInfo);
               }

               @Override
               public void onError(Throwable e) {
                   onConfigError(e);
                   // Disposing here lets the next loadConfig pass the in-flight guard.
                   RxUtils.dispose(configDisposable);
               }

               @Override
               public void onComplete() {
                   RxUtils.dispose(configDisposable);
               }
           });
    }

    private void onCityFreeReceived(CityFreeBean info) {
        showFreeToast(info);
    }

    public void loadCityFree() {
        // Same single-load guard as loadConfig, with its own disposable.
        if (RxUtils.isNotDisposed(cityFreeDisposable)) {
            return;
        }

        Observable.create((ObservableEmitter<CityFreeBean> emitter) -> {
                if (!shouldFetchConfig()) {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("there is no need to get config"));
                    return;
                }
                if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                    if (!emitter.isDisposed()) emitter.onError(new Throwable("network is not available"));
                    return;
                }
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            // Sends the local IP as reqip alongside the common parameters.
            params.put("reqip", ApiHelper.getLocalIp());
            Response<ComicServerBean<CityFreeBean>> response = null;
            try {
                response = apiService.getCityFreeConfig(params).execute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (response != null && response.isSuccessful() &&
                    response.body() != null &&
                    TextUtils.equals(response.body().code, "A00000") &&
                    response.body().data != null) {
                // Once the subscriber has disposed, the emitter checks skip delivery.
                if (!emitter.isDisposed()) {
                    emitter.onNext(response.body().data);
                    emitter.onComplete();
                }
                return;
            }
            if (!emitter.isDisposed()) emitter.onError(new Throwable("empty response"));
        }).compose(RxUtils.asyncTransformer())
          .subscribe(new Observer<CityFreeBean>() {
              @Override
              public void onSubscribe(Disposable d) {
                  cityFreeDisposable = d;
              }

              @Override
              public void onNext(CityFreeBean info) {
                  onCityFreeReceived(info);
              }

              @Override
              public void onError(Throwable e) {
                  // Failures are only printed; no callback or flag records them.
                  logError(e);
                  RxUtils.dispose(cityFreeDisposable);
              }

              @Override
              public void onComplete() {
                  RxUtils.dispose(cityFreeDisposable);
              }
          });
    }

    private void showFreeToast(CityFreeBean info) {
        // The toast appears only when isPop is the string 1 and toast text is present; any other
        // response is ignored silently.
        if (info != null && TextUtils.equals("1", info.isPop) && !TextUtils.isEmpty(info.toast)) {
            ToastHelper.showToastWithDuration(AppGlobals.appContext, info.toast, Toast.LENGTH_LONG);

            // A pingback is sent only after the toast is shown, with fixed rpage, block and t
            // values.
            PingbackSender sender = new PingbackSender();
            Map<String, String> params = sender.buildCommonParams(AppGlobals.appContext);
            params.put("rpage", "bada_toast");
            params.put("block", "cardtoast_logged");
            params.put("t", "36");
            sender.sendEventPingback(params);

        }

    }

    private void applyConfig(ConfigInfo info) {
        this.configInfo = info;

        // launchFlag follows the config only while sessionFlag is false; once sessionFlag is set,
        // later configs leave launchFlag unchanged.
        if (!SessionStore.sessionFlag) {
            SessionStore.launchFlag = info.useFlutterReader;
        }

        postClickEvent(configInfo);
        // Listeners run only after configInfo is stored, so ensureConfigLoaded or requestConfig
        // called from within a listener finds the cached value.
        notifyConfigListeners();
    }

    private boolean shouldFetchConfig() {
        return true;
    }

}
