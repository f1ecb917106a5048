package com.iqiyi.acg.march.component;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.bean.MarchRequest;

public interface ComponentHandler {

    /**
     * 模块的唯一id
     *
     * @return 模块的唯一业务标识
     */
    String getName();

    /**
     * Version reported by this handler implementation.
     */
    long getVersion();

    /**
     * Older entry point. The overload below also receives the context, component and params.
     */
    @Deprecated
    boolean onCall(MarchRequest marchRequest);

    /**
     * 基于参数请求调用模块方法
     *
     *                     会执行 {@link MarchRequest#getComponentId()} 所对应的模块的方法。
     *                     其中 {@link MarchRequest#getComponentId()} 为模块的唯一业务标识
     */
    boolean onCall(MarchRequest marchRequest, Context context, String component, Bundle params);

}
