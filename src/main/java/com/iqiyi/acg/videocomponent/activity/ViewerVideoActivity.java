/*
 * Hosts full-screen playback of one community feed video, along with its comment panel, sharing
 * and playing the next video automatically. onCreate wires a FeedPlayerController into the video
 * container, reads the feed passed in the intent and calls loadFeedDetail. The reply to
 * loadFeedDetail replaces feed, rebinds the player and, through checkFeedListLoaded, fetches
 * feedList when that list is empty or the current feed sits at its end. When onEpisodeSelected
 * fires, findNextAlbumIndex looks at the entry after the current feed in feedList; if that entry
 * is a video, it becomes feed and is loaded into the player. The three Disposable fields hold
 * in-flight requests so onDestroy can cancel them.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.controllers.BasePlayerController;
import com.iqiyi.acg.videocomponent.controllers.FeedPlayerController;
import com.iqiyi.acg.videocomponent.iface.CommentActions;
import com.iqiyi.acg.videocomponent.iface.VideoActions;
import com.iqiyi.acg.videocomponent.iface.ViewerActions;
import com.iqiyi.acg.videocomponent.utils.VideoPrefs;
import com.iqiyi.acg.videocomponent.widget.ViewerCommentDialog;
import com.iqiyi.commonwidget.event.FeedPayload;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import org.velreren.basecore.utils.IntentUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the player controller's callback, set in onCreate, and as the comment dialog's action
 * handler. playerController is cast to FeedPlayerController throughout; that cast relies on
 * onCreate assigning that type.
 */
