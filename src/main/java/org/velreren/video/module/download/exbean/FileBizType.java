/*
 * Defines sixteen public static final int codes for download file business types, numbered 0
 * through 15 with no gaps or repeats; the class holds no state or methods, so callers just store
 * and compare these values.
 */
package org.velreren.video.module.download.exbean;

/**
 * 下载文件业务类型
 */
public class FileBizType {

    /**
     * Zero is also Java's default int value, so an int field that is never assigned reads as this
     * general type.
     */
    public static final int BIZ_TYPE_GENERAL = 0;
    //启动广告
    public static final int BIZ_TYPE_WELCOME_AD = 1;
    //RN插件
    public static final int BIZ_TYPE_RN = 2;
    //APK升级
    public static final int BIZ_TYPE_UPGRADE = 3;
    //APK下载
    public static final int BIZ_TYPE_APP = 4;
    //皮肤包下载
    public static final int BIZ_TYPE_SKIN = 5;
    //压缩包下载
    public static final int BIZ_TYPE_ZIP = 6;
    //动态so下载
    public static final int BIZ_TYPE_SO = 7;
    //插件动态加载
    public static final int BIZ_TYPE_PLUGIN = 8;
    // hotfix
    public static final int BIZ_TYPE_HOTFIX = 9;
    // 预加载图片下载
    public static final int BIZ_TYPE_PRE_IMG_DOWNLOAD = 10;
    // 播放中打底图片下载
    public static final int BIZ_TYPE_PRE_IMG_PLAYER = 11;
    //cocos动态链接库下载
    public static final int BIZ_TYPE_COCOS_LIB = 12;
    //特效下载
    public static final int BIZ_TYPE_EFFECT = 13;
    //WebView中日常资源的下载
    public static final int BIZ_TYPE_WEBVIEW = 14;
    //WebView中的应用下载业务
    public static final int BIZ_TYPE_WEBVIEW_DOWNLOAD_APP = 15;
}
