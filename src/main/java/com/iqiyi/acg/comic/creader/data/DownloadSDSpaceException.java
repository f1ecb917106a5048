/*
 * Checked exception carrying only a message; it extends Exception directly, not
 * DownloadLogException.
 */
package com.iqiyi.acg.comic.creader.data;

/**
 *
 * 可用SD卡空间做为下载Exception
 * 用于页面监听下载Exception，并显示相应的提示信息
 * */

public class DownloadSDSpaceException extends Exception {

    public DownloadSDSpaceException(String m) {
        super(m);
    }
}
