/*
 * Callback contract reporting whether a bind succeeded, or failed with an error message.
 */
package com.iqiyi.video.download.filedownload.manager;

public interface BindResultListener {
    /**
     * 成功绑定
     */
    void bindSuccess();

    /**
     * 绑定失败
     *
     * @param errorMsg
     */
    void bindFail(String errorMsg);
}
