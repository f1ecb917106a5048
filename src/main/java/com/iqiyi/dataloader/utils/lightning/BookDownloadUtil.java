/*
 * Holds a shared, mutable book download directory path, set through setDownloadDir.
 */
package com.iqiyi.dataloader.utils.lightning;

public class BookDownloadUtil {
	public static String BOOK_DOWNLOAD_DIR;

	public static void setDownloadDir(String dir) {
		BOOK_DOWNLOAD_DIR = dir;
	}
}
