package com.velreren.share.net;

/**
 * Hears how a share picture that ImageLoaderUtils asked the app's loader for came out.
 */
public interface OnImageLoaderListener {
}
