/*
 * Base model for a card block that plays an inline video. At construction it takes the block's
 * first video, turns it into player data through the subclass's obtainVideoData, and tells the row
 * whether a video exists. On each bind it picks the video's first image as the poster, sizes the
 * video container from the theme, and hands the video data to the holder. Only when the holder
 * accepts that data are the poster, head, foot and play button bound. Last, the poster gets the
 * video's own event unless the poster image already carries a click event, and subclasses fill in
 * the head and foot views.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.R;

/**
 * Abs video block model.
 * Uses the first video of the block as its inline video.
 */
public abstract class AbsVideoBlockModel<VH extends AbsVideoBlockViewHolder> extends AbsBlockModel<VH, BlockParams> {

    /**
     * video data
     */
    protected CardV3VideoData mVideoData;
    /**
     * First entry of the block's video list, or null when the block has none; it is set once, in
     * the constructor.
     */
    protected Video video;
    /**
     * Poster image chosen on bind; it is only replaced when the video has images, so otherwise it
     * keeps its earlier value.
     */
    protected Image mPosterImage;

    /**
     * True only when the block had at least one video at construction.
     */
    private boolean hasVideo;

    /**
     * Instantiates a new Abs video block model.
     *
     * @param parent the parent
     * @param row    the row
     * @param block  the block
     * @param p      the p
     */
    public AbsVideoBlockModel(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams p) {
        super(parent, row, block, p);
        // Runs only when the block has a non-empty video list; otherwise video and mVideoData stay
        // null and hasVideo stays false.
        if (mVideoData == null && this.mBlock != null && CollectionUtils.valid(this.mBlock.videoItemList)) {
            video = this.mBlock.videoItemList.get(0);
            mVideoData = obtainVideoData(video);
            hasVideo = true;
        }
        // Reports to the row model whether this block holds a video; a block without videos
        // reports false.
        parent.setHasVideo(hasVideo);
    }

    protected void adjustVideoSize(ICardHelper cardHelper, VH holder, String item_class, Element element) {
        // Styling is applied only on the main thread, with a video window manager, a non-empty
        // style class and a theme; in any other case the container keeps its current size.
        if ((Looper.myLooper() == Looper.getMainLooper())
                && holder != null
                && holder.getCardVideoWindowManager() != null
                && !TextUtils.isEmpty(item_class) && theme != null) {
            // Renders the style class into the video container, using the root view's layout width
            // and height as the reference size.
            cardHelper.getViewStyleRender().render(theme, item_class, element,
                    holder.getCardVideoWindowManager().getVideoContainerLayout(),
                    holder.mRootView.getLayoutParams().width, holder.mRootView.getLayoutParams().height);
        }
    }

    /**
     * Obtain video data.
     *
     * @param video the video
     * @return the card v3 video data
     */
    protected abstract CardV3VideoData obtainVideoData(@NonNull Video video);

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, VH holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        //视频模块是否要响应整个block的事件
        bindBlockEvent(holder, mBlock);
        // The poster is the video's first image; it is given the video's item and the video as its
        // parent node before sizing, so the style render sees it under the video.
        if (video != null && CollectionUtils.valid(video.imageItemList)) {
            mPosterImage = video.imageItemList.get(0);
            mPosterImage.item = video.item;
            mPosterImage.parentNode = video;
            adjustVideoSize(helper, holder, mPosterImage.item_class, mPosterImage);
        }
        // Poster, head, foot and play button are bound only when the holder accepts the video
        // data; a false result from bindCardVideoData skips all four.
        if (holder.bindCardVideoData(mVideoData)) {
            bindPoster(holder, mPosterImage, helper);
            bindHeadView(holder, helper);
            bindFootView(holder, helper);
            bindPlayButton(holder, holder.btnPlay, video);
        }

