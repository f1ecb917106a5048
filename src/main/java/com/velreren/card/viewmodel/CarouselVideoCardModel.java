/*
 * Builds and drives a carousel video card: the model links the card's video blocks into a circular
 * chain of CardV2VideoData and builds the whole view tree in code, without inflating XML. The view
 * holder then plays each entry in that chain, resizing the video area from the screen width on
 * every play. The usual order of calls is createView, then onCreateViewHolder, then bindViewData,
 * and the last one posts play(4) through resumePlay. The model binds the first block's tip text,
 * click event and background image once. The holder then rebinds the tip, live icon and click
 * target to whichever block is loading, and hides the completion tip and play button on pause,
 * finish, interrupt and recycle.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.velreren.card.R;
import com.velreren.card.video.policy.CarouselVideoPolicy;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.CardVideoLoadingView;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.impl.CardVideoWindowManager;
import org.velreren.basecard.common.widget.textview.CombinedButtonView;
import org.velreren.basecard.common.widget.textview.CombinedTextView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Card model whose view type is the nested ViewHolder; mVideoData holds the head of the circular
 * video chain that the holder plays through.
 */
public class CarouselVideoCardModel extends AbstractCardItemVideo<CarouselVideoCardModel.ViewHolder> {

    public CarouselVideoCardModel(CardStatistics statics, List<_B> blocks, CardModelHolder holder) {
        super(statics, blocks, holder);
    }

    /**
     * 将多个视频块串联为首尾相连的轮播列表
     */
    @Override
    protected void createVideoList(List<_B> blocks) {
        // When the list fails CollectionUtils.valid, nothing is built and mVideoData keeps
        // whatever it held before.
        if (CollectionUtils.valid(blocks)) {
            // Tail of the chain built so far; each video block found is appended after it, so the
            // chain follows block order.
            CardV2VideoData lastVideoData = null;
            for (_B block : blocks) {
                // Blocks that are not videos are skipped and never appear in the chain.
                if (isVideo(block)) {
                    CardV2VideoData videoData = obtainVideoData(block);
                    // Every entry in the chain gets the same videoScaleType value of 3 before it
                    // is linked.
                    videoData.videoScaleType = 3;
                    // The first video block becomes the head. Both of its links are cleared so
                    // that links left from an earlier call cannot survive.
                    if (lastVideoData == null) {
                        mVideoData = videoData;
                        lastVideoData = mVideoData;
                        lastVideoData.setNextCardVideoData(null);
                        lastVideoData.setPreCardVideoData(null);
                    } else {
                        // Appending: the new entry points back to the tail, the tail points
                        // forward to it, and its own next stays null until a later entry or the
                        // ring closing fills it.
                        videoData.setPreCardVideoData(lastVideoData);
                        videoData.setNextCardVideoData(null);
                        lastVideoData.setNextCardVideoData(videoData);
                        lastVideoData = videoData;
                    }
                }
            }

            if (lastVideoData == null) {
                return;
            }
            // Close the ring after the loop: the head's previous is the last video, and the last
            // video's next is the head. For blocks A, B and C this gives A→B→C→A forward and
            // A→C→B→A backward. A list with no video block returns above and builds no ring.
            mVideoData.setPreCardVideoData(lastVideoData);
            // Only a single video reaches this branch, because then head and tail are the same
            // object and the loop never set its next. It ends up pointing to itself both ways, a
            // ring of one entry.
            if (mVideoData.getNextCardVideoData() == null) {
                mVideoData.setNextCardVideoData(lastVideoData);
            }

            if (mVideoData.getPreCardVideoData() == null) {
                mVideoData.setPreCardVideoData(lastVideoData);
            }

            if (lastVideoData == null) {
                lastVideoData = mVideoData;
            }

            if (lastVideoData.getPreCardVideoData() == null) {
                lastVideoData.setPreCardVideoData(mVideoData);
            }

            if (lastVideoData.getNextCardVideoData() == null) {
                lastVideoData.setNextCardVideoData(mVideoData);
            }
        }
    }

