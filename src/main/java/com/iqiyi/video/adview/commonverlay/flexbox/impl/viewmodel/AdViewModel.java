/*
 * Binds an AdUIInfo record to a rendered view holder and draws it. On render, the record's metas,
 * images, Lottie images and buttons are each matched index by index to the holder's views and
 * passed to the matching renderer from the AdEngine. The root view then gets its background,
 * size-based layout params and a click handler. setAdEngine must run before render, because the
 * element renderers and the click handler read mAdEngine.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.flexbox.engine.util.AdStyleUtils;
import com.iqiyi.video.adview.flexbox.engine.view.holder.AdRenderedViewHolder;
import com.iqiyi.video.adview.flexbox.engine.AdEngine;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMeta;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;

import java.util.List;

public class AdViewModel<VH extends AdRenderedViewHolder> extends AbsAdViewModel<AdUIInfo, VH> {

    /**
     * Supplies the per-element renderers and the click listener, and is null until it is assigned.
     */
    protected AdEngine mAdEngine;

    public AdViewModel(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<IAdViewModel> getChildViewModelList() {
        return null;
    }

    @Override
    public void setAdEngine(AdEngine adEngine) {
        mAdEngine = adEngine;
    }

    /**
     * Reads every background attribute from the record's BackgroundInfo and applies them to the
     * root view in one AdStyleUtils call. With no BackgroundInfo, the view's current background is
     * left as it is.
     */
    private void renderBackground(AdUIInfo adUIInfo, View view) {
        AdUIInfo.BackgroundInfo background = adUIInfo.getBackground();
        if (background == null) {
            return;
        }

        int gradientType = background.getGradientType();
        int gradientAngle = background.getGradientAngle();
        String[] gradientColors = background.getGradientColors();
        String[] gradientPositions = background.getGradientPositions();
        String imageUrl = background.getImageUrl();
        int cornerRadius = background.getCornerRadius();
        String borderColor = background.getBorderColor();
        AdStyleUtils.applyBackground(view, gradientType, gradientAngle, gradientColors, gradientPositions,
                cornerRadius, imageUrl, borderColor);
    }

    private void renderButton(int index, AdButton adButton, AdButtonView votView) {
        mAdEngine.getButtonRenderer().render(mContext, adButton, votView);
    }

    /**
     * Pairs buttons with views by index up to the shorter list. A null view is skipped, a null
     * button hides its view, and views past the end of the data are hidden. For example, 2 buttons
     * and 3 views render views 0 and 1 and hide view 2, while 3 buttons and 2 views drop the third
     * button. If either list is null nothing changes, so views keep their earlier visibility.
     */
    private void renderButtons(List<AdButton> adButtons, List<AdButtonView> adButtonViews) {
        if (adButtons == null || adButtonViews == null) {
            return;
        }
        int min = Math.min(adButtons.size(), adButtonViews.size());
        for (int i = 0; i < min; i++) {
            AdButton adButton = adButtons.get(i);
            AdButtonView votView = adButtonViews.get(i);
            if (votView == null) {
                continue;
            }

            if (adButton == null) {
                votView.setVisibility(View.GONE);
            } else {
                // The view is made visible before rendering, so a view hidden on an earlier pass
                // shows again when its data returns.
                votView.setVisibility(View.VISIBLE);
                renderButton(i, adButton, votView);
            }
        }
        for (int i = min, length = adButtonViews.size(); i < length; i++) {
            AdButtonView votView = adButtonViews.get(i);
            votView.setVisibility(View.GONE);
        }
    }

    private void renderImage(int index, AdImage adImage, AdImageView votView) {
        mAdEngine.getImageRenderer().render(mContext, adImage, votView);
    }

    /**
     * Uses the same index pairing as renderButtons, with each image sent to the engine's image
     * renderer.
     */
    private void renderImages(List<AdImage> adImages, List<AdImageView> adImageViews) {
        if (adImages == null || adImageViews == null) {
            return;
        }
        int min = Math.min(adImages.size(), adImageViews.size());
        for (int i = 0; i < min; i++) {
            AdImage adImage = adImages.get(i);
            AdImageView votView = adImageViews.get(i);
            if (votView == null) {
                continue;
            }

            if (adImage == null) {
                votView.setVisibility(View.GONE);
            } else {
                votView.setVisibility(View.VISIBLE);
                renderImage(i, adImage, votView);
            }
        }
        for (int i = min, length = adImageViews.size(); i < length; i++) {
            AdImageView votView = adImageViews.get(i);
            votView.setVisibility(View.GONE);
        }
    }

    private void renderLottieImage(int index, AdImage adImage, AdLottieImageView votView) {
        mAdEngine.getLottieImageRenderer().render(mContext, adImage, votView);
    }

    /**
     * Receives the same image list as renderImages, so image i goes to both the i-th plain view
     * and the i-th Lottie view, and each pairing hides its own surplus views.
     */
    private void renderLottieImages(List<AdImage> adImages, List<AdLottieImageView> adImageViews) {
        if (adImages == null || adImageViews == null) {
            return;
        }
        int min = Math.min(adImages.size(), adImageViews.size());
        for (int i = 0; i < min; i++) {
            AdImage adImage = adImages.get(i);
            AdLottieImageView votView = adImageViews.get(i);
            if (votView == null) {
                continue;
            }

            if (adImage == null) {
                votView.setVisibility(View.GONE);
            } else {
                votView.setVisibility(View.VISIBLE);
                renderLottieImage(i, adImage, votView);
            }
        }
        for (int i = min, length = adImageViews.size(); i < length; i++) {
            AdLottieImageView votView = adImageViews.get(i);
            votView.setVisibility(View.GONE);
        }
    }

    private void renderMeta(int index, AdMeta meta, AdMetaView votView) {
        mAdEngine.getMetaRenderer().render(mContext, meta, votView);
    }

    /**
     * Uses the same pairing for metas: a null meta hides its view, and surplus views are hidden.
     */
    private void renderMetas(List<AdMeta> metas, List<AdMetaView> metaViews) {
        if (metas == null || metaViews == null) {
            return;
        }
        int min = Math.min(metas.size(), metaViews.size());
        for (int i = 0; i < min; i++) {
            AdMeta meta = metas.get(i);
            AdMetaView votView = metaViews.get(i);
            if (votView == null) {
                continue;
            }

            if (meta == null) {
                votView.setVisibility(View.GONE);
            } else {
                votView.setVisibility(View.VISIBLE);
                renderMeta(i, meta, votView);
            }
        }
        for (int i = min, length = metaViews.size(); i < length; i++) {
            AdMetaView votView = metaViews.get(i);
            votView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the root's layout params from the record's size. A negative width or height becomes
     * WRAP_CONTENT, and zero or positive values pass through unchanged. For example, width -1 and
     * height 120 give WRAP_CONTENT by 120.
     */
    protected ViewGroup.LayoutParams getLayoutParams() {
        int width = mData.getWidth();
        int height = mData.getHeight();
        if (width < 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height < 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        // When the parent view model is an AdVMFlexLayout, the same sizes are copied into
        // FlexboxLayout params. Otherwise the RelativeLayout params are used as they are.
        // AdViewModelGroup sets the parent when a child is added.
        if(getParent() instanceof AdVMFlexLayout) {
            return new FlexboxLayout.LayoutParams(layoutParams);
        }

        return layoutParams;
    }

    /**
     * Child views are filled first, then the root gets its background, layout params and click
     * handler. Each render replaces any earlier click listener.
     */
    @Override
    protected void onRender(@NonNull View parent) {
        super.onRender(parent);

        renderMetas(mData.getMetas(), mViewHolder.getMetaViews());
        renderImages(mData.getImages(), mViewHolder.getImageViews());
        renderLottieImages(mData.getImages(), mViewHolder.getLottieImageViews());
        renderButtons(mData.getButtons(), mViewHolder.getButtonViews());
        renderBackground(mData, parent);
        parent.setLayoutParams(getLayoutParams());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so a listener set on the engine after
                // rendering still receives clicks. With no listener set, the click does nothing.
                AdClickListener adClickListener = mAdEngine.getClickListener();
                if (adClickListener != null) {
                    adClickListener.onAdClick(mData.getClickUrl(), v);
                }
            }
        });
    }

    @Override
    protected void onBind(@NonNull AdUIInfo newData, @NonNull VH viewHolder) {
        super.onBind(newData, viewHolder);
    }

    /**
     * Receives the record's click URL and the clicked root view.
     */
    public interface AdClickListener {

        void onAdClick(String clickUrl, View view);
    }
}
