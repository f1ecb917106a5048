package com.iqiyi.acg.videoview.panel.viewcomponent;

/**
 * 面板组件的presenter，
 * 控制组件的显示隐藏，事件处理逻辑，
 * 与{@link IPanelComponentView}组成MVP模式
 *
 * @param <T> 用于数据更新的data bean
 */
public interface IViewComponentContract$IPanelComponent<T> {
    /**
     * 画面有信息更新时用来，用来更新面板数据
     *
     * @param event 事件类型
     * @param data  数据，用来更新面板
     */
    void configureComponent(long event, T data);

    /**
     * 初始化面板数据
     */
    void initComponent(long event, T data);

    /**
     * 主动隐藏面板
     */
    void hideComponent();

    /**
     * 显示面板
     */
    void showComponent();

    /**
     * 显示内嵌面板
     */
    void showRightPanel(int panelType);

    /**
     * 面板是否已经显示了
     */
    boolean isShowing();

    /**
     * Exposes the listener that this component's click events are routed to.
     */
    IPlayerComponentClickListener getPlayerComponentClickListener();

    /**
     * Counterpart of the view's release(); call it when the component is torn down.
     */
    void release();
}
