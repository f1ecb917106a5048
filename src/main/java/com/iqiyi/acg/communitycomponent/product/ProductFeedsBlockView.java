/*
 * Shows the community feeds for one product as a block: a header with a title, a feed count, the
 * user's avatar and buttons to add a post or open the circle, above a list of feed items.
 * refreshView puts up the loading view and asks the presenter for circle feeds by productId. The
 * result comes back through onGetProductCircleFeedsSuccess or onGetProductFeedsSuccess, which fill
 * the adapter, set the count text and report to callback. The view is also the adapter's
 * FeedItemListener, so item taps become pingbacks plus presenter calls, and presenter results come
 * back through the onXxx handlers and are posted on EventBus. The inherited circle and tag hold
 * the counts that publish and edit events adjust, and initView must run before the handlers that
 * use feedsAdapter or the header views.
 */
package com.iqiyi.acg.communitycomponent.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.TitleHolder;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.recyclerview.SimpleItemDecoration;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the click listener for the header controls and as the listener the adapter
 * reports item actions to, so every user action in the block passes through the methods below.
 */
public class ProductFeedsBlockView extends BaseProductFeedsView implements View.OnClickListener, FeedItemListener {

    /**
     * Set only in initView, so it shows the user icon read at inflate time, with the auth badge
     * and VIP badges cleared.
     */
    private MineAvatarView2 headAvatarView;
    private TextView titleText;
    /**
     * Holds either the compact feed count or the no-feeds string; tapping it opens the circle, but
     * only when a circle with a nonzero id is loaded.
     */
    private TextView feedsCountText;
    /**
     * Sends a logged-out user to login, otherwise opens publishing for the current tag.
     */
    private View addDiscsButton;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    /**
     * Created in initRecyclerView; most handlers below use it without a null check and so depend
     * on initView having run.
     */
    private ProductFeedsAdapter feedsAdapter;

    /**
     * Shown and hidden together with discsMoreLayout by setMoreBtnVisibility.
     */
    private View topDivider, topDivider2;
    private View discsMoreButton;
    private View discsMoreLayout;
    /**
     * setDividerVisibility treats blockDivider as the top divider and imageDivider as the bottom
     * one.
     */
    private View blockDivider;
    private View imageDivider;

    /**
     * Constructors chain down to the three-argument one with null attrs and a zero default style.
     */
    public ProductFeedsBlockView(@NonNull Context context) {
        this(context, null);
    }

    public ProductFeedsBlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductFeedsBlockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Popups are anchored on the title text.
     */
    @Override
    protected View getPopupAnchorView() {
        return titleText;
    }

    /**
     * Each call builds a new presenter bound to this view's context, so two calls give two
     * separate instances.
     */
    @Override
    public ProductFeedsPresenter getPresenter() {
        return new ProductFeedsPresenter(context);
    }

