/*
 * Binds a single video block, taken from the first item of the body data, into a card with a 16:9
 * cover, duration, title, description and action text. The whole item is hidden when that block is
 * missing. playVideo reuses a shared player obtained from the listener. It moves the player's view
 * from its current parent into this card's container and starts it, or releases it when the view
 * already sits in this card and bindAudio for the block id returns true. playVideo reads
 * blockData, which bindBody sets, so it does nothing until a bind has stored a block.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import org.velreren.basecore.utils.StringUtils;
/**
 * Thẻ 105 là thẻ video
 */
public class ComicHomeCard_105 extends AbsCommonCard {
    private CardView videoCardView;
    private SimpleDraweeView coverView;
    private ImageView playIcon;
    private TextView playTimeView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView actionView;

    /**
     * Set by bindBody from the first item. When that item itself is null, the old value is kept.
     */
    private CHCardBean.PageBodyBean.BlockDataBean blockData;

    public ComicHomeCard_105(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        videoCardView = itemView.findViewById(R.id.layout_video_105);
        coverView = itemView.findViewById(R.id.iv_cover_105);
        playIcon = itemView.findViewById(R.id.iv_play_105);
        playTimeView = itemView.findViewById(R.id.tv_play_time_105);
        titleView = itemView.findViewById(R.id.tv_title_105);
        descriptionView = itemView.findViewById(R.id.tv_description_105);
        actionView = itemView.findViewById(R.id.tv_action_105);
    }

    @Override
    void bindBody() {
        // Only the first entry is used, and a null or empty list hides the card.
        if (cardBody != null && cardBody.bodyData != null && !cardBody.bodyData.isEmpty()) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean = cardBody.bodyData.get(0);
            if (bean == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            blockData = bean.blockData;
            if (blockData == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);

            onViewClick(itemView, blockData);
            loadCover(blockData.image);
            setDuration(blockData.duration);
            setTitle(blockData.title);
            setDescription(blockData.brief);
            setActionText(blockData.subTitle);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    private void setDescription(String description) {
        descriptionView.setText(description);
    }

    private void loadCover(String cover) {
        // The cover width is the screen width less 24dp, clamped at zero, and the height keeps a
        // 16:9 ratio. For example, a 1080px-wide screen at 3x density gives 1008 by 567.
        int screenWidth = DensityUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dip2px(itemView.getContext(), 24.0F);
        if (screenWidth < 0) {
            screenWidth = 0;
        }
        int height = (int) (screenWidth * 0.5625);
        FrescoUtils.loadResizedImage(screenWidth, height, cover, null, coverView);
    }

    public void setTitle(String title){
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    private void setDuration(long seconds) {
        // The seconds value is converted to milliseconds before formatting.
        playTimeView.setText(StringUtils.formatDuration(seconds * 1000L));
    }

    private void setActionText(String text) {
        actionView.setText(text);
    }

    /**
     * Returns early unless the fragment is visible, a block with a non-empty id is bound and a
     * player view exists.
     */
    public synchronized void playVideo() {
        if (videoCardView == null || listener == null || !listener.isFragmentVisible() || blockData == null || TextUtils.isEmpty(blockData.id)) {
            return;
        }
        VoicePlayer videoView = listener.getVideoView();
        if (videoView == null || videoView.getView() == null) {
            return;
        }
        ViewParent prevViewParent = videoView.getView().getParent();
        if (prevViewParent == videoCardView && videoView.bindAudio(blockData.id, "")) {
            videoView.release();
        } else {
            videoView.play();
            // Detaches the view from any previous parent first, because a view can have only one
            // parent when it is added.
            if (prevViewParent instanceof ViewGroup) {
                ((ViewGroup) prevViewParent).removeView(videoView.getView());
            }

            FrameLayout.LayoutParams paramsVideo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            paramsVideo.gravity = Gravity.CENTER;
            // Added after the card's existing children, so it draws above them.
            videoCardView.addView(videoView.getView(), videoCardView.getChildCount(), paramsVideo);
            videoView.setExtraId("");

            videoView.setCover(blockData.image);
            videoView.updateProgress(blockData.id, paramsVideo.width, paramsVideo.height);
        }
    }

}
