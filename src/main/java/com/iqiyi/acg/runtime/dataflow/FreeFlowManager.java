/*
 * Single shared entry point to the free-traffic library. init registers the library's modules and
 * base implementations, pushes a config built by FreeFlowUtil, installs a callback that rebuilds
 * that config, and then starts the library. The status checks and click parameter are read from
 * TrafficStatus, and openFreeFlowH5 routes with the context saved by init.
 */
package com.iqiyi.acg.runtime.dataflow;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.runtime.Router;
import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.TrafficModuleRegistrar;
import com.velreren.qytraffic.baseimpl.BaseLibCommonImpl;
import com.velreren.qytraffic.baseimpl.BaseLibLogImpl;
import com.velreren.qytraffic.baseimpl.BaseLibRequestImpl;
import com.velreren.qytraffic.core.status.TrafficStatus;

public class FreeFlowManager {

    private FreeFlowManager() {
    }

    public static FreeFlowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context context;

    /**
     * Must run before openFreeFlowH5, which routes with the context stored here.
     */
    public void init(Context context) {
        this.context = context;
        TrafficModuleRegistrar.register(context);

        BaseLibRequestImpl.register();
        BaseLibLogImpl.register();
        BaseLibCommonImpl.register();
        TrafficManager.setConfig(FreeFlowUtil.buildParams(context));
        // 设置回调,动态配置参数
        TrafficManager.setCallback(() -> TrafficManager.setConfig(FreeFlowUtil.buildParams(context)));
        // 初始化
        TrafficManager.init(context, false, "bada");
    }

    public boolean isFreeFlowActive() {
        // True only when traffic is enabled and free flow is in effect; if either flag is false,
        // the result is false.
        return TrafficStatus.isTrafficEnabled() && TrafficStatus.isFreeFlowEffective();
    }

    public String getClickParam() {
        return TrafficStatus.getClickParam("");
    }

    public void openFreeFlowH5() {
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", FreeFlowManager.getInstance().getClickParam());
        Router.route(context, "h5", bundle);
    }

    private static class SingletonHolder {
        private static final FreeFlowManager INSTANCE = new FreeFlowManager();
    }

}
