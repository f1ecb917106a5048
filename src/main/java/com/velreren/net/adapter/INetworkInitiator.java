package com.velreren.net.adapter;

import android.content.Context;

import com.velreren.net.adapter.ipv6.IConnectionListener;

/**
 * 网络模块初始化接口
 */
public interface INetworkInitiator {

    /**
     * 初始化
     * @param context
     */
    void init(Context context);

    /**
     * ipv6下链接超时时间
     *
     * @param timeout 超时时间(ms)
     * @return NetworkInitor
     */
    INetworkInitiator ipv6SetConnTimeout(int timeout);

    /**
     * ipv6网络下链接失败是否使用ipv4
     *
     * @param enable true 使用ipv4，false 不使用ipv4
     * @return NetworkInitor
     */
    INetworkInitiator ipv6AutoFallbackV4(boolean enable);

    /**
     * 设置ipv6下 链接时的回调接口
     *
     * @param listener
     * @return NetworkInitor
     */
    INetworkInitiator ipv6ConnectionListener(IConnectionListener listener);
}
