/*
 * Mask layer that inflates a container layout, attaches a default builder to the root and swaps
 * the mask content inside fl_mask_container. Builders come from a MaskBuilderRegistry filled with
 * the config's view builders. createView must run before showMask has any effect, because the
 * container is null until then. Each change to a visible type is reported through the block
 * dispatcher as event 0.
 */
package com.iqiyi.acg.videoplayer.mask;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.video.params.PlayerConfig;
import com.iqiyi.acg.runtime.video.mask.factory.builder.IViewBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.BaseBuilder;
import com.iqiyi.acg.video.mask.registry.MaskBuilderRegistry;
import com.iqiyi.acg.videocomponent.R;

public class MaskContainerLayer extends BaseMaskLayer {
    /**
     * Starts at 0, so a first showMask(0, ...) is treated as a repeat and ignored.
     */
    private int maskType;

    private ViewGroup maskContainer;
    private MaskBuilderRegistry builderFactory;
    private ViewGroup rootView;
    private IViewBuilder<Object> currentBuilder;
    private IViewBuilder<Object> defaultBuilder;

    public MaskContainerLayer(PlayerConfig playerParams) {
        super(playerParams);
        this.builderFactory = new MaskBuilderRegistry();
        this.builderFactory.addBuilders(playerParams.getViewBuilders());
    }

    /**
     * The default builder, looked up with key -2, sits in the root outside the swappable
     * container, so removeAllViews never clears it; it is the only builder that gets orientation
     * updates.
     */
    private void attachDefaultBuilder(ViewGroup container) {
        defaultBuilder = this.builderFactory.getBuilder(-2, true);
        if (defaultBuilder != null) {
            defaultBuilder.attachView(container);
        }
    }

    private void sendMaskEvent() {
        if (playerContext.getBlock() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_event_type_video", 0);
            bundle.putInt("key_mask_type_video", maskType);
            playerContext.getBlock()
                    .getDispatcher()
                    .dispatch(0, bundle);
        }
    }

    @Override
    public View createView() {
        if (rootView == null) {
            rootView = (ViewGroup) View.inflate(playerContext.getContext(),
                    R.layout.layout_mask_container_video,
                    null);
            maskContainer = rootView.findViewById(R.id.fl_mask_container);
            attachDefaultBuilder(rootView);
        }
        return rootView;
    }

    @Override
    public void onConfigurationChanged(int orientation) {
        if (defaultBuilder instanceof BaseBuilder) {
            ((BaseBuilder) defaultBuilder).onConfigurationChanged(orientation);
        }
    }

    @Override
    public void setMaskType(int maskType) {
        showMask(maskType, null);
    }

    @Override
    public int getMaskType() {
        return maskType;
    }

    @Override
    public void showMask(int type, Object data) {
        // Repeating the current type does nothing, so two setMaskType(3) calls build one mask;
        // before createView every call returns here without recording the type.
        if (maskContainer == null || maskType == type) {
            return;
        }
        this.maskType = type;
        maskContainer.removeAllViews();
        if (currentBuilder != null) {
            currentBuilder.onDetached();
        }
        // -1 表示不显示遮罩
        if (maskType == -1) {
            rootView.setVisibility(View.GONE);
            return;
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        currentBuilder = builderFactory.getBuilder(type, data);
        if (currentBuilder != null) {
            // Only BaseBuilder masks receive the listener set through setMaskLayer.
            if (currentBuilder instanceof BaseBuilder) {
                ((BaseBuilder) currentBuilder).setClickListener(maskLayer);
            }
            rootView.setBackgroundResource(R.drawable.ca_player_details_bg_img);
            currentBuilder.attachView(maskContainer);
        } else {
            // When there is no builder for a type, the container stays empty with no background,
            // but the type is still recorded and reported.
            rootView.setBackgroundResource(0);
        }
        sendMaskEvent();
    }
}
