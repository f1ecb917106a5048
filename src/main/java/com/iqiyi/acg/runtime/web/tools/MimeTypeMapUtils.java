/*
 * Derives a file extension from a URL by string slicing, then maps it to a MIME type through the
 * platform MimeTypeMap.
 */
package com.iqiyi.acg.runtime.web.tools;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

	public static String getFileExtensionFromUrl(String url) {
		url = url.toLowerCase();
		if (!TextUtils.isEmpty(url)) {
			int fragment = url.lastIndexOf('#');
			if (fragment > 0) {
				url = url.substring(0, fragment);
			}

			int query = url.lastIndexOf('?');
			if (query > 0) {
				url = url.substring(0, query);
			}

			int filenamePos = url.lastIndexOf('/');
			String filename = 0 <= filenamePos ? url.substring(filenamePos + 1) : url;

			if (!filename.isEmpty()) {
				int dotPos = filename.lastIndexOf('.');
				if (0 <= dotPos) {
					return filename.substring(dotPos + 1);
				}
			}
		}

		return "";
	}

	public static String getMimeTypeFromUrl(final String url) {

		String extension = getFileExtensionFromUrl(url);

		final MimeTypeMap type = MimeTypeMap.getSingleton();

		return type.getMimeTypeFromExtension(extension);

	}
}
