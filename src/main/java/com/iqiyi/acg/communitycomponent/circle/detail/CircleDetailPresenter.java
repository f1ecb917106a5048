/*
 * Drives the circle detail screen: it loads circle info and the circle's works list, and follows
 * or unfollows the circle, reporting each result to the attached ICircleDetailView. Each network
 * call keeps its own Disposable, which blocks a second identical request while one is in flight.
 * The Disposable is stored in onSubscribe and disposed on completion or error, which lets the next
 * call through. onRelease disposes all of them. The class also sends click pingbacks, opens the
 * feed publish panel and tag pages through March routing, and reads login state.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every view callback is guarded by a null check on mAcgView, so results that arrive after the
 * view detaches are dropped.
 */
public class CircleDetailPresenter extends AcgBaseMvpModulePresenter<ICircleDetailView> {
    /**
     * Each of these four handles is the in-flight guard for one request method. A non-disposed
     * handle means that request is still running.
     */
    private Disposable getCircleDetailDisposable;
    private Disposable followCircleDisposable;
    private Disposable disFollowCircleDisposable;
    private Disposable getWorksDataDisposable;

    /**
     * One API instance is created per presenter, keyed by the player core id, and shared by all
     * the requests below.
     */
    private CommunityApi circleServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());

    public CircleDetailPresenter(Context context) {
        super(context);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Disposing here cancels any pending request, so no callback reaches a released view.
        RxUtils.dispose(getCircleDetailDisposable);
        RxUtils.dispose(followCircleDisposable);
        RxUtils.dispose(disFollowCircleDisposable);
        RxUtils.dispose(getWorksDataDisposable);
    }

    //关注圈子
    public void followCircle(long circleId) {
        // Repeated taps while a follow request is pending are ignored rather than queued.
        if (RxUtils.isNotDisposed(followCircleDisposable))
            return;

        HashMap<String, String> params = getCommonRequestParam(mContext);

        // The same joinCircle endpoint serves both directions. followCircle passes 1 and
        // disFollowCircle passes 0.
        AcgHttpUtil.callForData(circleServer.joinCircle(params, circleId, 1))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CircleVo>() {
                    @Override
                    public void onNext(CircleVo circleVo) {
                        if (mAcgView != null) {
                            mAcgView.followCircleSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.followCircleFailed(e);
                        }
                        // Clearing the handle on error re-enables followCircle. Without it, the
                        // guard would still pass on the next call only if the handle counts as
                        // disposed after termination.
                        RxUtils.dispose(followCircleDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followCircleDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the handle here arms the duplicate-request guard checked at the
                        // top of the method.
                        followCircleDisposable = d;
                    }
                });
    }

    //取消关注圈子
    public void disFollowCircle(long circleId) {
        // While an unfollow is pending, further calls return immediately.
        if (RxUtils.isNotDisposed(disFollowCircleDisposable))
            return;

        HashMap<String, String> params = getCommonRequestParam(mContext);

        // Passing 0 to joinCircle is what makes this request an unfollow.
        AcgHttpUtil.callForData(circleServer.joinCircle(params, circleId, 0))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CircleVo>() {
                    @Override
                    public void onNext(CircleVo circleVo) {
                        if (mAcgView != null) {
                            mAcgView.disFollowCircleSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.disFollowCircleFailed(e);
                        }
                        RxUtils.dispose(disFollowCircleDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disFollowCircleDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disFollowCircleDisposable = d;
                    }
                });

    }

    public void getCircleDetailPage(long circleId) {
        // A second detail request is ignored while the first is still loading.
        if (RxUtils.isNotDisposed(getCircleDetailDisposable))
            return;

        // Unlike follow and works, this request uses the plain common params rather than
        // getCommonRequestParam(mContext).
        AcgHttpUtil.callForData(circleServer.getCircleInfo(AcgHttpUtil.getCommonParams(), circleId))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CircleVo>() {
                    @Override
                    public void onError(Throwable e) {
                        // Server-side failures pass their own message and error code to the view.
                        // Any other throwable is reported as the generic network error string with
                        // the code "ACG_NET_ERROR".
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            if (mAcgView != null) {
                                mAcgView.getCircleDetailFail(exception.getMessage(), exception.getErrorCode());
                            }
                        } else {
                            if (mAcgView != null) {
                                mAcgView.getCircleDetailFail(ResourceTextUtils.getString(mContext, R.string.api_network_error), "ACG_NET_ERROR");
                            }
                        }
                        RxUtils.dispose(getCircleDetailDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getCircleDetailDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        getCircleDetailDisposable = d;
                    }

                    @Override
                    public void onNext(CircleVo circleVo) {
                        if (mAcgView != null) {
                            mAcgView.updateCircleDetail(circleVo);
                        }
                    }
                });
    }

    /**
     * The method returns without sending when either the pingback module or the context is
     * missing. The page field is fixed to "topicdetail", while block and rseat come from the
     * caller.
     */
    public void sendTopicDetailClickPingBack(String block, String rseat) {
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        mPingbackModule.sendClickPingback(
                getCommonPingbackParam(mContext),
                RPageRegistry.clickType,
                "topicdetail",
                block,
                rseat,
                null
        );

    }
    //返回固定的测试圈子数据
    public Observable<CircleVo> getCircleInfo(long circleId) {
        // The circleId is written into the map that getCommonParams returns. A fixed CircleVo is
        // then emitted whatever the id, and no network request is made.
        AcgHttpUtil.getCommonParams().put("circleId", String.valueOf(circleId));
        return Observable.just(new CircleVo(2L, "圈子测试0002", "testetsetetest", "http://pic0.images.example/common/20190510/2593acef0c404348bf9b771550b3101f.png", "http://pic3.images.example/common/20180831/d59a5b6ea9d14420aa140e19f44426b2.jpg", 0, 0L, 0L, 0L, 0, false, 0));
    }

    //获取圈子公告，目前返回空列表
    public Observable<List<String>> getCircleNotices(long circleId) {
        AcgHttpUtil.getCommonParams().put("circleId", String.valueOf(circleId));
        // The circleId is written into the common params map, and an empty list is emitted for
        // every id.
        return Observable.just(new ArrayList<>());
    }

    //显示编辑器
    public void toSendFeedPage(CircleVo circleModel) {
        // Opens the feed publish panel with this circle attached and the tag type "club_detail".
        March.newRequest("FeedPublishComponent", mContext, "ACTION_SHOW_FEED_PUBLISH_PANEL")
                .extra("FEED_CIRCLE_VO_BEAN", circleModel)
                .extra("TAG_TYPES", "club_detail")
                .build()
                .run();
    }

    /**
     * 获取圈子作品列表数据
     */
    public void getWorksData(long circleId)    {
        // Only success reaches the view. On failure the handle is disposed and the view gets no
        // callback.
        if(RxUtils.isNotDisposed(getWorksDataDisposable))
            return;
        AcgHttpUtil.callForData(circleServer.getCircleWorkListByCircleId(getCommonRequestParam(mContext), circleId))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<CircleWorksItemBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(getWorksDataDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getWorksDataDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        getWorksDataDisposable = d;
                    }

                    @Override
                    public void onNext(List<CircleWorksItemBean> beans) {
                        if(mAcgView != null) {
                            mAcgView.updateCircleWorkData(beans);
                        }
                    }
                });

    }


    public void toFeedTagDetailPage(String tag, int tagType) {
        // The tag id and tag type travel in a Bundle to the community component's feed tag detail
        // page.
        Bundle bundle = new Bundle();
        bundle.putString("feed_tag_id", tag);
        bundle.putInt("tag_type", tagType);

        March.newRequest("COMMUNITY_COMPONENT",  mContext,  "show_feed_tag_detail_page")
                .setParams(bundle)
                .build()
                .run();
    }

    public int getCacheFeedsCount() {
        // This is a synchronous March call to the feed publish component, and its result is cast
        // to Integer and unboxed to int.
        return  (Integer) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_UNSCUUESS_COUNT")
                .build()
                .executeAndGet();
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }
    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }
}
