/*
 * Contract for an overlay that plays a Lottie animation from a config, optionally reporting clicks
 * and dismissal to a callback.
 */
package com.iqiyi.danmaku.lottie;

import com.iqiyi.danmaku.config.bean.LottieConfigBean;

public interface LottieOverlay {
    void hide();
    /**
     *
     * @param configInfo 带动画播放路径的信息
     * @param callback 点击回调
     */
    void play(final LottieConfigBean configInfo, final AnimationCallback callback);

    void play(final LottieConfigBean configInfo);

    void setClickable(boolean clickable);
}
