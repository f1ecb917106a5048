/*
 * Singleton that manages the user's skin. It keeps the current SkinInfoBean in memory and through
 * SkinCacheUtils, and it fetches skin lists from the server via SkinApi. A skin that is downloaded
 * and enabled is applied through SkinController; any other skin goes to SkinDownloadManager. The
 * cache-backed methods read the context set by attachContext, which stays null until that call.
 * refreshSkinList either reuses the cached skin or applies the first server entry, while applySkin
 * is the user-driven path with toasts and the manual flag.
 */
package com.iqiyi.acg.runtime.skin;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.skin.api.SkinApi;
import com.iqiyi.acg.runtime.skin.base.defaults.DefaultSkin2;
import com.iqiyi.acg.runtime.skin.base.theme.ThemeSkin2;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.download.SkinDownloadManager;
import com.iqiyi.acg.runtime.skin.util.SkinCacheUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class SkinManager {

    private static final String TAG = SkinManager.class.getSimpleName();


    /**
     * Built in the constructor with an interceptor built around AcgHttpUtil.decrypt.
     */
    private SkinApi skinApi;
    /**
     * Created by attachContext or lazily in applySkinInternal; release() sets it back to null.
     */
    private SkinDownloadManager downloadManager;

    private Context context;

    /**
     * Subscription of the running refreshSkinList; a new refresh disposes the previous one.
     */
    private Disposable disposable;

    /**
     * In-memory copy of the current skin; null means getCurrentSkin must read the cache again.
     */
    private SkinInfoBean currentSkin;
    /**
     * 获取当前皮肤ID
     */
    public long getCurrentSkinId() {
        SkinInfoBean bean = getCurrentSkin();
        // -1 stands both for no current skin and for the default-skin id, so callers cannot tell
        // the two apart.
        return bean == null? -1 : bean.getSkinId();
    }

    /**
     * 获取当前皮肤的信息
     */
    public SkinInfoBean getCurrentSkin() {
        if(currentSkin != null) {
            return currentSkin;
        }
        // Read from the local cache until an enabled skin is parsed; later calls return that bean
        // without reading again.
        String json = SkinCacheUtils.loadSkinInfo(context);
        if(TextUtils.isEmpty(json)) {
            return null;
        }
        SkinInfoBean bean = JsonUtils.fromJson(json, SkinInfoBean.class);
        if(SkinCacheUtils.isSkinEnabled(bean)) {
            currentSkin = bean;
            return currentSkin;
        }
        return null;
    }

    /**
     * 获取皮肤列表
     */
    public Observable<List<SkinInfoBean>> getSkinList() {
        // Blocks on execute() inside the subscription. subscribeOn(io) keeps the network call off
        // the caller's thread, and observeOn(io) also delivers on an io thread, so UI work needs
        // its own thread switch.
        return Observable.create((ObservableOnSubscribe<List<SkinInfoBean>>) emitter -> {
            try {
                Response<ComicServerBean<SkinListBean>> response =
                        skinApi.getSkinList(AcgHttpUtil.getCommonParams(), 2).execute();
                // Success needs HTTP 200, body code A00000, non-null data and a non-null result.
                // Any other case emits a bare Exception, so the original cause is not passed on.
                if(response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000")
                        && response.body().data != null
                        && response.body().data.getResult() != null) {
                    emitter.onNext(response.body().data.getResult());
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception());
                }
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(new Exception());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * 上报皮肤切换，成功后发送事件
     *
     * skinId == -1 表示默认皮肤
     */
    public void sendSkinPingback(long skinId) {
        // Fire-and-forget: the subscription is not kept, and failures are dropped silently.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                Response<ComicServerBean<String>> response =
                        skinApi.changeSkin(AcgHttpUtil.getCommonParams(), skinId).execute();
                if(response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000")
                        && response.body().data != null) {
                    emitter.onNext(response.body().data);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception());
                }
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(new Exception());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Posted only after the server accepted the change, so listeners of this
                        // event never hear about failed reports.
                        EventBus.getDefault().post(new ValueHolder(75, null));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    private static class SingletonHolder {
        /**
         * Holder idiom: INSTANCE is created on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        private static final SkinManager INSTANCE = new SkinManager();
    }

    private SkinManager() {
        String productId = PlayerConfigHelper.getPlayerProductId();

        HttpConfig config = new HttpConfig(
                ApiHelper.buildInterceptors(inData -> AcgHttpUtil.decrypt(AppGlobals.appContext, inData), false),
                5L, 5L, 5L);
        skinApi = AcgApiFactory.createApiWithConfig(SkinApi.class, productId, config);
    }

    public static SkinManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces context on every call but keeps an existing download manager, which stays bound to
     * the context it was built with.
     */
    public void attachContext(Context context) {
        this.context = context;
        if(downloadManager == null) {
            downloadManager = new SkinDownloadManager(context);
        }
    }

    /** Same as {@link #refreshSkinList()}. */
    public void updateSkinList() {
        refreshSkinList();
    }

    public void refreshSkinList() {
        Observable.create((ObservableOnSubscribe<List<SkinInfoBean>>) emitter -> {
            // 如果是手动设置的皮肤，直接应用当前皮肤
            if(SkinCacheUtils.isManualSkin(context)) {
                // Manual choice: reapply the cached skin with no toast and with manual kept true,
                // and never ask the server.
                if(getCurrentSkinId() != -1) {
                    applySkinInternal(getCurrentSkin(), null, false, true);
                }
                emitter.onComplete();
            } else {
                if(getCurrentSkinId() != -1) {
                    SkinInfoBean bean = getCurrentSkin();
                    int type = bean.getType();
                    // 当SkinManager中获取到的当前皮肤依旧生效时，应用当前皮肤
                    if(type != 2 && SkinCacheUtils.isSkinEnabled(bean)) {
                        applySkinInternal(bean, null, false, false);
                        // This onComplete disposes the emitter. The request below still runs, but
                        // its onNext is dropped, and the isDisposed checks keep a late onError
                        // from reaching RxJavaPlugins.
                        emitter.onComplete();
                    } else if(type == 2 && !SkinCacheUtils.isSkinEnabled(bean)) {
                        resetSkin(false);
                    }
                }

                try {
                    Response<ComicServerBean<SkinListBean>> response =
                            skinApi.getSkinListPaged(AcgHttpUtil.getCommonParams(), 20L, 1L,
                                    2L, 2).execute();
                    if(response != null && response.code() == 200 && response.body() != null
                            && TextUtils.equals(response.body().code, "A00000")
                            && response.body().data != null && response.body().data.getResult() != null) {
                        emitter.onNext(response.body().data.getResult());
                        emitter.onComplete();
                    } else if(!emitter.isDisposed()) {
                        emitter.onError(new Exception());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(!emitter.isDisposed()) {
                        emitter.onError(new Exception());
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<SkinInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous subscription cancels an earlier refresh still in
                        // flight, so only the newest one applies a skin.
                        if(disposable != null) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<SkinInfoBean> skins) {
                        // Only the first server entry is applied, without a toast and as
                        // non-manual; an empty list changes nothing.
                        if(skins.size() > 0) {
                            applySkinInternal(skins.get(0), null, false, false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.warn(TAG, "error occurred during getSkinList: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if(disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });
    }

    public void applySkin(SkinInfoBean bean, SkinChangeListener listener) {
        applySkinInternal(bean, listener, true, true);
    }

    /**
     * 更改或下载皮肤，skinId为-1时重置为默认皮肤
     */
    public void applySkinInternal(SkinInfoBean bean, SkinChangeListener listener,
                          boolean showToast, boolean manual) {
        // This branch also takes a null bean; the else branch runs only for a non-null bean whose
        // id is -1, which means reset to default.
        if(bean == null || bean.getSkinId() != -1) {
            if (bean != null && !bean.isNoPingback()) {
                // The switch is reported before checking whether a download is needed, so a skin
                // still pending download is reported too.
                sendSkinPingback(bean.getSkinId());
            }
            // 当皮肤可用时，不需要下载直接应用
            if(SkinCacheUtils.isSkinDownloaded(context, bean) && SkinCacheUtils.isSkinEnabled(bean)) {
                // Memory and cache are updated first, so getCurrentSkin already returns this bean
                // when the listener runs. The listener hears of success before SkinController
                // starts loading the ThemeSkin2.
                currentSkin = bean;
                SkinCacheUtils.saveSkinInfo(context, bean);
                if(listener != null) {
                    listener.onSkinChangeSucceed();
                }
                SkinController.getInstance().applySkin(new ThemeSkin2(bean), null);
                SkinCacheUtils.setManualSkin(context, manual);

                if(showToast) {
                    // Toasts go through MainThreadHandler because this method is also reached from
                    // io-thread callbacks in refreshSkinList.
                    MainThreadHandler.getInstance().post(() ->
                            ToastHelper.showToastRes(context, R.string.skin_apply_succeed));
                }
            } else {
                // release() nulls the manager, so it is rebuilt here with the application context
                // when needed.
                if(downloadManager == null) {
                    downloadManager = new SkinDownloadManager(AppGlobals.appContext);
                }
                // For a skin not yet usable, the download manager takes over the listener and the
                // manual flag.
                downloadManager.download(bean, listener, manual);
            }
        } else {
            // resetSkin records the manual flag with setManualSkin, which refreshSkinList checks
            // through isManualSkin before asking the server.
            resetSkin(manual);

            if(showToast) {
                MainThreadHandler.getInstance().post(() ->
                        ToastHelper.showToastRes(context, R.string.default_skin_apply_succeed));
            }

            if(bean != null && !bean.isNoPingback()) {
                sendSkinPingback(-1);
            }
        }
    }

    public int getSkinStatus(SkinInfoBean bean) {
        // bean must be non-null. Codes are checked in this order: 3 if current, 1 if downloaded
        // and enabled, 2 if downloading, 0 otherwise. Example: with current id 12, a bean with id
        // 12 gives 3 even if its package is missing.
        return getCurrentSkinId() == bean.getSkinId() ? 3 :
                SkinCacheUtils.isSkinDownloaded(context, bean) && SkinCacheUtils.isSkinEnabled(bean) ?
                        1 :
                        downloadManager != null && downloadManager.isDownloading(bean) ?
                                2 : 0;
    }

    public void release() {
        // Disposes any refresh in flight and cancels downloads; attachContext or applySkinInternal
        // create the manager again later.
        if(disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if(downloadManager != null) {
            downloadManager.cancelAll();
            downloadManager = null;
        }
    }

    /**
     * 重置皮肤
     */
    public void resetSkin(boolean manual) {
        // Nulling the memory copy makes the next getCurrentSkin go back to the cache, which is
        // cleared on the next line.
        currentSkin = null;
        SkinCacheUtils.clearSkinCache(context);
        SkinCacheUtils.setManualSkin(context, manual);
        // Drops the stored theme skin for SCOPE_ALL before DefaultSkin2 is applied through the
        // controller.
        SkinController.getInstance().applySkinType(SkinType.TYPE_THEME);
        SkinController.getInstance().applySkin(new DefaultSkin2(), null);
    }

}
