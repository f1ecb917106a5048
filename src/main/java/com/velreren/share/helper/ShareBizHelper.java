/*
 * Static helpers that tie the share UI state to pingback reporting. Pingbacks go through the
 * IPingback configured in ShareDelegate and are dropped silently when none is set. Two static
 * flags record whether the share came from the panel activity and whether the dialog is showing.
 * finish closes the host activity only when the first flag is set, then clears the showing flag.
 */
package com.velreren.share.helper;

import android.app.Activity;
import android.content.Context;

import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.deliver.IPingback;
import com.velreren.share.view.SNSSharePopWindow;

import org.velreren.share.bean.ShareParams;

/**
 * 和分享设计业务相关的util类
 */
public class ShareBizHelper
{
    /**
     * 是否从ShareSimplePanelActivity进入的
     */
    private static boolean isFromSharePanelActivity;

    /**
     * 窗口是否显示
     */
    private static boolean isDialogShow;

    /**
     * 发送分享模块的pingback
     */
    public static void sendPingback(ShareParams shareParams, int eventType)
    {
        sendPingback(shareParams, eventType, null);
    }

    /**
     * Creates a new pop window on each call; no instance is kept here.
     */
    public static void sendShareToPopuWindow(Activity activity, ShareParams shareParams)
    {
        new SNSSharePopWindow().show(activity, shareParams);
    }

    public static void sendPingback(ShareParams shareParams, int eventType, String params)
    {
        IPingback pingback = ShareDelegate.getInstance().getPingback();
        if (null != pingback)
        {
            pingback.sendPingback(eventType, params);
        }
    }

    public static void sendPingback(int eventType, String params)
    {
        IPingback pingback = ShareDelegate.getInstance().getPingback();
        if (null != pingback)
        {
            pingback.sendPingback(eventType, params);
        }
    }

    public static boolean isFromSharePanelActivity()
    {
        return isFromSharePanelActivity;
    }

    public static void setIsFromSharePanelActivity(boolean isFromSharePanelActivity)
    {
        ShareBizHelper.isFromSharePanelActivity = isFromSharePanelActivity;
    }

    public static boolean isDialogShow()
    {
        return isDialogShow;
    }

    public static void setIsDialogShow(boolean isShow)
    {
        ShareBizHelper.isDialogShow = isShow;
    }

    /**
     * dialog移除的处理
     */
    public static void finish(Context activity)
    {
        // When the panel-activity flag is set, the context is cast to Activity, so it must be one
        // or the cast throws.
        if (null != activity && isFromSharePanelActivity())
        {
            ((Activity) activity).finish();
        }
        // This runs even when activity is null, so the showing flag is always cleared.
        setIsDialogShow(false);
    }
}
