package com.velreren.share.util;

/**
 * 日志输出接口
 */
public interface ShareLogger {
    /**
     * @param enable true 开启log
     */
    void setDebug(boolean enable);

    /**
     * @return true 开启log
     */
    boolean isDebug();

    /**
     * 输出log
     * @param tag TAG
     * @param msg 输出信息
     */
    void log(String tag, Object... msg);
}