    /**
     * This fixed type value is also passed into every CardV2VideoData that obtainVideoData
     * creates.
     */
    @Override
    public int getModelType() {
        return 201;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool) {
        // The tree is built in code. Its ids come from R.id, while the lookup below resolves an id
        // by name through the plugin resource tool, so both must yield the same id or findViewById
        // returns null.
        View view = createCardCarouselVideoLayout(parent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0 及以上按背景轮廓裁剪视频容器
            View poster = view.findViewById(mResourcesTool.getResourceIdForID("carousel_video_container_parent"));
            poster.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("poster_container"));
            poster.setClipToOutline(true);
        }
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesToolForPlugin) {
        // The holder finds its views by name in its constructor, so the view passed in must come
        // from createView.
        final ViewHolder viewHolder = new ViewHolder(convertView, resourcesToolForPlugin);
        // Only the first block is bound here. With an empty list the holder is returned with no
        // tip text, ids or click data.
        if (CollectionUtils.valid(mBList)) {
            final _B item = mBList.get(0);
            viewHolder.b = item;
            // Both ids default to empty strings when the click event or its data is missing, so
            // the holder never gets null from this path.
            String album_id = "";
            String tv_id = "";
            if (item.click_event != null && item.click_event.data != null) {
                album_id = item.click_event.data.album_id;
                tv_id = item.click_event.data.tv_id;
            }
            viewHolder.albumId = album_id;
            viewHolder.tvId = tv_id;
            // The tip shows the text of the first meta entry only. onPreparing may replace it
            // later for the block that is loading.
            if(CollectionUtils.valid(item.meta)) {
                viewHolder.carouselTip.setText(item.meta.get(0).text);
            }
            // The touch area starts out opening the first block's click event. onPreparing rebinds
            // it to the block that is playing.
            EventData data = new EventData(this, item, item.click_event);
            viewHolder.bindClickData(viewHolder.touchArea, data);
        }
        return viewHolder;
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependence) {
        // The base binding runs first, and the early return below skips only this card's extra
        // work.
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, dependence);
        final _B block = mBList.get(0);
        // A block without meta stops the binding here, so no video data is bound, no poster is set
        // and no play is posted.
        if (block == null || block.meta == null) {
            return;
        }
        // mVideoData is the head of the chain built in createVideoList, and it stays null when no
        // block is a video.
        if (mVideoData != null) {
            viewHolder.bindVideoData(mVideoData);
        }
        if(block.card != null && block.card.style != null && !TextUtils.isEmpty(block.card.style.bg_img)) {
            // The background image loads asynchronously. The listener writes into the holder
            // captured here and ignores a null bitmap, so the placeholder stays.
            ImageLoader.loadImage(context, block.card.style.bg_img, new AbstractImageLoader.SimpleImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        viewHolder.carouselPoster.setImageBitmap(bitmap);
                    }
                }
            }, false);
        }
        //添加播放逻辑
        setPoster(block, viewHolder.posterView);
        // Posts play(4) rather than calling it, so playback starts after this binding has
        // returned.
        viewHolder.resumePlay();

    }

    @Override
    protected CardV2VideoData obtainVideoData(_B data) {
        // Each block gets its own CarouselVideoPolicy, and the model type from getModelType is
        // stored with the data.
        return new CardV2VideoData(data, new CarouselVideoPolicy(data), getModelType());
    }

    /**
     * Builds the card tree in the host context: a full-width background poster, a cover, and a
     * centred container that holds the player layout, the tip strip and a touch area on top.
     * Children of a RelativeLayout are drawn in the order they are added, so later ones overlay
     * earlier ones. The fixed heights set here are only initial values, because play() overwrites
     * them.
     */
    public View createCardCarouselVideoLayout(ViewGroup parent) {
        Context hostContext = ContextUtils.getOriginalContext(parent.getContext());
        Resources resources = hostContext.getResources();
        RelativeLayout ret = new RelativeLayout(hostContext);
        ret.setLayoutParams(ViewUtils.generateDefaultLayoutParams(parent, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        QiyiDraweeView carouselPoster = new QiyiDraweeView(hostContext);
        // Starting height is 48 + 144 + 115 = 307dp. ViewHolder.play replaces it with 139dp plus
        // the computed video height.
        RelativeLayout.LayoutParams carouselPosterLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48 + 144 + 115, resources.getDisplayMetrics())));
        carouselPoster.setId(R.id.carousel_poster);

        carouselPosterLp.addRule(RelativeLayout.RIGHT_OF);
        carouselPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        carouselPoster.getHierarchy().setPlaceholderImage(R.drawable.focus_cover_default, ScalingUtils.ScaleType.CENTER_CROP);
        carouselPoster.setPressedStateOverlayColor(resources.getColor(R.color.card_poster_mask_black_alpha_40)); carouselPoster.setEnablePressStateChange(true);
        carouselPoster.setLayoutParams(carouselPosterLp);
        ret.addView(carouselPoster);

        // The cover spans the poster's width along its bottom edge and starts GONE. Nothing shown
        // here makes it visible.
        ImageView carouselCover = new ImageView(hostContext);
        RelativeLayout.LayoutParams carouselCoverLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        carouselCoverLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_poster);
        carouselCoverLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.carousel_poster);
        carouselCoverLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.carousel_poster);
        carouselCover.setBackgroundResource(R.drawable.carousel_poster_cover);
        carouselCover.setVisibility(View.GONE);
        carouselCover.setLayoutParams(carouselCoverLp);
        ret.addView(carouselCover);

        RelativeLayout carouselVideoContainerParent = new RelativeLayout(hostContext);
        // The 168dp height is provisional, because play() sets it to half of the screen width
        // minus 24dp.
        RelativeLayout.LayoutParams carouselVideoContainerParentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168, resources.getDisplayMetrics()));
        carouselVideoContainerParent.setId(R.id.carousel_video_container_parent);
        carouselVideoContainerParentLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_poster);
        carouselVideoContainerParentLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        carouselVideoContainerParentLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
        // Together the 12dp left and right margins are the 24dp that play() subtracts from the
        // screen width, so the computed height matches the container's real width.
        carouselVideoContainerParentLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());
        carouselVideoContainerParentLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics());
        carouselVideoContainerParent.setLayoutParams(carouselVideoContainerParentLp);
        ret.addView(carouselVideoContainerParent);

        // The player layout gets the id carousel_video_container, the same name that
        // getVideoPlayerLayoutId returns.
        View carouselVideoContainer = createLayoutCardVideo2Layout(hostContext);
        RelativeLayout.LayoutParams carouselVideoContainerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        carouselVideoContainer.setId(R.id.carousel_video_container);
        carouselVideoContainer.setLayoutParams(carouselVideoContainerLp);
        carouselVideoContainerParent.addView(carouselVideoContainer);

        // The tip strip is added after the video container, so it is drawn over the container's
        // bottom 40dp. Its padding keeps the text 12dp from each side and 9dp above the bottom.
        RelativeLayout carouselTipLayout = new RelativeLayout(hostContext);
        RelativeLayout.LayoutParams carouselTipLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, resources.getDisplayMetrics()));
        carouselTipLayout.setId(R.id.carousel_tip_layout);
        carouselTipLayoutLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_video_container);
        carouselTipLayout.setBackgroundResource(R.drawable.mark_bg);
        carouselTipLayout.setLayoutParams(carouselTipLayoutLp);
        carouselVideoContainerParent.addView(carouselTipLayout);
        carouselTipLayout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()), 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, resources.getDisplayMetrics()));

        // White 15dp text pinned to the strip's bottom. Its content is set in onCreateViewHolder
        // and onPreparing.
        TextView carouselTip = new TextView(hostContext);
        RelativeLayout.LayoutParams carouselTipLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        carouselTip.setId(R.id.carousel_tip);
        carouselTipLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        carouselTip.setTextColor(resources.getColor(R.color.color_white));
        carouselTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        carouselTip.setLayoutParams(carouselTipLp);
        carouselTipLayout.addView(carouselTip);

        // The live icon starts GONE and sits 5dp to the right of the tip text. onPreparing shows
        // it only for blocks whose ctype is 3.
        ImageView carouselLiveIcon = new ImageView(hostContext);
        RelativeLayout.LayoutParams carouselLiveIconLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        carouselLiveIcon.setId(R.id.carousel_live_icon);
        carouselLiveIconLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        carouselLiveIconLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
        carouselLiveIconLp.addRule(RelativeLayout.RIGHT_OF, R.id.carousel_tip);
        carouselLiveIcon.setBackgroundResource(R.drawable.card_video_carousel_live_icon);
        carouselLiveIcon.setVisibility(View.GONE);
        carouselLiveIcon.setLayoutParams(carouselLiveIconLp);
        carouselTipLayout.addView(carouselLiveIcon);

        // Added last so it lies above the video and the tip strip and receives their touches. Its
        // four alignments make it exactly cover the video container.
        View carouselTouchArea = new View(hostContext);
        RelativeLayout.LayoutParams carouselTouchAreaLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        carouselTouchArea.setId(R.id.carousel_touch_area);
        carouselTouchAreaLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.carousel_video_container);
        carouselTouchAreaLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.carousel_video_container);
        carouselTouchAreaLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.carousel_video_container);
        carouselTouchAreaLp.addRule(RelativeLayout.ALIGN_TOP, R.id.carousel_video_container);
        carouselTouchArea.setLayoutParams(carouselTouchAreaLp);
        carouselVideoContainerParent.addView(carouselTouchArea);

        return ret;
    }


    /**
     * Builds the player layout. From bottom to top it holds the video window, a poster container
     * with a 16:9 image and a mask, a centred play button, a hidden loading icon, a title, and a
     * hidden completion tip. The video window and the completion tip take their bounds from the
     * poster container, so the poster image's aspect ratio decides the size of the whole player
     * area.
     */
    public View createLayoutCardVideo2Layout(Context context) {
        Resources resources = context.getResources();
        RelativeLayout layout = new RelativeLayout(context);
        // The video window is added first, so the poster container drawn after it covers it until
        // the poster is hidden.
        CardVideoWindowManager cardVideoView = new CardVideoWindowManager(context);
        RelativeLayout.LayoutParams cardVideoViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardVideoView.setId(R.id.video_area);
        // The video area spans the poster container, which is declared later in the same parent.
        cardVideoViewLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster_container);
        cardVideoViewLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster_container);
        cardVideoViewLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster_container);
        cardVideoViewLp.addRule(RelativeLayout.ALIGN_TOP, R.id.poster_container);
        cardVideoViewLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cardVideoView.setLayoutParams(cardVideoViewLp);
        layout.addView(cardVideoView);
        // The container wraps its content, so its height comes from the poster image's aspect
        // ratio below.
        RelativeLayout posterContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams posterContainerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        posterContainer.setId(R.id.poster_container);
        posterContainer.setLayoutParams(posterContainerLp);
        layout.addView(posterContainer);
        QiyiDraweeView imgPoster = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams imgPosterLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgPoster.setId(R.id.poster);
        imgPosterLp.addRule(RelativeLayout.RIGHT_OF);
        imgPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgPoster.getHierarchy().setPlaceholderImage(R.drawable.focus_cover_default, ScalingUtils.ScaleType.CENTER_CROP);
        imgPoster.setPressedStateOverlayColor(resources.getColor(R.color.card_poster_mask_black_alpha_40)); imgPoster.setEnablePressStateChange(true);
        // The ratio is close to 16:9, so the height follows from the width: a poster 320dp wide is
        // about 180dp tall.
        imgPoster.setAspectRatio(1.778f);
        imgPoster.setLayoutParams(imgPosterLp);
        posterContainer.addView(imgPoster);
        // The mask matches the poster's four edges and darkens it with the video_mask drawable.
        View videoMask = new View(context);
        RelativeLayout.LayoutParams videoMaskLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoMaskLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster);
        videoMaskLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster);
        videoMaskLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster);
        videoMaskLp.addRule(RelativeLayout.ALIGN_TOP, R.id.poster);
        videoMask.setBackgroundResource(R.drawable.video_mask);
        videoMask.setLayoutParams(videoMaskLp);
        posterContainer.addView(videoMask);
        // The play button is centred, with a 52dp by 52dp icon. Several holder callbacks hide it
        // with goneView.
        CombinedButtonView btnPlay = new CombinedButtonView(context);
        RelativeLayout.LayoutParams btnPlayLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnPlay.setId(R.id.btn_play);
        btnPlayLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        btnPlay.setFirstIcon(context.getResources().getDrawable(R.drawable.card_player_ic_play));
        btnPlay.setFirstIconHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, resources.getDisplayMetrics()));
        btnPlay.setFirstIconWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, resources.getDisplayMetrics()));
        btnPlay.setLayoutParams(btnPlayLp);
        layout.addView(btnPlay);
        // The 36dp loading icon is centred and starts GONE.
        CardVideoLoadingView loadingIcon = new CardVideoLoadingView(context);
        RelativeLayout.LayoutParams loadingIconLp = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, resources.getDisplayMetrics()));
        loadingIcon.setId(R.id.video_loading_icon);
        loadingIconLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.setLayoutParams(loadingIconLp);
        layout.addView(loadingIcon);
        // The title is pinned to the top with 7dp side margins and a 10dp top margin, and wraps to
        // at most two lines.
        TextView videoTitle = new TextView(context);
        RelativeLayout.LayoutParams videoTitleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoTitle.setId(R.id.video_title);
        videoTitleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        videoTitleLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, resources.getDisplayMetrics());
        videoTitleLp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, resources.getDisplayMetrics());
        videoTitleLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
        // The text size is in pixels, because the
        // dimension is already resolved to pixels.
        videoTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        videoTitle.setMaxLines(2);
        videoTitle.setTextColor(resources.getColor(R.color.color_white));
        videoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) resources.getDimension(R.dimen.card_text_size_13dp));
        videoTitle.setLayoutParams(videoTitleLp);
        layout.addView(videoTitle);
        // The completion tip uses the same four alignments as the video area and starts GONE.
        View tipLayout = createCardVideoFinishTipV2Layout(context);
        RelativeLayout.LayoutParams tipLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipLayout.setId(R.id.video_completion_tip);
        tipLayoutLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.poster_container);
        tipLayoutLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.poster_container);
        tipLayoutLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.poster_container);
        tipLayoutLp.addRule(RelativeLayout.ALIGN_TOP, R.id.poster_container);
        tipLayout.setVisibility(View.GONE);
        tipLayout.setLayoutParams(tipLayoutLp);
        layout.addView(tipLayout);
        return layout;
    }

    /**
     * Builds the horizontal, centred completion bar. It holds a vertical panel (icon, meta text,
     * interaction button) that starts GONE, a split image, a second share button that starts GONE,
     * a replay button and a share button. At first only the split image, replay and share are
     * visible. The two share buttons carry 50dp margins on opposite sides, which space them away
     * from the replay button.
     */
    public View createCardVideoFinishTipV2Layout(Context context) {
        Resources resources = context.getResources();
        LinearLayout layout = new LinearLayout(context);
        // The background is black at alpha 0x80, about half opacity.
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.parseColor("#80000000"));
        // The panel stacks its icon, meta text and interaction button vertically, each centred
        // horizontally.
        LinearLayout textPanel = new LinearLayout(context);
        LinearLayout.LayoutParams textPanelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textPanel.setId(R.id.video_ad_layout);
        textPanelLp.gravity = Gravity.CENTER_VERTICAL;
        textPanel.setOrientation(LinearLayout.VERTICAL);
        textPanel.setVisibility(View.GONE);
        textPanel.setLayoutParams(textPanelLp);
        layout.addView(textPanel);
        QiyiDraweeView imgCover = new QiyiDraweeView(context);
        LinearLayout.LayoutParams imgCoverLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgCover.setId(R.id.video_ad_icon);
        imgCoverLp.gravity = Gravity.CENTER_HORIZONTAL;
        imgCover.setLayoutParams(imgCoverLp);
        textPanel.addView(imgCover);
        CombinedTextView text = new CombinedTextView(context);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setId(R.id.video_ad_meta);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        text.setMetaGravity(3);
        text.setLayoutParams(textLp);
        textPanel.addView(text);
        // The interaction button gets no icon or text here, only its size, colours and background.
        CombinedButtonView btnInteraction = new CombinedButtonView(context);
        LinearLayout.LayoutParams btnInteractionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnInteraction.setId(R.id.video_ad_btn);
        btnInteractionLp.gravity = Gravity.CENTER_HORIZONTAL;
        btnInteraction.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        btnInteraction.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        btnInteraction.setFirstIconHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnInteraction.setFirstIconWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnInteraction.setTextColor(Color.parseColor("#ffffff"));
        btnInteraction.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        btnInteraction.setLayoutParams(btnInteractionLp);
        textPanel.addView(btnInteraction);
        QiyiDraweeView imgSplit = new QiyiDraweeView(context);
        LinearLayout.LayoutParams imgSplitLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgSplit.setId(R.id.img_split);
        imgSplitLp.gravity = Gravity.CENTER_VERTICAL;
        imgSplit.setLayoutParams(imgSplitLp);
        layout.addView(imgSplit);
        // This share button is 80dp by 30dp and sits left of replay with a 50dp right margin, but
        // starts GONE.
        CombinedButtonView btnShare2 = new CombinedButtonView(context);
        LinearLayout.LayoutParams btnShare2Lp = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics()));
        btnShare2.setId(R.id.video_reward_btn);
        btnShare2Lp.gravity = Gravity.CENTER_VERTICAL;
        btnShare2Lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
        btnShare2.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        btnShare2.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        btnShare2.setFirstIcon(context.getResources().getDrawable(R.drawable.card_video_player_btn_share));
        btnShare2.setFirstIconHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnShare2.setFirstIconWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnShare2.setText(context.getResources().getString(R.string.card_video_action_share));
        btnShare2.setTextColor(Color.parseColor("#ffffff"));
        btnShare2.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        btnShare2.setVisibility(View.GONE);
        btnShare2.setLayoutParams(btnShare2Lp);
        layout.addView(btnShare2);
        // The replay button is 80dp by 30dp, centred vertically, and visible from the start.
        CombinedButtonView btnReplay = new CombinedButtonView(context);
        LinearLayout.LayoutParams btnReplayLp = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics()));
        btnReplay.setId(R.id.video_replay_btn);
        btnReplayLp.gravity = Gravity.CENTER_VERTICAL;
        btnReplay.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        btnReplay.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        btnReplay.setFirstIcon(context.getResources().getDrawable(R.drawable.card_video_player_btn_replay));
        btnReplay.setFirstIconHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnReplay.setFirstIconWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnReplay.setText(context.getResources().getString(R.string.card_video_action_replay));
        btnReplay.setTextColor(Color.parseColor("#ffffff"));
        btnReplay.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        btnReplay.setLayoutParams(btnReplayLp);
        layout.addView(btnReplay);
        // The visible share button sits 50dp to the right of replay.
        CombinedButtonView btnShare = new CombinedButtonView(context);
        LinearLayout.LayoutParams btnShareLp = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics()));
        btnShare.setId(R.id.video_share_btn);
        btnShareLp.gravity = Gravity.CENTER_VERTICAL;
        btnShareLp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
        btnShare.setBackgroundResource(R.drawable.shape_video_action_btn_bg);
        btnShare.setIconTextMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        btnShare.setFirstIcon(context.getResources().getDrawable(R.drawable.card_video_player_btn_share));
        btnShare.setFirstIconHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnShare.setFirstIconWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        btnShare.setText(context.getResources().getString(R.string.card_video_action_share));
        btnShare.setTextColor(Color.parseColor("#ffffff"));
        btnShare.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, resources.getDisplayMetrics()));
        btnShare.setLayoutParams(btnShareLp);
        layout.addView(btnShare);
        return layout;
    }

    /**
     * The fields are looked up by name from the tree built in createCardCarouselVideoLayout.
     * tipLayout is the player's completion tip (video_completion_tip), while mTipLayout is the
     * carousel's text strip (carousel_tip_layout); the callbacks below use them differently.
     */
    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder {

        public QiyiDraweeView carouselPoster;
        public View container;
        public View touchArea;
        public TextView carouselTip;
        public View mLiveIcon;

        public View tipLayout;
        public View mTipLayout;
        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            container = findViewById("carousel_video_container_parent");
            touchArea = findViewById("carousel_touch_area");
            tipLayout = findViewById("video_completion_tip");
            carouselPoster = (QiyiDraweeView) findViewById("carousel_poster");
            carouselTip = (TextView) findViewById("carousel_tip");
            mLiveIcon = findViewById("carousel_live_icon");
            mTipLayout = findViewById("carousel_tip_layout");
        }

        /**
         * Resizes the background poster, the container and the player's video container before the
         * base play runs. This happens on every play, so the sizes follow the current screen
         * width.
         */
        @Override
        public void play(int from) {
            // 视频区域高度为屏幕宽度去掉左右边距后的一半，背景海报再加高 139dp
            int baseHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dipToPx(24)) / 2;
            carouselPoster.getLayoutParams().height = ScreenUtils.dipToPx(139) + baseHeight;
            container.getLayoutParams().height = baseHeight;
            getCardVideoWindowManager().getVideoContainerLayout().getLayoutParams().height = baseHeight;
            super.play(from);
        }

        /**
         * Must match the id given at creation to the player layout in
         * createCardCarouselVideoLayout.
         */
        @Override
        protected String getVideoPlayerLayoutId() {
            return "carousel_video_container";
        }


        @Override
        public int getVideoViewType() {
            return 23;
        }


        /**
         * This holder supplies no broadcast filters.
         */
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            return null;
        }

        /**
         * The completion tip is hidden after the base warning handling, so a tip left from an
         * earlier video does not cover the warning state.
         */
        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            goneViews(tipLayout);
        }

        @Override
        protected void showLoadView() {

        }

        /**
         * Shows the poster and hides the completion tip before the base preparing logic. It then
         * reads the block behind the video the player has loaded, which may be any entry in the
         * chain. Tip text and the live icon are updated only for that block. Click data on the
         * touch area is rebound to it only when the view has a video player, so a click opens the
         * block that is playing.
         */
        @Override
        protected void onPreparing() {
            visibileView(posterView);
            goneViews(tipLayout);
            super.onPreparing();
            ICardVideoPlayer mPlayer = getCardVideoPlayer();
            if (mPlayer != null) {
                ICardVideoView mVideoView = mPlayer.getCardVideoView();
                if (mVideoView != null && mVideoView.getVideoData() != null) {
                    // The cast relies on the video data wrapping a _B, as every entry made by
                    // obtainVideoData does.
                    _B block = (_B) mVideoView.getVideoData().data;
                    if (block != null) {
                        // Only blocks with ctype 3 replace the tip text. Other blocks hide the
                        // live icon and keep whatever tip text was set before.
                        if (block.ctype == 3) {
                            if (CollectionUtils.valid(block.meta)) {
                                carouselTip.setText(block.meta.get(0).text);
                            }
                            mLiveIcon.setVisibility(View.VISIBLE);
                        } else {
                            mLiveIcon.setVisibility(View.GONE);
                        }
                        EventData eventData = new EventData(mCardModel, block, block.click_event);
                        if (mVideoView.getVideoPlayer() != null) {
                            bindClickData(touchArea, eventData);
                        }
                    }
                }
            }
        }

        /**
         * The carousel tip strip and touch area are shown only once playback is running, after the
         * base handling.
         */
        @Override
        protected void onPlaying() {
            super.onPlaying();
            visibileViews(mTipLayout, touchArea);
        }

        /**
         * The play button stays hidden even while paused.
         */
        @Override
        protected void onPause() {
            super.onPause();
            goneView(btnPlay);
        }

        /**
         * The player is interrupted with interrupt(true) as soon as a try-see segment starts,
         * right after the base handling.
         */
        @Override
        protected void onTrySeeStart(CardVideoPlayerAction action) {
            super.onTrySeeStart(action);
            ICardVideoPlayer mPlayer = getCardVideoPlayer();
            if (mPlayer != null) {
                mPlayer.interrupt(true);
            }
        }

        /**
         * Skips the base handling: it only hides the loading view and play button and shows the
         * poster layout.
         */
        @Override
        protected void onTrySeeEnd(CardVideoPlayerAction action) {
            goneViews(loadView, btnPlay);
            visibileViews(posterLayout);
        }


        /**
         * After the base recycle, the completion tip and play button are hidden so a reused holder
         * starts without them.
         */
        @Override
        protected void onRecycle(boolean reset) {
            super.onRecycle(reset);
            goneView(tipLayout);
            goneView(btnPlay);
        }

        /**
         * Skips the base handling and reset() runs instead, so the completion tip stays hidden
         * when the video finishes.
         */
        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isBuyVip, CardVideoWindowMode mode) {
            goneView(btnPlay);
            reset();
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
        }

        /**
         * Shared by onFinished and onInterrupted. It hides the completion tip and play button and,
         * when a model is attached, marks the model's data as changed.
         */
        protected void reset() {
            goneView(tipLayout);
            goneView(btnPlay);
            if (mCardModel != null) {
                mCardModel.setIsModelDataChanged(true);
            }
        }

        @Override
        public void onInterrupted(boolean completeInterrupt) {
            // The base handling runs first, then the shared reset.
            super.onInterrupted(completeInterrupt);
            reset();
        }

        /**
         * Posting to mUIHandler defers play(4) to a later pass of the UI message loop, after the
         * current binding has finished. onNetWorkChanged uses the same value 4.
         */
        public void resumePlay() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    play(4);
                }
            });
        }

        /**
         * Reacts to a network change carried in action.arg1 after the base handling. On Wi-Fi it
         * calls play(4) only when the view has a player and canStartPlayer() returns false. On any
         * other network it interrupts that player with interrupt(false) and hides the play button.
         * When there is no player or video view, neither branch runs.
         */
        @Override
        protected void onNetWorkChanged(CardVideoPlayerAction action) {
            super.onNetWorkChanged(action);
            ICardVideoPlayer mPlayer = getCardVideoPlayer();
            if (mPlayer != null) {
                ICardVideoView mVideoView = mPlayer.getCardVideoView();
                if (mVideoView != null) {
                    if (NetworkUtils.isWIFINetwork(action.arg1)) {
                        if (mVideoView.getVideoPlayer() != null && !mVideoView.getVideoPlayer().canStartPlayer()) {
                            play(4);
                        }
                    } else {
                        if (mVideoView.getVideoPlayer() != null) {
                            mVideoView.getVideoPlayer().interrupt(false);
                            goneView(btnPlay);
                        }
                    }
                }
            }
        }
    }


}
