/*
 * Binds one picture vote option in a live-room interactive vote list. From the vote's image type
 * and the option's selected state it picks the background, the portrait size and the vote-count
 * styling, and decides whether a tap does anything. Image type 3 shows a result layout. Type 1
 * shows counts, with a larger look when selected. Any other type makes the portrait tappable to
 * toggle selection. Selection state lives on the shared VoteInfo and VoteOption objects: the tap
 * handler changes the option flags and the info's selected list, then calls updateSelection. For a
 * selected option of another type, the still background is the last frame of an animated image,
 * decoded through the image pipeline.
 */
package com.velreren.zt.live.room.liveroom.interactvote.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.room.R;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;
import com.velreren.zt.live.room.utils.ViewUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 【说明】 互动投票选项图文ViewHolder
 */

class PicVoteOptionHolder extends AbsVoteHolder {

    RelativeLayout imgLayout;
    QiyiDraweeView bgImage;
    /**
     * Shown instead of bgImage only for a selected option outside types 1 and 3, where
     * loadBgLastFrame draws a single still frame into it.
     */
    ImageView staticBgImage; //暂停的图片
    /**
     * Overlay for the selected animation in image type 1; it is hidden at the start of every bind.
     */
    QiyiDraweeView animBgImage;
    QiyiDraweeView portraitImage;
    /**
     * Vote count label, visible only in image type 1.
     */
    TextView resultNum;

    public PicVoteOptionHolder(View itemView) {
        super(itemView);
        imgLayout = itemView.findViewById(R.id.interact_pic_vote_img_layout);
        bgImage = itemView.findViewById(R.id.interact_pic_vote_bg);
        staticBgImage = itemView.findViewById(R.id.interact_pic_vote_bg_static);
        animBgImage = itemView.findViewById(R.id.interact_pic_vote_anim_bg);
        portraitImage = itemView.findViewById(R.id.interact_pic_vote_protrait);
        resultNum = itemView.findViewById(R.id.interact_pic_vote_result_num);
        ViewUtils.applyNumberStyle(itemView.getContext(), resultNum);
    }

