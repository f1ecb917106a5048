/*
 * Process-wide singleton that holds the ShareConfigure supplied by the host app and hands its
 * collaborators to the share module. config copies the platform keys into static AppKeyConstants
 * fields, so it must run before any code that reads those keys. Until then every getter returns
 * null, except getAsyncPost, which falls back to a default instance.
 */
package com.velreren.share.delegate;

import android.text.TextUtils;

import com.velreren.share.ShareConfigure;
import com.velreren.share.constant.AppKeyConstants;
import com.velreren.share.delegate.impl.ShareDefaultAsyncPost;
import com.velreren.share.deliver.IPingback;

/**
 * 功能：分享的配置信息的代理
 */
public class ShareDelegate
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ShareDelegate OURINSTANCE = new ShareDelegate();
    private ShareConfigure mShareConfigure;

    public static ShareDelegate getInstance()
    {
        return OURINSTANCE;
    }

    private ShareDelegate()
    {
    }

    /**
     * configure must be non-null because it is dereferenced immediately. Calling config again
     * replaces the stored configuration and the keys.
     */
    public void config(ShareConfigure configure)
    {
        this.mShareConfigure = configure;

        AppKeyConstants.QQ_KEY = configure.getQQKey();
        AppKeyConstants.WECHAT_KEY = configure.getWechatKey();
        AppKeyConstants.SINA_KEY = configure.getSinaKey();
        // The redirect URL and scope are overwritten only when non-empty, so an empty value keeps
        // whatever AppKeyConstants already holds.
        if (!TextUtils.isEmpty(configure.getSinaRredirectUrl()))
        {
            AppKeyConstants.SINA_REDIRECT_URL = configure.getSinaRredirectUrl();
        }
        if (!TextUtils.isEmpty(configure.getSinaScope()))
        {
            AppKeyConstants.SINA_SCOPE = configure.getSinaScope();
        }
    }

    public IShareAsyncPost getAsyncPost()
    {
        // When no configuration or async post is set, a new ShareDefaultAsyncPost is built on
        // every call rather than cached.
        if (mShareConfigure != null && mShareConfigure.getAsyncPost() != null)
            return mShareConfigure.getAsyncPost();
        else
            return new ShareDefaultAsyncPost();
    }

    public IDebuglog getDebugLog()
    {
        if (mShareConfigure != null)
            return mShareConfigure.getDebugLog();
        else
            return null;
    }

    public IImageLoader getImageLoader()
    {
        if (mShareConfigure != null)
            return mShareConfigure.getImageLoader();
        else
            return null;
    }

    public IToast getToast()
    {
        if (mShareConfigure != null)
            return mShareConfigure.getToast();
        else
            return null;
    }

    public IPingback getPingback()
    {
        if (mShareConfigure != null)
            return mShareConfigure.getPingback();
        else
            return null;
    }
}
