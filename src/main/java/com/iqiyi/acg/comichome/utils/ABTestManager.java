/*
 * Process-wide singleton holding the guide-page and UGC-interaction A/B flags, mirrored in a
 * private SharedPreferences file. restoreFromPrefs loads the flags; updateFromCard takes them from
 * a home card and persists them; resetToDefaults and disableGuidePage write fixed values.
 * loadContinueReadData runs a network ABTest query and a March config lookup, zips them into an
 * AbTestResult with durations in milliseconds, and delivers it on the main thread. Each query's
 * error is turned into an empty ComicOptional, so one failed source does not fail the zip.
 */
package com.iqiyi.acg.comichome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.ABTest;
import com.iqiyi.acg.runtime.basemodel.ComicOptional;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.apis.ComicApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class ABTestManager {
    private static final String logTag = "ABTestManager";
    private static ABTestManager instance;

    private boolean showGuidePage;
    private boolean showUgcInteraction;

    private SharedPreferences preferences;

    /**
     * Created once, when the singleton is constructed.
     */
    private ComicApi abTestApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());

    private Disposable disposable;

    private ABTestManager() {
        preferences = AppGlobals.appContext.getSharedPreferences("bi4sdk", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy creation. The constructor reads AppGlobals.appContext, so that context
     * must be set before the first call.
     */
    public synchronized static ABTestManager getInstance() {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    /**
     * The fields stay false until this method or updateFromCard runs. Keys missing from prefs read
     * as false.
     */
    public void restoreFromPrefs() {
        boolean defaultDelivery = preferences.getBoolean("pingback_delivery", true);

        boolean defaultShowText = preferences.getBoolean("ugcCardShowText", false);
        showGuidePage = preferences.getBoolean("abtestShowGuidePage", false);
        showUgcInteraction = preferences.getBoolean("ugcCardShowInteractiveModule", false);
    }

    public boolean isShowGuidePage() {
        return showGuidePage;
    }

    public boolean isShowUgcInteraction() {
        return showUgcInteraction;
    }

    /**
     * AB测试得到继续阅读的数据
     */
    public void loadContinueReadData(final ContinueReadListener iabTest) {
        // Returns without calling the listener while the stored subscription from an earlier load
        // is not disposed.
        if (RxUtils.isNotDisposed(disposable)) {
            return;
        }

        Observable.zip(
                queryAbTest().onErrorReturn(throwable -> {
                    AcgLog2.logThrowable(logTag, throwable);
                    throwable.printStackTrace();
                    return new ComicOptional<>();
                }),
                queryConfigInfo().onErrorReturn(throwable -> {
                    AcgLog2.logThrowable(logTag, throwable);
                    throwable.printStackTrace();
                    return new ComicOptional<>();
                }),
                (abTest, configInfo) -> buildAbTestResult(abTest.getValue(), configInfo.getValue()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AbTestResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored so the guard at the top of the method can see a load that is
                        // still running.
                        ABTestManager.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(AbTestResult abTestResult) {
                        if (iabTest != null) {
                            iabTest.onGetContinueReadDataSuccess(abTestResult);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (iabTest != null) {
                            iabTest.onGetContinueReadDataFailed(throwable);
                        }
                        RxUtils.dispose(ABTestManager.this.disposable);
                    }

                    @Override
                    public void onComplete() {
                        // Disposes the stored subscription once the stream ends.
                        RxUtils.dispose(ABTestManager.this.disposable);
                    }
                });
    }

    /**
     * Ignored when the card or its abTest is null. Otherwise the in-memory flags and the stored
     * values are updated together.
     */
    public void updateFromCard(CHCardBean card) {
        if (card != null && card.abTest != null) {
            showGuidePage = card.abTest.showGuidePage;
            showUgcInteraction = card.abTest.showUgcInteraction;

            saveAbTestToPrefs(card);
        }
    }

    private void saveAbTestToPrefs(CHCardBean chCardBean) {
        // Each key is written with its own edit and asynchronous apply.
        preferences.edit().putString("page_info", chCardBean.abTest.pageInfo).apply();
        preferences.edit().putBoolean("pingback_delivery", chCardBean.abTest.pingbackDelivery).apply();
        preferences.edit().putBoolean("ugcCardShowText", chCardBean.abTest.ugcCardShowText).apply();
        preferences.edit().putBoolean("abtestShowGuidePage", chCardBean.abTest.showGuidePage).apply();
        preferences.edit().putBoolean("ugcCardShowInteractiveModule", chCardBean.abTest.showUgcInteraction).apply();
    }

    /**
     * Writes prefs only: the in-memory flags keep their current values until restoreFromPrefs
     * runs.
     */
    public void resetToDefaults() {
        preferences.edit().putBoolean("pingback_delivery", true).apply();
        preferences.edit().putBoolean("ugcCardShowText", false).apply();
        preferences.edit().putBoolean("abtestShowGuidePage", false).apply();
        preferences.edit().putBoolean("ugcCardShowInteractiveModule", false).apply();
    }

    /**
     * Updates memory and prefs together, so the guide page stays off after the next
     * restoreFromPrefs.
     */
    public void disableGuidePage() {
        showGuidePage = false;
        preferences.edit().putBoolean("abtestShowGuidePage", false).apply();
    }

    private AbTestResult buildAbTestResult(ABTest abTest, ConfigInfo configInfo) {
        AbTestResult abTestResult = new AbTestResult();
        abTestResult.groupType = (abTest != null) ? abTest.groupType : "";
        // closeTime is in seconds: "10" gives 10000 ms. A null config, or an empty or non-digit
        // value, gives the 6000 ms default.
        abTestResult.closeTimeMillis = (configInfo != null && !TextUtils.isEmpty(configInfo.closeTime) && TextUtils.isDigitsOnly(configInfo.closeTime)) ? Integer.valueOf(configInfo.closeTime) * 1000 : 6 * 1000;
        // logoutTime is in hours, multiplied as a long: "2" gives 2*3600*1000 = 7,200,000 ms. The
        // default is 24 hours, or 86,400,000 ms.
        abTestResult.logoutTimeMillis = (configInfo != null && !TextUtils.isEmpty(configInfo.logoutTime) && TextUtils.isDigitsOnly(configInfo.logoutTime)) ? Integer.valueOf(configInfo.logoutTime) * 3600L * 1000 : 24 * 3600 * 1000;
        return abTestResult;
    }

    private Observable<ComicOptional<ABTest>> queryAbTest() {
        return Observable.create(e -> {
            // A synchronous Retrofit execute, run on the io scheduler set by subscribeOn. An
            // IOException it throws reaches subscribers as onError through Observable.create.
            Response<ComicServerBean<ABTest>> response = abTestApi.queryAbTest(DeviceInfo.getHttpCommonParams(), "xukan").execute();
            // Emits only when the HTTP call succeeded and the body has code "A00000" and non-null
            // data; anything else is an error.
            if (response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code) && response.body().data != null) {
                e.onNext(new ComicOptional<>(response.body().data));
            } else {
                e.onError(new Throwable("get ABTest result failed"));
            }
            e.onComplete();
        });
    }

    private Observable<ComicOptional<ConfigInfo>> queryConfigInfo() {

        // An asynchronous March call to the "AcgAppComponent" component. It emits only on a
        // SUCCESS result whose payload is a ConfigInfo; otherwise it errors.
        return Observable.create(e -> March.newRequest("AcgAppComponent", AppGlobals.appContext, "QUERY_CONFIG_INFO")
                .build()
                .call(marchResponse -> {
                    if (marchResponse != null) {
                        MarchResult marchResult = marchResponse.getMarchResult();
                        if (marchResult != null && marchResult.getResultType() == MarchResult.ResultType.SUCCESS
                                && marchResult.getResult() instanceof ConfigInfo) {
                            e.onNext(new ComicOptional<>((ConfigInfo)marchResult.getResult()));
                            e.onComplete();
                            return;
                        }
                    }
                    e.onError(new Throwable("get Config Info failed"));
                }));
    }

    /**
     * Both times are in milliseconds.
     */
    public static final class AbTestResult {
        public String groupType;
        public long closeTimeMillis;
        public long logoutTimeMillis;
    }
}
