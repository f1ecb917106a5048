/*
 * Card for one recommended album, drawn in one of two layouts chosen by the isWaterfall styleable
 * attribute at construction. The waterfall layout has only a cover and a title; the full layout
 * adds a source line and a follow button with a spinning progress icon. bindData stores the album
 * and its adapter position, which onClick later reports to the RecommendAlbumItemListener along
 * with a click pingback. setAttentionState drives the follow button through three states, and
 * refreshAttentionState picks the state from the stored album, doing nothing before bindData.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;

public class RecommendAlbumItemView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private SimpleDraweeView coverView;
    private TextView albumNameView;
    private TextView fromView;
    private FrameLayout followButton;
    private TextView followTextView;
    private FrameLayout contentLayout;
    private ImageView progressView;
    private RecommendAlbumItemListener listener;
    /**
     * Album from the last non-null bindData; read by onClick and refreshAttentionState.
     */
    private RecommendAlbumInfo albumInfo;
    private Animation rotateAnimation;
    private FeedPingbackSender pingbackListener;

    /**
     * Square edge in pixels used for decoding the cover and, in waterfall mode, for sizing it.
     */
    private int imageSize;

    /**
     * Read once in init. It picks the layout and decides whether the follow views are looked up at
     * all.
     */
    private boolean isWaterfall;

    /**
     * Adapter position from bindData, or -1 until the first bind.
     */
    private int position = -1;

    /**
     * callbacks
     */
    public interface RecommendAlbumItemListener {
        void onRecommendAlbumChangeClick();

        /**
         * cancelAttention receives isFollowed at tap time, and position is the one stored by
         * bindData.
         */
        void onRecommendAlbumFollowClick(String albumId, boolean cancelAttention, int position);

        void onRecommendAlbumPageClick(String albumId, int position);
    }

    public RecommendAlbumItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RecommendAlbumItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RecommendAlbumItemView(Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: attributes come first so isWaterfall picks the layout, then inflation, then
     * imageSize before findViews applies it to the cover. Example for the waterfall size: on a
     * 1080 px screen at 3x density, (1080 - 276) / 4 = 201 px.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        readAttributes(attrs);
        int layoutId = isWaterfall ? R.layout.recommend_album_waterfall_item_layout : R.layout.recommend_album_item_layout;
        inflate(context, layoutId, this);
        imageSize = isWaterfall ? (ScreenUtils.getScreenWidth() - DisplayUtils.dpToPxSafe(context, 92.0F)) / 4
                :
                DisplayUtils.dpToPxSafe(context, 72.0F);
        findViews();
        initAnimation();
        bindClickListeners();
    }

    /**
     * The TypedArray is always recycled; a missing attribute or null attrs leaves isWaterfall
     * false.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecommendAlbumView);
        isWaterfall = typedArray.getBoolean(com.iqiyi.commonwidget.R.styleable.RecommendAlbumView_isWaterfall, false);
        typedArray.recycle();
    }

    private void findViews() {
        contentLayout = findViewById(R.id.recommend_album_item_warp_layout);
        coverView = findViewById(R.id.recommend_item_img);
        albumNameView = findViewById(R.id.recommend_album_name);
        // In waterfall mode only the cover is resized and the follow views are never looked up, so
        // they stay null. bindClickListeners, setAttentionState and bindData each check for this
        // before touching them.
        if (isWaterfall) {
            coverView.getLayoutParams().height = imageSize;
            coverView.getLayoutParams().width = imageSize;
        } else {
            fromView = findViewById(R.id.recommend_from);
            followButton = findViewById(R.id.recommend_action_follow);
            followTextView = findViewById(R.id.recommend_tv_follow);
            progressView = findViewById(R.id.recommend_send_progress);
        }
    }

    /**
     * Loads the animation only once; later calls, such as the one in setAttentionState, reuse it.
     * The linear interpolator keeps the spin at a constant speed.
     */
    private void initAnimation() {
        if (rotateAnimation != null) {
            return;
        }
        rotateAnimation = AnimationUtils.loadAnimation (context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator ();
        rotateAnimation.setInterpolator (lin);
    }

    private void bindClickListeners() {
        if (followButton != null) {
            followButton.setOnClickListener(this);
        }
        contentLayout.setOnClickListener(this);
    }

    /**
     * Follow taps reach the listener only when the album has an id and its state is not
     * FeedTypeConstants.TYPE_VIDEO, the state that shows the spinner. The pingback is sent in
     * either case.
     */
    @Override
    public void onClick(View v) {
        if (v == followButton) {
            if (listener != null && !TextUtils.isEmpty(albumInfo.getAlbumId())
                    && albumInfo.getFollowState() != FeedTypeConstants.TYPE_VIDEO) {
                listener.onRecommendAlbumFollowClick(albumInfo.getAlbumId(), albumInfo.isFollowed(), position);
            }
            if (pingbackListener != null) {
                // A missing or non-numeric id prints the exception and sends the pingback with id
                // 0.
                long id = 0;
                try {
                    id = Long.parseLong(albumInfo.getAlbumId());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // The seat reflects the followed flag before any change, so tapping a followed
                // album reports uca_unfollow.
                pingbackListener.sendBabelPingback(albumInfo,
                        new CommunityPingbackBean().setId(id).settFeed("ugc_feed_card_click").setrSeat(albumInfo.isFollowed() ? "uca_unfollow" : "uca_follow"));
            }
        } else if (v == contentLayout) {
            // Detail taps need only a non-empty album id, whatever the follow state.
            if (listener != null && !TextUtils.isEmpty(albumInfo.getAlbumId())) {
                listener.onRecommendAlbumPageClick(albumInfo.getAlbumId(), position);
            }
            if (pingbackListener != null) {
                long id = 0;
                try {
                    id = Long.parseLong(albumInfo.getAlbumId());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                pingbackListener.sendBabelPingback(albumInfo,
                        new CommunityPingbackBean().setId(id).settFeed("ugc_feed_card_click").setrSeat("uca_detail"));
            }
        }
    }

    /**
     * Refreshes the follow button, then loads the cover as an imageSize square and sets the title.
     * The source line is filled only in the full layout, where fromView exists.
     */
    public void bindData(@Nullable RecommendAlbumInfo recommendAlbumInfo, int position) {
        if (recommendAlbumInfo == null) {
            return;
        }
        this.albumInfo = recommendAlbumInfo;
        this.position = position;
        refreshAttentionState();
        FrescoUtils.loadImage(imageSize, imageSize, recommendAlbumInfo.getIcon(), null, coverView);
        albumNameView.setText(recommendAlbumInfo.getAlbumTitle());
        if (!isWaterfall) {
            fromView.setText(getContext().getResources().getString(R.string.recommend_album_from, albumInfo.getNickName()));
        }
    }

    /**
     * Only three states change anything. TYPE_NONE shows the unfollowed button, TYPE_VIDEO clears
     * the text and spins the progress icon, and TYPE_PICTEXT shows the followed look. Any other
     * value leaves the button as it was, and waterfall cards ignore every call.
     */
    public void setAttentionState(int state) {
        if (isWaterfall) {
            return;
        }
        if (state == FeedTypeConstants.TYPE_NONE) {
            progressView.setVisibility(INVISIBLE);
            progressView.clearAnimation();
            followButton.setBackgroundResource(R.drawable.shape_8a61ff_12);
            followTextView.setTextColor(getResources().getColor(R.color.white));
            followTextView.setText(R.string.follow);
        } else if (state == FeedTypeConstants.TYPE_VIDEO) {
            progressView.setVisibility(VISIBLE);
            initAnimation();
            progressView.setAnimation(rotateAnimation);
            progressView.startAnimation(rotateAnimation);
            followButton.setBackgroundResource(R.drawable.shape_8a61ff_12);
            followTextView.setText("");
        } else if (state == FeedTypeConstants.TYPE_PICTEXT) {
            progressView.setVisibility(INVISIBLE);
            progressView.clearAnimation();
            followButton.setBackgroundResource(R.drawable.shape_1a8a61ff_12);
            followTextView.setTextColor(getResources().getColor(R.color.community_text_purple));
            followTextView.setText(R.string.have_follow);
        }
    }

    /**
     * The followed flag wins over the numeric follow state, so a followed album always shows the
     * TYPE_PICTEXT look.
     */
    public void refreshAttentionState() {
        if (albumInfo == null) {
            return;
        }
        if (albumInfo.isFollowed()) {
            setAttentionState(FeedTypeConstants.TYPE_PICTEXT);
        }else {
            setAttentionState(albumInfo.getFollowState());
        }
    }


    /**
     * A null sender is ignored, so any earlier one is kept.
     */
    public void setBabelPingbackListener(FeedPingbackSender babelPingbackListener) {
        if (babelPingbackListener != null) {
            pingbackListener = babelPingbackListener;
        }
    }

    /**
     * Null is accepted and turns off the listener callbacks, while pingbacks still go out.
     */
    public void setOnRecommendAlbumItemListener(RecommendAlbumItemListener listener) {
        this.listener = listener;
    }
}
