/*
 * Posts Runnables to the main thread through one Handler held by a lazily loaded singleton.
 */
package org.teldetix.video.playernetwork;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 将任务投递到主线程执行的单例.
 */
public class UIThread {
	private final Handler sHandler;

	private UIThread() {
		sHandler = new Handler(Looper.getMainLooper());
		// INSTANCE reads null while the holder initializes, so this throws only for a later
		// construction, and only in debug builds.
		if (UIThreadLoader.INSTANCE != null && DebugLog.isDebug()) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	private static class UIThreadLoader {
		private static final UIThread INSTANCE = new UIThread();
	}

	public static UIThread getInstance() {
		return UIThreadLoader.INSTANCE;
	}

	public void execute(final Runnable command) {
		sHandler.post(command);
	}
}
