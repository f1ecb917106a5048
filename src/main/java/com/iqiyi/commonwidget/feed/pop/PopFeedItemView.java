/*
 * Renders one community feed entry as a waterfall card with a cover image, circle tag, title,
 * author and like state. In the shadow variant it can show a text-only block in place of the
 * image. The shadow flag is read from XML attributes while the view is built, and it picks both
 * the inflated layout and whether the text-block views exist. Callers set the flags and listeners,
 * then call bindFeed, which stores the model that every click handler and pingback builder reads
 * later. Taps are forwarded to a FeedItemListener, and pingbacks go to a FeedPingbackSender and a
 * FeedItemActionListener when those are set.
 */
package com.iqiyi.commonwidget.feed.pop;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.span.SharpHandler;
import com.iqiyi.commonwidget.FeedHighLightAtSharpWorkaroundTextView;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.community.TagTextView;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedItemAlbumContentView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Popcorn风格的FeedItem有2种。1、带有阴影 2、不带阴影
 */
public class PopFeedItemView extends LinearLayout implements View.OnClickListener, FeedItemAlbumContentView.AlbumClickListener {
    private Context mContext;
    private FeedPingbackSender babelListener;

    private FeedModel feedModel;
    private SimpleDraweeView feedImage;
    private ImageView tagImage;
    private TextView tagText;
    private LinearLayout tagLayout;
    private View imgContainer;

    private TextView title;
    private ImageView videoIcon;

    private View textContainer;
    private LinearLayout textLayout;
    private SimpleDraweeView textContainerBg;
    private TextView pureTextTitle;
    private FeedHighLightAtSharpWorkaroundTextView pureTextContent;
    private FeedItemAlbumContentView pureTextAlbum;

    private SimpleDraweeView userAvatar;
    private ImageView userTalent;
    private TextView userName;

    private FrameLayout likeLayout;
    private SimpleDraweeView likeIcon;
    private SimpleDraweeView disLikeIcon;
    private TextView likeCount;
    private AcgLottieAnimationView likeAnimView;

    private FrameLayout userAvatarLayout;

    private FeedItemActionListener holderListener;

    private ValueAnimator scaleAnimator;
    private ValueAnimator progressAnimator;
    private FeedItemListener feedListener;

    /**
     * Holds only feedImage; it is handed to onFeedGuideClick together with the feed contents when
     * the cover is tapped.
     */
    private List<SimpleDraweeView> imageViews = new ArrayList<>();

    /**
     * Set once in readStyleAttributes before inflation, and never changed afterwards.
     */
    private boolean withShadow = false;

    /**
     * Pixel values converted from dp once (16, 16 and 2 dp); only updateMargins uses them.
     */
    private int topMargin;
    private int leftMargin;
    private int smallMargin;

    /**
     * Read by refreshTagLayout during bindFeed, so setFeedItemFlags must be called before binding
     * for a new value to take effect.
     */
    private int feedItemFlags = 1;
    /**
     * Rewritten by loadCoverImage on every bind; bindFeed compares it with the placeholder
     * drawable URI to detect a text-only feed.
     */
    private String imageUrl;

    /**
     * Set true when either animator starts, and false when it ends or is cancelled.
     */
    private volatile boolean animating;

    public PopFeedItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PopFeedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PopFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Attributes must be read before inflating because withShadow selects the layout; views must
     * be found before listeners and animators reference them.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        readStyleAttributes(attrs);
        LinearLayout.inflate(mContext, withShadow ? R.layout.pop_feed_item_view_with_shadow_layout : R.layout.pop_feed_item_view_layout, this);

        findViews();

        bindClickListeners();

