package com.iqiyi.danmaku.sideview;

import android.view.View;

import org.velreren.video.module.danmaku.external.PanelType;

/**
 * APP外部控制器类，负责控制弹幕SideView与外界的交互api
 */
public interface SideViewController {

    void pause();

    /**
     * 展示message。
     *
     * @param message 要展示的消息
     */
    void showMessage(String message);

    /**
     * 刷新界面
     */
    void refresh();

    /**
     * 弹幕的sideview是否正在显示
     *
     * @return sideview是否显示中
     */
    boolean isShowing();

    /**
     * The listener to listen to internal events
     * 添加事件监听
     *
     * @param listener {@link SideViewListener}
     */
    void addListener(SideViewListener listener);

    /**
     * Remove the listener
     * 移除事件监听
     *
     * @param listener {@link SideViewListener}
     */
    void removeListener(SideViewListener listener);

    /**
     * get views which the parameter is view-type
     * 获取不同类型的panel
     */
    View getPanel(PanelType panelType);

    /**
     * switch between views
     * @param panelType 弹幕面板类型
     * @param data  传递给变更后side view的相关信息
     */
    void switchPanel(DanmakuRightPanelPresenter.DanmakuSideViewSubTypeEnum panelType, Object... data);

    /**
     * Called by a panel once its view is attached and its fade-in has started, as
     * PunchlineSharePanel.show does.
     */
    void onPanelShown();

    /**
     * PunchlineSharePanel calls this immediately after starting its hide, not when the fade-out
     * ends.
     */
    void onDismissed();

    /**
     * 面板手动关闭
     */
    void onClose();

    /**
     * 该视频的albumId
     */
    String getAlbumId();

    /**
     * 该视频的tvId
     */
    String getTvId();

    /**
     * 该视频的cid
     */
    int getCid();

    /**
     * 该视频的ctype
     */
    int getCtype();

    /**
     * 回调获取当前播放时间
     */
    long getCurrentPosition();
}
