/*
 * View half of a panel component: it shows, hides, initialises and releases itself in response to
 * long command codes, is bound to a presenter of type T, and inherits the ControlUpdater methods.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent;

import androidx.annotation.NonNull;

import com.iqiyi.acg.videocomponent.iface.ControlUpdater;

public interface IViewComponentContract$IPanelComponentView<T extends IViewComponentContract$IPanelComponent> extends ControlUpdater {

    /**
     * 隐藏面板
     */
    void hide();

    /**
     * 初始化面板
     */
    void initComponentView(long command);

    void modifyConfig(long command);

    /**
     * 是否显示
     *
     * @return 是否已经显示了
     */
    boolean isShowing();

    /**
     * 显示面板
     */
    void show();

    /**
     * 释放数据
     */
    void release();

    void setPanelComponent(@NonNull T panelComponent);
}