    @Override
    public void bind(final VoteInfo info, final VoteInfo.VoteOption option) {
        super.bind(info, option);
        if (option == null) {
            return;
        }

        final int voteType = info.getVoteType();
        // An option already voted for and one picked locally by the tap handler below (isSelected)
        // are both drawn as selected.
        final boolean selected = option.isVoted() || option.isSelected();

        // Reset on every bind because holders are reused; only the type 1 selected branch below
        // can show it again.
        animBgImage.setVisibility(View.INVISIBLE);
        // The item is 1.2 times the base width, truncated to whole pixels. For example, an
        // itemWidth of 101 px gives 121 px.
        itemView.getLayoutParams().width = (int) (itemWidth() * 1.2f);
        final int imgType = info.getImgType();
        // Background order: type 3 always gets the result background, then selected type 1, then
        // the still frame for other selected types, and otherwise the default background.
        if (imgType == 3) {
            staticBgImage.setVisibility(View.GONE);
            bgImage.setVisibility(View.VISIBLE);
            loadImageOrRes(bgImage, info.getResultBgUrl(), R.drawable.zt_interact_pic_vote_result_bg1);
        } else if (selected) {
            if (imgType == 1) {
                staticBgImage.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                loadImageOrRes(bgImage, info.getSelectedResultBgUrl(), R.drawable.zt_interact_pic_vote_result_bg2);
            } else {
                // Other image types show the still last frame of the selected animation instead of
                // playing it. The fixed fallback address is used when the vote gives no selected
                // background.
                staticBgImage.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.GONE);
                if (TextUtils.isEmpty(info.getSelectedBgUrl())) {
                    loadBgLastFrame(staticBgImage, "http://www.pic-cdn.example/cp/5.4.0/zt_interact_pic_vote_bg_anim.webp", -1);
                } else {
                    loadBgLastFrame(staticBgImage, info.getSelectedBgUrl(), -1);
                }
            }
        } else {
            staticBgImage.setVisibility(View.GONE);
            bgImage.setVisibility(View.VISIBLE);
            loadImageOrRes(bgImage, info.getDefaultBgUrl(), R.drawable.zt_interact_pic_vote_default_bg);
        }

        ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) imgLayout.getLayoutParams();
        if (imgType == 3) {
            // Prefers the selected portrait and falls back to the normal one when the selected
            // address is empty.
            loadImage(portraitImage, TextUtils.isEmpty(option.getSelectedImageUrl()) ? option.getImageUrl() : option.getSelectedImageUrl());
            imageLayoutParams.width = (int) (itemWidth() * 1.2);
            imageLayoutParams.height = (int) (itemWidth() * 1.2);
            imageLayoutParams.topMargin = DensityUtils.dpToPx(0);

            resultNum.setVisibility(View.GONE);
            // Clearing the listener matters because a reused holder may still carry the tap
            // handler set by the last branch of an earlier bind.
            imgLayout.setOnClickListener(null);

        } else if (imgType == 1) {
            resultNum.setVisibility(View.VISIBLE);
            resultNum.setText(formatVotes(option.getVoteCount()));
            ViewGroup.MarginLayoutParams numLayoutParams = (ViewGroup.MarginLayoutParams) resultNum.getLayoutParams();
            if (selected) {
                loadImage(portraitImage, TextUtils.isEmpty(option.getSelectedImageUrl()) ? option.getImageUrl() : option.getSelectedImageUrl());
                imageLayoutParams.width = (int) (itemWidth() * 1.2);
                imageLayoutParams.height = (int) (itemWidth() * 1.2);
                imageLayoutParams.topMargin = DensityUtils.dpToPx(0);

                resultNum.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // A negative top margin pulls the count up over the portrait: 8.5 dp in landscape,
                // 3 dp otherwise.
                numLayoutParams.topMargin = (int) (-1 * DensityUtils.dpToPxFloat(isLandscape() ? 8.5f : 3f));
                resultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isLandscape() ? 20 : 17);
                numLayoutParams.height = (int) DensityUtils.dpToPxFloat(isLandscape() ? 25.5f : 21.5f);

                // The animation plays at most once per option. The flag is set as soon as loading
                // starts, so a later rebind of the same option skips it.
                if (!TextUtils.isEmpty(info.getSelectedAnimUrl()) && !option.isAnimPlayed()) {
                    animBgImage.setVisibility(View.VISIBLE);
                    loadImageOrRes(animBgImage, info.getSelectedAnimUrl(), -1);
                    option.setAnimPlayed(true);
                }

            } else {
                loadImage(portraitImage, option.getImageUrl());
                // In landscape the portrait is 0.9 times itemWidth; otherwise it is a fixed 84 dp.
                imageLayoutParams.width = (int) (isLandscape() ? itemWidth() * 0.9 : DensityUtils.dpToPx(84));
                imageLayoutParams.height = (int) (isLandscape() ? itemWidth() * 0.9 : DensityUtils.dpToPx(84));
                imageLayoutParams.topMargin = DensityUtils.dpToPx(isLandscape() ? 18 : 12);

                resultNum.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                numLayoutParams.topMargin = (int) (-1 * DensityUtils.dpToPxFloat(isLandscape() ? 5 : 3f));
                resultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                numLayoutParams.height = DensityUtils.dpToPx(18);
            }

            imgLayout.setOnClickListener(null);

        } else {
            if (selected) {
                loadImageWithPlaceholder(portraitImage, TextUtils.isEmpty(option.getSelectedImageUrl()) ? option.getImageUrl() : option.getSelectedImageUrl(),
                        portraitImage.getResources().getDrawable(R.drawable.interact_vote_option_placeholder));
            } else {
                loadImageWithPlaceholder(portraitImage, option.getImageUrl(),
                        portraitImage.getResources().getDrawable(R.drawable.interact_vote_option_placeholder));
            }

            // Tappable options use a fixed 96 dp portrait whatever the orientation.
            imageLayoutParams.width = DensityUtils.dpToPx(96);
            imageLayoutParams.height = DensityUtils.dpToPx(96);
            imageLayoutParams.topMargin = DensityUtils.dpToPx(0);
            resultNum.setVisibility(View.GONE);

            /** 点击效果 */
            imgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<VoteInfo.VoteOption> selectedOptions = info.getSelectedOptions();
                    // The limit is 1 for vote type 1, the vote's max count for type 2, and 0 for
                    // any other type.
                    int maxSelect = voteType == 1 ? 1 :
                            (voteType == 2 ? info.getMaxSelectCount() : 0);

                    // 点击效果
                    if (!option.isSelected()) {
                        // The cap is checked only for vote type 2. For example, with a maximum of
                        // 3 and 3 options already picked, a fourth tap shows the limit toast and
                        // changes nothing.
                        if (voteType == 2 && selectedOptions.size() >= maxSelect) {
                            ToastUtils2.showToast(getContext(), String.format("最多选择%d个选项", maxSelect));
                        } else {
                            staticBgImage.setVisibility(View.GONE);
                            bgImage.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(info.getSelectedBgUrl())) {
                                // Here the animated background is loaded into bgImage to play. A
                                // later rebind of the selected option shows only its last frame.
                                loadImageOrRes(bgImage, "http://www.pic-cdn.example/cp/5.4.0/zt_interact_pic_vote_bg_anim.webp", -1);
                            } else {
                                loadImageOrRes(bgImage, info.getSelectedBgUrl(), -1);
                            }
                            loadImageWithPlaceholder(portraitImage, TextUtils.isEmpty(option.getSelectedImageUrl()) ? option.getImageUrl() : option.getSelectedImageUrl(), portraitImage.getResources().getDrawable(R.drawable.interact_vote_option_placeholder));
                            // Scales the portrait from 1 to 1.03 over 250 ms and back over 330 ms,
                            // one after the other, for 580 ms in all.
                            final ObjectAnimator pressScaleAnimX = ObjectAnimator.ofFloat(portraitImage, "scaleX", 1f, 1.03f);
                            final ObjectAnimator pressScaleAnimY = ObjectAnimator.ofFloat(portraitImage, "scaleY", 1f, 1.03f);
                            final AnimatorSet pressSet = new AnimatorSet();
                            pressSet.setDuration(250);
                            pressSet.play(pressScaleAnimX).with(pressScaleAnimY);

                            final ObjectAnimator releaseScaleX = ObjectAnimator.ofFloat(portraitImage, "scaleX", 1.03f, 1f);
                            final ObjectAnimator releaseScaleY = ObjectAnimator.ofFloat(portraitImage, "scaleY", 1.03f, 1f);
                            AnimatorSet releaseSet = new AnimatorSet();
                            releaseSet.setDuration(330);
                            releaseSet.play(releaseScaleX).with(releaseScaleY);
                            final AnimatorSet mergeSet = new AnimatorSet();
                            mergeSet.playSequentially(pressSet, releaseSet);
                            mergeSet.start();
                            // Both the option flag and the info's shared selected list are
                            // changed, so a later bind and updateSelection see the pick.
                            option.setSelected(true);
                            selectedOptions.add(option);
                        }
                    } else if (voteType != 1) {
                        // 如果是多选，取消选中
                        option.setSelected(false);
                        // Reached only when the vote is not single choice: a second tap reverts
                        // the portrait and background and drops the option from the shared list.
                        // In single choice, a tap on a selected option changes nothing here.
                        loadImageWithPlaceholder(portraitImage, option.getImageUrl(), portraitImage.getResources().getDrawable(R.drawable.interact_vote_option_placeholder));
                        loadImageOrRes(bgImage, info.getDefaultBgUrl(), R.drawable.zt_interact_pic_vote_default_bg);

                        selectedOptions.remove(option);
                        staticBgImage.setVisibility(View.GONE);
                        bgImage.setVisibility(View.VISIBLE);
                    }
                    // Runs after every tap, including one refused by the cap and a repeated tap in
                    // single choice.
                    updateSelection(selectedOptions, maxSelect, option);
                }
            });
        }

    }

    /**
     * Fetches the image at url, or the resource defaultRes when url is empty, decoded with all
     * frames. It then shows only the last frame of an animated result in photoView.
     */
    private void loadBgLastFrame(final ImageView photoView, String url, int defaultRes) {
        ImageDecodeOptionsBuilder builder = new ImageDecodeOptionsBuilder();
        // All frames must be decoded so that the last frame can be read from the result.
        builder.setDecodeAllFrames(true);
        builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
        final ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();

        final ImageRequestBuilder requestBuilder = TextUtils.isEmpty(url) ?
                ImageRequestBuilder.newBuilderWithResourceId(defaultRes)
                :
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));

        final ImageRequest request = requestBuilder.setImageDecodeOptions(new ImageDecodeOptions(builder)).build();

        final Object callerContext = photoView.getContext();
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(request, callerContext);
        // Callbacks run on the UI thread, so setImageBitmap below is called on the main thread.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                CloseableReference<CloseableImage> imageRef = dataSource.getResult();
                if (imageRef == null) {
                    return;
                }
                try {
                    // A result that is not animated is closed without being shown, so the view
                    // keeps its previous content.
                    if (imageRef.get() instanceof CloseableAnimatedImage) {
                        CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage) imageRef.get();
                        //显示动图的最后一帧
                        if (closeableAnimatedImage.getImage().getFrameCount() > 0) {
                            // The last frame is at index frameCount - 1; for example, 24 frames
                            // give index 23.
                            final AnimatedImageFrame frame = closeableAnimatedImage.getImage()
                                    .getFrame(closeableAnimatedImage.getImage().getFrameCount() - 1);
                            try {
                                // The frame is rendered into a bitmap created here, so the image
                                // stays usable after the frame is disposed and the reference is
                                // closed below.
                                final Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                                bitmap.eraseColor(Color.TRANSPARENT);
                                bitmap.setHasAlpha(true);
                                frame.renderFrame(frame.getWidth(), frame.getHeight(), bitmap);
                                photoView.setImageBitmap(bitmap);
                            } finally {
                                // The frame is disposed even if rendering throws.
                                frame.dispose();
                            }
                        }
                    }
                } finally {
                    CloseableReference.closeSafely(imageRef);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // A failure only logs, so the view keeps whatever it showed before.
                LiveLogger.info("live_interact_vote", "setBgLastFrame() failed");
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

}
