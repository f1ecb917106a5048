/*
 * An extension layer over the player that shows a watermark image loaded through Fresco from a URL
 * and pinned to one of four corners chosen by position. Layout params are rebuilt from the screen
 * mode, and in multi-view mode right-hand corners get an extra horizontal offset. This happens
 * when params are created, when the screen changes, and when multi-view mode is set. Visibility is
 * the inverse of the player controls: the image shows only when the layer is enabled and the
 * controls are hidden.
 */
package com.velreren.zt.live.room.liveroom.playctrl.extlayer;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.ui.extlayer.BaseExtLayer;
import com.velreren.baselib.utils.ui.DensityUtils;

public class WaterMarkController extends BaseExtLayer{
    private SimpleDraweeView imageView = null;
    private String imageUrl = null;
    /**
     * Corner codes: 1 top right, 2 bottom right, 3 top left, 4 bottom left. Any other value leaves
     * gravity and margins untouched.
     */
    private int position = 0;
    private boolean enabled = false;
    /**
     * Starts true, so the watermark stays hidden until the controls hide.
     */
    private boolean controlsVisible = true;
    /**
     * Remembers the last mode so that setMultiViewMode can rebuild params without being given one.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    /**
     * Added unchanged to a margin already in pixels.
     */
    private int multiViewOffset = 0;

    public WaterMarkController(boolean enabled, int position, String imgUrl) {
        this.enabled = enabled;
        this.position = position;
        this.imageUrl = imgUrl;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams(ScreenMode mode) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        screenMode = mode;
        applyLayoutParams(mode, params);
        return params;
    }

    private void applyLayoutParams(ScreenMode mode, FrameLayout.LayoutParams params){
        // In full-portrait mode, or when disabled, the params are not changed. Fresh params stay
        // wrap-content with no margins, and existing params keep their previous values.
        if(!mode.isPortraitFull()
                && enabled) {
            // Defaults are 25dp vertical margin, 15dp horizontal margin and 25dp height. Landscape
            // widens the horizontal margin to 20dp and raises the height to 35dp. Position 3
            // overrides both margins: 40dp and 45dp in landscape, 22.5dp and 30dp otherwise.
            int margin = DensityUtils.dp2px(25.0F);
            int horizontalMargin = DensityUtils.dp2px(15.0F);
            int height = DensityUtils.dp2px(25.0F);
            if (mode.isLandscape()) {
                horizontalMargin = DensityUtils.dp2px(20.0F);
                height = DensityUtils.dp2px(35.0F);
            }
            if (position == 3) {
                margin = DensityUtils.dp2px( mode.isLandscape() ? 40.0F : 22.5F);
                horizontalMargin = DensityUtils.dp2px( mode.isLandscape() ? 45.0F : 30.0F);
            }
            // Only the right-hand corners shift. For example, portrait at position 1 with an
            // offset of 100 gives a right margin of dp2px(15) plus 100.
            if(isMultiView && (position == 1 || position == 2)){
                horizontalMargin += multiViewOffset;
            }
            // With a wrap-content width and a fixed height, the aspect ratio set after loading
            // lets the drawee view derive its width from the height.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = height;
            switch (position) {
                case 1:
                    //top right
                    params.gravity = Gravity.RIGHT | Gravity.TOP;
                    params.setMargins(0, margin, horizontalMargin, 0);
                    break;
                case 2:
                    //bottom right
                    params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    params.setMargins(0, 0, horizontalMargin, margin);
                    break;
                case 3:
                    //top left
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.setMargins(horizontalMargin, margin, 0, 0);
                    break;
                case 4:
                    //bottom left
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    params.setMargins(horizontalMargin, 0, 0, margin);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected View createView(Activity activity) {
        // Built once and reused. It starts invisible so nothing shows before updateVisibility
        // runs.
        if(null == imageView){
            imageView = new SimpleDraweeView(activity);
            imageView.setVisibility(View.INVISIBLE);
            loadImage(imageView, imageUrl);
        }
        return imageView;
    }
    @Override
    public int getOrder() {
        return super.getOrder();
    }

    @Override
    public void onControlVisibilityChanged(boolean visible) {
        this.controlsVisible = visible;
        // The watermark is shown exactly when the controls become hidden.
        updateVisibility(!visible);
    }

    @Override
    public boolean layAbovePlayerBtnsLayer() {
        return false;
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int left, int top) {
        // The mode is recorded even before the view exists, so later layouts use it.
        this.screenMode = screenMode;
        if(null == imageView){
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        applyLayoutParams(screenMode, params);
        imageView.setLayoutParams(params);
    }

    @Override
    public void onShow() {
        updateVisibility(!controlsVisible);
    }

    /**
     * Nothing loads when the URL is empty or the view is null, and the view stays blank.
     */
    private void loadImage(SimpleDraweeView imageSwith, String imageUrl){
        if(TextUtils.isEmpty(imageUrl)
                || imageSwith == null){
            return;
        }

        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if(imageInfo != null) {
                    // For example, a 200×50 image gives a ratio of 4.0, so at a 25dp height the
                    // view becomes 100dp wide.
                    float aspectRatio = (float)imageInfo.getWidth() / (float)imageInfo.getHeight();
                    imageSwith.setAspectRatio(aspectRatio);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        ((PipelineDraweeControllerBuilder) builder).setAutoPlayAnimations(true);
        DraweeController controller = builder.
                setControllerListener(listener).
                setUri(imageUrl).
                build();

        imageSwith.setController(controller);
    }


    private void updateVisibility(boolean show){
        if(imageView == null){
            return;
        }
        // Hiding uses GONE, while createView starts the view INVISIBLE.
        if(show && enabled) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean setMultiViewMode(boolean enabled,  MultiViewDisplayMode displayMode) {
        super.setMultiViewMode(enabled, displayMode);
        // When no view exists yet, this returns before storing the offset, so the next layout uses
        // the previous offset.
        if(null == imageView){
            return true;
        }
        // A null display mode gives an offset of 0.
        this.multiViewOffset = displayMode != null ? displayMode.getOffset() : 0;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        applyLayoutParams(screenMode, params);
        imageView.setLayoutParams(params);
        return true;
    }

}
