/*
 * Shows one home card item: a cover image, a background image, a title, and either a business
 * label or a video icon chosen from the block's business code. For business 1 on Wi-Fi, a player
 * view obtained from the card callback is inserted as child 4 and plays the cover video. It starts
 * when the view is attached and stops when it is detached, in both cases only while the callback
 * reports the fragment as visible. setCardCallback and setBlockData must be called before
 * attachment for autoplay to take effect, because both play checks read those fields.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.router.VideoPlayerView;
import com.velreren.baselib.utils.ui.DensityUtils;

public class HomeCardItemView_109 extends RelativeLayout {

    private SimpleDraweeView coverView;
    private SimpleDraweeView bgImageView;
    private TextView titleView;
    private TextView businessView;
    private View videoIconView;
    private CHCardBean.PageBodyBean.BlockDataBean blockData;
    private AbsViewHolder.CardCallback cardCallback;

    public HomeCardItemView_109(Context context) {
        this(context, null);
    }

    public HomeCardItemView_109(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HomeCardItemView_109(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Maps the business code as follows: 2 and 3 show a text label and hide the video icon, 1
     * shows only the video icon, and any other value hides both. The data argument must be
     * non-null.
     */
    private void updateBusinessView(CHCardBean.PageBodyBean.BlockDataBean data) {
        switch (data.business) {
            case 2:
                businessView.setText("漫画");
                businessView.setVisibility(View.VISIBLE);
                videoIconView.setVisibility(View.GONE);
                break;
            case 3:
                businessView.setText("轻小说");
                businessView.setVisibility(View.VISIBLE);
                videoIconView.setVisibility(View.GONE);
                break;
            case 1:
                businessView.setVisibility(View.GONE);
                videoIconView.setVisibility(View.VISIBLE);
                break;
            default:
                businessView.setVisibility(View.GONE);
                videoIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated directly into this RelativeLayout, so its views become direct
     * children. That placement decides what sits at index 4, the slot the video methods check for
     * a player.
     */
    void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_109, this);
        coverView = findViewById(R.id.sd_cover);
        bgImageView = findViewById(R.id.sd_bg);
        titleView = findViewById(R.id.tv_title_history_common);
        businessView = findViewById(R.id.tv_business_history_common);
        videoIconView = findViewById(R.id.im_video);
    }

    public View getCoverView() {
        return coverView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cardCallback != null && cardCallback.isFragmentVisible()) {
            playCoverVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (cardCallback != null && cardCallback.isFragmentVisible()) {
            stopCoverVideo();
        }
    }

    /**
     * blockData must be non-null, because updateBusinessView and the title read its fields without
     * a check.
     */
    public void setBlockData(CHCardBean.PageBodyBean.BlockDataBean blockData, String bgImageUrl) {
        this.blockData = blockData;
        updateBusinessView(blockData);
        bgImageView.setImageURI(bgImageUrl);
        titleView.setText(this.blockData.title);
        coverView.setImageURI(this.blockData.image);
    }

    public void setCardCallback(AbsViewHolder.CardCallback cardCallback) {
        this.cardCallback = cardCallback;
    }

    /**
     * Returns without doing anything unless a block is set, it has a cover video id, its business
     * is 1 and the device is on Wi-Fi. The method is synchronized on this view together with
     * stopCoverVideo.
     */
    public synchronized void playCoverVideo() {
        if (blockData == null || TextUtils.isEmpty(blockData.coverVideoId)
                || blockData.business != 1
                || !NetUtils.isWiFi(AppContextHolder.appContext)) {
            return;
        }
        // The player is added only when child 4 is not already a VideoPlayerView, so repeated
        // calls reuse it. The second check is needed because addVideoView adds nothing when there
        // is no callback or the callback returns some other kind of view.
        if (!(getChildAt(4) instanceof VideoPlayerView)) {
            addVideoView(blockData);
        }
        if (getChildAt(4) instanceof VideoPlayerView) {
            ((VideoPlayerView) getChildAt(4)).play(blockData.coverVideoId);
        }
    }

    public synchronized void stopCoverVideo() {
        // Cards that are not business 1 never receive a player, so there is nothing to stop.
        if (blockData == null || blockData.business != 1) {
            return;
        }
        if (getChildAt(4) instanceof VideoPlayerView) {
            ((VideoPlayerView) getChildAt(4)).stop();
        }
    }

    private void addVideoView(CHCardBean.PageBodyBean.BlockDataBean data) {
        if (cardCallback == null) return;
        View videoView = cardCallback.getVideoView();
        if (videoView instanceof VideoPlayerView) {
            // The width is the screen width minus 32dp, and the height uses a 1.78 aspect ratio.
            // For example, on a 1080px screen at density 3, the width is 1080 - 96 = 984 and the
            // height is (int)(984 / 1.78) = 552.
            int layoutWidth = DensityUtils.getScreenWidth(AppContextHolder.appContext) -
                    DensityUtils.dp2px(AppContextHolder.appContext, 32.0F);
            int layoutHeight = (int) (layoutWidth / 1.78f);
            LayoutParams lp = new LayoutParams(layoutWidth, layoutHeight);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            // Inserting at index 4 puts the player exactly where playCoverVideo and stopCoverVideo
            // look for it, and shifts any later children up by one.
            addView(videoView, 4, lp);

            VideoPlayerView videoPlayer = (VideoPlayerView) videoView;
            // Hides the controls, disables full screen, and uses the same image URL as coverView
            // for the player's cover.
            videoPlayer.setControlBarVisible(false);
            videoPlayer.setFullScreenEnabled(false);
            videoPlayer.setCover(data.image);
        }
    }
}
