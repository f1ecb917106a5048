/*
 * Drives the reader's end-of-episode footer by holding two CReaderRecyclerFootView instances, one
 * built with true and one with false, and switching activeFootView between them when the read mode
 * changes. It registers itself as a reader callback, and episode changes pass through a 300 ms
 * timer before the active view receives the episode and its id is emitted into a BehaviorSubject.
 * A background pipeline turns each id into a like item, using a ConcurrentHashMap cache or a
 * network fetch, and pushes it to both views. It also loads related recommendations until one load
 * succeeds, sends likes, runs the ticket-vote dialog chain and routes recommendation clicks.
 * release() disposes the timer and like subscriptions, clears the activity and completes the
 * subject, which turns later activity-dependent calls into no-ops.
 */
package com.iqiyi.acg.comic.creader.foot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReaderContext;
import com.iqiyi.acg.comic.creader.ReaderEvents;
import com.iqiyi.acg.comic.creader.ReaderView;
import com.iqiyi.acg.comic.ticket.TicketDialog;
import com.iqiyi.acg.comic.ticket.TicketVoteDialog;
import com.iqiyi.acg.comic.ticket.TicketVoteSuccessDialog;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.common.ActivityRegistry;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.common.ExtraPackInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.NetworkMonitor;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.EpisodeLikeEvent;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.ticket.UserTicketFindInfo;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.utils.CacheKeyUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CReaderFootViewManager implements ReaderContext.PresenterCallback, FootView.FootViewCallback {
    /**
     * Stays null until onReadModeChanged runs, so the comment jumps, comment success notifications
     * and setEpisode calls do nothing before the first mode report.
     */
    private FootView activeFootView;
    private CReaderRecyclerFootView recyclerFootView;
    private FootView secondaryFootView;
    /**
     * Each Disposable is stored from its observer's onSubscribe so a later call can cancel it or,
     * for relatedDisposable, detect that a request is still running.
     */
    private Disposable timerDisposable, likeDisposable, relatedDisposable;
    private String comicId;
    private TicketVoteDialog voteDialog;
    private LoadingDialog loadingDialog;
    private ReaderView activity;
    private ReaderContext readerController;
    private ComicProviderDelegate provider;
    private List<RelatedRecommendBean> relatedRecommends;

    /**
     * Set only by release(); likeEpisode and its result handler check it so no like request starts
     * or updates views after teardown.
     */
    private boolean released = false;
    /**
     * BehaviorSubject of episode ids feeding subscribeLikeUpdates; once release() completes it,
     * emitEpisodeId drops every further id.
     */
    private BehaviorSubject<String> episodeSubject = BehaviorSubject.create();
    /**
     * Like state keyed by episode id. getLikeItem reads and writes it on an io thread, while
     * likeEpisode and onCurrentEpisode use it on the main thread, so a concurrent map is used.
     */
    private Map<String, ComicReaderEpisodeLikeItem> likeItems = new ConcurrentHashMap<>();

    /**
     * The views and provider are set before addCallback and subscribeLikeUpdates, so callbacks and
     * the like pipeline always find them in place.
     */
    public CReaderFootViewManager(AcgCReaderActivity activity, ReaderContext readerController, ComicProviderDelegate provider) {
        this.activity = activity;
        this.provider = provider;
        recyclerFootView = new CReaderRecyclerFootView(activity, readerController, true);
        recyclerFootView.setFootViewCallback(this);
        secondaryFootView = new CReaderRecyclerFootView(activity, readerController, false);
        secondaryFootView.setFootViewCallback(this);

        this.readerController = readerController;
        comicId = readerController.getComicId();
        recyclerFootView.setIsLastEpisode(readerController.isLastEpisode());
        this.readerController.addCallback(this);
        // Subscribed once here; the subject emits nothing until an episode is shown, so no like
        // lookup runs during construction.
        subscribeLikeUpdates();
    }

    private ComicApi comicApi;
    /**
     * Skips the request when there is no comic id, when a list is already loaded, or when a
     * request is still running; a failed load leaves relatedRecommends null, so a later page-edge
     * or episode-state event retries.
     */
    public void loadRelatedRecommends() {
        if (TextUtils.isEmpty(comicId) || relatedRecommends != null || RxUtils.isRunning(relatedDisposable))
            return;

        // The API instance is created lazily on first use and reused for later retries.
        if (comicApi == null) {
            comicApi = AcgApiFactory.create(ComicApi.class, ServerConfig.getBaseUrl());
        }

        // The request runs synchronously inside the emitter, which subscribeOn moves to an io
        // thread.
        Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> e) throws Exception {
                Response<CartoonServerBean<List<RelatedRecommendBean>>> response = null;

                Map<String, String> params = CacheKeyUtils.getCommonParams();
                params.put("id", comicId);
                // Sends the common cache-key parameters plus this comic's id and a fixed
                // scenarioId.
                params.put("scenarioId", "101");

                try {
                    response = comicApi.getRelatedRecommends(params).execute();
                } catch (Exception ex) {
                    LogUtils.logException(ex);
                }
                // Only an HTTP 200 whose body has code "A00000" and non-null data counts as
                // success; an exception leaves response null and falls through to onError.
                if (response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000") && response.body().data != null){
                    e.onNext(response.body().data);
                }else {
                    e.onError(new Exception());
                }
                // After onError the emitter is already terminated, so this onComplete only takes
                // effect on the success path.
                e.onComplete();
            }
        }).doOnNext(new Consumer<List<RelatedRecommendBean>>() {
            @Override
            public void accept(List<RelatedRecommendBean> relatedRecommendBeans) throws Exception {
                // Writes each item's zero-based list index into position before delivery, so the
                // three items of a list get positions 0, 1 and 2.
                for (int i = 0; i < relatedRecommendBeans.size(); i++) {
                    relatedRecommendBeans.get(i).position = i;
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<RelatedRecommendBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                relatedDisposable = d;
            }

            @Override
            public void onNext(List<RelatedRecommendBean> relatedRecommendBeans) {
                // Caching the list makes the guard at the top skip any later load for this
                // manager.
                relatedRecommends = relatedRecommendBeans;
                if (recyclerFootView != null)
                    recyclerFootView.setRecommendList(relatedRecommendBeans);
            }

            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(relatedDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(relatedDisposable);
            }
        });
    }

    /**
     * Only the paged footer is told that ticket state changed; the vertical footer is not.
     */
    public void resetRecyclerFootView() {
        if (recyclerFootView != null)
            recyclerFootView.onTicketStateChanged();
    }

    public void jumpToCommentInput() {
        if (activeFootView != null)
            activeFootView.jump2CommentInput();
    }

    public void jumpToCommentList() {
        if (activeFootView != null)
            activeFootView.jump2CommentList();
    }

    /**
     * Marks the footer as loading until onEpisodeChanged clears it, resets every cached like item
     * and starts listening for network changes.
     */
    public void startFootViewUpdates() {
        setFootViewLoading(true);
        resetRecyclerFootView();
        resetLikeItems();
        // The listener key matches the one release() unregisters. Re-emitting the current episode
        // id lets getLikeItem retry a fetch for an item that is missing or fake after connectivity
        // returns.
        NetworkMonitor.getInstance().register("CReaderActivity.FootViewManager", new NetworkMonitor.OnNetworkChangeListener(){
            @Override
            public void onNetworkChanged(NetworkStatus status) {
                EpisodeItem episode = readerController.getCurrentEpisode();
                if (episode == null)
                    return;
                emitEpisodeId(episode.episodeId);
            }
        });
    }

    /**
     * Completing episodeSubject ends the like pipeline, whose onComplete disposes likeDisposable,
     * and it makes emitEpisodeId ignore later ids.
     */
    public void release() {
        released = true;
        RxUtils.dispose(timerDisposable);
        NetworkMonitor.getInstance().unregister("CReaderActivity.FootViewManager");
        // Clearing the activity turns later menu, like-count, dialog and navigation calls into
        // no-ops, because each checks activity for null or with instanceof.
        activity = null;
        RxUtils.dispose(likeDisposable);
        episodeSubject.onComplete();
    }

    public CReaderRecyclerFootView getRecyclerFootView(){
        return recyclerFootView;
    }

    public FootView getSecondaryFootView(){
        return secondaryFootView;
    }

    private void emitEpisodeId(String episodeId) {
        // Empty ids and emits after completion are dropped, so the pipeline never looks up a blank
        // key.
        if (TextUtils.isEmpty(episodeId) || episodeSubject == null || episodeSubject.hasComplete())
            return;
        episodeSubject.onNext(episodeId);
    }

    private void resetLikeItems() {
        for (Map.Entry<String, ComicReaderEpisodeLikeItem> item : likeItems.entrySet()) {
            item.getValue().reset();
        }
    }

    @Override
    public void onToggleMenu(boolean isVertical, boolean show) {
        if (activity != null)
            activity.setMenuVisible(isVertical, show);
    }

    @Override
    public void onLikeCountChanged(String episodeId, long likes) {
        if (activity != null)
            activity.updateEpisodeLikes(episodeId, likes);
    }

    @Override
    public boolean onLikeClick(final String episodeId, final boolean isLike) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.toLogin(AppContextHolder.appContext);
            return false;
        }
        if (!NetUtils.isConnected(AppContextHolder.appContext)) {
            ToastUtils.show(AppContextHolder.appContext, "网络未连接，请检查网络设置");
            return false;
        }
        if (UserInfoModule.isProhibitStatus()) {
            ToastUtils.show(AppContextHolder.appContext, R.string.prohibit_status_like_feed);
            return false;
        }
        // The request targets the reader's current episode taken from readerController, not the
        // episodeId argument.
        likeEpisode(isLike);
        return true;
    }


    private void likeEpisode(final boolean isLike) {
        if (released) {
            return;
        }
        // With no current episode there is nothing to like, so no request is sent.
        EpisodeItem episodeItem = readerController.getCurrentEpisode();

        if (episodeItem == null)
            return;
        final String episodeId = episodeItem.episodeId;
        // The content type is "EPISODE" and the action is 1 to like, 0 to unlike; the result is
        // handled on the main thread.
        provider.likeContent(episodeId, "EPISODE", isLike ? 1 : 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicReaderEpisodeUserLikeBean>() {

                    @Override
                    public void onNext(ComicReaderEpisodeUserLikeBean comicReaderEpisodeUserLikeBean) {
                        if (released)
                            return;
                        if (comicReaderEpisodeUserLikeBean != null) {
                            // Broadcasts the server's new total for the episode over EventBus so
                            // other screens can sync their like state.
                            EventBus.getDefault().post(
                                    new EventMessage(59,
                                            new EpisodeLikeEvent(comicId, comicReaderEpisodeUserLikeBean.episodeId,
                                                    comicReaderEpisodeUserLikeBean.total, isLike ? 1 : 0)));
                            // The server total replaces the cached item as a non-fake entry, so a
                            // later getLikeItem for this episode uses it without refetching.
                            ComicReaderEpisodeLikeItem item =
                                    createLikeItem(false, episodeId, isLike, comicReaderEpisodeUserLikeBean.total);
                            likeItems.put(episodeId, item);
                            refreshLikeStatus(item);
                            // The instanceof check also fails once release() has cleared activity,
                            // so the task trigger runs only for a live reader activity.
                            if (isLike && activity instanceof AcgCReaderActivity) {
                                // 点赞任务触发
                                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                                        (AcgCReaderActivity)activity,
                                        "ReadPresenter",
                                        "BEHAVIOR_COMMUNITY_5_LIKES", null);
                            }
                        } else {
                            ToastUtils.show(AppContextHolder.appContext, "操作失败,请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An ApiException with error code "E00032" is swallowed silently; every
                        // other failure shows a retry toast.
                        if (e instanceof ApiException && ((ApiException)e).getErrorCode().equals("E00032"))
                            return;
                        ToastUtils.show(AppContextHolder.appContext, "操作失败,请重试");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }


    /**
     * Works only while activity is a FragmentActivity. The vote listener only shows the loading
     * dialog and starts the vote; the result comes back through the TicketCallback set in
     * onTicketClick.
     */
    private void showVoteDialog() {
        if (activity instanceof FragmentActivity) {
            voteDialog = new TicketVoteDialog();
            voteDialog.show((FragmentActivity) activity);
            voteDialog.setPingbackParams("readermg", "bt_rm_yuepiao", "yuepiao_btn");
            voteDialog.setComicId(comicId);
            voteDialog.loadTicketInfo();
            voteDialog.setOnVoteListener(ticketCount -> {
                showLoadingDialog();
                provider.voteTicket(comicId, ticketCount);
            });
        }
    }

    /**
     * The dialog is not cancelable, so only the vote callbacks in onTicketClick close it with
     * dismissLoadingDialog.
     */
    private void showLoadingDialog() {
        if (activity instanceof Context) {
            loadingDialog = new LoadingDialog((Context) activity);
            loadingDialog.setLoadingText("投票中，请稍等...");
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * The bean's cpack, upack and id are copied into static ExtraPackInfo fields before
     * navigating, so the opened screen can read them. Business 1 plays a video, 2 opens the reader
     * and 3 opens the detail page; any other value only sends the click pingback.
     */
    @Override
    public void onRecommendClick(int position, RelatedRecommendBean bean) {
        if (bean == null)
            return;

        ExtraPackInfo.cpack = bean.cpack;
        ExtraPackInfo.upack = bean.upack;
        ExtraPackInfo.itemId = bean.id;
        switch (bean.business) {
            case 1:
                // The video is treated as horizontal when the bean has no ext block.
                playRecommendVideo(position, bean.id, bean.ext != null && bean.ext.videoVertical, bean);
                break;
            case 2:
                openComicReader(position, bean.id, bean);
                break;
            case 3:
                openComicDetail(position, bean.id, bean);
                break;
        }

        CReaderPingbacker.sendBabelRecommendPingback(bean, "rd_rec_click");
    }

    /**
     * getLikeItem may block on a network call, so the map step runs on an io thread and only the
     * finished item reaches the views on the main thread.
     */
    private void subscribeLikeUpdates(){
        episodeSubject.observeOn(Schedulers.io())
                .map(new Function<String, ComicReaderEpisodeLikeItem>() {
                    @Override
                    public ComicReaderEpisodeLikeItem apply(String s) {
                        return getLikeItem(s, likeItems);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicReaderEpisodeLikeItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(ComicReaderEpisodeLikeItem item) {
                        refreshLikeStatus(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }
                });
    }

    /**
     * A cached item that is real is returned as is. A missing or fake item triggers a fetch only
     * when the network is up, and a successful result is cached. Otherwise a fake placeholder with
     * zero likes is returned without being cached. For example, with episode "e1" uncached and
     * offline, the views show 0 likes and not liked; a later network change re-emits "e1" and the
     * fetch replaces it.
     */
    private ComicReaderEpisodeLikeItem getLikeItem(String episodeId, Map<String, ComicReaderEpisodeLikeItem> tempCache){
        ComicReaderEpisodeLikeItem item = tempCache.get(episodeId);
        if ((item == null || item.fake) && NetUtils.isNetworkAvailable(AppContextHolder.appContext)) {
            ComicReaderEpisodeLikeBean bean = null;
            try {
                // blockingFirst holds the io thread until the provider answers; any exception is
                // printed and handled as no data.
                bean = provider.getEpisodeLike(episodeId).blockingFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean != null) {
                item = createLikeItem(false, episodeId, bean.isLike != 0, bean.likes);
                tempCache.put(episodeId, item);
            }
        }
        return item != null ? item : createLikeItem(true, episodeId, false, 0);
    }

    /**
     * Builds an item from the given count and flag and pushes it straight to both footers; it does
     * not store the item in likeItems, so the next lookup for that episode still uses the cache or
     * the network.
     */
    public void cacheLikeItem(String episodeId, long like, boolean isLike){
        ComicReaderEpisodeLikeItem item = new ComicReaderEpisodeLikeItem();
        item.episodeId = episodeId;
        item.isLike = isLike;
        item.likes = like;
        refreshLikeStatus(item);
    }

    /**
     * Both footers are updated whatever the read mode, so switching modes shows current like state
     * without a fresh lookup.
     */
    private void refreshLikeStatus(ComicReaderEpisodeLikeItem item) {
        if (item == null) {
            return;
        }
        if (recyclerFootView != null)
            recyclerFootView.setLikeStatus(item);
        if (secondaryFootView != null)
            secondaryFootView.setLikeStatus(item);
    }

    /**
     * The episode id is written to both id and episodeId; fake marks a placeholder that
     * getLikeItem will try to replace.
     */
    private ComicReaderEpisodeLikeItem createLikeItem(boolean fake, String episodeId, boolean isLike, long likes) {
        ComicReaderEpisodeLikeItem item = new ComicReaderEpisodeLikeItem();
        item.id = episodeId;
        item.isLike = isLike;
        item.likes = likes;
        item.fake = fake;
        item.episodeId = episodeId;
        return item;
    }

    @Override
    public void onSwitchEpisodeClick(boolean isLast) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(ActivityRegistry.RTYPE_CLICK, ActivityRegistry.RPAGE_READER, "nrcr01", isLast ? "lastchp" : "nextchp", comicId);
        boolean showTip = (isLast && readerController.isFirstEpisode()) || (!isLast && readerController.isLastEpisode());
        readerController.switchEpisode(isLast ? -1 : 1, true);

        if (!showTip) {
            if (activity != null)
                activity.onSwitchEpisode();
        }
    }

    @Override
    public void onNextEpisodeStateChanged(boolean isAtLast) {
        if (!isAtLast) {
            loadRelatedRecommends();
        }

        if (recyclerFootView != null)
            recyclerFootView.setIsLastEpisode(!isAtLast);
    }

    /**
     * Vertical mode uses secondaryFootView and paged mode uses recyclerFootView. Calling
     * onCurrentEpisode again hands the new active view the current episode after the usual 300 ms
     * delay.
     */
    @Override
    public void onReadModeChanged(boolean isVertical) {
        activeFootView = isVertical ? secondaryFootView : recyclerFootView;
        onCurrentEpisode(readerController.getCurrentEpisode(), 0);
    }

    public void notifyCommentSuccess(String feedId, String commentId) {
        if (activeFootView != null)
            activeFootView.sendCommentSuccess(feedId, commentId);
    }

    @Override
    public void onPageEdgeChanged(boolean isFistPage, boolean isLastPage) {
        if (isLastPage) {
            loadRelatedRecommends();
        }

        if (recyclerFootView != null)
            recyclerFootView.setIsLastEpisode(isLastPage);
    }

    @Override
    public void onRecommendShow(int position, RelatedRecommendBean bean) {
        CReaderPingbacker.sendRecommendImpressionPingBack(bean, position + 1, "");
        CReaderPingbacker.sendBabelRecommendPingback(bean, "rd_rec_impression");
    }

    /**
     * Turns a zero-based position into a 1-based tag padded to two digits: position 2 gives "rd03"
     * and position 9 gives "rd10".
     */
    private String buildPositionTag(int position) {
        return position + 1 < 10 ? "rd0" + (position + 1) : "rd" + (position + 1);
    }

    /**
     * VIDEO_TYPE is 1 for a vertical video and 0 otherwise; nothing is launched once activity is
     * no longer a Context.
     */
    private void playRecommendVideo(int position, String qipuId, boolean isVertical, RelatedRecommendBean bean) {
        if (activity instanceof Context) {
            Bundle bundle = new Bundle();
            bundle.putString("QIPU_ID", qipuId);
            bundle.putInt("VIDEO_TYPE", isVertical ? 1 : 0);
            March.obtain("COMIC_VIDEO_COMPONENT", ((Context) activity), "ACTION_PLAY").setParams(bundle).build().run();
        }
    }

    /**
     * The comicId parameter shadows the field, so navigation and pingbacks use the recommended
     * comic's id, not the one being read.
     */
    private void openComicReader(int position, String comicId, RelatedRecommendBean bean) {
        if (activity instanceof Context) {
            Bundle bundle = new Bundle();
            bundle.putString("comicId", comicId);
            Router.navigate((Context) activity, "comic_reader", bundle);
            CReaderPingbacker.sendComicReaderBehaviorPingback(ActivityRegistry.RTYPE_CLICK, "readermg", "500113", "cm" + buildPositionTag(position), comicId);
            CReaderPingbacker.sendRecommendClickPingBack("cm" + buildPositionTag(position), bean, position + 1, "");
        }
    }

    /**
     * Opens the detail page for the recommended id through the reader component and tags the click
     * pingbacks with the "nov_" prefix.
     */
    private void openComicDetail(int position, String comicId, RelatedRecommendBean bean) {
        if (activity instanceof Context) {
            March.obtain("COMIC_READER_COMPONENT", ((Context) activity), "ACTION_TO_DETAIL")
                    .extra("EXTRA_LBOOK_ID", comicId)
                    .build().run();
            CReaderPingbacker.sendComicReaderBehaviorPingback(ActivityRegistry.RTYPE_CLICK, "readermg", "500113", "nov_" + buildPositionTag(position), comicId);
            CReaderPingbacker.sendRecommendClickPingBack("nov_" + buildPositionTag(position), bean, position + 1, "");
        }
    }


    /**
     * Only the paged footer has a loading state: true is passed from startFootViewUpdates and
     * false from onEpisodeChanged.
     */
    private void setFootViewLoading(boolean loading) {
        if (recyclerFootView != null)
            recyclerFootView.onVisibilityChanged(loading);
    }


    @Override
    public void onFootViewShow() {
        CReaderPingbacker.sendComicReaderBehaviorPingback(
                ActivityRegistry.RTYPE_SHOW,
                "readermg",
                "500113",
                "", "");
    }

    /**
     * These callbacks forward to static ReaderEvents handlers with this manager as the first
     * argument.
     */
    @Override
    public void onCatalogLoaded(ComicCatalog favoriteCatalogEntity) {
        ReaderEvents.onCatalogLoaded(this, favoriteCatalogEntity);
    }

    @Override
    public void onEpisodeListLoaded(List<EpisodeItem> episodes) {
        ReaderEvents.onEpisodeListLoaded(this, episodes);
    }

    @Override
    public void onEpisodeChanging(EpisodeItem lastEpisode, int lastPageCount, EpisodeItem currentEpisode, int currPageCount) {
        ReaderEvents.onEpisodeChanging(this, lastEpisode, lastPageCount, currentEpisode, currPageCount);
    }

    @Override
    public void onEpisodeStateChanged(boolean first, boolean second) {
        ReaderEvents.onEpisodeStateChanged(this, first, second);
    }

    @Override
    public void onPageSelected(int page) {
        ReaderEvents.onPageSelected(this, page);
    }

    @Override
    public void onRelease() {
        ReaderEvents.onRelease(this);
    }

    /**
     * Each call disposes the pending timer, so of rapid calls only the last is applied; two calls
     * 100 ms apart leave only the second episode's timer to fire 300 ms later.
     */
    @Override
    public void onCurrentEpisode(EpisodeItem currentEpisode, int currPageCount) {
        if (currentEpisode == null)
            return;

        final EpisodeItem episodeItem = currentEpisode;
        RxUtils.dispose(timerDisposable);
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The cached like item, if any, is shown at once; a null entry is ignored
                        // by refreshLikeStatus. The id is then emitted so the pipeline can fetch
                        // or confirm the state in the background.
                        if (activeFootView != null) {
                            activeFootView.setEpisode(episodeItem);
                        }
                        refreshLikeStatus(likeItems.get(episodeItem.episodeId));
                        emitEpisodeId(episodeItem.episodeId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(timerDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(timerDisposable);
                    }
                });

    }

    @Override
    public void onEpisodeChanged(EpisodeItem lastEpisode, int lastPageCount, EpisodeItem currentEpisode, int currPageCount) {
        setFootViewLoading(false);
    }

    /**
     * The ticket lookup starts, then the provider's callback is replaced on each click, so the
     * latest instance handles both the lookup result and any vote result from the dialog it opens.
     */
    @Override
    public void onTicketClick() {
        provider.findUserTicket();
        provider.setTicketCallback(new ComicProviderDelegate.TicketCallback() {
            @Override
            public void findTicketSuccess(UserTicketFindInfo userTicketFindInfo) {
                showVoteDialog();
            }

            @Override
            public void voteTicketFail(String msg) {
                // On a failed vote only the loading dialog closes; the vote dialog stays open
                // behind the failure dialog.
                dismissLoadingDialog();
                showVoteFailure(msg);
            }

            @Override
            public void findTicketFail(String message) {
                if (activity instanceof Context) ToastUtils.show((Context) activity, "投票异常", 1);
            }

            @Override
            public void voteTicketSuccess(VoteSuccessInfo voteSuccessInfo, int ticketCount) {
                // A successful vote closes both the vote dialog and the loading dialog before the
                // success dialog appears.
                if (voteDialog != null) voteDialog.dismiss();
                dismissLoadingDialog();
                showVoteSuccess(voteSuccessInfo, ticketCount);
            }
        });
    }

    /**
     * An empty message falls back to a default text; retry reopens a fresh vote dialog through
     * showVoteDialog.
     */
    private void showVoteFailure(String msg) {
        if (activity instanceof Context) {
            TicketDialog ticketDialog = new TicketDialog((Context) activity, "readermg");
            ticketDialog.setMessage(!TextUtils.isEmpty(msg) ? msg : "貌似出了点问题");
            ticketDialog.showDialog();
            ticketDialog.setOnRetryListener(new TicketDialog.OnRetryListener() {
                @Override
                public void onRetry() {
                    showVoteDialog();
                }
            });
        }
    }

    /**
     * The comic info comes from the static field on AcgCReaderActivity, and voting again reopens
     * the vote dialog, which reports its result through the same TicketCallback.
     */
    private void showVoteSuccess(VoteSuccessInfo info, int ticketCount) {
        if (activity instanceof Context) {
            TicketVoteSuccessDialog successDialog = new TicketVoteSuccessDialog((Context) activity, "readermg");
            successDialog.setVoteResult(info, ticketCount);
            successDialog.setComicInfo(AcgCReaderActivity.sComicInfo);
            successDialog.showDialog();
            successDialog.setOnVoteAgainListener(new TicketVoteSuccessDialog.OnVoteAgainListener() {
                @Override
                public void onVoteAgain() {
                    showVoteDialog();
                }
            });
        }
    }
}
