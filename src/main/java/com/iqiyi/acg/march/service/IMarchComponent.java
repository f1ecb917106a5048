/*
 * Contract that March components implement: a name, a version, and call handlers that report
 * whether the request was handled.
 */
package com.iqiyi.acg.march.service;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.bean.MarchRequest;

/**
 * 组件接口
 *
 */
public interface IMarchComponent {
    /**
     * 组件调用
     *
     * @param marchRequest 请求内容
     * @return 是否成功
     */
    @Deprecated
    boolean onCall(MarchRequest marchRequest);

    /**
     * Receives the context, action and params as separate arguments alongside the request.
     */
    boolean onCall(MarchRequest request, Context context, String action, Bundle params);

    String getName();

    long getVersion();
}
