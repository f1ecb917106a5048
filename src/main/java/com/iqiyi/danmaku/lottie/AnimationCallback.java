/*
 * Listener for a click on, and the dismissal of, a played animation.
 */
package com.iqiyi.danmaku.lottie;

public interface AnimationCallback {
    void onClick();

    void onDismiss();
}
