/*
 * Sends like and unlike requests for a feed through the community API and reports the resulting
 * like count to the recommend page view. Both requests run asynchronously. Each subscription is
 * added to the shared mCompositeDisposable, which onRelease cancels. A missing user id is sent as
 * "0".
 */
package com.iqiyi.acg.comichome.presenter.Recommend;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.fragment.recommend.IRecommendPageView;
import com.iqiyi.acg.comichome.presenter.BasePagePresenter;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public abstract class BaseRecommendPagePresenter<T extends IRecommendPageView> extends BasePagePresenter<T> {

    /**
     * Created once in the constructor with the player core id and used by both likeFeed and
     * disLikeFeed.
     */
    private CommunityApi communityServer;

    public BaseRecommendPagePresenter(Context context, int tabIndex, HomeDataSource dataSource) {
        super(context, dataSource);
        // mTabIndex is an inherited field, so subclasses read the tab position from it after
        // construction.
        this.mTabIndex = tabIndex;
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so the userId parameter always carries a
     * value: the logged-in id or "0".
     */
    private String getCurrentUserId() {
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    /**
     * The request map starts from the common request parameters, then adds the current user, the
     * feed id as a FEED entity, and the target user. On success the view receives the feed id and
     * the server's new total.
     */
    public void disLikeFeed(final String feedId, String toUid) {
        Map<String, String> likeParams = getCommonRequestParam(mContext);
        likeParams.put("userId", getCurrentUserId());
        likeParams.put("entityId", feedId);
        likeParams.put("entityType", "FEED");
        likeParams.put("toUid", toUid);
        AcgHttpUtil.<LikeBean>callForData(communityServer.unlike(likeParams))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onRelease cancel a request that is still
                        // in flight, so no callback reaches a released view.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LikeBean bean) {
                        ((IRecommendPageView) mAcgView).onDisLikeSuccess(feedId, bean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an ApiException with code B00004 reaches the view, and it is
                        // handled like a success. The total comes from the "total" key of the
                        // extra JSON and defaults to 1 when the extra data is null or the key is
                        // absent. Every other error is dropped, so the view gets no callback.
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getErrorCode().equals("B00004")) {
                                long total = 1;
                                if (apiException.getExtraJsonData() != null) {
                                    total = JsonUtils.optLong(apiException.getExtraJsonData(), "total", 1L);
                                }
                                ((IRecommendPageView) mAcgView).onDisLikeSuccess(feedId, total);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Mirrors disLikeFeed, but calls the like endpoint and reports through onLikeSuccess, with the
     * same B00004 handling in onError.
     */
    public void likeFeed(final String feedId, String toUid) {
        Map<String, String> likeParams = getCommonRequestParam(mContext);
        likeParams.put("userId", getCurrentUserId());
        likeParams.put("entityId", feedId);
        likeParams.put("entityType", "FEED");
        likeParams.put("toUid", toUid);
        AcgHttpUtil.<LikeBean>callForData(communityServer.like(likeParams))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LikeBean bean) {
                        ((IRecommendPageView) mAcgView).onLikeSuccess(feedId, bean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getErrorCode().equals("B00004")) {
                                long total = 1;
                                if (apiException.getExtraJsonData() != null) {
                                    total = JsonUtils.optLong(apiException.getExtraJsonData(), "total", 1L);
                                }
                                ((IRecommendPageView) mAcgView).onLikeSuccess(feedId, total);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();

        // Runs after the superclass release and cancels every subscription that the like, unlike
        // and other presenter requests added to mCompositeDisposable.
        cancelDisposable(mCompositeDisposable);
    }

    @Override
    public boolean isRecommendPage() {
        return true;
    }

    @Override
    public void onInit(T mView) {
        super.onInit(mView);

    }
}
