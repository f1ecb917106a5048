/*
 * Keeps process-wide static state for the download screen, a running flag and a display mode,
 * behind synchronized static getters and a mode setter; the fields are public and can also be set
 * directly.
 */
package com.iqiyi.acg.videocomponent.download.notification;

/**
 * 用于存储下载模块当前状态的类
 */
public class DownloadStateHolder {
    public static volatile boolean isRunning = false;  //当前下载界面是否已经在运行
    public static int mode = 0;        //当前页面的显示模式
    public static synchronized boolean isRunning() {
        return isRunning;
    }
    public static synchronized void setRunning(boolean running) {}
    public static synchronized int getMode() {
        return mode;
    }
    public static synchronized void setMode(int mode) {
        DownloadStateHolder.mode = mode;
    }
}