public class ViewerVideoActivity extends BaseVideoActivity implements
        ViewerActions, CommentActions, VideoActions {

    /**
     * Parent view the FeedPlayerController renders into; onCreate calls finish() when the layout
     * does not contain it.
     */
    ViewGroup videoContainer;
    /**
     * Comment panel taken from the layout; most comment callbacks below forward to it and do
     * nothing when it is null.
     */
    ViewerCommentDialog commentDialog;

    /**
     * The feed currently shown. It starts as the intent extra and is replaced by each
     * loadFeedDetail reply, and by onEpisodeSelected when advancing; most getters return null
     * while it is null.
     */
    FeedModel feed;

    /**
     * Created lazily by getFeedCommentProvider, so one instance serves the feed, album and list
     * requests.
     */
    FeedCommentNetworkProvider feedCommentProvider;
    /**
     * Each Disposable is stored in onSubscribe and disposed on completion or error. feedDisposable
     * and albumDisposable also stop a second request of the same kind while one is running, via
     * RxUtils.isRunning; all three are disposed in onDestroy.
     */
    Disposable feedDisposable;
    Disposable albumDisposable;
    Disposable feedListDisposable;

    /**
     * Wall-clock time set in onResume; onPause subtracts it to get the visible time it reports.
     */
    private long resumeTime;

    /**
     * Set to this in onCreate; used for the autoplay setting lookup.
     */
    private Context context;

    /**
     * Returns the position in feedList of the feed to play after the current one, or -1. Example:
     * with feedList [A, B, C] and feed B, the loop matches at i=1 and returns 2 if C is a video,
     * or -1 if it is not. With feed C, nextIndex 3 is out of range, so the loop breaks and returns
     * -1.
     */
    private int findNextAlbumIndex() {
        // The autoplay setting defaults to true when it has never been stored; when it is false,
        // advancing is disabled entirely.
        if (!PluginSettings.getInstance(context).getBoolean("KEY_PLAYSET_AUTOPLAY", true)) {
            return -1;
        }
        if (feedList == null || feedList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < feedList.size(); i++) {
            FeedModel model = feedList.get(i);
            if (model == null) {
                continue;
            }

            // Feeds are matched by id rather than by reference, so a refreshed feed object from
            // loadFeedDetail still finds its entry; only the first match counts.
            if (model.getFeedid() == feed.getFeedid()) {
                int nextIndex = i+1;
                if (nextIndex < feedList.size()) {
                    // Only the immediate next entry is considered; a next entry that is not a
                    // video ends autoplay instead of skipping ahead.
                    if (feedList.get(nextIndex).isVideo()) {
                        // The flag is written before the toast, so the hint is shown only once for
                        // as long as the flag stays stored.
                        if (!VideoPrefs.getInstance(this).getBoolean("HAS_TOAST_ALBUM_AUTO_PLAY")) {
                            VideoPrefs.getInstance(this).putValues(new VideoPrefs.KeyValue2("HAS_TOAST_ALBUM_AUTO_PLAY", true));
                            ToastUtils.defaultToast(this, "即将为您播放专辑内下一个视频动态，可至 \"我的-设置-播放设置\" 切换设置", 0, 17, 0, 0);
                        }
                        return nextIndex;
                    } else {
                        return -1;
                    }
                }
                break;
            }
        }

        return -1;
    }

    /**
     * Builds a share bean around the current feed and asks the ShareComponent to show its dialog;
     * returns early when no feed is loaded.
     */
    private void showShareDialog() {
        // Copied to a local so the null check and the bean use the same feed object.
        FeedModel feed = this.feed;
        if (feed == null) {
            return;
        }

        CommonShareBean bean = new CommonShareBean(feed, shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onDeleteClick() {
                // Delegates deletion of the current feed to the player controller.
                if (playerController != null) {
                    ((FeedPlayerController) playerController).deleteCurrentFeed();
                }
            }

            @Override
            public void onSharePlatformClick(String sharePlatform) {
                sendClickPingBack("v-viewer", "hdvv0107", ShareParamsFactory.getShareActionName(sharePlatform));
            }

            @Override
            public void onReportClick() {
                // do nothing
            }
        });
        // The channel list depends on whether the logged-in user owns the feed and on the feed's
        // showSharePlatforms flag, which also decides whether the default title is shown.
        ArrayList<String> shareList = ShareParamsFactory.getTrendShareChannels(isOurSelfFeed(),
                true, feed.showSharePlatforms());
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_COMMON_SHARE_BEAN", bean);
        bundle.putStringArrayList("EXTRA_SHARE_ITEM_LIST", shareList);
        bundle.putBoolean("EXTRA_SHOW_DEFAULT_TITLE", feed.showSharePlatforms());
        March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .setParams(bundle)
                .build()
                .run();
    }

    private boolean isOurSelfFeed() {
        // Compares the two uids as strings, so their types need not match; false when logged out
        // or when no feed is loaded.
        return isLogin()&&feed!=null&&(TextUtils.equals(""+ UserInfoModule.getUid(),""+feed.getUid()));
    }

    @Override
    public int getLayoutType() {
        // Fixed layout type for this viewer; getCurrentIndex returns the same value.
        return 3;
    }

    @Override
    public int getCurrentIndex() {
        return getLayoutType();
    }

    @Override
    public boolean hasNextAlbumVideo() {
        // Runs the full search each time, so it follows the current autoplay setting and can show
        // the one-time toast as a side effect.
        return findNextAlbumIndex() >= 0;
    }

    @Override
    public String getFeedTitle() {
        return feed==null?null:feed.getTitle();
    }

    @Override
    public String getVideoUpdateTitle() {
        return getFeedTitle();
    }

    @Override
    public void pausePlayback() {
        if (playerController != null) {
            ((FeedPlayerController) playerController).pauseVideo();
        }
    }

    @Override
    public void onPlaybackStateChanged() {
    }

    @Override
    public void onCommentMoreClick() {
        sendClickPingBack(getRPage(), "hdvv0106", "comment_more");
    }

    @Override
    public void openCommentInput() {
        // Needs both a controller and a feed; the comment dialog is refreshed with the feed before
        // the input screen opens.
        if(playerController == null || feed == null ) return;
        refreshCommentDialog();
        // Passes the feed id as a string in two positions, the feed's uid, the fixed value 6, the
        // comment source from BarrageManager and the cartoon input hint.
        ComicCommentInputActivity.start(this, feed.getFeedid() + "",
                feed.getFeedid() + "", feed.uid,
                6, BarrageManager.getInstance().getCommentSource(), getString(R.string.comment_input_hint_cartoon), true);
    }

    @Override
    public void onEpisodeClicked(EpisodeModel o) {
        // do nothing
    }

    @Override
    public void onVideoRefresh() {
        // do nothing
    }

    @Override
    public void onPlayerPrepared() {
        // do nothing
    }

    @Override
    public void onEpisodeSelected(EpisodeModel o, boolean fromAutoPlay) {
        // Base handling runs first. Then, if autoplay finds a next video in feedList, that entry
        // replaces feed, its video id goes into the controller and is loaded, and refreshFeed
        // fetches its details; when findNextAlbumIndex returns -1 nothing else happens.
        super.onEpisodeSelected(o,fromAutoPlay);
        int nextIndex = findNextAlbumIndex();
        if (nextIndex < 0) {
            return;
        }

        FeedModel model = feedList.get(nextIndex);
        // Entries without video info are skipped, leaving the current feed in place.
        if (model != null && model.getVideoInfo() != null) {
            feed = model;
            // videoId is set before loadVideo, which receives the same id as a string.
            playerController.videoId = feed.getVideoInfo().getVideoId();
            playerController.loadVideo(feed.getVideoInfo().getVideoId()+"");
            refreshFeed();
        }
    }

    @Override
    public void onCommentReply(CommentDetailModel.ContentListBean comment, boolean insideFloor) {
        // The tag is comment_sec when insideFloor is true and comment_first otherwise.
        sendClickPingBack(getRPage(), "hdvv0106", insideFloor ? "comment_sec" : "comment_first");
        if (commentDialog != null) {
            commentDialog.replyToComment(comment);
        }
    }

    @Override
    public String getLzUserId() {
        return feed == null ? null : feed.getUid();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only result code 10001 with data. The comment id and text must both be
        // non-empty. At-mentions arrive as a JSON array string, and each element is parsed into an
        // AtInfo; malformed elements are logged and skipped, and when parseArray returns null the
        // set stays empty.
        if (resultCode == 10001 && data != null) {
            String commentId = data.getStringExtra("key_comment_feed_id");
            String commentText =
                    data.getStringExtra("key_comment_content");
            String atInfos = data.getStringExtra("key_at_infos");
            if (!TextUtils.isEmpty(commentId) && !TextUtils.isEmpty(commentText)) {
                // A set, so AtInfo entries that are equal by AtInfo's equals collapse into one.
                Set<AtInfo> atInfoSet = new HashSet<>();
                JSONArray ary = JsonUtils.parseArray(atInfos);
                if (ary != null) {
                    for (int i = 0; i < ary.length(); i++) {
                        try {
                            atInfoSet.add(JsonUtils.parseObject(ary.getJSONObject(i).toString(), AtInfo.class));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The comment count is incremented locally instead of being refetched; nothing is
                // added when the dialog or the feed is missing.
                if(commentDialog != null && feed != null) {
                    feed.setCommentCount(feed.getCommentCount() + 1);
                    commentDialog.addSentComment(commentId, commentText, atInfoSet);
                    ((FeedPlayerController) playerController).onCommentAdded();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press goes first to the comment dialog, then to the player, and finishes the
        // activity only when neither consumes it.
        if (commentDialog != null && commentDialog.handleBackPressed()) {
            return;
        }
        if (playerController != null && playerController.interceptBackPress()) {
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies screen styling with alpha 0 and a black colour before the content view is set.
        ScreenUtils.Builder builder = new ScreenUtils.Builder(this);
        builder.setAlpha(0);
        builder.setColor(Color.BLACK);
        builder.apply();

        setContentView(R.layout.activity_viewer_video);
        context = this;
        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        if (videoContainer == null) {
            finish();
        }

        getSwipeBackLayout().setEnableGesture(false);
        // The controller must exist before refreshFeed runs, because that reply casts the
        // controller and binds the feed to it.
        playerController = new FeedPlayerController(this, videoContainer);
        ((FeedPlayerController) playerController).setCallback(this);

        commentDialog = (ViewerCommentDialog) findViewById(R.id.viewer_comment_dialog);

        // The feed passed by the caller. loadFeedDetail and loadAlbumFeeds dereference it, so
        // callers must supply this extra.
        feed = (FeedModel) IntentUtils.getSerializableExtra(getIntent(), "FEED_CONTENT");

        // The detail load goes first, and its reply in turn triggers the feed list load; the album
        // request runs alongside it.
        refreshFeed();
        loadAlbumFeeds();

        sendPagePingBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels any pending request, so no Rx callback reaches the activity after it
        // is destroyed.
        RxUtils.dispose(feedDisposable);
        RxUtils.dispose(albumDisposable);
        RxUtils.dispose(feedListDisposable);
    }


    @Override
    public void onMessageEvent(ValueHolder event) {
        // Only events with code 38 whose FeedPayload carries the current feed id trigger a reload;
        // the ids are compared as strings.
        if (event == null || event.code != 38) {
            return;
        }

        if (event.payload instanceof FeedPayload) {
            FeedPayload payload = (FeedPayload) event.payload;
            if (!TextUtils.isEmpty(payload.getFeedId())
                    && feed != null && payload.getFeedId().equals(feed.feedId+"")) {
                loadFeedDetail();
            }
        }
    }

    @Override
    public void onMoreClick() {
        sendClickPingBack("v-viewer", "hdvv0101", "v_more");
        showShareDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Time since the last onResume. Example: resumed at 10,000 ms and paused at 75,500 ms
        // gives 65,500 ms, reported as mtm "65" because integer division drops the remainder; the
        // player duration report gets the full milliseconds.
        long deltaMs = System.currentTimeMillis() - resumeTime;
        HashMap<String, String> map = new HashMap<>();
        map.put("rpage", "v-viewer");
        map.put("zdy", "communitytm");
        map.put("mtm", (deltaMs / 1000) + "");
        onParamsReady(map);

        if(playerController != null && feed != null) {
            playerController.reportPlayDuration("v-viewer", deltaMs, feed.feedId+"");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handle comment list scroll
        if (commentDialog != null) {
            // When the dialog exists, its result is returned and the superclass never sees the
            // event.
            return commentDialog.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void queryVideoDetailSuccess(VideoDetailBean videoDetailBean) {
        if (videoDetailBean == null) {
            return;
        }

        // Forwards the episodes with the control flag 32768L; a null bean is ignored.
        onControlChanged(32768L, videoDetailBean.getEpisodes());
    }

    @Override
    public void refreshCommentDialog() {
        if (commentDialog != null && feed != null) {
            commentDialog.setData(feed);
        }
    }

    /**
     * Alias of loadFeedDetail, used by onCreate and onEpisodeSelected.
     */
    void refreshFeed() {
        loadFeedDetail();
    }

    void loadAlbumFeeds() {
        // Does nothing offline or while a previous album request is still running; otherwise
        // requests page 1 with 20 items for the feed's albumId.
        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }

        if (RxUtils.isRunning(albumDisposable)) {
            return;
        }

        getFeedCommentProvider().getAlbumFeeds(feed.albumId, 1, 20)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<AlbumFeedModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        albumDisposable = disposable;
                    }

                    @Override
                    public void onNext(AlbumFeedModel albumFeedModel) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxUtils.dispose(albumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(albumDisposable);
                    }
                });
    }

    public FeedCommentNetworkProvider getFeedCommentProvider() {
        if (feedCommentProvider == null) {
            feedCommentProvider = new FeedCommentNetworkProvider();
        }
        return feedCommentProvider;
    }

    /**
     * reloads the current feed and sends the title update
     */
    void loadFeedDetail() {
        // Uses the same offline and in-flight guards as loadAlbumFeeds, keyed on feedDisposable.
        if (!NetUtils.isNetworkAvailable(this)) {
            return;
        }

        if (RxUtils.isRunning(feedDisposable)) {
            return;
        }

        getFeedCommentProvider().getFeed(feed.getFeedid()+"")
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<FeedModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        feedDisposable = disposable;
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        // The reply replaces the feed. The player is then rebound to it, its title
                        // is passed on, and the method checks whether the neighbouring-feed list
                        // needs loading.
                        ViewerVideoActivity.this.feed = feedModel;
                        ((FeedPlayerController) playerController).bindFeed(feedModel);

                        onTitleChanged(feed == null ? null : feed.getTitle());

                        checkFeedListLoaded();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxUtils.dispose(feedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(feedDisposable);
                    }
                });
    }

    void checkFeedListLoaded() {
        // Loads the list when it is empty or when the current feed is its last entry. Example:
        // with list [A, B, C] and feed C, the match at i=2 equals size-1, so it loads; with feed B
        // nothing is loaded.
        if (feedList == null || feedList.size() == 0) {
            loadFeedList();
        } else if (feed == null) {
            return;
        } else {
            for (int i = 0; i < feedList.size(); i++) {
                FeedModel model = feedList.get(i);
                if (model != null && model.getFeedid() == feed.getFeedid()) {
                    if (i == feedList.size() - 1) {
                        loadFeedList();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Neighbouring feeds used for autoplay; null until loadFeedList replies, after which index 0
     * holds the feed that was current when the reply arrived.
     */
    List<FeedModel> feedList;
    /**
     * loads the feed list and puts the current feed first
     */
    void loadFeedList() {
        // Requests by the current feed id and has no network or in-flight check; each reply
        // replaces feedList entirely.
        getFeedCommentProvider().getFeedList(feed.feedId+"")
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<List<FeedModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        feedListDisposable = disposable;
                    }

                    @Override
                    public void onNext(List<FeedModel> feedModelList) {
                        feedList = feedModelList;
                        // A null reply becomes an empty list so the insert below and later size
                        // checks still work. A non-null list from the provider is modified in
                        // place, so it must support add.
                        if (feedList == null) {
                            feedList = new ArrayList<>();
                        }

                        // at first put this in
                        feedList.add(0, feed);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxUtils.dispose(feedListDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(feedListDisposable);
                    }
                });
    }

    /**
     * Not the interactive page: a back press that the player leaves goes to the page.
     */
    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isVideoVertical() {
        // Vertical only when the feed and its video info are both present and the video info
        // reports vertical.
        return feed != null && feed.getVideoInfo() != null && feed.getVideoInfo().isVideoVertical();
    }

    @Override
    public boolean isPlayingEpisode() {
        return false;
    }

    @Override
    public void onEpisodesReady() {
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onVideoStart() {
        onPlaybackStateChanged();
    }

    @Override
    public void onVideoStop() {
        onPlaybackStateChanged();
    }

    @Override
    public String getOriginRpage() {
        return "v-viewer";
    }

    @Override
    public String getSourceId() {
        return null;
    }

    @Override
    public void onCueUser(String uid) {
        sendClickPingBack(getRPage(), "hdvv0106", "comments_cueuser");
        // The click is logged even when the uid is empty; in that case a toast is shown instead of
        // opening personal_center.
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.navigate(this, "personal_center", bundle);
    }

    @Override
    public void onCommentUserClick(CommentDetailModel.ContentListBean comment, boolean insideFloor) {
        sendClickPingBack(getRPage(), "hdvv0106", insideFloor ? "comment_name" : "comment_user");
        if (commentDialog != null) {
            commentDialog.openUserPage(comment.getUid() + "");
        }
    }

    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean comment) {
        // Login is checked before the ban state. The tag records comment_unlike when isLike is 1,
        // and comment_like otherwise.
        if (!isLogin()) {
            toLogin();
            return;
        }

        if (UserInfoModule.isBanned()) {
            ToastUtils.showToastRes(this, R.string.prohibit_status_like_comment);
            return;
        }

        if (commentDialog != null && comment != null) {
            sendClickPingBack(getRPage(), "hdvv0106", comment.getIsLike() == 1 ? "comment_unlike" : "comment_like");
            commentDialog.toggleCommentLike(comment);
        }
    }

    @Override
    public void onCommentDealClick(CommentDetailModel.ContentListBean comment, String replyMessageId, boolean self) {
        sendClickPingBack(getRPage(), "hdvv0106", "comment_deal");
        if (commentDialog != null && comment != null) {
            // Deletion goes through the dialog with the reply message id; the self flag is not
            // used here.
            commentDialog.deleteComment(comment, replyMessageId);
        }
    }


    @Override
    public void onShareClick(String platform) {
        // Logged before the guards, so clicks with no feed or an empty platform are still counted
        // but share nothing. Unlike showShareDialog, this bean carries no item click listener.
        sendClickPingBack("v-viewer", "hdvv0107", ShareParamsFactory.getShareActionName(platform));
        if(feed == null) {
            return;
        }
        if(TextUtils.isEmpty(platform)) {
            return;
        }
        CommonShareBean bean = new CommonShareBean(feed, shareResultListener, null);
        March.newRequest("ShareComponent", this, "ACTION_SHARE_WITH_PLATFORM")
                .extra("EXTRA_COMMON_SHARE_BEAN", bean)
                .extra("EXTRA_SHARE_PLATFORM", platform)
                .build()
                .run();
    }

    /**
     * Only success has effects: it notifies the task component of a BEHAVIOR_SHARE under this
     * class's simple name and sends a complete_task request with a fixed channel code. Cancel and
     * failure do nothing.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ViewerVideoActivity.this, ViewerVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            March.newRequest("ACG_TASK_COMPONENT", ViewerVideoActivity.this, "complete_task")
                    .extra("channel_code", "CM_kjz3a")
                    .build()
                    .run();
        }

        @Override
        public void onShareCancel(String platform) {

        }

        @Override
        public void onShareFailed(String platform) {

        }
    };
}
