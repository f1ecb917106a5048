package com.velreren.baselib.privacy;

import android.content.Context;

/**
 * getIntervalTime returns seconds, and a negative value means cached values never expire.
 */
public interface PrivacyLogic {
    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * 获取是否签署协议的状态
     *
     * @return boolean 是否已经签署协议
     */
    boolean isLicensed();


    /**
     * 获取间隔时长
     *
     * @return long 间隔时长
     */
    long getIntervalTime(int intervalLevel);


    /**
     * 返回进程是否主进程
     *
     * @return boolean
     */
    boolean isMainProcess(Context context);
}
