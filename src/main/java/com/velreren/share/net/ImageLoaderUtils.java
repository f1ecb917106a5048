/*
 * Forwards a bitmap request to the image loader registered on the ShareDelegate singleton, using
 * the application context; when there is no delegate or loader, it only logs and does not invoke
 * the listener.
 */
package com.velreren.share.net;

import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;
import com.velreren.share.delegate.ShareDelegate;

public class ImageLoaderUtils {
	public static void getBitmap(Context context,String url, OnImageLoaderListener listener) {
		ShareDelegate delegate = ShareDelegate.getInstance();
		if(null != delegate && null != delegate.getImageLoader()) {
			delegate.getImageLoader().loadImage(context.getApplicationContext(),url, listener);
		}else {
			DebugLog.log("ImageLoaderUtils: ", "ShareDelegate is null or not init IImageLoader");
		}
	}
}
