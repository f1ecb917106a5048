package com.iqiyi.acg.runtime.compat;

import android.os.Build;

import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

public class DeviceCompat {
	/**
	 * Returns false on Meizu devices (manufacturer trimmed, case-insensitive) and on low-memory
	 * devices.
	 */
	public static boolean isAllowedDevice() {
		boolean isMeizu = Build.MANUFACTURER != null && Build.MANUFACTURER.trim().equalsIgnoreCase("meizu");
		boolean isBadDevice = DeviceUtils.isLowMemoryDevice();
		return !isMeizu && !isBadDevice;
	}

	/* The skeleton screens ask the same under these names (whether to run the shimmer). */
	public static boolean isShimmerEnabled() {
		return isAllowedDevice();
	}

	public static boolean shouldShowShimmer() {
		return isAllowedDevice();
	}

	public static boolean isAnimationEnabled() {
		return isAllowedDevice();
	}
}
