/*
 * Shows a frame animation while the player loads. Each attach starts it through initData and
 * onDetached stops it. The drawable is looked up once and cached, so later attaches restart the
 * same animation.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.videocomponent.R;

public class LoadingBuilder extends BaseBuilder<String> {


    private ImageView lottie_loading;
    private AnimationDrawable animationDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.player_mask_loading_view;
    }

    @Override
    protected void initView(View view) {
        lottie_loading = view.findViewById(R.id.lottie_loading);
    }

    @Override
    protected void initData(View view) {
        startLoadingAnimation();
    }

    @Override
    public void setExpand(String expand) {

    }

    @Override
    public void onDetached() {
        stopLoadingAnimation();
    }

    @Override
    public void onClick(View v) {

    }

    /*开启loading动画*/
    private void startLoadingAnimation(){
        // The image view's drawable must be an AnimationDrawable, or this cast throws on the first
        // attach.
        if (animationDrawable == null) animationDrawable = (AnimationDrawable) lottie_loading.getDrawable();
        animationDrawable.start();
    }

    /*关闭loading动画*/
    private void stopLoadingAnimation(){
        // The field is null only when the animation was never started, so detaching before any
        // attach does nothing.
        if (animationDrawable != null) animationDrawable.stop();
    }
}
