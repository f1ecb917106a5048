/*
 * Lets plugin observers be added and removed, so that they receive plugin list and state events.
 */
package org.velreren.android.plugin.observer;

import org.velreren.video.module.plugincenter.exbean.IPluginObserver;

/**
 * 插件观察者的注册与注销接口
 */
public interface IPluginObservable {
    void registerPluginObserver(IPluginObserver observer);
    void unRegisterPluginObserver(IPluginObserver observer);
}
