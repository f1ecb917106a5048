/*
 * Routes string actions from March requests to community screens, views and data operations, and
 * reports outcomes back to the caller through its caller id. onCall first rejects an empty action.
 * It then does one of three things: builds a fragment or view and returns it as the result
 * payload, starts an Activity through one of the open helpers, or starts an asynchronous follow,
 * unfollow, follow-state or hotspot request whose callback delivers the result later. The static
 * block registers page names for the component's screens once, when the class is initialized. The
 * only mutable state is the hotspot API object and the disposable of its latest request, both used
 * only by loadFeedTagList; the three history actions read and write CommunityHistoryCache.
 */
package com.iqiyi.acg.communitycomponent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.api.AcgObserver;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.communitycomponent.album.activity.AlbumListActivity;
import com.iqiyi.acg.communitycomponent.album.activity.CreateAlbumActivity;
import com.iqiyi.acg.communitycomponent.album.activity.NewAlbumDetailActivity;
import com.iqiyi.acg.communitycomponent.circle.detail.CircleDetailActivity;
import com.iqiyi.acg.communitycomponent.circle.detail.CircleHottestFeedFragment;
import com.iqiyi.acg.communitycomponent.circle.detail.CircleNewestFeedFragment;
import com.iqiyi.acg.communitycomponent.circle.fragment.VideoCircleFeedFragment;
import com.iqiyi.acg.communitycomponent.circle.square.FeedCircleActivity;
import com.iqiyi.acg.communitycomponent.circle.square.FeedCircleSelectActivity;
import com.iqiyi.acg.communitycomponent.circle.square.FeedCircleSquareFragment;
import com.iqiyi.acg.communitycomponent.circle.square.mine.FeedCircleMineFragment;
import com.iqiyi.acg.communitycomponent.community.NewCommunityFragment;
import com.iqiyi.acg.communitycomponent.community.channel.AlbumChannelFragment;
import com.iqiyi.acg.communitycomponent.community.channel.BaseChannelFragment;
import com.iqiyi.acg.communitycomponent.community.channel.IPChannelFragment;
import com.iqiyi.acg.communitycomponent.community.channel.heat.HeatChannelFragment;
import com.iqiyi.acg.communitycomponent.community.manga.MangaSquareActivity;
import com.iqiyi.acg.communitycomponent.community.follow.FollowFeedFragment;
import com.iqiyi.acg.communitycomponent.community.mood.MoodListActivity;
import com.iqiyi.acg.communitycomponent.community.mood.MoodListFragment;
import com.iqiyi.acg.communitycomponent.community.morerecommend.MoreRecommendActivity;
import com.iqiyi.acg.communitycomponent.community.recommend.RecommendFeedFragment;
import com.iqiyi.acg.communitycomponent.community.topic.PartitionActivity;
import com.iqiyi.acg.communitycomponent.community.topic.TopicTabFragment;
import com.iqiyi.acg.communitycomponent.label.BaseTagListFragment;
import com.iqiyi.acg.communitycomponent.label.LabelActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.AuthorCompositionsActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.AuthorRelatedWorksActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.ChangeSpaceDialogActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.FollowListActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterCommentFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterFeedFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterLikeFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonCenterVideoFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalFeedFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.fragment.PersonalVideoFragment;
import com.iqiyi.acg.communitycomponent.product.ProductFeedsBlockView;
import com.iqiyi.acg.communitycomponent.product.ProductFeedsHeaderView;
import com.iqiyi.acg.communitycomponent.tag.FeedTagDetailActivity;
import com.iqiyi.acg.communitycomponent.tag.FeedTagHottestFeedFragment;
import com.iqiyi.acg.communitycomponent.tag.FeedTagNewestFeedFragment;
import com.iqiyi.acg.communitycomponent.tag.LoadFeedTagListener;
import com.iqiyi.acg.communitycomponent.tag.TagListActivity;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicDetailActivity;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicHottestFeedFragment;
import com.iqiyi.acg.communitycomponent.topic.detail.TopicNewestFeedFragment;
import com.iqiyi.acg.communitycomponent.utils.CommunityHistoryCache;
import com.iqiyi.acg.communitycomponent.widget.CommunityWebPageFragment;
import com.iqiyi.acg.communitycomponent.widget.RecommendTopicView;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.FeedTagListBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Stateless apart from the two hotspot-request fields, so one instance can serve every action; the
 * page registrations live in the static block and so exist before any instance handles a call.
 */
