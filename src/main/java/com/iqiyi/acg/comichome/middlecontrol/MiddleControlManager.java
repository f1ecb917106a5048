/*
 * Process-wide singleton that fetches and caches a middle-control config and one recommendation
 * card for a book. loadControl must succeed first: loadCards does nothing while controlBean is
 * null. loadCards also stops while a card is cached or while the show counter is inside the
 * cool-down window. Callers read the results through getControlBean and getCardBean, call
 * clearCardBean to allow a new fetch, and drive the counter with resetShowCount and
 * incrementShowCount. The two disposables act as in-flight flags, so each request kind runs at
 * most once at a time.
 */
package com.iqiyi.acg.comichome.middlecontrol;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.comichome.utils.HomeCardProcessor;
import com.iqiyi.acg.componentmodel.home.MiddleControlBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class MiddleControlManager {

    private static final String TAG = "MiddleControlManager";

    /**
     * Created eagerly, so the API service is built once when the class is loaded.
     */
    private static final MiddleControlManager sInstance = new MiddleControlManager();
    /**
     * Set only by a successful loadControl; a failed request keeps whatever value was there
     * before.
     */
    private MiddleControlBean controlBean;
    /**
     * Holds at most one card; while it is non-null, loadCards returns without requesting until
     * clearCardBean is called.
     */
    private CHCardBean cardBean;
    private Disposable controlDisposable;
    private Disposable cardDisposable;
    private HomeCardApi apiService;

    /**
     * Passed to HomeCardProcessor.buildBanner; the field is read when a response is mapped, not
     * when loadCards is called.
     */
    private int position;

    public static MiddleControlManager getInstance() {
        return sInstance;
    }

    private MiddleControlManager() {
        apiService = AcgApiFactory.createApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * 展示次数
     */
    private int showCount = -1;

    //////////////////////////////////////////////////////////////////////////////////
    ///                         请求相关
    //////////////////////////////////////////////////////////////////////////////////

    public void cancelRequests() {
        // Disposing also clears the in-flight guards, so the next loadControl or loadCards can
        // start a new request.
        RxUtils.dispose(controlDisposable);
        RxUtils.dispose(cardDisposable);
    }

    /**
     * Stores the result silently and notifies no one; callers have to poll getControlBean later.
     */
    public void loadControl() {
        if (RxUtils.isNotDisposed(controlDisposable)) {
            return;
        }

        AcgHttpUtil.callForData(apiService.getMiddleControl(DeviceInfo.getHttpCommonParams()))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<MiddleControlBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        controlDisposable = d;
                    }

                    @Override
                    public void onNext(MiddleControlBean middleControlBean) {
                        controlBean = middleControlBean;
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable(TAG, e);
                        e.printStackTrace();
                        // Disposing here and in onComplete makes isNotDisposed return false, which
                        // lets a later call retry.
                        RxUtils.dispose(controlDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(controlDisposable);
                    }
                });
    }

    /**
     * Checks run in this order: request in flight, empty bookId, no config yet, cool-down, already
     * cached; any one of them returns silently.
     */
    public void loadCards(String bookId) {
        if (RxUtils.isNotDisposed(cardDisposable)) {
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        if (controlBean == null) {
            return;
        }
        // showCount starts at -1 and resetShowCount sets it to 0, and neither blocks. With
        // coldDownCount 3, counts 1 to 3 skip the fetch and count 4 fetches again.
        if (showCount > 0 && showCount <= controlBean.coldDownCount) {
            return;
        }

        if (cardBean != null) {
            return;
        }

        Map<String, String> params = DeviceInfo.getHttpCommonParams();
        params.put("bookId", bookId);
        // Sends first=1, while MiddleControlMorePresenter sends first=0 for the same endpoint.
        params.put("first", "1");
        AcgHttpUtil.callForData(apiService.getMiddleRecommend(params))
                .map(chCardBean -> {
                    // Builds the banner data on the raw response before the async transformer,
                    // using the current position.
                    HomeCardProcessor.buildBanner(chCardBean, 0, position, null);
                    return chCardBean;
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<CHCardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cardDisposable = d;
                    }

                    @Override
                    public void onNext(CHCardBean chCardBean) {
                        if (chCardBean != null) {
                            cardBean = chCardBean;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable(TAG, e);
                        e.printStackTrace();
                        RxUtils.dispose(cardDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(cardDisposable);
                    }
                });
    }

    //////////////////////////////////////////////////////////////////////////////////
    ///                          操作
    //////////////////////////////////////////////////////////////////////////////////

    public MiddleControlBean getControlBean() {
        return controlBean;
    }

    public CHCardBean getCardBean() {
        return cardBean;
    }

    /**
     * Lets the next loadCards fetch a new card if the other gates allow it.
     */
    public void clearCardBean() {
        cardBean = null;
    }

    /**
     * Starts a new cool-down count that begins at 0.
     */
    public void resetShowCount() {
        showCount = 0;
    }

    public void incrementShowCount() {
        showCount++;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
