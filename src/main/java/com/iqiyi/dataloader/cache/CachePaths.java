/*
 * Relative folder paths nested under one Comic folder.
 */
package com.iqiyi.dataloader.cache;

import java.io.File;

public class CachePaths {

    /**
     * Each path starts and ends with a separator, so cacheDir is /Comic/cache/ on Unix-like
     * systems.
     */
    public static final String comicDir   = File.separator + "Comic" + File.separator;
    public static final String cacheDir   = comicDir + "cache" + File.separator;
    public static final String booksDir   = comicDir + "books" + File.separator;
    public static final String updateDir   = comicDir + "update" + File.separator;
}
