/*
 * One full-screen page of a vertical video feed: a first-frame cover, a slot that hosts the player
 * view, and a side column with like and comment counters. setData binds an EpisodeModel and
 * refreshes both counters. addPlayerContainer moves the player view into this page, and showCover,
 * hideCover and updateToolsVisibility switch the page's look. Clicks are reported to the hosting
 * context, which must be an Activity because initViews casts it. The context may implement
 * VerticalVideoItemCallback for comment and like events and CaptureCallback for login checks and
 * pingbacks.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.iface.CaptureCallback;
import com.iqiyi.acg.videocomponent.iface.VerticalVideoItemCallback;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

public class VerticalVideoItem extends FrameLayout implements View.OnClickListener {
    Context context;
    /**
     * Current episode; setData, the update methods and like clicks all replace or change this same
     * object, and getData returns it.
     */
    EpisodeModel episode;

    ViewGroup videoContainer;
    VerticalVideoMaskView maskView;
    SimpleDraweeView coverView;
    View rightToolLayout;
    View commentLayout;
    View likeLayout;
    ImageView likeIcon;
    ImageView commentIcon;
    TextView likeCountView;
    TextView commentCountView;
    View rootView;
    ImageView centerPauseIcon;


    public VerticalVideoItem(@NonNull Context context) {
        this(context,null);
    }

    public VerticalVideoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_vertical_video_item, this);
        maskView=rootView.findViewById(R.id.vertical_video_mask);

        videoContainer = rootView.findViewById(R.id.video_container);
        rightToolLayout = rootView.findViewById(R.id.right_tool_lay);
        centerPauseIcon=rootView.findViewById(R.id.vertical_center_pause);

        likeLayout = rootView.findViewById(R.id.like_lay);
        commentLayout = rootView.findViewById(R.id.comment_lay);
        likeIcon = rootView.findViewById(R.id.like_img);
        commentIcon = rootView.findViewById(R.id.comment_img);
        likeCountView = rootView.findViewById(R.id.like_count);
        commentCountView = rootView.findViewById(R.id.comment_count);
        coverView = rootView.findViewById(R.id.conver);

        commentLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        centerPauseIcon.setOnClickListener(this);
        // On notched screens the slot's top margin grows by the notch height so the video starts
        // below the cutout. The cast requires the slot to sit in a RelativeLayout.
        if (ScreenUtils.hasNotch((Activity) context)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + ScreenUtils.getNotchHeight((Activity) context), layoutParams.rightMargin, layoutParams.bottomMargin);
            }
        }
    }

    public void setData(EpisodeModel item) {
        episode = item;
        updateLikeState(episode);
        updateCommentCount(episode);
        coverView.setImageURI(item.getFirst_frame_cover());
    }

    public void addPlayerContainer(BadaPlayerContainer playerContainer) {
        // A slot that already holds a view is left alone, so calling this again for the page that
        // has the player does nothing.
        if (videoContainer.getChildCount() > 0) {
            return;
        }

        // A view can have only one parent, and adding one that still has a parent throws, so the
        // player is detached from its previous page first.
        if (null != playerContainer && playerContainer.getParent() != null) {
            ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        }

        videoContainer.addView(playerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void updateLikeState(EpisodeModel data) {
        episode = data;
        // Zero likes shows a fixed label; the count's selected state follows the liked flag
        // together with the icon.
        likeCountView.setText(episode.getLike_count() == 0 ? "点赞" : "" + CountFormatUtils.format(episode.getLike_count()));
        likeIcon.setSelected(episode.isLiked());
        likeCountView.setSelected(episode.isLiked());
    }


    public void updateCommentCount(EpisodeModel episode) {
        this.episode = episode;
        commentCountView.setText(episode.getComment_count() == 0 ? "评论" : CountFormatUtils.format(this.episode.getComment_count()));
    }

    public void showCover() {
        coverView.setVisibility(View.VISIBLE);
    }

    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    public void hideRightTools() {
        rightToolLayout.setVisibility(View.GONE);
    }

    public void updateToolsVisibility() {
        rightToolLayout.setVisibility(View.VISIBLE);

        // The comment and like buttons become INVISIBLE rather than GONE, keeping their space,
        // while barrages are disabled; the column itself is always made visible.
        commentLayout.setVisibility(isPlaybackActive()? View.VISIBLE : View.INVISIBLE);
        likeLayout.setVisibility(!isPlaybackActive()? View.INVISIBLE : View.VISIBLE);
    }

    boolean isPlaybackActive() {
        // Reports the global barrage switch from BarrageManager.
        return BarrageManager.getInstance().isEnabled();
    }

    @Override
    public void onClick(View v) {
        if (v == commentLayout) {
            if(context instanceof VerticalVideoItemCallback){
                ((VerticalVideoItemCallback) context).onCommentClick(episode);
            }
        } else if (v == likeLayout) {
            if (context instanceof CaptureCallback && !((CaptureCallback) context).isLogin()) {
                ((CaptureCallback) context).toLogin();
                // After a guest is sent to login the tap is still recorded as a pingback, and the
                // like is not applied.
                sendLoadingEvent();
            } else if (UserInfoModule.isProhibitStatus()) {
                ToastUtils.show(context, R.string.prohibit_status_like_feed);
            } else {
                // The like toggles only when the context can receive it, so without
                // VerticalVideoItemCallback the tap changes nothing. The count moves first, from
                // the old flag: liked with 7 becomes unliked with 6, and unliked with 7 becomes
                // liked with 8.
                if(context instanceof VerticalVideoItemCallback) {
                    episode.setLike_count(episode.isLiked() ? episode.getLike_count() - 1 : episode.getLike_count() + 1);
                    episode.setLiked(!episode.isLiked() ? 1 : 0);
                    updateLikeState(episode);
                    ((VerticalVideoItemCallback) context).onLikeClick(episode);
                }
            }
        }
    }

    void sendLoadingEvent() {
        if (null != context && context instanceof CaptureCallback) {
            CaptureCallback callback = (CaptureCallback) context;
            callback.sendPingback("player","3400202","loading");
        }
    }

    public VerticalVideoMaskView getMaskView() {
        return maskView;
    }

    public ImageView getVertical_center_pause() {
        return centerPauseIcon;
    }

    public EpisodeModel getData(){
        return episode;
    }
}