        initAnimators();
    }

    private void readStyleAttributes(AttributeSet attrs) {
        // The attribute defaults to false when absent; the TypedArray is recycled right after the
        // single read.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.PopFeedItemView);
        withShadow = a.getBoolean(R.styleable.PopFeedItemView_withShadow, false);
        a.recycle();

        topMargin = DisplayUtils.dpToPxSafe(mContext, 16);
        leftMargin = DisplayUtils.dpToPxSafe(mContext, 16);
        smallMargin = DisplayUtils.dpToPxSafe(mContext, 2);
    }

    private void findViews() {
        Typeface typefaceCode = TypeFaceHelper.getInstance().getConcertOneTypeface();
        // These text-block views exist only in the shadow layout; with the plain layout they stay
        // null, so every later use is guarded by withShadow or a null check.
        if (withShadow) {
            imgContainer = findViewById(R.id.img_container);
            textContainer = findViewById(R.id.text_container);
            textLayout = (LinearLayout) findViewById(R.id.text_ll);
            textContainerBg = (SimpleDraweeView) findViewById(R.id.text_container_bg);
            pureTextTitle = (TextView) findViewById(R.id.feed_pure_text_title);
            pureTextContent = (FeedHighLightAtSharpWorkaroundTextView) findViewById(R.id.feed_pure_text_content);
            pureTextAlbum = (FeedItemAlbumContentView) findViewById(R.id.feed_pure_text_album);
        }
        feedImage = (SimpleDraweeView) findViewById(R.id.pop_feed_img);
        tagImage = (ImageView) findViewById(R.id.pop_feed_tag_img);
        tagText = (TextView) findViewById(R.id.pop_feed_tag_txt);
        tagLayout = (LinearLayout) findViewById(R.id.pop_feed_tag_layout);
        title = (TextView) findViewById(R.id.pop_feed_title);
        userAvatar = (SimpleDraweeView) findViewById(R.id.pop_feed_user_avatar);
        userTalent = (ImageView) findViewById(R.id.pop_feed_user_talent);
        userName = (TextView) findViewById(R.id.pop_feed_user_name);
        likeCount = (TextView) findViewById(R.id.pop_feed_like_count);
        likeCount.setTypeface(typefaceCode);

        videoIcon = (ImageView) findViewById(R.id.pop_feed_video_icon);
        likeLayout = (FrameLayout) findViewById(R.id.pop_feed_like_layout);
        likeIcon = (SimpleDraweeView) findViewById(R.id.pop_feed_like_icon);
        disLikeIcon = (SimpleDraweeView) findViewById(R.id.pop_feed_dis_like_icon);
        likeAnimView = (AcgLottieAnimationView) findViewById(R.id.pop_lottie_feed_like);
        userAvatarLayout = (FrameLayout) findViewById(R.id.pop_feed_user_avatar_layout);

        // Registered once here, so the list always has exactly this one view.
        imageViews.add(feedImage);
    }

    private void bindClickListeners() {
        // This listener lasts only until the first bindFeed, because loadCoverImage installs a new
        // cover listener on every bind, replacing this one.
        feedImage.setOnClickListener(this);
        userAvatarLayout.setOnClickListener(this);
        userName.setOnClickListener(this);
        // onClick has no branch for likeCount, so a tap on the count reaches onClick and returns
        // without any action.
        likeCount.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        if(pureTextAlbum != null){
            pureTextAlbum.setIFeedItemAlbumContentListener(this);
        }
        // Card tap: a video with video info opens the player with source 1; a video without info
        // does nothing; any non-video opens the detail page. Both pingback sinks get the same
        // rseat.
        setOnClickListener(v -> {
            if(feedModel == null || feedListener == null){
                return;
            }
            if(feedModel.isVideo() && feedModel.getVideoInfo() != null){
                feedListener.onVideoClick(1, feedModel, false, false);
                sendPingbackEvent("feedlist_play");
                sendHolderPingback("feedlist_play");
            }else if(!feedModel.isVideo()){
                feedListener.onFeedContentClick("" + feedModel.getFeedid(), feedModel, false);
                sendPingbackEvent("feedlist_detail");
                sendHolderPingback("feedlist_detail");
            }
        });
    }

    private void initAnimators() {
        // The Lottie view starts hidden at progress 0, so it shows its first frame when
        // progressAnimator makes it visible.
        LottieLoader.loadAssetAnimation(getContext(), likeAnimView, "feed_like_anim.json", true);
        likeAnimView.setVisibility(GONE);
        likeAnimView.setProgress(0f);
        //点赞缩放动画(0 - 1.4 - 1)
        scaleAnimator = ValueAnimator.ofFloat(0f, 1.4f, 1f).setDuration(400);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            likeIcon.setScaleX(value);
            likeIcon.setScaleY(value);
        });
        // Start swaps the unliked icon for the liked one so the growing icon is what the user
        // sees.
        scaleAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIcon.setVisibility(VISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //点赞动画拉条
        progressAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        progressAnimator.addUpdateListener(animation -> {
            Float progress = (Float) animation.getAnimatedValue();
            likeAnimView.setProgress(progress);
        });
        progressAnimator.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            // End and cancel restore the same state, so even an interrupted animation leaves the
            // liked icon showing and the Lottie view hidden.
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                likeAnimView.setVisibility(GONE);
                likeIcon.setVisibility(VISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                likeAnimView.setVisibility(GONE);
                likeIcon.setVisibility(VISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                likeAnimView.setVisibility(VISIBLE);
                likeIcon.setVisibility(INVISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * A null model is ignored and the previous binding stays. loadCoverImage must run before the
     * withShadow branch because it sets imageUrl, which that branch tests.
     */
    public void bindFeed(FeedModel model) {
        if (model == null) {
            return;
        }
        this.feedModel = model;

        loadCoverImage();

        if(model.getUser() != null) {
            bindUser(model.getUser());
        }
        // The topic id is passed as the key for looking up custom like-icon material.
        updateLikeState(String.valueOf(model.getTopicId()), model.getLikeCount(), model.isLiked());

        refreshTagLayout();
        // Falls back to the description when the title is empty; if both are empty, the title view
        // is hidden.
        String titleText = model.getTitle();
        if(TextUtils.isEmpty(titleText)){
        	titleText = model.getDescription();
        }
        if (TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        }
        if (withShadow) {
            // loadCoverImage stores this placeholder URI only when no image or cover URL was
            // found, so a match means a text-only feed.
            if (TextUtils.equals(imageUrl, "res://com.iqiyi.acg/" + R.drawable.comn_img_wordfeed)) {
                //文字feed
                imgContainer.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                textContainer.setVisibility(View.VISIBLE);
                pureTextAlbum.setData(model.albumId, model.albumTitle);
                // Accumulates the estimated height, in dp, of the text block's content.
                float backHeight = 0;
                if(TextUtils.isEmpty(model.getTitle())){
                    pureTextTitle.setVisibility(View.GONE);
                }else{
                    pureTextTitle.setVisibility(View.VISIBLE);
                    pureTextTitle.setText(model.getTitle());
                    // A title of up to 8 characters counts as one line and anything longer as two;
                    // for example, 12 characters gives ceil(1.5) = 2, adding 8 + 41 = 49.
                    int count = 1;
                    if(Math.ceil(model.getTitle().length() / 8f) > 1){
                        count = 2;
                    }
                    backHeight += 8 + 20.5 * count;
                }
                String des = model.getDescription();
                // The loop does not break, so when several type-1 content entries exist, the last
                // one's text becomes the description.
                if(TextUtils.isEmpty(des) && !CollectionUtils.isEmpty(feedModel.getContents())){
                    for(int j = 0; j < feedModel.getContents().size(); j++){
                        FeedContentsBean bean = feedModel.getContents().get(j);
                        if(bean != null && bean.getItemType() == 1){
                            des = bean.getText();
                        }
                    }
                }

                if (TextUtils.isEmpty(des)) {
                    pureTextContent.setVisibility(View.GONE);
                } else {
                    pureTextContent.setVisibility(View.VISIBLE);
                    pureTextContent.setOnClickListener(v -> {
                        // A tap on an @ or # span is taken by the view's span touch listener and
                        // gives no click here.
                        if (feedListener != null) {
                            feedListener.onFeedContentClick("" + feedModel.getFeedid(), feedModel, false);
                            sendPingbackEvent("feedlist_detail");
                            sendHolderPingback("feedlist_detail");
                        }
                    });
                    // Newlines are removed for display, but lineCount below uses the original
                    // length including them.
                    pureTextContent.setText(TextUtils.isEmpty(des) ? "" : des.replace("\n", ""));
                    // Estimates 10 characters per line and caps the count at 3; for example, 25
                    // characters gives ceil(2.5) = 3 lines, adding 8 + 52.5 = 60.5.
                    int lineCount = (int)Math.ceil(des.length() / 10f);
                    backHeight += 8 + 17.5 * (lineCount > 3 ? 3 : lineCount);
                    // The first listener handles @ mention spans and the second handles # tag
                    // spans, both drawn in the same color.
                    pureTextContent.highlight(Color.parseColor("#8A61FF"), Color.parseColor("#8A61FF"), new SharpHandler.ClickListener() {
                        @Override
                        public void onSharpClick(HighlightResult result) {
                            // Only an exact fullEquals match against the feed's @ list reacts.
                            // Unmatched @ text does nothing.
                            AtInfo atInfo = findAtInfo(result.getContent(), model.getAtInfos());
                            if (atInfo != null) {
                                if (TextUtils.isEmpty(atInfo.uid)) {
                                    ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_id", atInfo.uid);
                                    Router.route(getContext(), "personal_center", bundle);
                                }
                            }
                        }
                    }, new SharpHandler.ClickListener() {
                        @Override
                        public void onSharpClick(HighlightResult result) {
                            if(result == null || result.getContent() == null){
                                return;
                            }
                            // Trims one leading "#" and one trailing space, so "#cosplay " becomes
                            // "cosplay"; a bare "#" trims to empty and is ignored.
                            String tagTitle = result.getContent().toString();
                            if (TextUtils.isEmpty(tagTitle)) {
                                return;
                            }
                            //以 # 开头去除
                            if (tagTitle.startsWith("#")) {
                                tagTitle = tagTitle.substring(1);
                            }
                            //以空格结尾去除
                            if (tagTitle.endsWith(" ")) {
                                tagTitle = tagTitle.substring(0, tagTitle.length() - 1);
                            }
                            if (TextUtils.isEmpty(tagTitle)) {
                                return;
                            }
                            //search tag
                            FeedCheckTagBean feedCheckTagBean = (FeedCheckTagBean) March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_CHECK_TAG")
                                    .extra("TAG_TITLE", tagTitle)
                                    .build().callSync().getMarchResult().getResult(); //call-sync
                            // A non-empty tag id opens the tag detail page with that id and type;
                            // otherwise the trimmed title is searched for at once.
                            if (feedCheckTagBean != null && !TextUtils.isEmpty(feedCheckTagBean.getTagId())) {
                                Bundle b = new Bundle();
                                String tagId = feedCheckTagBean.getTagId();
                                b.putString("feed_tag_id", tagId);
                                b.putInt("tag_type", feedCheckTagBean.getTagType());
                                March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_feed_tag_detail_page").setParams(b).build().run();
                            } else {
                                Bundle exBundle = new Bundle();
                                exBundle.putInt("search_type", 5);
                                exBundle.putString("entrance_rpage", "");
                                exBundle.putInt("hot_search_type", 4);
                                exBundle.putBoolean("immediate_search", true); // 立即搜索
                                exBundle.putBoolean("mix_search_order_community_first", true);
                                exBundle.putString("TAG_TITLE", tagTitle);
                                March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_SEARCH_COMMON")
                                        .setParams(exBundle)
                                        .build().run();
                            }
                        }
                    },null);
                    // Feeds the mention user names to the text view so matching @ text is
                    // highlighted.
                    pureTextContent.updateHighlightList(CollectionUtils.map(model.getAtInfos(), atInfo -> atInfo.userName));
                }
                ViewGroup.LayoutParams params = textContainerBg.getLayoutParams();
                // Adds 16 dp of padding and caps the result at 91 dp; for example, 49 + 60.5 + 16
                // = 125.5 is capped to 91, while a 12-character title alone gives 65.
                params.height = DisplayUtils.dpToPxSafe(getContext(),Math.min(backHeight + 16,91));
            } else {
                // For an image feed, the text block and album row are hidden and the image
                // container is shown.
                textContainer.setVisibility(View.GONE);
                if(pureTextAlbum != null) {
                    pureTextAlbum.setVisibility(View.GONE);
                }
                imgContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies only in shadow mode and casts to FrameLayout.LayoutParams, so the card must sit in a
     * FrameLayout. For example, a left card in the first row gets 16 dp top, 16 dp left and 2 dp
     * right.
     */
    public void updateMargins(boolean isFirstRow, boolean isLeft) {
        if(withShadow){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.topMargin = isFirstRow ? topMargin : 0;
            if(isLeft) {
                params.leftMargin = leftMargin;
                params.rightMargin = smallMargin;
            }else{
                params.leftMargin = smallMargin;
                params.rightMargin = leftMargin;
            }
            setLayoutParams(params);
        }
    }

    @Override
    public void onAlbumClick(String albumId) {
        Bundle bundle = new Bundle();
        bundle.putString("album_id", albumId);
        March.newRequest("COMMUNITY_COMPONENT", mContext, "show_album_detail_page")
                .setParams(bundle).build().run();
    }

    @Override
    public void onClick(View view) {
        // Both a bound model and a feed listener are required; without either, no tap on the
        // author or like area does anything.
        if (feedModel == null || feedListener == null) {
            return;
        }

        if (view == userAvatarLayout || view == userName) {
            if (feedModel.getUser() != null) {
                // The author callback is skipped when the user is null, but the user pingback
                // below is still sent.
                feedListener.onFeedAuthorClick("" + feedModel.getUser().getUid(), null, false);
            }
            sendPingbackEvent("feedlist_user");
        } else if (view == likeLayout) {
            if(feedModel.getUser() != null) {
                // Passes the liked state as read at tap time, and both pingbacks below use that
                // same pre-tap state.
                feedListener.onFeedLikeClick(feedModel, "" + feedModel.getUser().getUid(), feedModel.isLiked(), feedModel.contentType);
            }
            sendPingbackEvent(feedModel.isLiked() ? "feedlist_like" : "feedlist_unlike");
            sendLikePingback();
        }
    }

    /**
     * Only video, image and mood feeds send this pingback, with value like or unlike from the
     * current isLiked; other feed types send nothing.
     */
    private void sendLikePingback(){
        if(feedModel == null){
            return;
        }
        if(feedModel.isVideo()){
            sendPingback("like", feedModel.isLiked() ? "like" : "unlike");
        }else if(feedModel.isImage()){
            sendPingback("like", feedModel.isLiked() ? "like" : "unlike");
        }else if(feedModel.isMoodFeed()){
            sendPingback("like", feedModel.isLiked() ? "like" : "unlike");
        }
    }

    private void loadCoverImage() {
        // Half of the screen width minus 45 dp (shadow) or 41 dp of gutters. For example, 1080 px
        // at 3 px per dp gives (1080 - 135) / 2 = 472 wide and 354 high.
        int viewWidth = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPxSafe(mContext, withShadow ? 45 : 41);
        viewWidth = viewWidth / 2;
        int viewHeight = (int) (viewWidth * 0.75);
        imageUrl = "";
        if (feedModel.contentType == 8) {
            videoIcon.setVisibility(VISIBLE);
            VideoInfoBean videoInfo = feedModel.getVideoInfo();
            if (videoInfo != null) {
                // A shadow-mode video with play mode 2 gets a 1.5 height ratio; every other video
                // uses 0.75. The cover path falls back to the first-frame cover when empty.
                viewHeight = (int) (viewWidth * (withShadow ? (videoInfo.getPlayMode() == 2 ? 1.5 : 0.75) : 0.75));
                imageUrl = !TextUtils.isEmpty(videoInfo.getCoverPath()) ? videoInfo.getCoverPath() : videoInfo.getFirstFrameCover();
            }
            feedImage.setOnClickListener(v->{
                feedListener.onVideoClick(2, feedModel, false, false);
                sendPingbackEvent("feedlist_play");
                sendHolderPingback("feedlist_play");
            });
        } else {
            videoIcon.setVisibility(INVISIBLE);
            // Only the first content item gives the image size and URL; a missing or null first
            // item keeps the 0.75 height and an empty URL.
            if (feedModel.getContents() != null && feedModel.getContents().size() > 0) {
                if(feedModel.getContents().get(0) != null) {
                    viewHeight = calcImageHeight(feedModel.getContents().get(0).width, feedModel.getContents().get(0).height, viewWidth);
                    imageUrl = feedModel.getContents().get(0).imageBigUrl;
                }
            }
            feedImage.setOnClickListener(v -> {
                // In shadow mode, content type 9 opens the detail page; every other image feed
                // opens the image viewer at index 0.
                if(withShadow && feedModel.contentType == 9){
                    feedListener.onFeedContentClick("" + feedModel.getFeedid(), feedModel, false);
                    sendPingbackEvent("feedlist_detail");
                    sendHolderPingback("feedlist_detail");
                }else {
                    feedListener.onFeedGuideClick(feedModel.getContents(), 0, imageViews, feedModel);
                    sendPingbackEvent("pic_click");
                }
            });
        }
        // With no URL, the placeholder drawable is shown and the tap opens the detail page,
        // overriding the listener set just above.
        if(TextUtils.isEmpty(imageUrl)){
            imageUrl = "res://com.iqiyi.acg/" + R.drawable.comn_img_wordfeed;
            feedImage.setOnClickListener(v->{
                feedListener.onFeedContentClick("" + feedModel.getFeedid(), feedModel, false);
                sendPingbackEvent("feedlist_detail");
                sendHolderPingback("feedlist_detail");
            });
        }
        // The last argument is false on low-memory devices.
        FrescoUtils.loadImageAndResize(viewWidth, viewHeight, imageUrl, null, feedImage, !DeviceUtils.isLowMemoryDevice());
    }

    /**
     * Clamps the height-to-width ratio to between 0.75 and 1.5. For a width of 300: 1000x500 (0.5)
     * gives 225, 1000x1200 (1.2) gives 360 and 500x1000 (2.0) gives 450. A zero dimension falls
     * back to 225.
     */
    private int calcImageHeight(int realWidth, int realHeight, int tempWidth) {
        if (realWidth == 0 || realHeight == 0) {
            return (int) (tempWidth * 0.75);
        }
        double p = realHeight * 1.0 / realWidth;
        if (p <= 0.75) {
            return (int) (tempWidth * 0.75);
        } else if (p >= 1.5) {
            return (int) (tempWidth * 1.5);
        } else {
            int h = (int) (tempWidth * 1.0 * realHeight / realWidth);
            return h;
        }
    }

    private void refreshTagLayout() {
        // Cleared on every bind so recycled cards never keep an old tag. The layout stays visible
        // only when a circle tag is added; otherwise it is hidden.
        tagLayout.setVisibility(VISIBLE);
        tagLayout.removeAllViews();
        // The circle tag is skipped when FeedTextUtils.isFlagBit8Set returns true for
        // feedItemFlags, or when the feed has no circle name.
        if (!FeedTextUtils.isFlagBit8Set(feedItemFlags) && !TextUtils.isEmpty(feedModel.circleName)) {
            //圈子标签
            TagTextView tagTextView = createCircleTag(feedModel.circleName, feedModel.circleId);
            if(tagTextView != null){
                tagLayout.addView(tagTextView);
                tagLayout.setOnClickListener(v->{
                    if(feedListener != null) {
                        feedListener.onFeedCircleClick(feedModel.circleId, feedModel);
                    }
                });
                return;
            }
        }
        tagLayout.setVisibility(GONE);
    }

    /**
     * Only the name is shown, styled as a waterfall circle tag.
     */
    private TagTextView createCircleTag(@NonNull String circleName, long circleId){
        TagTextView tagView = new TagTextView(mContext, TagTextView.TYPE_CIRCLE_WATERFALL);
        tagView.setText(circleName);
        return tagView;
    }

    private void bindUser(@NonNull FeedUserBean user){
        // The talent badge shows when bit value 2 is set in the user type: type 3 shows it, while
        // type 4 hides it.
        userTalent.setVisibility((user.getType() & 2) > 0 ? VISIBLE : INVISIBLE);
        userAvatar.setImageURI(user.getIcon());
        userName.setText(user.getNickName());
    }

    private void updateLikeState(String userId, long count, boolean liked) {
        LikeMaterialBean materialBean = CommunityProviderDelegate.getInstance(mContext).getLikeMaterial(userId);
        // Status 0 or 4 shows the normal liked or unliked state; any other status shows the grey
        // disabled icon regardless of liked.
        if(feedModel.feedStatu == 4 || feedModel.feedStatu == 0) {
            if (liked) {
                likeIcon.setVisibility(VISIBLE);
                disLikeIcon.setVisibility(INVISIBLE);
                likeCount.setTextColor(getResources().getColor(R.color.community_text_purple));
            } else {
                likeIcon.setVisibility(INVISIBLE);
                disLikeIcon.setVisibility(VISIBLE);
                disLikeIcon.setImageResource(R.drawable.ic_praise);
                likeCount.setTextColor(getResources().getColor(R.color.community_item_feed_dislike));
            }
        }else{
            likeIcon.setVisibility(INVISIBLE);
            disLikeIcon.setVisibility(VISIBLE);
            likeCount.setTextColor(getResources().getColor(R.color.community_item_user_have_followed));
            disLikeIcon.setImageResource(R.drawable.ic_praise_d);
        }
        // Custom material, when present, replaces the icon images chosen above but leaves
        // visibility and text color as set.
        if (materialBean != null) {
            likeIcon.setImageURI(materialBean.getAfterPic());
            disLikeIcon.setImageURI(materialBean.getGrayPic());
        }

        // A count of zero or less shows no text; otherwise it is shortened by CountFormatUtils.
        likeCount.setText(count > 0 ? String.valueOf(CountFormatUtils.formatCountShort(count)) : "");
    }

    public void setFeedItemFlags(int feedItemFlags) {
        this.feedItemFlags = feedItemFlags;
    }

    public void setBabelPingbackListener(FeedPingbackSender listener) {
        babelListener = listener;
    }

    public void setIFeedHolderListener(FeedItemActionListener listener) {
        holderListener = listener;
    }

    public void setOnFeedItemListener(FeedItemListener listener) {
        feedListener = listener;
    }

    /**
     * Needs a bound model, because buildPingback reads feedModel without a null check.
     */
    private void sendPingbackEvent(String rseat) {
        if (babelListener != null) {
            babelListener.sendBabelPingback(feedModel, buildPingback(rseat));
        }
    }

    private CommunityPingbackBean buildPingback(String rseat) {
        String event = "ugc_feed_card_click";
        return new CommunityPingbackBean().setId(feedModel.feedId).settFeed(event).setrSeat(rseat);
    }

    /**
     * Adds the feed type, content type and event name on top of the common fields from
     * buildPingbackBuilder.
     */
    private void sendHolderPingback(String rseat) {
        if (holderListener != null) {
            PingbackManager2.PingbackBuilder builder = buildPingbackBuilder(rseat);
            builder.addParam("ftype", getFeedType());
            builder.addParam("content_type", "ugc");
            builder.addParam("t_feed", "ugc_feed_card_click");
            holderListener.onClick(builder, 0);
        }
    }

    private String getFeedType(){
        if(feedModel == null){
            return "";
        }
        // Content type 8 counts as video; every other type, including a text feed, reports as
        // ugc_gra.
        return feedModel.contentType == 8 ? "ugc_video" : "ugc_gra";
    }

    /**
     * The value v becomes the rseat and the key k becomes the block.
     */
    private void sendPingback(String k, String v) {
        if (holderListener != null) {
            PingbackManager2.PingbackBuilder builder = buildPingbackBuilder(v);
            builder.setBlock(k);
            holderListener.onClick(builder, 0);
        }
    }

    /**
     * Position and item position are fixed at "0"; the model's own pingback map is added after the
     * fixed fields.
     */
    private PingbackManager2.PingbackBuilder buildPingbackBuilder(String rseat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setPosition("0");
        builder.setQipuId(feedModel.qipuId);
        builder.addParam("feedid", "" + feedModel.getFeedid());
        builder.setItemPosition("0");
        builder.setRseat(rseat);
        if (feedModel.pingback != null) {
            builder.addParams(feedModel.pingback);
        }
        return builder;
    }

    private class TagComparator implements Comparator<FeedTagBean> {
        @Override
        public int compare(FeedTagBean feedTagBean, FeedTagBean t1) {
            if (feedTagBean.getTagType() < t1.getTagType()) {
                return 1;
            } else if (feedTagBean.getTagType() > t1.getTagType()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns the first non-null entry whose fullEquals matches the text, or null when the list is
     * null or nothing matches.
     */
    private AtInfo findAtInfo(CharSequence text, List<AtInfo> atInfos) {
        if (atInfos == null) {
            return null;
        }
        AtInfo info = null;
        for (int i = 0; i < atInfos.size(); i++) {
            info = atInfos.get(i);
            if (info != null && info.fullEquals(text)) {
                return info;
            }
        }
        return null;
    }

}
