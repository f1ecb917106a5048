package com.norvabex.player.nativemediaplayer.internal;

import android.annotation.SuppressLint;
import android.media.MediaCodec;

/**
 * Listener for {@link MediaCodec.OnFrameRenderedListener} callbacks that forwards each rendered
 * frame to the native code through
 * {@link MediaOnFrameRenderedListener#_onNativeFrameRendered(MediaCodec, long, long, long)}.
 */
@SuppressLint("NewApi")
public class MediaOnFrameRenderedListener implements MediaCodec.OnFrameRenderedListener {

	/**
	 * The constructor to create class object with given listener ID.
	 *
	 * @param id The ID of listener to be issued.
	 */
	public MediaOnFrameRenderedListener(long id) {
		this.m_id = id;
	}

	/**
	 * Passes the rendered frame to the native code together with the listener ID.
	 *
	 * @param codec Target MediaCodec to be invoked.
	 * @param presentationTimeUs The presentation timestamp.
	 * @param nanoTime The frame release time in system timestamp.
	 */
	private synchronized void _onFrameRendered(
			MediaCodec codec, long presentationTimeUs, long nanoTime) {
		// m_id tells the native side which listener the frame belongs to.
		_onNativeFrameRendered(codec, presentationTimeUs, nanoTime, m_id);
	}

	/**
	 * This callback will be invoked when the MediaCodec receives the notification to render the
	 * frame.
	 *
	 * @param codec Target MediaCodec to be invoked.
	 * @param presentationTimeUs The presentation timestamp.
	 * @param nanoTime The frame release time in system timestamp.
	 */
	@Override
	public void onFrameRendered(MediaCodec codec, long presentationTimeUs, long nanoTime) {
		// MediaCodec calls this on its callback thread; routing through the synchronized helper
		// keeps native callbacks for this object one at a time.
		_onFrameRendered(codec, presentationTimeUs, nanoTime);
	}

	native void _onNativeFrameRendered(
			MediaCodec codec, long presentationTimeUS, long nanoTime, long id);

	/**
	 * Fixed at construction, so every callback from this object carries the same ID.
	 */
	private final long m_id;
}
