/*
 * Base for search result screens: turns search adapter callbacks (feed, comic, topic, user, album,
 * tag and circle clicks) into page routes through March and Router, and sends click reports
 * through abstract hooks that subclasses implement. It keeps the shared mSearchAdapter in step
 * with like, dislike, follow and delete results, both from its own result callbacks and from
 * EventBus ValueHolder codes. It also owns one inline video player: checkCanPlay calls
 * getPositionAndPlay, which picks the first fully visible video card, and startPlay then moves the
 * player into that card. stopPlay and the currentPosition and prePosition fields record what is
 * playing. Exposure reports go through pingbackShow to the IFeedPingback methods and then to
 * pingback.
 */
package com.iqiyi.acg.searchcomponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.componentmodel.event.Progress;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapter;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultFeedViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCartoonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultComicViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultWrapViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchHotData;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 具体实现由子类去定义
 */

public abstract class AbsAcgSearchResultFragment<T extends AcgBaseMvpPresenter> extends AcgBaseCompatMvpFragment<T>
        implements SearchAdapterCallback, IFeedPingback<FeedModel> {

    /**
     * Not assigned in this class, so a subclass must set it before events or callbacks arrive;
     * most handlers below dereference it without a null check.
     */
    protected SearchAdapter mSearchAdapter;

    /**
     * The single player for the whole list, fetched lazily by initVideoView and moved from card to
     * card by startPlay; stopPlay only pauses it and leaves it attached to its layout.
     */
    private VoicePlayer mVideoCardView;

    /**
     * Together with mPosition, written to the saved-state Bundle under "search_tab" and
     * "search_position" and read back in onCreate.
     */
    public ConfigInfo.SearchTab mTab;
    public int mPosition;

    /**
     * Index of the image used for the shared-element transition, written by onFeedGuideClick and
     * by code 16 progress events; volatile because it is written from two different paths.
     */
    private volatile int mSharedElementIndex;

    /**
     * Adapter positions of the previously and currently playing video card, where -1 means none;
     * stopPlay copies currentPosition into prePosition before clearing it.
     */
    protected int prePosition = -1;
    protected int currentPosition = -1;

    /**
     * Subclass hooks: the click-report senders receive block and rseat strings from getBlock(int)
     * and getRseat(int), and deleteFeedById does the actual removal after the user confirms.
     */
    protected abstract void sendClickPingback(String blockName, String rseat, String s_ptype);
    protected abstract void sendCloudSearchResultClickPingback(String index, String rseatPrefix, String p1, int positon, String event_id, String bucket);
    protected abstract void deleteFeedById(@NonNull String feedId);

    /**
     * checkCanPlay looks for a card to play only while this is false; otherwise it stops playback.
     */
    private volatile boolean isRefresh = false;

    /**
     * Any visibility change, to shown or to hidden, stops playback, so the next checkCanPlay call
     * has to choose a card again.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        stopPlay();
    }

    /**
     * Restores the tab and position before super.onCreate runs, so both fields already hold their
     * saved values during the base class's creation work.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTab = (ConfigInfo.SearchTab) savedInstanceState.getSerializable("search_tab");
            mPosition = savedInstanceState.getInt("search_position");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("search_tab", mTab);
        outState.putInt("search_position", mPosition);
    }

    /**
     * Pauses and drops the player before the view goes away; the next startPlay then gets a fresh
     * player through checkVideoViewInit.
     */
    @Override
    public void onDestroyView() {
        if (mVideoCardView != null) {
            mVideoCardView.pause();
            mVideoCardView = null;
        }
        super.onDestroyView();
    }

    /**
     * Dispatches on event.code and casts the payload to the type that each code carries, so a
     * payload of another type throws ClassCastException; payloads that are null or have empty text
     * are ignored, and unknown codes do nothing.
     */
    @Override
    public void onMessageEvent(ValueHolder event) {

        switch (event.code) {
            // Code 15 carries the id of a post to remove from the list.
            case 15: {
                StringHolder holder = (StringHolder) event.payload;
                if (holder != null && !TextUtils.isEmpty(holder.getText())) {
                    mSearchAdapter.deletePost(holder.getText());
                }
                break;
            }
            // Codes 20 and 21 carry the uid of an author whose follow request succeeded or failed.
            case 20: {
                NameHolder holder = (NameHolder) event.payload;
                if (holder != null && !TextUtils.isEmpty(holder.getName())) {
                    mSearchAdapter.followAuthorSuccess(holder.getName());
                }
                break;
            }
            case 21: {
                NameHolder holder = (NameHolder) event.payload;
                if (holder != null && !TextUtils.isEmpty(holder.getName())) {
                    mSearchAdapter.followAuthorFailed(holder.getName());
                }
                break;
            }
            // Codes 22 and 23 carry a feed id with a like or dislike count; this is the only case
            // that also checks mSearchAdapter for null.
            case 22: {
                DurationItem durationItem = (DurationItem) event.payload;
                if (mSearchAdapter != null && durationItem != null && !TextUtils.isEmpty(durationItem.getText())) {
                    mSearchAdapter.likeByFeedId(durationItem.getText(), durationItem.getDuration());
                }
                break;
            }
            case 23: {
                DurationItem durationItem = (DurationItem) event.payload;
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText())) {
                    mSearchAdapter.disLikeByFeedId(durationItem.getText(), durationItem.getDuration());
                }
                break;
            }
            // Code 16 carries photo browser progress and only updates mSharedElementIndex.
            case 16: {
                Progress progress = (Progress) event.payload;
                // Reads the index only when the progress is finished and the device runs Lollipop
                // or later.
                if (progress != null && progress.isFinished() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mSharedElementIndex = progress.getIndex();
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * When no user id is present, the login id falls back to "0"; a logged-out viewer therefore
     * matches a feed whose uid is 0. For example, with no user id and feedModel.uid 0, "0" equals
     * "0" and the result is true.
     */
    private boolean isOurSelfFeed(@NonNull String aimUid) {
        String loginId = TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
        return !TextUtils.isEmpty(loginId) && TextUtils.equals(loginId, aimUid);
    }

    /**
     * Builds a CommonShareBean with a result listener and an item click listener, then asks the
     * share component to show its dialog with the channel list for this feed.
     */
    public void showShareDialog(final FeedModel feedModel) {
        CommonShareBean bean = new CommonShareBean(feedModel, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
               // The activity may already be detached when the share result arrives, in which case
               // the task triggers are skipped.
               if (getActivity() != null) {
                   AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity(),
                           getActivity().getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                   // After a successful share, reports the share behavior to the task component
                   // and then completes the task for the given channel code.
                   March.newRequest("ACG_TASK_COMPONENT", getActivity(), "complete_task")
                           .extra("channel_code", "CM_kjz3a")
                           .build().run();
               }
            }

            @Override
            public void onShareCancel(String platform) {

            }

            @Override
            public void onShareFailed(String platform) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {

            @Override
            public void onSharePlatformClick(String platform) {
                // A new report builder is made for each channel tap, using the block derived from
                // the feed (for example "video_feed") and the rseat that ShareParamsFactory maps
                // from the channel.
                PingbackManager2.PingbackBuilder longyuanBuilder = PingbackManager2.getInstance().newBuilder();
                longyuanBuilder.setAction("share");
                longyuanBuilder.setActivity(getActivity());
                longyuanBuilder.setRpage(getOriginRpage());
                longyuanBuilder.setBlock(getBlock(feedModel));
                longyuanBuilder.setRseat(ShareParamsFactory.mapChannelToAction(platform, feedModel));
                longyuanBuilder.setItemId(feedModel.feedId + "");
                longyuanBuilder.setBid("20");
                longyuanBuilder.send();
            }

            @Override
            public void onReportClick() {

            }

            @Override
            public void onDeleteClick() {
                // Delete goes through the login check and the confirmation dialog in
                // showDeleteConfirmDialog.
                showDeleteConfirmDialog(feedModel.feedId + "");
            }
        });

        // Own feeds and other users' feeds get different channel sets; the returned object is cast
        // to Serializable for the extra, so it must be Serializable.
        Object platList = ShareParamsFactory.getBasicShareChannels(isOurSelfFeed(feedModel.uid + ""),
                feedModel.showSharePlatforms());
        March.newRequest("ShareComponent", getActivity(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", bean)
                .extra("EXTRA_SHARE_ITEM_LIST", (Serializable) platList)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", feedModel.showSharePlatforms())
                .build().run();
    }

    @Override
    public void onFeedAlbumClick(String albumId) {
        // getBlock(23) returns "" because getBlock(int) maps only type 22, so only the rseat
        // "lab_result" identifies this click.
        sendClickPingback(getBlock(23), getRseat(23), "");
        toAlbumDetail(albumId);
    }

    @Override
    public void onFeedAuthorClick(String rseat, @NonNull String aimUid) {
        toAuthorPage(aimUid);
        sendClickPingback(getBlock(17), getRseat(17), "");
    }

    @Override
    public void onFeedCircleClick(String rseat, long circleId) {
        March.newRequest("COMMUNITY_COMPONENT", getActivity(), "show_circle_detail_page")
                .extra("circle_id", circleId)
                .build().run();
    }

    @Override
    public void onFeedCommentClick(String rseat, @NonNull String feedId, long aimCommentId) {
        // Always scrolls to comments, and turns on auto reply only when no target comment is
        // given: aimCommentId 0 gives autoReply true, and any other id gives false.
        toFeedDetail(feedId, true, aimCommentId == 0);
        sendClickPingback(getBlock(17), getRseat(17), "");
    }

    @Override
    public void onFeedContentClick(String rseat, @NonNull String feedId, long aimCommentId) {
        // Opens the feed detail with neither scrolling nor auto reply; rseat and aimCommentId are
        // not used.
        toFeedDetail(feedId, false ,false);
        sendClickPingback(getBlock(17), getRseat(17), "");
    }

    @Override
    public void onFeedLikeClick(String rseat, @NonNull String feedId, @NonNull String aimUid, boolean liked) {
        sendClickPingback(getBlock(17), getRseat(17), "");

        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        params.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");

        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(getActivity())
                .setParams(params)
                .build()
                .send();
    }

    @Override
    public void onFeedFollowClick(String rseat, @NonNull String aimUid) {
        sendClickPingback(getBlock(17), getRseat(17), "");
    }

    @Override
    public void onFeedLongClick(String rseat, @NonNull FeedModel feedModel) {
        showShareDialog(feedModel);
    }

    @Override
    public void onForwardClick(String rseat, @NonNull FeedModel feedModel) {
        showShareDialog(feedModel);
    }

    @Override
    public void onFeedGuideClick(String rseat, @NonNull List<FeedContentsBean> contents,
                                 int index, final List<SimpleDraweeView> sharedViews,
                                 @NonNull FeedModel feedModel) {
        mSharedElementIndex = index;
        if (mSharedElementIndex < 0 || CollectionUtils.isEmpty(sharedViews) ||
                mSharedElementIndex >= sharedViews.size()) {
            return;
        }
        String transitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
        SimpleDraweeView sharedView = sharedViews.get(mSharedElementIndex);
        sharedView.setTransitionName(transitionName);
        toPhotoBrowser(contents, mSharedElementIndex, sharedView.getWidth(), sharedView.getHeight(), feedModel);
        sendClickPingback(getBlock(17), getRseat(17), "");
    }

    /**
     * Only reports the click, with block "1200112" and rseat "feedlist_play"; opening the player
     * is left to subclasses through toVideoPage.
     */
    @Override
    public void onVideoClick(String rseat, int originFrom, @NonNull FeedModel videoContent, boolean fromAllFeedPage) {
        sendClickPingback(getBlock(22), getRseat(22), "");
    }

    /**
     * The first parameter is sent as ORIGIN_FROM, and seek is the start offset, which
     * getCurrentSeek can supply for the card that is playing.
     */
    protected void toVideoPage(int EPAGE_FEED_LIST, @NonNull FeedModel videoContent, int seek, boolean fromAllFeedPage) {
        March.newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_PLAY").extra("FEED_CONTENT", videoContent)
                .extra("ORIGIN_FROM", EPAGE_FEED_LIST)
                .extra("ext_origin", 13)
                .extra("key_origin_ext", "search_detail")
                .extra("SEEK", seek)
                .extra("FEED_SCROLL_COMMENT", fromAllFeedPage)
                .build().run();
    }

    @Override
    public void onBlock(FeedModel item, PingbackManager2.PingbackBuilder builder) {
        if (item == null || builder == null) {
            return;
        }
        builder.markExposure();
        builder.setEventType("21");
        pingback(item, builder);
    }

    @Override
    public void onClick(FeedModel item, PingbackManager2.PingbackBuilder builder) {
        if (item == null || builder == null) {
            return;
        }
        builder.setEventType("20");
        pingback(item, builder);
    }

    @Override
    public void onShow(FeedModel item, PingbackManager2.PingbackBuilder builder) {
        if (item == null || builder == null) {
            return;
        }
        builder.markExposure();
        builder.setEventType("36");
        pingback(item, builder);
    }

    /**
     * The page type defaults to 103 and becomes 3 when the feed's own pingback map has stype "2".
     * The map is added first, so block and rpage set afterwards replace any matching keys it
     * carried.
     */
    protected void pingback(FeedModel item, PingbackManager2.PingbackBuilder builder) {
        int page = 103;
        if (item != null && item.pingback != null) {
            builder.addParams(item.pingback);
            if (TextUtils.equals("2", item.pingback.get("stype"))) {
                page = 3;
            }
        }
        builder.setBlock(getBlock(item));
        builder.setRpage(getOriginRpage());
        builder.setPtype(page);
        builder.send();
    }

    /**
     * A forwarded feed takes its block from the feed it wraps, recursing until a feed with no
     * origin is reached; a forward of a video feed gives "video_feed".
     */
    public String getBlock(FeedModel item) {
        if (item == null) {
            return "";
        }
        FeedModel origin = item.getOriginFeedBean();
        if (origin == null) {
            return item.isVideo() ? "video_feed" : "pictext_feed";
        } else {
            return getBlock(origin);
        }
    }

    /**
     * getChildAt indexes only attached children, so adapter position i maps to child i -
     * firstVisiblePos; with visible positions 4 to 6 the children are 0 to 2. A child is reported
     * only if getLocalVisibleRect finds some part of it visible, and each position is checked both
     * as a circle and as a feed.
     */
    protected void pingbackShow(LinearLayoutManager linearLayoutManager) {
        if (linearLayoutManager == null || mSearchAdapter == null || mSearchAdapter.getItemCount() <= 0) {
            return;
        }
        int firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
        if (firstVisiblePos <= -1 || lastVisiblePos <=-1) {
            return;
        }
        Rect rect = new Rect();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            View item = linearLayoutManager.getChildAt(i - firstVisiblePos);
            if (item != null && item.getLocalVisibleRect(rect)) {
                pingbackItemShow(i, mSearchAdapter.getCircleModelByPosition(i));
                pingbackItemShow(i, mSearchAdapter.getFeedModelByPosition(i));
            }
        }
    }

    /**
     * rseat is the 0-based adapter position and the position field is 1-based, so position 2 is
     * sent as rseat "2" and position 3.
     */
    private void pingbackItemShow(int position, FeedModel item) {
        if (item == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setActivity(getActivity());

        builder.setCardType("0");
        builder.setItemId(getUniqueId(item));
        builder.setSourceType("0");
        builder.setRseat(String.valueOf(position));
        builder.setPosition(position + 1);

        String aimFeedId = item.feedId + "";
        if (!TextUtils.isEmpty(aimFeedId)) {
            builder.addParam("feedid", aimFeedId);
        }
        onShow(item, builder);
    }

    /**
     * Circle exposures are sent directly with block "club", rseat "0" and event type "36", not
     * through onShow and pingback, so no page type is set.
     */
    private void pingbackItemShow(int position, CircleVo item) {
        if (item == null) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setActivity(getActivity());

        builder.setCardType("0");
        builder.setItemId(item.getCircleId() + "");
        builder.setSourceType("0");
        builder.setRseat("0");
        builder.setEventType("36");
        builder.setBlock("club");
        builder.setRpage(getOriginRpage());
        builder.markExposure();
        builder.send();
    }

    /**
     * Product-type feeds are identified by fatherId, and all other feeds by feedId.
     */
    private String getUniqueId(FeedModel item) {
        if (item == null) {
            return "";
        }
        if (item.isTypeProduct()) {
            return item.fatherId + "";
        } else {
            return item.feedId + "";
        }
    }

    @Override
    public void onShowHistory(String keyWord, int recallRank) {
    }

    public void onShowHot(SearchHotData.InnerDataBean item, int recallRank) {
    }

    @Override
    public void onShowSuggest(SearchSuggestData.InnerDataBean item, String bValueInfo,
                              String p1, String aimFeedId, int recallRank) {
    }

    /**
     * These click handlers are final and empty, so history, hot, suggest and clear-history clicks
     * do nothing in any subclass.
     */
    @Override
    public final void onClickHistory(String keyWord, int recallRank) {
    }

    public final void onClickHot(SearchHotData.InnerDataBean item, int recallRank) {
    }

    @Override
    public final void onClickSuggest(SearchSuggestData.InnerDataBean item, String bValueInfo, String p1,
                               String aimFeedId, int recallRank) {
    }

    @Override
    public final void onClickClearHistory() {
    }

    @Override
    public void onClickShowMoreOnBlockHeader(String type, int tabIndex) {
    }

    @Override
    public void onClickPGCResult(SearchResultData.SearchResultExtraData extra,
                                 SearchResultData.SearchResultBean aimComic,
                                 int blockType, String searchCoverAr, int position) {
        // Block types 2 and 4 both open the comic reader, and type 1 goes to onClickCartoon with
        // the result's vertical-video flag as isShort; any other type only sends the report below.
        if (blockType == 2) {
            onClickComic(aimComic, blockType, searchCoverAr, position);
        } else if (blockType == 4) {
            onClickComic(aimComic, blockType, searchCoverAr, position);
        } else if (blockType == 1) {
            onClickCartoon(aimComic, blockType, searchCoverAr, position, aimComic.video_vertical);
        }

        // Missing extra data becomes empty strings, and the book id is passed as the second report
        // argument.
        String serCards = extra == null ? "" : extra.s_e;
        String eventId = extra == null ? "" : extra.event_id;
        String bucket = extra == null ? "" : extra.bucket;
        String tvid = aimComic == null ? "" : (aimComic.bookId + "");
        sendCloudSearchResultClickPingback(serCards, tvid, searchCoverAr, position, eventId, bucket);
    }

    /**
     * Routes to the comic reader with "acn_sresult" as both rpage and read source, then reports
     * rseat "cm_result" with the book id.
     */
    public void onClickComic(SearchResultData.SearchResultBean item, int blockType,
                             String searchCoverAr, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", String.valueOf(item.bookId));
        bundle.putString(RPageRegistry.rpageValue, "acn_sresult");
        bundle.putString("extra_read_source", "acn_sresult");
        Router.route(getContext(), "comic_reader", bundle);
        sendClickPingback(getBlock(3), getRseat(3), item.bookId + "");
    }

    /**
     * Only reports the click with rseat "ani_result"; blockType, searchCoverAr, position and
     * isShort are not used here.
     */
    public void onClickCartoon(SearchResultData.SearchResultBean item, int blockType,
                               String searchCoverAr, int position, boolean isShort) {
        sendClickPingback(getBlock(4), getRseat(4), item.bookId + "");
    }

    /**
     * Only type 22 has a block; every other type gives "", which subclasses may override.
     */
    protected String getBlock(int type) {
        if (type == 22) {
            return "1200112";
        }
        return "";
    }

    /**
     * Maps click types to rseat strings: types 3 and 13 share "cm_result", and unknown types give
     * "".
     */
    protected String getRseat(int type) {
        if (type == 3 || type == 13) {
            return "cm_result";
        }
        if (type == 4) {
            return "ani_result";
        }
        if (type == 14) {
            return "alb_result";
        }
        if (type == 15) {
            return "us_result";
        }
        if (type == 16) {
            return "top_result";
        }
        if (type == 23) {
            return "lab_result";
        }
        if (type == 17) {
            return "fe_result";
        }
        if (type == 22) {
            return "feedlist_play";
        }
        return "";
    }

    @Override
    public void onRecommendPageSelected(int page, String tabName) {
    }

    @Override
    public void onClickTopic(String rseat, TopicBean topicBean, int feedIndex, int pos) {
        toTopicDetailPage(topicBean.topicId);
        sendClickPingback(getBlock(16), getRseat(16), "");
    }

    @Override
    public void onClickUser(String rseat, FeedUserBean feedUserBean, int feedIndex, int pos) {
        toAuthorPage(feedUserBean.uid + "");
        sendClickPingback(getBlock(15), getRseat(15), "");
    }

    @Override
    public void onClickAlbum(String rseat, FeedAlbumBean feedAlbumBean, int feedIndex, int pos) {
        toAlbumDetail(feedAlbumBean.getAlbumId() + "");
        sendClickPingback(getBlock(14), getRseat(14), "");
    }

    @Override
    public void onClickTag(String rseat, FeedTagBean feedTopicBean, int feedIndex, int pos) {
        toTagDetail(feedTopicBean.getTagId() + "", feedTopicBean.getTagType());
        sendClickPingback(getBlock(23), getRseat(23), "");
    }

    @Override
    public void onClickCircle(String rseat, CircleVo topicBean, int feedIndex, int pos) {
        toCircleDetail(topicBean.getCircleId());
    }

    /**
     * Routes to the home page, then finishes the host activity if one is still attached.
     */
    @Override
    public void onClickEmptyJumpButton() {
        Router.route(getContext(), "home_page", null);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Empty ids are ignored, and logged-out users are sent to login with no dialog; confirming
     * calls the subclass's deleteFeedById.
     */
    private void showDeleteConfirmDialog(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (!isLogin()) {
            toLogin();
            return;
        }

        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, view -> deleteFeedById(feedId));
    }

    public void onDeleteFeedByIdSuccess(String feedId) {
        if (!TextUtils.isEmpty(feedId)) {
            mSearchAdapter.deletePost(feedId);
        }
    }

    /**
     * The positive button dismisses the dialog before running yesListener, and the negative button
     * only dismisses it.
     */
    public void showConfirmDialog(Activity activity, int contentTip, View.OnClickListener yesListener) {
        final CartoonDialogDefault confirmDialog = new CartoonDialogDefault(activity);
        confirmDialog.setMessage(contentTip);
        confirmDialog.setPositiveButton(R.string.delete, v -> {
            confirmDialog.dismiss();

            yesListener.onClick(v);
        });
        confirmDialog.setNegativeButton(R.string.cancel, v -> confirmDialog.dismiss());
    }

    /**
     * Runs only for logged-out users. For each wrap view model that holds exactly one comic or
     * cartoon result, sets that result's followed flag from isFollowed. With the base isFollowed,
     * each such flag becomes false.
     */
    public void initLocalCollect(SearchModel model) {
        if (UserInfoModule.isLogin()) {
            return;
        }
        if (CollectionUtils.isEmpty(model.viewModels)) {
            return;
        }
        for (AbsSearchViewModel viewModel :
                model.viewModels) {
            if (viewModel instanceof SearchResultWrapViewModel) {
                List<AbsSearchViewModel> dramas = ((SearchResultWrapViewModel) viewModel).getResultData();
                if (CollectionUtils.isEmpty(dramas) || dramas.size() != 1) {
                    continue;
                }
                AbsSearchViewModel aimComic = dramas.get(0);
                if (aimComic == null) {
                    continue;
                }
                if (aimComic instanceof SearchResultComicViewModel) {
                    String aimId = ((SearchResultComicViewModel) aimComic).getBookId();
                    // The result data is cast to SearchResultBean, so these view models must hold
                    // that type.
                    SearchResultData.SearchResultBean result =
                            (SearchResultData.SearchResultBean) ((SearchResultComicViewModel) aimComic).getResultData();
                    result.followed = isFollowed(aimId);
                } else if (aimComic instanceof SearchResultCartoonViewModel) {
                    String aimId = ((SearchResultCartoonViewModel) aimComic).getBookId();
                    SearchResultData.SearchResultBean result =
                            (SearchResultData.SearchResultBean) ((SearchResultCartoonViewModel) aimComic).getResultData();
                    result.followed = isFollowed(aimId);
                }
            }
        }
    }

    /**
     * Returns false here; subclasses override it to supply a locally stored follow state.
     */
    protected boolean isFollowed(String aimId) {
        return false;
    }

    private void toLogin() {
        UserInfoModule.login(getContext());
    }

    public void toTagDetail(String tagId, int tagType) {
        March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_feed_tag_detail_page")
                .extra("feed_tag_id", tagId)
                .extra("tag_type", tagType)
                .build().run();
    }

    public void toFeedDetail(@NonNull String feedId, boolean scrollToComment, boolean autoReply) {
        March.newRequest("COMIC_COMMENT_DETAIL", getContext(), "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", scrollToComment)
                .extra("AUTO_REPLY", autoReply)
                .build().run();
    }

    /**
     * The contents are copied into an ArrayList of Parcelable for the request. Transition extras
     * are added only when AppGlobals.enablePingback is true and the position and both sizes are
     * positive; a view not yet laid out, with width 0, opens without them.
     */
    public void toPhotoBrowser(List<FeedContentsBean> contents, int position, int width, int height, @NonNull FeedModel videoContent) {
        March.RequestBuilder builder = March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", getContext(), "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", position)
                .extra("COMIC_PHOTO_CONTENT_FEED_ID", videoContent.feedId + "")
                .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                .extra("CONTENT_TOTAL", videoContent.imgTotal)
                .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", videoContent)
                .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(contents));
        if (AppGlobals.enablePingback && position >= 0 && width > 0 && height > 0) {
            builder.extra("KEY_TRANSITION_ANIM_ENABLE", true)
                    .extra("KEY_TRANSITION_ANIM_IMAGE_WIDTH", width)
                    .extra("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", height);
        }
        builder.build().run();
    }

    public void toAlbumDetail(@Nullable String albumId) {
        March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_album_detail_page")
                .extra("album_id", albumId)
                .build().run();
    }

    public void toCircleDetail(long circleId) {
        March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_circle_detail_page")
                .extra("circle_id", circleId)
                .build().run();
    }

    public void toTopicDetailPage(long topicId) {
        Bundle params = new Bundle();
        params.putLong("topic_id", topicId);
        Router.route(getContext(), "topic_detail", params);
    }

    public void toAuthorPage(@Nullable String aimUid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", aimUid);
        Router.route(getContext(), "personal_center", bundle);
    }

    /**
     * Failure callbacks undo the optimistic state for that feed or author in the adapter.
     */
    public void onDisLikeFailed(String feedId, Throwable t) {
        mSearchAdapter.falseDisLikeByFeedId(feedId);
    }

    /**
     * Broadcasts code 23 so other screens update, then updates this adapter directly.
     */
    public void onDisLikeSuccess(String feedId, long disLike) {
        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(feedId, disLike)));

        mSearchAdapter.disLikeByFeedId(feedId, disLike);
    }

    public void onLikeFailed(String feedId, Throwable t) {
        mSearchAdapter.falseLikeByFeedId(feedId);
    }

    /**
     * Only broadcasts code 22; this list's own like state changes through the code 22 branch of
     * onMessageEvent when this fragment receives the event.
     */
    public void onLikeSuccess(String feedId, long like) {
        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(feedId, like)));
    }

    public void onFollowing(String aimUid) {
        mSearchAdapter.followAuthorLoading(aimUid);
    }

    /**
     * Broadcasts code 20, updates this adapter, and shows the success toast only while a context
     * is attached.
     */
    public void onFollowSuccess(String aimUid) {
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(aimUid)));
        mSearchAdapter.followAuthorSuccess(aimUid);

        Context context = getContext();
        if (context == null) {
            return;
        }
        ToastHelper.showToastRes(context, R.string.community_feed_follow_success);
    }

    public void onFollowFailed(String aimUid, Throwable t) {
        mSearchAdapter.followAuthorFailed(aimUid);
    }

    public void onFeedTopicClick(String rseat, long topicId) {
        sendClickPingback(getBlock(16), getRseat(16), "");
        toTopicDetailPage(topicId);
    }

    public void onFeedTagClick(String rseat, @NonNull String tagId, int tagType) {
        sendClickPingback(getBlock(23), getRseat(23), "");
        toFeedTagDetailPage(tagId, tagType);
    }

    /**
     * Sends the same request as toTagDetail.
     */
    private void toFeedTagDetailPage(@NonNull String tagId, int tagType) {
        March.newRequest("COMMUNITY_COMPONENT", getContext(), "show_feed_tag_detail_page")
                .extra("feed_tag_id", tagId)
                .extra("tag_type", tagType)
                .build().run();
    }

    /**
     * Synchronized with startPlay and the player setup, so position bookkeeping and pausing do not
     * interleave with a switch to another card.
     */
    protected synchronized void stopPlay() {
        prePosition = currentPosition;
        currentPosition = -1;
        if (mVideoCardView != null) {
            mVideoCardView.pause();
        }
    }

    protected void resetPrePosition() {
        prePosition = -1;
    }

    /**
     * Gets the player lazily and returns if none is available. When the player already sits in
     * this layout, bindAudio is called, but only in that case because of the short-circuit &&. If
     * bindAudio accepts the video, status 7 releases the player, statuses 12, -1 and 6 leave it as
     * is, and any other status replays the URL. Otherwise the player starts, leaves its old
     * parent, and is added as the last child, filling the layout and centered, with this feed's
     * cover, id and progress.
     */
    protected synchronized void startPlay(long aimFeedId, FeedModel feedModel, ViewGroup layout) {
        VideoInfoBean videoInfo = feedModel.getVideoInfo();
        checkVideoViewInit();
        if (mVideoCardView == null) {
            return;
        }
        View videoView = mVideoCardView.getView();
        ViewParent parent = videoView.getParent();
        if (parent == layout && mVideoCardView.bindAudio(videoInfo.getVideoId(), aimFeedId + "")) {
            int status = mVideoCardView.getStatus();
            if (status == 7) {
                mVideoCardView.release();
            } else if (status != 12 && status != -1 && status != 6) {
                mVideoCardView.playUrl(videoInfo.getVideoId());
            }
        } else {
            mVideoCardView.play();
            if (parent != null) {
                ViewGroup oldContentView = (ViewGroup) parent;
                oldContentView.removeView(videoView);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layout.addView(videoView, layout.getChildCount(), layoutParams);
            mVideoCardView.setCover(videoInfo.getCoverPath());
            mVideoCardView.setExtraId(aimFeedId + "");
            mVideoCardView.updateProgress(videoInfo.getVideoId(), layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Plays only when the fragment is visible, the list is idle (scroll state 0, the idle state),
     * and no refresh is in progress; in every other case it stops playback.
     */
    protected void checkCanPlay(RecyclerView recyclerView) {
        if (isFragmentVisibled()) {
            if (recyclerView != null && (recyclerView.getScrollState() == 0 && !isRefresh)) {
                getPositionAndPlay(recyclerView);
            } else {
                stopPlay();
            }
        } else {
            stopPlay();
        }
    }

    protected void getPositionAndPlay(RecyclerView recyclerView) {
        // Visible positions can be read only from a LinearLayoutManager; with any other manager
        // nothing plays.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            currentPosition = -1;
            stopPlay();
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        int lastVisibleItem = manager.findLastVisibleItemPosition();
        // Scans visible positions top to bottom and plays the first card that qualifies: a
        // SearchResultFeedViewHolder whose feed has feedStatu 0 and is a video or forwards a
        // video, and whose video layout has height and ends above the screen's bottom.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            FeedModel liveModel = mSearchAdapter.getFeedModelByPosition(i);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof SearchResultFeedViewHolder) {
                if (liveModel == null || liveModel.feedStatu != 0) {
                    continue;
                }
                if (liveModel.isVideo() || (!liveModel.isVideo() && liveModel.getOriginFeedBean() != null &&
                                            liveModel.getOriginFeedBean().isVideo())) {
                    ViewGroup layout;
                    FeedModel origin;
                    // Own videos use the card's feed_video_layout, and forwarded videos use the
                    // one inside the forward content view with the original feed as source; a
                    // forward card without that view is skipped.
                    if (liveModel.isVideo()) {
                        layout = holder.itemView.findViewById(R.id.feed_video_layout);
                        origin = liveModel;
                    } else {
                        ViewGroup forwardContentRl = holder.itemView.findViewById(R.id.feed_forward_content_view);
                        if (forwardContentRl != null) {
                            layout = forwardContentRl.findViewById(R.id.feed_video_layout);
                            origin = liveModel.getOriginFeedBean();
                        } else {
                            continue;
                        }
                    }
                    if (layout != null && layout.getHeight() > 0 && origin != null) {
                        int viewHeight = layout.getHeight();
                        int[] location = new int[2];
                        int[] rlLocation = new int[2];
                        layout.getLocationOnScreen(location);
                        recyclerView.getLocationOnScreen(rlLocation);
                        if (location[1] + viewHeight <= DensityUtils.getScreenHeight(getContext())) {
                            // top and bottom are measured from the top of the RecyclerView; a card
                            // fully inside the list, with top at 0 or more and bottom below the
                            // list height, plays.
                            int top = location[1] - rlLocation[1];
                            int bottom = top + layout.getHeight();
                            if (top >= 0 && bottom < recyclerView.getHeight()) {
                                currentPosition = i;
                                startPlay(liveModel.feedId, origin, layout);
                                return;
                            } else if ((recyclerView.getHeight() - top) * 100 / viewHeight == 100) {
                                currentPosition = i;
                                startPlay(liveModel.feedId, origin, layout);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // No card qualified, so playback stops.
        currentPosition = -1;
        stopPlay();
    }

    /**
     * Returns the player's current seek only when this feed's adapter position is the one playing;
     * otherwise, or when there is no player, it returns 0.
     */
    protected int getCurrentSeek(String aimFeedId) {
        int seek = 0;
        int position = mSearchAdapter.getPositionByFeedId(aimFeedId);
        if (position >= 0 && currentPosition == position && mVideoCardView != null) {
            seek = mVideoCardView.getSeek();
        }
        return seek;
    }

    protected synchronized void checkVideoViewInit() {
        if (mVideoCardView == null) {
            initVideoView();
        }
    }

    /**
     * The video component's result is cast to VoicePlayer and may be null, in which case startPlay
     * returns without playing.
     */
    protected synchronized void initVideoView() {
        mVideoCardView = (VoicePlayer) March.newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_GET_VIDEO_CARD").build().executeAndGet();
    }

    /**
     * Clears the reports held for this screen's origin rpage.
     */
    protected void clearPingback() {
        PingbackManager2.getInstance().clear(getOriginRpage());
    }
}
