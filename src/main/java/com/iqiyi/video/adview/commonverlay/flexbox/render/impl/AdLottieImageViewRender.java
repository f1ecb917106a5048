/*
 * Renders an animated image by giving the element's animation URL string to the view's
 * setAnimation, applying the element's repeat count and starting playback; an empty URL returns
 * right after the base render, leaving any earlier animation as it was.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdImage;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;

public class AdLottieImageViewRender extends AdBaseViewRender<AdImage, AdLottieImageView> {

    @Override
    public void render(@NonNull Context context, @NonNull AdImage data, @NonNull AdLottieImageView view) {
        super.render(context, data, view);

        //1、读取动画地址
        String animationUrl = data.getAnimationUrl();
        if(TextUtils.isEmpty(animationUrl)) {
            return;
        }

        view.setAnimation(animationUrl);
        view.setRepeatCount(data.getRepeatCount());
        view.playAnimation();
    }
}
