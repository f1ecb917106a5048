/*
 * Image-load listener for the pause overlay ad. A final image sets the view's imageLoaded flag to
 * true, while a failure only falls through to the base listener and leaves the flag unchanged.
 */
package com.iqiyi.video.adview.pause.overlay;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class GphonePauseOverlayAdView$5 extends BaseControllerListener<ImageInfo> {
	final GphonePauseOverlayAdView gphonePauseOverlayAdView;

	GphonePauseOverlayAdView$5(GphonePauseOverlayAdView gphonePauseOverlayAdView) {
		this.gphonePauseOverlayAdView = gphonePauseOverlayAdView;
	}

	public void onFailure(String id, Throwable throwable) {
		super.onFailure(id, throwable);
	}

	public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
		super.onFinalImageSet(id, imageInfo, animatable);
		this.gphonePauseOverlayAdView.imageLoaded = true;
	}
}
