/*
 * Presenter for the more-works screen. It requests the middle recommendation for a book with
 * first=0 and reads only the first pageBody's cardBody.bodyData. It copies the response-level
 * pingback onto every item's blockData, then reports success or failure to the view's refresh or
 * load-more callback, chosen by isRefresh. Only one request runs at a time, and onRelease cancels
 * it.
 */
package com.iqiyi.acg.comichome.middlecontrol;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class MiddleControlMorePresenter extends AcgBaseMvpModulePresenter<IMiddleControlMoreView> {

    private HomeCardApi mApiComicHomeServer;

    /**
     * Non-null and not disposed while a request is pending; it is disposed on completion or error,
     * which lets loadData run again.
     */
    private Disposable mRecommendDisposable;

    private String mBookId;

    public MiddleControlMorePresenter(Context context, String bookId) {
        super(context);
        this.mBookId = bookId;
        mApiComicHomeServer = AcgApiFactory.createApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());
    }


    /**
     * A call made while a request is pending is dropped, even if it is for the other mode.
     */
    public void loadData(final boolean isRefresh) {
        if (RxUtils.isNotDisposed(mRecommendDisposable)) {
            return;
        }

        // With no book id nothing is requested and the view gets no callback.
        if (TextUtils.isEmpty(mBookId)) {
            return;
        }

        Map<String, String> params = DeviceInfo.getHttpCommonParams();
        params.put("bookId", mBookId);
        params.put("first", "0");
        AcgHttpUtil.callForData(mApiComicHomeServer.getMiddleRecommend(params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<CHCardBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRecommendDisposable = d;
                    }

                    @Override
                    public void onNext(CHCardBean chCardBean) {
                        // The view is checked first because a response can arrive after it has
                        // detached.
                        if (mAcgView != null) {
                            if (chCardBean == null || CollectionUtils.isNullOrEmpty(chCardBean.pageBody)) {
                                if (isRefresh) {
                                    mAcgView.refreshError();
                                } else {
                                    mAcgView.loadMoreError();
                                }
                                return;
                            }
                            // Only the first page body is used; a missing cardBody or empty
                            // bodyData is reported as an error, the same as an empty pageBody.
                            CHCardBean.PageBodyBean pageBodyBean = chCardBean.pageBody.get(0);
                            if (pageBodyBean.cardBody == null || CollectionUtils.isNullOrEmpty(pageBodyBean.cardBody.bodyData)) {
                                if (isRefresh) {
                                    mAcgView.refreshError();
                                } else {
                                    mAcgView.loadMoreError();
                                }
                                return;
                            }

                            // Each item gets the same pingback object, which the adapter later
                            // sends with its uPingBack fields.
                            for (CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item : pageBodyBean.cardBody.bodyData) {
                                if (item != null && item.blockData != null) {
                                    item.blockData.uPingBack = chCardBean.pingback;
                                }
                            }

                            if (isRefresh) {
                                mAcgView.refreshSuccess(pageBodyBean.cardBody.bodyData);
                            } else {
                                mAcgView.loadMoreSuccess(pageBodyBean.cardBody.bodyData);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // Network errors go to the same callback as empty responses, so the
                            // view cannot tell them apart.
                            if (isRefresh) {
                                mAcgView.refreshError();
                            } else {
                                mAcgView.loadMoreError();
                            }
                        }
                        e.printStackTrace();
                        RxUtils.dispose(mRecommendDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mRecommendDisposable);

                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cancels any pending request so no callback reaches the released view.
        cancelDisposable(mRecommendDisposable);
    }
}