public class CommunityComponent implements ComponentHandler {
    /**
     * These three strings are both action names matched in the onCall switch and the only way to
     * reach the history helpers; changing a value changes the action callers must send.
     */
    private static final String OPERATE_HISTORY_TOPICS = "operate_history_topics";
    private static final String OPERATE_HISTORY_TAGS = "operate_history_tags";
    private static final String OPERATE_HISTORY_SELECTED_USERS = "operate_history_selected_users";

    /**
     * Bundle keys shared by several helpers. TOPIC_ID and CIRCLE_ID are read with getLong, while
     * FEED_TAG_ID and USER_ID are read with getString, so callers must store values of the
     * matching type or the default is used instead.
     */
    private static final String TOPIC_ID = "topic_id";
    private static final String CIRCLE_ID = "circle_id";
    private static final String FEED_TAG_ID = "feed_tag_id";
    private static final String USER_ID = "user_id";

    /**
     * Holds the subscription of the most recent hotspot request; loadFeedTagList disposes it
     * before starting another, so only the latest request's listener is called.
     */
    private Disposable tagListDisposable;
    /**
     * Created lazily on the first hotspot request and reused afterwards.
     */
    private CommunityApi tagListApi;

    static {
        // Keys are the screen's simple class name, sometimes with a suffix such as "&p1" or
        // "&list". The three suffixed NewCommunityFragment keys map to the same page strings as
        // the three child fragments registered just below. The bare NewCommunityFragment name is
        // ignoreRPage. Renaming any of these classes changes its key.
        RPageRegistry.registerRPage(NewCommunityFragment.class.getSimpleName() + "&p1", "community_recommend");
        RPageRegistry.registerRPage(NewCommunityFragment.class.getSimpleName() + "&p2", "community_follow");
        RPageRegistry.registerRPage(NewCommunityFragment.class.getSimpleName() + "&p3", "topic_tab");
        RPageRegistry.registerRPage(RecommendFeedFragment.class.getSimpleName(), "community_recommend");
        RPageRegistry.registerRPage(FollowFeedFragment.class.getSimpleName(), "community_follow");
        RPageRegistry.registerRPage(TopicTabFragment.class.getSimpleName(), "topic_tab");
        RPageRegistry.registerRPage(NewCommunityFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(CommunityWebPageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        // 话题详情页
        RPageRegistry.registerRPage(TopicDetailActivity.class.getSimpleName(), "topicdetail");
        RPageRegistry.registerRPage(TopicHottestFeedFragment.class.getSimpleName(), "topicdetail");
        RPageRegistry.registerRPage(TopicNewestFeedFragment.class.getSimpleName(), "topicdetail");
        // 创建/编辑相册页
        RPageRegistry.registerRPage(CreateAlbumActivity.class.getSimpleName(), "albummk");
        // 相册列表页
        RPageRegistry.registerRPage(AlbumListActivity.class.getSimpleName() + "&list", "albumlist");
        // 相册选择页
        RPageRegistry.registerRPage(AlbumListActivity.class.getSimpleName() + "&edit", "albumselect");
        // 相册详情页
        RPageRegistry.registerRPage(NewAlbumDetailActivity.class.getSimpleName(), "albumdetail");
        // 个人中心主页
        RPageRegistry.registerRPage(PersonalCenterActivity.class.getSimpleName(), "profile_detail");
        // Both author pages share the personal center's page string rather than having their own.
        RPageRegistry.registerRPage(AuthorCompositionsActivity.class.getSimpleName(), "profile_detail");
        RPageRegistry.registerRPage(AuthorRelatedWorksActivity.class.getSimpleName(), "profile_detail");
        // The personal-center fragments are all marked ignoreRPage, so only the hosting activity's
        // page string applies to them.
        RPageRegistry.registerRPage(PersonCenterFeedFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(PersonCenterCommentFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(PersonCenterLikeFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(PersonalFeedFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(PersonalVideoFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(PersonCenterVideoFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ChangeSpaceDialogActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        // 关注列表页
        RPageRegistry.registerRPage(FollowListActivity.class.getSimpleName() + "&p1", "tafans");
        RPageRegistry.registerRPage(FollowListActivity.class.getSimpleName() + "&p2", "fans");
        RPageRegistry.registerRPage(FollowListActivity.class.getSimpleName() + "&p3", "tafollow");
        RPageRegistry.registerRPage(FollowListActivity.class.getSimpleName() + "&p4", "follow");
        // 标签详情页
        RPageRegistry.registerRPage(FeedTagDetailActivity.class.getSimpleName(), "labeldetail");
        RPageRegistry.registerRPage(FeedTagNewestFeedFragment.class.getSimpleName(), "labeldetail");
        RPageRegistry.registerRPage(FeedTagHottestFeedFragment.class.getSimpleName(), "labeldetail");
        // channel页面
        RPageRegistry.registerRPage(BaseChannelFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(AlbumChannelFragment.class.getSimpleName(), "album_tab");
        RPageRegistry.registerRPage(IPChannelFragment.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(HeatChannelFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(MoodListActivity.class.getSimpleName(), "moodlist");
        RPageRegistry.registerRPage(MoodListFragment.class.getSimpleName(), "s_feedslist");
        RPageRegistry.registerRPage(PartitionActivity.class.getSimpleName(), "partitionpage");
        RPageRegistry.registerRPage(LabelActivity.class.getSimpleName(), "labelpage");
        RPageRegistry.registerRPage(BaseTagListFragment.class.getSimpleName(), "labelpage");
        RPageRegistry.registerRPage(TagListActivity.class.getSimpleName(), "hotpointlist");
        // 更多相关推荐
        RPageRegistry.registerRPage(MoreRecommendActivity.class.getSimpleName(), "VOD_full_video_list");
        // 圈子广场
        RPageRegistry.registerRPage(FeedCircleActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        // The circle-square activities and circle detail use defaultRPage, while their feed
        // fragments are ignored.
        RPageRegistry.registerRPage(FeedCircleSelectActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(FeedCircleSquareFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(FeedCircleMineFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(CircleDetailActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(CircleHottestFeedFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(CircleNewestFeedFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        // 视频圈
        RPageRegistry.registerRPage(VideoCircleFeedFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
    }


    @Override
    public long getVersion() {
        // Fixed at 1; nothing in this class reads it.
        return 1L;
    }

    @Override
    public String getName() {
        // The fixed name this handler reports through ComponentHandler.getName.
        return "COMMUNITY_COMPONENT";
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // With no action in the request, the action comes from the params' "action" (the mine page, the Flutter bridge).
        return onCall(marchRequest, marchRequest.getContext(), marchRequest.getExtra("action", ""), marchRequest.getParams());
    }

    @Override
    public boolean onCall(final MarchRequest request, final Context context, String action, Bundle params) {
        // TextUtils.isEmpty covers both null and "", so the string switch below never sees null; a
        // switch on a null String would throw NullPointerException.
        if (TextUtils.isEmpty(action)) {
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return false;
        }
        switch (action) {
            case "show_community_fragment":
                // A new fragment is created on every call and returned as the result payload; the
                // caller owns attaching it.
                NewCommunityFragment fragment = new NewCommunityFragment();
                MarchResult result = new MarchResult(fragment, MarchResult.ResultType.SUCCESS);
                March.deliverResult(request.getCallerId(), result);
                return true;
            case "show_circle_detail_page":
                // The page-opening cases take context and params from the request, not from the
                // method arguments. SUCCESS is delivered as soon as the helper returns, including
                // when the helper returned early because params were null.
                openCircleDetail(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "show_topic_detail_page":
                openTopicDetail(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "show_album_detail_page":
                openAlbumDetail(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "show_album_list_page":
                openAlbumList(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "personal_main":
                openPersonalCenter(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "personal_follower":
                // true opens the fans list, false the following list; openFollowList turns this
                // into type 1 or 2.
                openFollowList(request.getContext(), request.getParams(), true);
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "personal_following":
                openFollowList(request.getContext(), request.getParams(), false);
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "show_feed_tag_detail_page":
                openFeedTagDetail(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "mood_list_page":
                openMoodList(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "partition_page":
                openPartitionPage(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "label_page":
                openLabelPage(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "action_operate_get_hotspot_list":
                Bundle bundle = request.getParams();
                // Missing keys fall back to page 1 and 20 items per page. The listener travels
                // inside the Bundle as a Serializable, so the caller must store a
                // LoadFeedTagListener there; any other type fails the cast.
                int pageNum = bundle.getInt("pagenum", 1);
                int pageSize = bundle.getInt("pagesize", 20);
                LoadFeedTagListener listener = (LoadFeedTagListener) bundle.getSerializable("listener");
                loadFeedTagList(request.getContext(), pageNum, pageSize, listener);
                // SUCCESS here only means the request was started. The tag list itself reaches the
                // caller later through the listener's onLoadSuccess or onLoadFail.
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "ACTION_MANGA_SQUARE":
                openMangaSquare(request.getContext(), request.getParams());
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "ACTION_TAG_LIST_PAGE":
                Intent intent = new Intent(context, TagListActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // non-Activity context such as the application context. Every open helper repeats
                // this check except openMoreRecommend, which always adds the flag.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "ACTION_GET_PRODUCT_FEEDS_HEADER_VIEW":
                // Each call builds a new view with the given context and returns it as the
                // payload; these two branches do not null-check context.
                View headerView = new ProductFeedsHeaderView(context);
                March.deliverResult(request.getCallerId(), new MarchResult(headerView, MarchResult.ResultType.SUCCESS));
                return true;
            case "ACTION_GET_PRODUCT_FEEDS_BLOCK_VIEW":
                View blockView = new ProductFeedsBlockView(context);
                March.deliverResult(request.getCallerId(), new MarchResult(blockView, MarchResult.ResultType.SUCCESS));
                return true;
            case "ACTION_FOLLOW_ANCHOR":
                // Invalid input is reported as CANCEL with a false payload, yet the method still
                // returns true, which marks the action as handled.
                if (context == null || params == null || TextUtils.isEmpty(params.getString(USER_ID, ""))) {
                    March.deliverResult(request.getCallerId(), new MarchResult(false, MarchResult.ResultType.CANCEL));
                    return true;
                }
                // 未登录时先登录，登录后再关注
                if (!UserInfoModule.isLogin()) {
                    // Login is posted to the main thread. The third argument is the callback this
                    // code passes to run followAnchor. No result is delivered on this path until
                    // followAnchor runs.
                    MainThreadHandler.getInstance().post(() -> UserInfoModule.login(context, null, () -> followAnchor(request.getCallerId(), context, params.getString(USER_ID))));
                    return true;
                }
                followAnchor(request.getCallerId(), context, params.getString(USER_ID));

                return true;
            case "ACTION_UNFOLLOW_ANCHOR":
                if (context == null || params == null || TextUtils.isEmpty(params.getString(USER_ID, ""))) {
                    March.deliverResult(request.getCallerId(), new MarchResult(false, MarchResult.ResultType.CANCEL));
                    return true;
                }
                // Unlike follow, this branch does no login check. unfollowAnchor asks for
                // confirmation first, and the result is delivered only after the user confirms.
                unfollowAnchor(request.getCallerId(), context, params.getString(USER_ID));
                return true;
            case "ACTION_MORE_RECOMMEND":
                // The guard here delivers a null payload with CANCEL, where the follow guards
                // deliver false.
                if (context == null || params == null || TextUtils.isEmpty(params.getString(USER_ID, ""))) {
                    March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
                    return true;
                }
                openMoreRecommend(context, params);
                return true;
            case "ACTION_START_FEED_CIRCLE": // 打开圈子广场
                if (context == null) {
                    March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
                    return true;
                }
                // openFeedCircle delivers SUCCESS itself once the activity has been started.
                openFeedCircle(context, request.getCallerId());
                return true;
            case "ACTION_SELECT_FEED_CIRCLE": // 打开圈子选择页
                if (context == null) {
                    March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
                    return true;
                }
                // openFeedCircleSelect delivers no result itself. It adds callerId to the intent
                // only when a top activity exists.
                openFeedCircleSelect(context, request.getCallerId());
                return true;
            case "ACTION_FOLLOW_STATE": // 查询是否关注某个用户
                if (context == null || params == null || TextUtils.isEmpty(params.getString(USER_ID, ""))) {
                    March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
                    return true;
                }
                // onNext delivers the follow state. A failed query delivers FAIL to the caller.
                FollowManager.getInstance().isFollowed(params.getString(USER_ID)).subscribe(new AcgObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean isFollowed) {
                        // The payload is the Boolean follow state; the caller must read the
                        // payload, because the result type is SUCCESS for both true and false.
                        March.deliverResult(request.getCallerId(), new MarchResult(isFollowed, MarchResult.ResultType.SUCCESS));
                    }

                    @Override
                    public void onException(String code, String reason) {
                        March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                    }
                });
                return true;
            case "action_get_video_circle_fragment":
                if (context == null) {
                    March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
                    return true;
                }
                // A new fragment is returned on each call. The context check only decides between
                // CANCEL and SUCCESS, since the fragment is built without it.
                March.deliverResult(request.getCallerId(), new MarchResult(VideoCircleFeedFragment.newInstance(1), MarchResult.ResultType.SUCCESS));
                return true;
            case "ACTION_GET_RECOMMEND_TOPIC_VIEW":
                // Built with the argument context without a null check, unlike the follow and
                // circle actions above.
                March.deliverResult(request.getCallerId(),
                        new MarchResult(new RecommendTopicView(context),
                                MarchResult.ResultType.SUCCESS));
                return true;
            case OPERATE_HISTORY_TOPICS:
                // Each history helper returns false, and delivers nothing, when params is null;
                // otherwise it delivers exactly one result and returns true.
                return operateHistoryTopics(params, request.getCallerId());
            case OPERATE_HISTORY_TAGS:
                return operateHistoryTags(params, request.getCallerId());
            case OPERATE_HISTORY_SELECTED_USERS:
                return operateHistorySelectedUsers(params, request.getCallerId());
        }

        // An unrecognized action returns false and delivers no result to the caller.
        return false;
    }

    /**
     * Delivers SUCCESS right after startActivity returns. The page has been launched at that
     * point, but the caller learns nothing about what happens on it.
     */
    private void openFeedCircle(Context context, long callerId) {
        Intent intent = new Intent(context, FeedCircleActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.SUCCESS));
    }

    /**
     * context is checked again because this also runs from the login callback. The result is
     * delivered from the Rx callbacks. A successful call carries the server's Boolean.
     * ApiNoDataException is treated as success with payload true. Any other error still uses
     * result type SUCCESS but carries false, so callers must read the payload to know whether the
     * follow took effect.
     */
    private void followAnchor(long callerId, Context context, String userId) {
        if (context == null) {
            March.deliverResult(callerId, new MarchResult(false, MarchResult.ResultType.CANCEL));
            return;
        }
        CommunityProviderDelegate.getInstance(context.getApplicationContext()).followUser(userId).compose(RxTransformers.asyncTransformer())
                .subscribe(isFollow -> {
                    March.deliverResult(callerId, new MarchResult(isFollow, MarchResult.ResultType.SUCCESS));
                }, throwable -> {
                    // Example: the follow request finishes without data and throws
                    // ApiNoDataException, so the caller receives payload true; a network failure
                    // instead gives payload false.
                    if (throwable instanceof ApiNoDataException) {
                        // 无数据异常按操作成功处理
                        March.deliverResult(callerId, new MarchResult(true, MarchResult.ResultType.SUCCESS));
                    } else {
                        March.deliverResult(callerId, new MarchResult(false, MarchResult.ResultType.SUCCESS));
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void unfollowAnchor(long callerId, Context context, String userId) {
        if (context == null) {
            March.deliverResult(callerId, new MarchResult(false, MarchResult.ResultType.CANCEL));
            return;
        }
        MainThreadHandler.getInstance().post(() -> {
            CartoonDialogDefault confirmDialog = new CartoonDialogDefault(context);
            // 17 is the value of Android's Gravity.CENTER, so the confirmation message is
            // centered.
            confirmDialog.setMessageGravity(17);
            confirmDialog.setMessage(context.getString(R.string.un_follow_confirm_dialog_tip));
            confirmDialog.setPositiveButton("取消关注", v -> {
                confirmDialog.dismiss();
                // The dialog is dismissed before the request starts. The result handling matches
                // followAnchor: ApiNoDataException gives true, and other errors give false, both
                // with type SUCCESS.
                CommunityProviderDelegate.getInstance(context.getApplicationContext()).unfollowUser(userId).compose(RxTransformers.asyncTransformer())
                        .subscribe(isFollow -> {
                            March.deliverResult(callerId, new MarchResult(isFollow, MarchResult.ResultType.SUCCESS));
                        }, throwable -> {
                            if (throwable instanceof ApiNoDataException) {
                                // 无数据异常按操作成功处理
                                March.deliverResult(callerId, new MarchResult(true, MarchResult.ResultType.SUCCESS));
                            } else {
                                March.deliverResult(callerId, new MarchResult(false, MarchResult.ResultType.SUCCESS));
                            }
                        });
            });
            // This button only dismisses the dialog; no result is delivered to callerId on this
            // path.
            confirmDialog.setNegativeButton("再想想", v -> {
                confirmDialog.dismiss();
            });
        });
    }

    /**
     * Copies every param into the intent and always adds FLAG_ACTIVITY_NEW_TASK, whatever kind of
     * context is passed in.
     */
    private void openMoreRecommend(Context context, Bundle params) {
        if (context != null && params != null) {
            Intent intent = new Intent(context, MoreRecommendActivity.class);
            intent.putExtras(params);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    private void openMoodList(Context context, Bundle params) {
        Intent intent = new Intent(context, MoodListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * The user id comes from USER_ID and falls back to "clickParam". When both are empty, nothing
     * is started. Example: params {clickParam: "42"} start the page with user_id "42".
     */
    private void openPersonalCenter(Context context, Bundle params) {
        if (context == null || params == null) {
            return;
        }
        String userId = params.getString(USER_ID);
        if (TextUtils.isEmpty(userId)) {
            userId = params.getString("clickParam");
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // putExtras copies every param first, and user_id is then overwritten with the resolved
        // id, so the fallback value ends up under the key the activity reads.
        intent.putExtras(params);
        intent.putExtra(USER_ID, userId);
        String sns_tab = params.getString("sns_tab");
        if (!TextUtils.isEmpty(sns_tab))
            intent.putExtra("sns_tab", sns_tab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The tag id stays a String with a default of "0", and tag_type defaults to 0. Nothing is
     * started when params is null.
     */
    private void openFeedTagDetail(Context context, Bundle params) {
        if (params != null) {
            String tagId = params.getString(FEED_TAG_ID, "0");
            int tagType = params.getInt("tag_type", 0);
            Intent intent = new Intent(context, FeedTagDetailActivity.class);
            intent.putExtra("feed_tag_id", tagId);
            intent.putExtra("tag_type", tagType);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Reads "topic_id" as a String here, while openTopicDetail reads the same key as a long.
     * Bundle.getString returns the given default when the stored value is not a String, so a long
     * stored there arrives as "".
     */
    private void openLabelPage(Context context, Bundle params) {
        Intent i = new Intent(context, LabelActivity.class);
        if ((context instanceof Activity) == false) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (params != null) {
            String topicId = params.getString("topic_id", "");
            i.putExtra("topic_id", topicId);
        }
        context.startActivity(i);
    }

    /**
     * page_type is forwarded only when params exist; otherwise the intent has no page_type extra
     * at all.
     */
    private void openMangaSquare(Context context, Bundle params) {
        Intent intent = new Intent(context, MangaSquareActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (params != null) {
            intent.putExtra("page_type", params.getInt("page_type", 0));
        }
        context.startActivity(intent);
    }

    private void openPartitionPage(Context context, Bundle params) {
        Intent intent = new Intent(context, PartitionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * An empty user id is passed on unchanged; only a null params Bundle stops the launch.
     */
    private void openFollowList(Context context, Bundle params, boolean isFans) {
        if (params != null) {
            String userId = params.getString(USER_ID, "");
            Intent intent = new Intent(context, FollowListActivity.class);
            intent.putExtra(USER_ID, userId);
            intent.putExtra("type", isFans ? 1 : 2);//1表示粉丝 2表示关注
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * getLong returns 0 when the key is missing or holds another type, so a topic id stored as a
     * String opens the page with id 0.
     */
    private void openTopicDetail(Context context, Bundle params) {
        if (params != null) {
            long topicId = params.getLong(TOPIC_ID, 0L);
            Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.putExtra(TOPIC_ID, topicId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The album id is forwarded as a String, with "" when it is missing.
     */
    private void openAlbumDetail(Context context, Bundle params) {
        if (params != null) {
            String albumId = params.getString("album_id", "");
            Intent intent = new Intent(context, NewAlbumDetailActivity.class);
            intent.putExtra("album_id", albumId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private void openAlbumList(Context context, Bundle params) {
        if (params != null) {
            String albumId = params.getString("album_id", "");
            // is_edit defaults to true, so callers must set it to false explicitly to get plain
            // list mode.
            boolean isEdit = params.getBoolean("is_edit", true);
            String currentUid = params.getString("current_user_id", "");
            String fromFeedId = params.getString("from_feed_id", "");
            String oldAlbumId = params.getString("old_album_id", "");
            Intent intent = new Intent(context, AlbumListActivity.class);
            intent.putExtra("album_id", albumId);
            intent.putExtra("is_edit", isEdit);
            intent.putExtra("current_user_id", currentUid);
            intent.putExtra("from_feed_id", fromFeedId);
            intent.putExtra("old_album_id", oldAlbumId);
            // Only an Activity can receive a result. From a non-Activity context the list is
            // started plainly with NEW_TASK, even in edit mode. From an Activity in edit mode it
            // uses request code 2002, which that Activity's onActivityResult receives. Example: an
            // Activity caller with is_edit true gets code 2002 back; the same call with is_edit
            // false gets no result.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                if (isEdit) {
                    ((Activity) context).startActivityForResult(intent, 2002);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Same pattern as openTopicDetail, with the circle id read as a long and defaulting to 0.
     */
    private void openCircleDetail(Context context, Bundle params) {
        if (params != null) {
            long circleId = params.getLong(CIRCLE_ID, 0L);
            Intent intent = new Intent(context, CircleDetailActivity.class);
            intent.putExtra(CIRCLE_ID, circleId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private void openFeedCircleSelect(Context context, long callerId) {
        Intent intent = new Intent(context, FeedCircleSelectActivity.class);
        // Prefers the top Activity from the stack manager over the passed context.
        // overridePendingTransition must follow startActivity directly for the slide-from-bottom
        // animation to apply. callerId is added only on this path; the fallback starts the page
        // without it.
        Activity topActivity = ActivityStackManager.getTopActivity();
        if (topActivity != null) {
            intent.putExtra("callerId", callerId);
            topActivity.startActivity(intent);
            topActivity.overridePendingTransition(R.anim.menu_slide_in_bottom, R.anim.menu_slide_out_bottom);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * operate_type selects the cache call: 0 reads, 1 adds, 2 removes and 3 clears. Any other
     * value falls to the read through the shared default label. The payload is whatever the
     * CommunityHistoryCache method returns.
     */
    private boolean operateHistoryTopics(Bundle params, long callerId) {
        if (params == null) {
            return false;
        }
        int operateType = params.getInt("operate_type", 0);
        List list = null;
        // A value that is not a List throws ClassCastException. The exception is caught and
        // printed, and list stays null, so the request is then handled as a read.
        try {
            list = (List) params.getSerializable("history_topics");
        } catch (Throwable th) {
            th.printStackTrace();
        }

        if (operateType == 3 || !CollectionUtils.isEmpty(list)) {
            // 清空操作不需要列表，其他操作在列表为空时改为查询
        } else {
            operateType = 0;
        }
        // Example: operate_type 2 with an empty or missing list is turned into 0 above and returns
        // getTopics(); operate_type 3 clears even with no list.
        switch (operateType) {
            default:
            case 0:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.getTopics(), MarchResult.ResultType.SUCCESS));
                break;

            case 1:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.addTopics(list), MarchResult.ResultType.SUCCESS));
                break;

            case 2:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.removeTopics(list), MarchResult.ResultType.SUCCESS));
                break;

            case 3:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.clearTopics(), MarchResult.ResultType.SUCCESS));
                break;
        }

        return true;
    }

    /**
     * Same flow as operateHistoryTopics, reading the "history_tags" list and calling the tag
     * methods of CommunityHistoryCache.
     */
    private boolean operateHistoryTags(Bundle params, long callerId) {
        if (params == null) {
            return false;
        }
        int operateType = params.getInt("operate_type", 0);
        List list = null;
        try {
            list = (List) params.getSerializable("history_tags");
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // Only the clear operation may run without a list; add or remove with a null or empty list
        // turns into a read of the stored tags.
        if (operateType == 3 || !CollectionUtils.isEmpty(list)) {
            // 清空操作不需要列表，其他操作在列表为空时改为查询
        } else {
            operateType = 0;
        }

        switch (operateType) {
            default:
            case 0:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.getTags(), MarchResult.ResultType.SUCCESS));
                break;

            case 1:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.addTags(list), MarchResult.ResultType.SUCCESS));
                break;

            case 2:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.removeTags(list), MarchResult.ResultType.SUCCESS));
                break;

            case 3:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.clearTags(), MarchResult.ResultType.SUCCESS));
                break;
        }

        return true;
    }

    /**
     * Same flow again for "history_selected_users", using the selected-user methods of
     * CommunityHistoryCache.
     */
    private boolean operateHistorySelectedUsers(Bundle params, long callerId) {
        if (params == null) {
            return false;
        }
        int operateType = params.getInt("operate_type", 0);
        List list = null;
        try {
            list = (List) params.getSerializable("history_selected_users");
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // Example: operate_type 1 with an empty list becomes a read and returns getSelectedUsers()
        // unchanged.
        if (operateType == 3 || !CollectionUtils.isEmpty(list)) {
            // 清空操作不需要列表，其他操作在列表为空时改为查询
        } else {
            operateType = 0;
        }
        switch (operateType) {
            default:
            case 0:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.getSelectedUsers(), MarchResult.ResultType.SUCCESS));
                break;

            case 1:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.addSelectedUsers(list), MarchResult.ResultType.SUCCESS));
                break;

            case 2:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.removeSelectedUsers(list), MarchResult.ResultType.SUCCESS));
                break;

            case 3:
                March.deliverResult(callerId, new MarchResult(CommunityHistoryCache.clearSelectedUsers(), MarchResult.ResultType.SUCCESS));
                break;
        }

        return true;
    }


    /**
     * The API object is created once with the player core id and then reused. Any request still
     * running is disposed first, so a page load that starts while another is pending stops the
     * earlier one from reaching its listener.
     */
    private void loadFeedTagList(Context context, int pageNum, int pageSize, LoadFeedTagListener feedTagListener) {
        if (tagListApi == null) {
            tagListApi = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        }
        if (RxUtils.isNotDisposed(tagListDisposable)) {
            RxUtils.dispose(tagListDisposable);
        }

        // The callbacks are chosen by the async transformer. The API's page parameters are exactly
        // the pageNum and pageSize read in onCall.
        AcgHttpUtil.callForData(tagListApi.getHotspotList(AcgHttpUtil.getCommonParams(), pageNum, pageSize)).compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedTagListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored here, not from subscribe's return value, so the
                        // next call can cancel this request while it is still running.
                        tagListDisposable = d;
                    }

                    @Override
                    public void onNext(FeedTagListBean feedTagListBean) {
                        // A null listener is allowed; the result is then dropped.
                        if (feedTagListener != null) {
                            feedTagListener.onLoadSuccess(feedTagListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        if (feedTagListener != null) {
                            // Passes only the Throwable's message, which may be null; the caller
                            // receives no exception type.
                            feedTagListener.onLoadFail(th.getMessage());
                        }

                        RxUtils.dispose(tagListDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // Disposing after completion or error clears the stored subscription, so
                        // the next call's isNotDisposed check finds nothing left to cancel.
                        RxUtils.dispose(tagListDisposable);
                    }
                });
    }
}
