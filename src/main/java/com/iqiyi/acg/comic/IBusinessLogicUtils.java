package com.iqiyi.acg.comic;

/**
 * BusinessLogicUtils keeps one anonymous holder and at most one logged-in holder.
 */
public interface IBusinessLogicUtils {

    /**
     * 释放实例
     */
    void release();

    /**
     * 获取用户Id, 0表示未登录用户
     * @return userId
     */
    String getUserId();

}
