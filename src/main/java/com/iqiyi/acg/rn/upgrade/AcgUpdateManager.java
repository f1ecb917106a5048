/*
 * Lazily created singleton that asks the comic API for app upgrade info and hands the available
 * version to a React Native callback. checkUpdate answers from the cached bean when its status is
 * nonzero. Otherwise it cancels any request still in flight, clears the cached bean and error, and
 * sends the device's common HTTP parameters plus the process bitness and a fixed version code. The
 * asynchronous observer stores whatever arrives. The callback gets the version for a nonzero
 * status, or an empty string on error.
 */
package com.iqiyi.acg.rn.upgrade;

import com.facebook.react.bridge.Callback;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.AcgUpdateBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class AcgUpdateManager {
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a half-constructed
     * instance to another thread.
     */
    private static volatile AcgUpdateManager instance;

    private ComicApi apiCartoonServer = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());

    AcgUpdateBean updateInfo;
    Throwable updateError;
    private Disposable checkUpdateDisposable;

    public static AcgUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AcgUpdateManager.class) {
                if (instance == null) {
                    instance = new AcgUpdateManager();
                }
            }
        }
        return instance;
    }

    private AcgUpdateManager() {

    }

    public void checkUpdate(Callback callback) {
        if (this.updateInfo != null && this.updateInfo.getStatus() != 0) {
            // 非“无更新”时，才走缓存逻辑
            callback.invoke(this.updateInfo.getVersion());
            return;
        }

        // 否则，重新请求，覆盖之前的结果
        RxUtils.dispose(checkUpdateDisposable);
        updateInfo = null;
        updateError = null;
        // Extra keys are put into the returned map, so arch and versionCode travel with the
        // standard device parameters.
        Map<String, String> commonParams = DeviceInfo.getHttpCommonParams();
        commonParams.put("arch", ProcessUtils2.getBitness());
        commonParams.put("versionCode", String.valueOf(50075));
        AcgHttpUtil.callForData(apiCartoonServer.getAppUpgrade(commonParams))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<AcgUpdateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the next checkUpdate can cancel this subscription.
                        checkUpdateDisposable = d;
                    }

                    @Override
                    public void onNext(AcgUpdateBean upgradeBean) {
                        // A bean with status 0 is stored but does not invoke the callback, and the
                        // next checkUpdate call requests again because only nonzero statuses are
                        // served from cache.
                        AcgUpdateManager.this.updateInfo = upgradeBean;
                        if (upgradeBean != null && upgradeBean.getStatus() != 0) {
                            callback.invoke(updateInfo.getVersion());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is recorded and the callback receives an empty string, which
                        // callers must treat as no version.
                        AcgUpdateManager.this.updateError = e;
                        callback.invoke("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
