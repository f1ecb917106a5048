package com.velreren.qyreact.core;

import android.os.Bundle;

import com.velreren.qyreact.base.HostParamsParcel;

/**
 * A React Native page to open: its business id, the bundle it runs ("assets://..." or
 * "file://..."), the component to start (null: the screen names it) and the initial props.
 */
public class QYReactBizInfo {
    private final String bizId;
    private final String bundlePath;
    private final String componentName;
    private Bundle initParams;

    public QYReactBizInfo(String bizId, String bundlePath) {
        this(bizId, bundlePath, null);
    }

    public QYReactBizInfo(String bizId, String bundlePath, String componentName) {
        this.bizId = bizId;
        this.bundlePath = bundlePath;
        this.componentName = componentName;
    }

    public String getBizId() {
        return bizId;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public String getComponentName() {
        return componentName;
    }

    public Bundle getInitParams() {
        return initParams;
    }

    public void setInitParams(Bundle initParams) {
        this.initParams = initParams;
    }

    /**
     * The host arguments of this page, as the React screens read them from the Intent.
     */
    public HostParamsParcel toHostParams() {
        return new HostParamsParcel.Builder()
                .bizId(bizId)
                .bundlePath(bundlePath)
                .componentName(componentName)
                .launchOptions(initParams)
                .build();
    }
}
