package org.velreren.video.navigation;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import org.velreren.video.navigation.listener.INavigationConfigFactory;
import org.velreren.video.navigation.listener.INavigationController;
import org.velreren.video.navigation.listener.INavigationLifecycle;
import org.velreren.video.navigation.listener.INavigationTheme;
import org.velreren.video.navigation.view.INavigationButtonFactory;

/**
 * 导航条构建配置
 */
public interface INavigationBuilder {

    /**
     * 返回导航控制器，提供设置其中其点击事件或其他控制
     */
    INavigationController getNavigationController();

    /**
     * 返回导航生命周期统一管控，统一多个导航的启动、销毁流程，在不同生命周期收发不
     * 同类型消息等
     */
    List<INavigationLifecycle> getNavigationLifecycleList();

    /**
     * 返回自定义导航配置同一管理类，通过此类包含所有自定义配置
     */
    @NonNull
    INavigationConfigFactory getNavigationConfigFactory();

    /**
     * 返回按钮构造工厂，实现自定义Button，自定义Button 样式等框架无法满足需求的场景
     */

    @NonNull
    INavigationButtonFactory getNavigationButtonFactory();

    /**
     * 返回自定义主题。通过设置自定义主题，可实现自定义中部区域行为等的扩展
     */
    INavigationTheme getCustomNavigationTheme();

    /**
     * 页面容器
     */

    ViewGroup getPageContainer();

    /**
     * 导航条容器
     */
    ViewGroup getNavigationContainer();


}
