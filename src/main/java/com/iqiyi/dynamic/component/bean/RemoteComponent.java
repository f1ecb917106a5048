/*
 * Describes a component to fetch: its package name, its application entries keyed by application
 * node name, and the names of the components it depends on. getProcess turns an application name
 * into that entry's process.
 */
package com.iqiyi.dynamic.component.bean;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 远端插件，描述 loader 用来拉插件所需的信息
 */

public class RemoteComponent {
    /**
     * Static table filled once by the static block below, shared by all instances.
     */
    private static SparseIntArray PRIORITY = new SparseIntArray();
    private String pkgName;

    /**
     * key：application 节点的name value：application 节点内部信息
     */
    private Map<String, ApplicationComponent> applicationComponents = new HashMap<>();
    /**
     * 所依赖的插件列表
     */
    private List<String> dependencies = new ArrayList<>();

    static {
        PRIORITY.put(3, 0);
        PRIORITY.put(0, 0);
        PRIORITY.put(1, 0);
        PRIORITY.put(2, 1);
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Returns the live key set view of the map, so it reflects later changes, and removing a name
     * from it removes that entry.
     */
    public Collection<String> getApplicationComponentNames() {
        return applicationComponents.keySet();
    }

    /**
     * Returns null both for an unknown application name and for an entry whose process is unset.
     */
    public String getProcess(String appName) {
        ApplicationComponent applicationComponent = applicationComponents.get(appName);
        return applicationComponent == null ? null : applicationComponent.getProcess();
    }
}
