/*
 * Listens to the pre-GIF image load and coordinates it with the render's separate pause-resource
 * status. Each outcome records preGifLoaded and preGifLoadStatus first and then checks
 * pauseResourceLoadStatus. After a failure, onPreGifReady runs only if the pause resource already
 * succeeded. After a success, the animation starts at once if the pause resource succeeded, or is
 * stored in the render's animatable field while that status is DEFAULT.
 */
package com.iqiyi.video.adview.pause.render;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

class AbsPauseRender$7 extends BaseControllerListener<ImageInfo> {
	final AbsPauseRender absPauseRender;
	final AnimationListener animationListener;

	AbsPauseRender$7(AbsPauseRender absPauseRender, final AnimationListener animationListener) {
		this.absPauseRender = absPauseRender;
		this.animationListener = animationListener;
	}

	public void onFailure(String id, Throwable throwable) {
		this.absPauseRender.preGifLoaded = false;
        PlayerLog.log("PLAY_SDK_AD_PAUSE", "{AbsPauseRender}", " preGif load onFailure. mPauseResourceLoadStatus:", this.absPauseRender.pauseResourceLoadStatus, "");
        // FAILED is recorded before the check, so onPreGifReady already sees the pre-GIF's final
        // status.
        this.absPauseRender.preGifLoadStatus = AbsPauseRender.ResourceLoadStatus.FAILED;
		if (this.absPauseRender.pauseResourceLoadStatus == AbsPauseRender.ResourceLoadStatus.SUCCEED) {
			this.absPauseRender.onPreGifReady();
        }
	}

	public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
		this.absPauseRender.preGifLoaded = true;
		PlayerLog.log("PLAY_SDK_AD_PAUSE", "{AbsPauseRender}", " onFinalImageSet. mPauseResourceLoadStatus:", this.absPauseRender.pauseResourceLoadStatus, "");
		if (animatable instanceof AnimatedDrawable2) {
			AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
			// The animation listener is attached before any start below, so it is in place when
			// playback begins.
			animatedDrawable2.setAnimationListener(this.animationListener);
        }
        // SUCCEED is recorded regardless of which branch follows.
        this.absPauseRender.preGifLoadStatus = AbsPauseRender.ResourceLoadStatus.SUCCEED;
		if (this.absPauseRender.pauseResourceLoadStatus == AbsPauseRender.ResourceLoadStatus.SUCCEED) {
			if (animatable != null) {
				animatable.start();
			}
		} else if (this.absPauseRender.pauseResourceLoadStatus == AbsPauseRender.ResourceLoadStatus.DEFAULT) {
			this.absPauseRender.animatable = animatable;
		}
	}
}
