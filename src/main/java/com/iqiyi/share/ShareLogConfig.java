/*
 * Logger passed to the share config builder by ShareComponent.initShareSdk: isDebug returns true,
 * and the other two methods have empty bodies.
 */
package com.iqiyi.share;

import com.velreren.share.util.ShareLogger;

/**
 * 功能说明: 日志配置
 */
public class ShareLogConfig implements ShareLogger {

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public void setDebug(boolean debug) {

    }

    @Override
    public void log(String msg, Object... args) {
    }

}