        // Runs on every bind, even when the holder rejected the video data.
        bindPosterVideoEvent(holder, holder.mPoster, video);
    }

    protected void bindPoster(VH holder, Image image, ICardHelper helper) {
        if (image != null) {
            // The image is bound at the root view's layout width and height, then given its own
            // event and marks.
            bindImage(image, holder.mPoster, holder.mRootView.getLayoutParams().width,
                    holder.mRootView.getLayoutParams().height, helper);
            //给图片绑定事件
            bindElementEvent(holder, holder.mPoster, image);
            bindMarks(image, holder, holder.mPosterLayout, holder.mPoster, helper);
        }
    }

    /**
     * 增加头部view
     *
     * @param holder holder
     * @param helper 绑定图片等数据
     */
    protected void bindHeadView(VH holder, ICardHelper helper) {

    }

    /**
     * 增加左下角view
     *
     * @param holder holder
     * @param helper 绑定图片等数据
     */
    protected void bindFootView(VH holder, ICardHelper helper) {

    }

    @Override
    public CardV3VideoData getVideoData() {
        return mVideoData;
    }

    @Override
    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * block背景点击
     */
    protected void bindPosterVideoEvent(AbsVideoBlockViewHolder holder, ImageView posterView, Video video) {
        // The video's event goes on the poster only when there is no poster image or the image has
        // no click event, so an image event bound in bindPoster is not replaced.
        if (mPosterImage == null || mPosterImage.getClickEvent() == null) {
            bindElementEvent(holder, posterView, video, null);
        }
    }

    /**
     * bind play button
     */
    public void bindPlayButton(AbsVideoBlockViewHolder holder, ButtonView btnPlay, Video video) {
        if (btnPlay != null && video != null) {
            // The free-flow style is chosen only when all five hold: the video has no local path,
            // the network is mobile, CardContext.isSystemCore is false, a data-flow package was
            // bought, and the video data supports live play.
            if (TextUtils.isEmpty(video.localPath) && NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) && !CardContext.isSystemCore()
                    && CardVideoDataUtils.hasBuyCPDataFlow() && CardVideoDataUtils.isSupportLivePlay(mVideoData)) {
                final ImageView imageView = btnPlay.getFirstIcon();
                // Shrinks the play icon to a 14 dp square with a 6 dp right margin so it sits
                // beside the text label.
                imageView.setImageResource(R.drawable.card_flow_play_btn);

                ViewGroup.LayoutParams emptyLayoutParams = imageView.getLayoutParams();
                if (null == emptyLayoutParams) {
                    emptyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                emptyLayoutParams.width = emptyLayoutParams.height = UIUtils.dip2px(holder.mRootView.getContext(), 14);
                ((ViewGroup.MarginLayoutParams) emptyLayoutParams).rightMargin = UIUtils.dip2px(holder.mRootView.getContext(), 6);
                imageView.setLayoutParams(emptyLayoutParams);
                final TextView textView = btnPlay.getTextView();
                textView.setText(R.string.card_video_play_with_free_flow);
                textView.setTextColor(0xFF0BBE06);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setVisibility(View.VISIBLE);

                // The button becomes 35 dp tall with wrap-content width, with 18 dp left and 20 dp
                // right padding around the icon and text.
                btnPlay.setBackgroundResource(R.drawable.card_video_play_long_bg);
                ViewGroup.LayoutParams layoutParams1 = btnPlay.getLayoutParams();
                if (null == layoutParams1) {
                    layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                }
                layoutParams1.height = UIUtils.dip2px(holder.mRootView.getContext(), 35);
                layoutParams1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                btnPlay.setLayoutParams(layoutParams1);
                btnPlay.setPadding(UIUtils.dip2px(holder.mRootView.getContext(), 18), 0, UIUtils.dip2px(holder.mRootView.getContext(), 20), 0);
            } else if (btnPlay.isTextVisibile()) {
                ViewGroup.LayoutParams layoutParams = btnPlay.getLayoutParams();
                if (null != layoutParams) {
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
                // Resource id 0 removes the background set by the free-flow branch.
                btnPlay.setBackgroundResource(0);
                btnPlay.hideTextView();
                if (null != layoutParams) {
                    btnPlay.setLayoutParams(layoutParams);
                }

                final ImageView imageView = btnPlay.getFirstIcon();
                imageView.setImageResource(R.drawable.card_video_play_btn);
                ViewGroup.LayoutParams emptyLayoutParams = imageView.getLayoutParams();
                if (null == emptyLayoutParams) {
                    emptyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // Back to the 45 dp square icon with no right margin.
                emptyLayoutParams.width = emptyLayoutParams.height = UIUtils.dip2px(holder.mRootView.getContext(), 45);
                ((ViewGroup.MarginLayoutParams) emptyLayoutParams).rightMargin = 0;
                imageView.setLayoutParams(emptyLayoutParams);
            }
            // The video's event is bound to the button in every case where both the button and the
            // video are non-null.
            bindElementEvent(holder, btnPlay, video, null);
        }
    }
}