    /**
     * Returns the last measured height, which is 0 until the view has been measured.
     */
    @Override
    public int getViewHight() {
        return getMeasuredHeight();
    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this view, then
     * looks them up and wires the header clicks; the list setup runs last because it needs
     * recyclerView to have been found.
     */
    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.product_feeds_block_view, this,true);
        blockDivider = findViewById(R.id.product_feeds_divider_block);
        imageDivider = findViewById(R.id.product_feeds_divider_img);
        titleText = findViewById(R.id.product_title_txt);
        feedsCountText = findViewById(R.id.product_feeds_count_txt);
        feedsCountText.setOnClickListener(this);
        addDiscsButton = findViewById(R.id.product_feeds_title_discs_add);
        addDiscsButton.setOnClickListener(this);
        discsMoreButton = findViewById(R.id.product_feeds_discs_more);
        discsMoreLayout = findViewById(R.id.product_feeds_discs_more_layout);
        discsMoreButton.setOnClickListener(this);
        topDivider = findViewById(R.id.product_feeds_discs_more_top_divider);
        topDivider2 = findViewById(R.id.product_feeds_discs_more_top_divider2);
        recyclerView = findViewById(R.id.product_feeds_recycler);
        loadingView = findViewById(R.id.product_feeds_loading);
        headAvatarView = findViewById(R.id.product_feeds_title_head_frame);
        headAvatarView.setImageURIOld(UserInfoModule.getUserIcon());
        headAvatarView.setAuthIcon(null);
        headAvatarView.setVipIcon(false, false);
        initRecyclerView();
    }

    @Override
    protected void refreshView() {
        initLoadingView();
        // With no presenter or an empty productId no request goes out, and the loading state set
        // just above stays up.
        if(presenter != null && !TextUtils.isEmpty(productId)) {
            presenter.requestCircleFeedsByProductId(productId);
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context, LinearLayoutManager.VERTICAL, false));
        // Items are separated by 4dp gaps in a fixed colour, converted to pixels for the screen
        // density.
        SimpleItemDecoration dividerItem = new SimpleItemDecoration();
        dividerItem.setDividerColor(Color.parseColor("#FFFBFAFC"));
        dividerItem.setDividerHeight(DensityUtils.dip2px(getContext(), 4.0F));
        recyclerView.addItemDecoration(dividerItem);
        feedsAdapter = new ProductFeedsAdapter(context);
        // Item taps in the adapter come back to this view through the FeedItemListener methods
        // below.
        feedsAdapter.setOnFeedItemListener(this);
        recyclerView.setAdapter(feedsAdapter);
        // Nested scrolling is turned off so the list does not scroll on its own and scrolling is
        // left to the page that holds it.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Finds the view again only if the field is null, sets load type 0, and restyles the error
     * state's image and text as an empty-comment message.
     */
    private void initLoadingView() {
        if (loadingView == null) {
            loadingView = findViewById(R.id.product_feeds_loading);
        }
        loadingView.setLoadType(0);
        try {
            ImageView errorImage = loadingView.getCartoonErrorView().findViewById(R.id.cartoon_empty);
            errorImage.setImageResource(R.drawable.emptystate_empty_comment);
            TextView errorText = loadingView.getCartoonErrorView().findViewById(R.id.cartoon_empty_tv);
            errorText.setTextColor(context.getResources().getColor(R.color.color_666666));
            errorText.setText(context.getResources().getString(R.string.loadingview_empty_comment));
        } catch (Throwable e) {
            AcgLog2.logThrowable(className, e);
        }
    }

    /**
     * Writes the circle's online count in compact form when it is positive, else the none string;
     * with no circle loaded it leaves the text alone. onPrePublishEvent and onFeedEditedEvent call
     * it after changing the count.
     */
    private void updateCircleFeedCount() {
        if (circle == null) {
            return;
        }
        if (circle.getOnlineFeedCount() > 0) {
            feedsCountText.setText(context.getResources().getString(R.string.community_product_feeds_count,
                    CountFormatUtils.formatCountCompact(circle.getOnlineFeedCount())));
        } else {
            feedsCountText.setText(context.getResources().getString(R.string.community_product_feeds_none));
        }
    }

    /**
     * Same logic as updateCircleFeedCount but reads tag.getFeedCount(); both write the same text
     * view, so whichever runs last decides what is shown.
     */
    private void updateTagFeedCount() {
        if(tag == null) {
            return;
        }
        if(tag.getFeedCount() > 0) {
            feedsCountText.setText(context.getResources().getString(R.string.community_product_feeds_count,
                    CountFormatUtils.formatCountCompact(tag.getFeedCount())));
        } else {
            feedsCountText.setText(context.getResources().getString(R.string.community_product_feeds_none));
        }
    }

    /**
     * The more row and the two dividers around it always change visibility together.
     */
    private void setMoreBtnVisibility(int visibility) {
        topDivider.setVisibility(visibility);
        discsMoreLayout.setVisibility(visibility);
        topDivider2.setVisibility(visibility);
    }

    // flags 0..3 choose which of the top and bottom dividers are shown
    @Override
    public boolean isFeedFlagSet(int flag) {
        // Besides returning a result, the call applies the divider layout; e.g. flag 2 shows
        // blockDivider, hides imageDivider and returns true, while flag 5 changes nothing and
        // returns false.
        boolean res = true;

        if(flag == 0) {
            setDividerVisibility(true, GONE);
            setDividerVisibility(false, GONE);
        } else if(flag == 1) {
            setDividerVisibility(true, VISIBLE);
            setDividerVisibility(false, VISIBLE);
        } else if(flag == 2) {
            setDividerVisibility(true, VISIBLE);
            setDividerVisibility(false, GONE);
        } else if(flag == 3) {
            setDividerVisibility(true, GONE);
            setDividerVisibility(false, VISIBLE);
        } else {
            res = false;
        }

        return res;
    }

    /**
     * top selects blockDivider, otherwise imageDivider; a null divider is skipped.
     */
    private void setDividerVisibility(boolean top, int visibility) {
        if(top && blockDivider != null) {
            blockDivider.setVisibility(visibility);
        } else if (!top && imageDivider != null){
            imageDivider.setVisibility(visibility);
        }
    }

    /**
     * An empty current user id never matches, so a logged-out user is never treated as the feed's
     * author; used to pick share channels.
     */
    private boolean isCurrentUser(@NonNull String feedUid) {
        return !TextUtils.isEmpty(presenter.getCurrentUserId()) && presenter.getCurrentUserId().equals(feedUid);
    }

    @Override
    protected void onFeedPublished(FeedModel feedModel) {
        // Does nothing when the adapter, the list or the model is missing.
        if (feedsAdapter != null && recyclerView != null && feedModel != null) {
            if (isFakeWriteEnabled()) {
                // With fake-write on, the feed is added from cache, the list scrolls to its first
                // row and the loading/empty view is hidden because the list now has content; with
                // it off, the user gets only a toast.
                feedsAdapter.appendDataFromCache(feedModel);
                recyclerView.scrollToPosition(0);
                if(loadingView != null) {
                    loadingView.setVisibility(GONE);
                }
            } else {
                ToastHelper.showToastRes(AppGlobals.appContext, R.string.feed_publish_fake_disabled_toast);
            }
        }
    }

    @Override
    public void deleteCacheFeed(PrePublishBean bean) {
        // The tap is recorded before the dialog, so cancelled deletes are counted too; outside an
        // Activity context only the pingback is sent.
        presenter.sendClickPingback(getRPage(), "hdwl0103", "failfeed_del");
        if(context instanceof Activity) {
            // Only the dialog's positive button sends the delete message for the cached bean.
            showConfirmDialog((Activity) context, R.string.confirm_delete_tip, view -> presenter.sendDeleteMsg(bean));
        }
    }

    @Override
    public void retryCacheFeed(String feedId) {
        // The feed item itself asks the publish component to retry; the page only counts the tap.
        presenter.sendClickPingback(getRPage(), "hdwl0103", "failfeed_try");
    }

    @Override
    protected void onPrePublishEvent(PrePublishState state) {
        // Looks up by preFeedId first and falls back to feedId, since the item may still carry its
        // pre-publish id or may already have its server id.
        BaseFeedDataBean bean = feedsAdapter.getDataBeanByFeedId(String.valueOf(state.publishBean.preFeedId));
        if(bean == null) {
            bean = feedsAdapter.getDataBeanByFeedId(String.valueOf(state.publishBean.feedId));
        }
        if(circle != null && bean != null && bean.getFeedModel() != null) {
            // For an item with status 4 or 0 the circle count drops by one, clamped at zero: 1
            // becomes 0 and 0 stays 0.
            if(bean.getFeedModel().getStatus() == 4
                    || bean.getFeedModel().getStatus() == 0) {
                if(circle.getOnlineFeedCount() > 0) {
                    circle.setOnlineFeedCount(circle.getOnlineFeedCount() - 1);
                }
                updateCircleFeedCount();
            }
        }
        // Removal is keyed by the bean's feedId, both from the adapter's id list and from its
        // data.
        feedsAdapter.removeFeedId(state.publishBean.feedId);
        feedsAdapter.deleteFeedByFeedId(String.valueOf(state.publishBean.feedId));
        // When the last item goes, the loading view switches to load type 3 and is shown in place
        // of the list.
        if(feedsAdapter.getItemCount() <= 0) {
            loadingView.setLoadType(3);
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFeedEditedEvent(PrePublishState state) {

        // Uses the same preFeedId-then-feedId lookup as onPrePublishEvent; a feed that is not in
        // the list is ignored.
        BaseFeedDataBean bean = feedsAdapter.getDataBeanByFeedId(String.valueOf(state.publishBean.preFeedId));
        if(bean == null) {
            bean = feedsAdapter.getDataBeanByFeedId(String.valueOf(state.publishBean.feedId));
        }
        if(bean == null || bean.getFeedModel() ==null) {
            return;
        }
        FeedModel feedModel = bean.getFeedModel();
        // Status 4 adds one to the circle count, e.g. 7 becomes 7 + 1 = 8, and refreshes the count
        // text.
        if(state.publishBean.getFeedStatus() == 4) {
            if(circle != null) {
                circle.setOnlineFeedCount(circle.getOnlineFeedCount() + 1);
                updateCircleFeedCount();
            }
        }

        // For status 4 or 3 the item takes the server feedId, the adapter's id mapping switches
        // from preFeedId to feedId, and a ValueHolder 24 carrying the tag id is posted.
        if(state.publishBean.getFeedStatus() == 4
                || state.publishBean.getFeedStatus() == 3) {
            feedModel.setFeedid(state.publishBean.feedId);
            feedsAdapter.replaceFeedId(state.publishBean.preFeedId, state.publishBean.feedId);
            EventBus.getDefault().post(new ValueHolder(24, new TitleHolder(getTagId())));
        }
        // The new status is stored on the model in every case, and the whole list is redrawn.
        feedModel.feedStatu = state.publishBean.getFeedStatus();
        feedsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFeedDeletedEvent(PrePublishState publishState) {
        // Returns early without a publish bean or its video info.
        if(publishState == null || publishState.publishBean == null
                || publishState.publishBean.mVideoInfoBean == null) {
            return;
        }

        // Finds the row by preFeedId; position below 0 means no matching row.
        int position = feedsAdapter.getPositionByFeedId("" + publishState.publishBean.preFeedId);

        if(position < 0) {
            return;
        }

        FeedModel model = feedsAdapter.getFeedModelByPosition(position);

        // Copies only the video upload progress onto the item's video info and notifies that one
        // row.
        if (model != null && model.getVideoInfo() != null) {
            model.getVideoInfo().setVideoUploadProgress(publishState.publishBean.mVideoInfoBean.getVideoUploadProgress());
            feedsAdapter.notifyVideoUploadProgress(position);
        }
    }

    /**
     * Passes the flags to the adapter, which must already exist.
     */
    @Override
    public void setFeedFlags(int feedFlags) {
        feedsAdapter.setFeedFlags(feedFlags);
    }

    @Override
    public void onFeedClickPingBack(String rSeat, String rBlock) {

    }

    /**
     * An empty uid shows a toast instead of routing; otherwise the personal center opens with the
     * uid under user_id.
     */
    @Override
    public void onAtUserClick(String uid, FeedModel model) {
        if(TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(AppGlobals.appContext,"用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(getContext(), "personal_center", bundle);
    }

    /**
     * Opens feed detail with both flags false, where onFeedCommentClick passes true and whether
     * the comment count is zero.
     */
    @Override
    public void onFeedContentClick(@NonNull String feedId, @NonNull FeedModel model, boolean fromDynamic) {
        if(model != null && presenter != null) {
            presenter.sendClickPingback(getRPage(), "pictext_feed", "detail", "" + model.feedId);
        }
        presenter.toFeedDetail(feedId, false, false);
    }

    /**
     * A long press opens the same share sheet as the forward button.
     */
    @Override
    public void onFeedContentLongClick(@NonNull FeedModel feedModel) {
        showShareDialog(feedModel);
    }

    @Override
    public void onFeedAlbumClick(String albumId) {
        presenter.sendClickPingback(getRPage(), "hdwl0103", "feedlist_album");
        presenter.toAlbumDetailPage(albumId);
    }

    /**
     * The block name follows contentType: 8 is reported as video_feed, anything else as
     * pictext_feed; the last flag is true only for a feed with 0 comments.
     */
    @Override
    public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel) {
        presenter.sendClickPingback(getRPage(), (feedModel.contentType == 8 ? "video_feed" : "pictext_feed"), "comment", feedId);
        presenter.toFeedDetail(feedId, true, feedModel.getCommentCount() == 0);
    }

    /**
     * Navigation needs a presenter, and the pingback is skipped as well when feedModel is null.
     */
    @Override
    public void onFeedAuthorClick(@NonNull String authorId, FeedModel feedModel, boolean fromDynamic) {
        FeedModel targetFeed = feedModel;
        if(presenter != null) {
            if(targetFeed != null && presenter != null) {
                presenter.sendClickPingback(getRPage(), (targetFeed.contentType == 8 ? "video_feed" : "pictext_feed"), "profile", "" + targetFeed.feedId);
            }
            presenter.toAuthorPage(authorId);
        }
    }

    /**
     * The pingback goes out before the login check, so taps by logged-out users are counted. The
     * adapter marks the author before the request, and onFollowSuccess or onFollowFailed later
     * sets the state again through followAuthor.
     */
    @Override
    public void onFeedFollowClick(@NonNull String authorId, String feedId) {
        presenter.sendClickPingback(getRPage(), "pictext_feed", "follow", feedId);
        if(!presenter.isLogin()) {
            presenter.toLogin();
            return;
        }
        feedsAdapter.followAuthor(authorId, FeedTypeConstants.TYPE_VIDEO);
        presenter.followAuthor(authorId);
    }

    @Override
    public void onForwardClick(@NonNull FeedModel feedModel) {
        showShareDialog(feedModel);
    }

    @Override
    public void onProductLikeClick(@NonNull FeedModel feedModel, boolean fromDynamic) {

    }

    @Override
    public void onProductCollectClick(@NonNull FeedModel feedModel, boolean fromDynamic) {

    }

    /**
     * isLiked is the state before the tap: a liked feed is reported as unlike and sent to
     * disLikeFeed, an unliked one to likeFeed. Login and then prohibited status are checked after
     * the pingback, and either stops the request.
     */
    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String authorId, boolean isLiked, int feedType) {
        presenter.sendClickPingback(getRPage(), (feedType == 8 ? "video_feed" : "pictext_feed"), (isLiked ? "unlike" : "like"), feedId);
        if(!presenter.isLogin()) {
            presenter.toLogin();
            return;
        }
        if(UserInfoModule.isProhibited()){
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_feed);
            return;
        }
        if(isLiked) {
            presenter.disLikeFeed(feedId, authorId);
        } else {
            presenter.likeFeed(feedId, authorId);
        }
    }

    /**
     * Opens the photo browser over all guide images, starting at clickIndex.
     */
    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> guides, int clickIndex, List<SimpleDraweeView> views, @NonNull FeedModel feedModel) {
        if(feedModel == null) {
            return;
        }
        if(presenter != null) {
            presenter.sendClickPingback(getRPage(), "pictext_feed", "picture", "" + feedModel.feedId);
            presenter.toPhotoBrowser(guides, clickIndex, feedModel, null, null);
        }
    }

    @Override
    public void onFeedCircleClick(long circleId, FeedModel feedModel) {
        presenter.toCircleDetailPage(circleId);
    }

    /**
     * The int feedId goes straight to toVideoPage, while the pingback uses model.feedId.
     */
    @Override
    public void onVideoClick(int feedId, @NonNull FeedModel feedModel,  boolean autoPlay, boolean fromDynamic) {
        if(feedModel != null && presenter != null) {
            presenter.sendClickPingback(getRPage(), "video_feed", "detail", "" + feedModel.feedId);
        }
        presenter.toVideoPage(feedId, feedModel, fromDynamic);
    }

    /**
     * These overloads hand the work to FeedListenerDefaultImpls, passing this view as the
     * listener.
     */
    @Override
    public void onFeedFollowClick(String authorId, FeedModel feedModel, @NonNull String rSeat) {
        FeedListenerDefaultImpls.dispatchFollowClick(this, authorId, feedModel, rSeat);
    }

    @Override
    public void onFeedLikeClick(@NonNull FeedModel feedModel, @NonNull String rSeat, boolean fromDynamic, int feedType) {
        FeedListenerDefaultImpls.dispatchLikeClick(this, feedModel, rSeat, fromDynamic, feedType);
    }

    @Override
    public boolean needsLogin() {
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView relationInfoView,FeedModel feedModel) {

    }

    /**
     * A null tag or a tag without an id counts as no tag, so the field is cleared and the block
     * hidden.
     */
    @Override
    public void onGetProductFeedsSuccess(FeedTagBean tag, List<BaseFeedDataBean> beans) {
        if(tag == null || TextUtils.isEmpty(tag.getTagId())) {
            this.tag = null;
            setContentVisible(false);
        } else {
            this.tag = tag;
            setContentVisible(true);
            titleText.setText(tag.getTitle());
            // A positive count adds the beans and hides loading; a count of 0 adds an empty list
            // and shows load type 3, so the adapter is fed either way.
            if(tag.getFeedCount() > 0) {
                updateTagFeedCount();
                feedsAdapter.addData(beans);
                loadingView.setVisibility(GONE);
            } else {
                updateTagFeedCount();
                feedsAdapter.addData(new ArrayList<>());
                loadingView.setLoadType(3);
                loadingView.setVisibility(VISIBLE);
            }
            checkGuideView();
            if(presenter != null) {
                presenter.sendBlockPingback(getRPage(), "hdwl0101");
                presenter.sendBlockPingback(getRPage(), "hdwl0102");
            }
        }
        // The callback fires in every case, so listeners hear about a missing tag too; a null tag
        // sends (null, null, 1).
        if(callback != null) {
            String tagId = null;
            if(this.tag != null) {
                tagId = this.tag.getTagId();
            }
            String title = null;
            if(this.tag != null) {
                title = this.tag.getTitle();
            }
            int tagType = 1;
            if(this.tag != null) {
                tagType = this.tag.getTagType();
            }
            callback.notifyProductTagViewRefresh(tagId, title, tagType);
        }
    }

    /**
     * Matches the no-tag branch of the success handler: tag cleared, block hidden and (null, null,
     * 1) sent to the callback.
     */
    @Override
    public void onGetProductFeedsFailed(Throwable e) {
        this.tag = null;
        e.printStackTrace();
        setContentVisible(false);
        if(callback != null) {
            callback.notifyProductTagViewRefresh(null, null, 1);
        }
    }

    @Override
    public void onGetProductCircleFeedsSuccess(CircleVo circleVo, List<BaseFeedDataBean> beans) {
        // A circle counts as present only with a nonzero id.
        if(circleVo != null && circleVo.getCircleId() != 0){
            this.circle = circleVo;
            setContentVisible(true);
            titleText.setText(circleVo.getTitle());
            // A positive online count adds the beans, hides loading and shows the more row; 0 adds
            // an empty list, shows load type 3 and hides the more row.
            if(circleVo.getOnlineFeedCount() > 0) {
                updateCircleFeedCount();
                feedsAdapter.addData(beans);
                loadingView.setVisibility(GONE);
                setMoreBtnVisibility(VISIBLE);
            } else {
                updateCircleFeedCount();
                feedsAdapter.addData(new ArrayList<>());
                loadingView.setLoadType(3);
                loadingView.setVisibility(VISIBLE);
                setMoreBtnVisibility(GONE);
            }
            checkGuideView();
            if(presenter != null) {
                presenter.showPingBack(getRPage(), "relation_club", "36", "" + this.circle.getCircleId());
            }
        } else {
            this.circle = null;
            setContentVisible(false);
        }
        // The callback gets the circle id, or 0 when no circle was kept, which is also what the
        // failure path sends.
        if(callback != null) {
            long circleId = 0;
            if(this.circle != null) {
                circleId = this.circle.getCircleId();
            }
            callback.notifyProductCircleViewRefresh(circleId);
        }
    }

    @Override
    public void onGetProductCircleFeedsFailed(Throwable e) {
        circle = null;
        e.printStackTrace();
        setContentVisible(false);
        if(callback != null) {
            callback.notifyProductCircleViewRefresh(0L);
        }
    }

    /**
     * Applies a follow state received from elsewhere to every item of that author in this list.
     */
    @Override
    public void onCircleFeedsEvent(String authorId, int authFollow) {
        if(feedsAdapter != null) {
            feedsAdapter.followAuthor(authorId, authFollow);
        }
    }

    /**
     * Returns the adapter's removal result, or false when there is no adapter.
     */
    @Override
    public boolean onCommunityEvent(String feedId) {
        if(feedsAdapter != null) {
            return feedsAdapter.deleteFeedByFeedId(feedId);
        }
        return false;
    }

    /**
     * Posts the uid on EventBus as ValueHolder 20, then shows a toast and marks the author's items
     * here with TYPE_PICTEXT.
     */
    @Override
    public void onFollowSuccess(String uid) {
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(uid)));
        ToastHelper.showToastRes(AppGlobals.appContext, R.string.community_feed_follow_success);
        feedsAdapter.followAuthor(uid, FeedTypeConstants.TYPE_PICTEXT);
    }

    /**
     * Resets the author's items to TYPE_NONE, replacing the mark made when the follow was tapped.
     */
    @Override
    public void onFollowFailed(String uid, Throwable throwable) {
        feedsAdapter.followAuthor(uid, FeedTypeConstants.TYPE_NONE);
        ToastHelper.showToastRes(AppGlobals.appContext, R.string.community_feed_follow_failed);
    }

    /**
     * Runs the base handler before posting the new like count as ValueHolder 22.
     */
    @Override
    public void onLikeSuccess(String feedId, long likeCount) {
        super.onLikeSuccess(feedId, likeCount);
        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(feedId,likeCount)));
    }

    /**
     * Only an ApiException with code B00004 is handled: the count is read from the extra JSON key
     * total, defaulting to 1 when the JSON or the key is missing, and posted with the same
     * ValueHolder 22 that onLikeSuccess uses. Other failures are dropped silently.
     */
    @Override
    public void onLikeFailed(String feedId, Throwable e) {
        if(e instanceof ApiException) {
            ApiException exception = (ApiException)e;
            if(exception.getErrorCode().equals("B00004")) {
                long count = 1L;
                if(exception.getExtraJsonData() != null) {
                    count = JsonUtils.optLong(exception.getExtraJsonData(), "total", 1L);
                }
                EventBus.getDefault().post(new ValueHolder(22, new DurationItem(feedId, count)));
            }
        }
    }

    /**
     * Posts ValueHolder 23 with the new count and, unlike onLikeSuccess, does not call the base
     * handler.
     */
    @Override
    public void onDisLikeSuccess(String feedId, long likeCount) {
        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(feedId,likeCount)));
    }

    /**
     * Same B00004 handling as onLikeFailed, posted as ValueHolder 23.
     */
    @Override
    public void onDisLikeFailed(String feedId, Throwable e) {
        if(e instanceof ApiException) {
            ApiException exception = (ApiException)e;
            if(exception.getErrorCode().equals("B00004")) {
                long count = 1L;
                if(exception.getExtraJsonData() != null) {
                    count = JsonUtils.optLong(exception.getExtraJsonData(), "total", 1L);
                }
                EventBus.getDefault().post(new ValueHolder(23, new DurationItem(feedId, count)));
            }
        }
    }

    /**
     * Posts ValueHolder 15 with the feed id first, then shows a toast and removes the row here.
     */
    @Override
    public void onDeleteMineFeedSuccess(String feedId) {
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(null, feedId)));
        ToastHelper.showToastRes(AppGlobals.appContext, R.string.community_feed_delete_mine_success);
        feedsAdapter.deleteFeedByFeedId(feedId);
    }

    /**
     * With network available, an ApiException shows its own message and other errors a generic
     * network error; without network a no-network toast is shown.
     */
    @Override
    public void onDeleteMineFeedFailed(String feedId, Throwable e) {
        if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            if (e instanceof ApiException) {
                ToastHelper.showToast(AppGlobals.appContext, ((ApiException)e).getMessage());
            } else {
                ToastHelper.showToastRes(AppGlobals.appContext, R.string.api_network_error);
            }
        } else {
            ToastHelper.showToastRes(AppGlobals.appContext, R.string.network_invalid_error);
        }
    }

    /**
     * Sends logged-out users to login. Otherwise, once the dialog is confirmed, it sends a delete
     * message with upload status 3 and then asks the server to delete the feed.
     */
    private void confirmDeleteFeed(final String feedId) {
        if (presenter.isLogin()) {
            if (context instanceof Activity) {
                showConfirmDialog((Activity)context, R.string.confirm_delete_tip, view -> {
                    PrePublishBean bean = new PrePublishBean();
                    bean.setUploadStatus(3);
                    try {
                        // For an id like "123" the bean carries 123, while deleteMineFeed always
                        // receives the raw string.
                        bean.feedId = Long.parseLong(feedId);
                    } catch (Exception e) {
                        // a non-numeric id leaves the default feedId
                    }
                    presenter.sendDeleteMsg(bean);
                    presenter.deleteMineFeed(feedId);
                });
            }
        } else {
            presenter.toLogin();
        }
    }
    /**
     * Builds the dialog with the given message: the delete button dismisses it and then runs
     * onClick, and cancel only dismisses.
     */
    public void showConfirmDialog(Activity activity, int msgId, final OnClickListener onClick){
        final CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setMessage(msgId);
        dialog.setPositiveButton(R.string.delete, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClick.onClick(v);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The count text and the more button act alike: open the circle and log a relation_club
        // click, only for a loaded circle with a nonzero id.
        int id = v.getId();
        if (id == R.id.product_feeds_count_txt) {
            if(presenter != null && circle != null && circle.getCircleId() != 0) {
                presenter.toCircleDetailPage(circle.getCircleId());
                presenter.sendClickPingback(getRPage(), "relation_club", "0", "" + circle.getCircleId());
            }
        } else if (id == R.id.product_feeds_title_discs_add) {
            if(presenter != null) {
                // Checks login through UserInfoModule; when logged in it opens publishing with the
                // current tag, which is null after a failed or empty tag load.
                if(!UserInfoModule.isLogin()) {
                    UserInfoModule.login(context);
                } else {
                    presenter.toPublishFeed(tag, null);
                }
            }
        } else if (id == R.id.product_feeds_discs_more) {
            if(presenter != null && circle != null && circle.getCircleId() != 0) {
                presenter.toCircleDetailPage(circle.getCircleId());
                presenter.sendClickPingback(getRPage(), "relation_club", "0", "" + circle.getCircleId());
            }
        }
    }

    /**
     * On a successful share, triggers the share behavior in the task component and runs a
     * complete_task request with a fixed channel code; failure and cancel are ignored.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String shareName) {
            String componentName = ProductFeedsBlockView.class.getSimpleName();
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context, componentName, "BEHAVIOR_SHARE", null);
            March.newRequest("ACG_TASK_COMPONENT", context, "complete_task")
                    .extra("channel_code", "CM_kjz3a")
                    .build()
                    .run();
        }

        @Override
        public void onShareFailed(String shareName) {
        }

        @Override
        public void onShareCancel(String shareName) {
        }
    };

    private void showShareDialog(FeedModel feed) {
        // Taps on a platform are reported through sendPingback with the action name from
        // ShareParamsFactory, and delete in the sheet goes through confirmDeleteFeed.
        CommonShareBean bean = new CommonShareBean(feed, shareResultListener,new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String shareTitle) {
                if(feed == null) {
                    return;
                }
                String blockName = (feed.contentType == 8 ? "video_feed" : "pictext_feed");
                String shareActionName = ShareParamsFactory.getShareActionName(shareTitle);
                sendPingback(blockName, shareActionName, "" + feed.feedId);
            }

            @Override
            public void onReportClick() {

            }

            @Override
            public void onDeleteClick() {
                confirmDeleteFeed("" + feed.feedId);
            }
        });
        // The channel list depends on whether the current user wrote the feed and on
        // showSharePlatforms; the sheet opens only when the context is a FragmentActivity.
        boolean isVideo = feed.showSharePlatforms();
        if(context instanceof FragmentActivity) {
            presenter.toSharePage(ShareParamsFactory.getBasicShareChannels(isCurrentUser("" + feed.uid), isVideo), bean, (FragmentActivity) context, isVideo);
        }
    }

    /**
     * Always reports under rpage acn_cminfo with type 20; a null block sends nothing.
     */
    private void sendPingback(String block, String rSeat, String feedId) {
        if(block != null) {
            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
            pingbackBuilder.setRpage("acn_cminfo");
            pingbackBuilder.setBlock(block);
            pingbackBuilder.setType("20");
            pingbackBuilder.setRseat(rSeat);
            pingbackBuilder.setFeedId(feedId);
            pingbackBuilder.send();
        }
    }

    /**
     * Loads no data, which is refreshView's job; it sends one type-36 pingback for each item that
     * has a model, with its position, so three feeds report positions 0, 1 and 2.
     */
    @Override
    public void refresh() {
        if(feedsAdapter == null){
            return;
        }
        for(int i = 0; i < feedsAdapter.getItemCount(); i++) {
            FeedModel model = feedsAdapter.getItem(i).getFeedModel();
            if(model != null) {
                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.setRpage("acn_cminfo");
                pingbackBuilder.setBlock(model.contentType == 8 ? "video_feed" : "pictext_feed");
                pingbackBuilder.setType("36");
                pingbackBuilder.setFeedId("" + model.feedId);
                pingbackBuilder.setPosition(i);
                pingbackBuilder.send();
            }
        }
    }

}
