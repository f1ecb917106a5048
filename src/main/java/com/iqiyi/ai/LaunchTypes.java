/*
 * Marker types: launch results implement LaunchTypes, and launch inputs extend the empty
 * LaunchParams class.
 */
package com.iqiyi.ai;

/**
 * 启动服务后返回的实例对象
 */
public interface LaunchTypes {
    class LaunchParams {
    }
}
