/*
 * Builds the list of runtime permissions the app checks, choosing entries by the device's API
 * level. The lazy property computes that list once, on first access, and keeps it for the rest of
 * the process.
 */
package com.iqiyi.kepler

import android.Manifest
import android.os.Build

object KeplerConstants {

	/**
	 * Annotated so Java callers reach it as a static getter; the array is built only on first
	 * read, so later reads see the same instance.
	 */
	@JvmStatic
	val requiredPermissions by lazy {
		getPermissionToCheckList()
	}

	/**
	 * Example: on API 33+ the result has five entries (write storage, three media reads, install
	 * packages); on API 26 to 32 it has three.
	 */
	internal fun getPermissionToCheckList(): Array<String> {
		val list = mutableListOf<String>()
		list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
		// From API 33 the single external-storage read permission is replaced by three
		// per-media-type read permissions, so exactly one of the two branches is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			list.add(Manifest.permission.READ_MEDIA_IMAGES)
			list.add(Manifest.permission.READ_MEDIA_VIDEO)
			list.add(Manifest.permission.READ_MEDIA_AUDIO)
		} else {
			list.add(Manifest.permission.READ_EXTERNAL_STORAGE)
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			list.add(Manifest.permission.REQUEST_INSTALL_PACKAGES)
		}
		return list.toTypedArray()
	}
}
