/*
 * Singleton that schedules initialization units. Units in a set run together on the first
 * initGlobalBase call, while named units in a map run individually through initModuleBase. The
 * constructor registers the global unit plus the comic and enter units, and nothing else adds any
 * later. Module units keep their own run-once state; the manager only looks them up.
 */
package com.iqiyi.acg.init;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理acg的初始化工作，所有基础的初始化工作会首先在这里被统一调度
 * 一般来说，会有两个入口
 * 尽早初始化：程序刚启动时候，所有的初始化工作都需要在这里被调用
 * 界面初始化时候：当进入一些模块时候，会涉及到一些必要任务，需要进入时初始化的也会在这里被调用
 **/
public final class AcgInitManager {
    /**
     * This is volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AcgInitManager instance;
    private AtomicBoolean baseInited = new AtomicBoolean(false);
    private final Set<AcgInitInterface> baseInitSet = new HashSet<>();
    private final Map<String,AcgInitInterface> moduleBaseInitSet = new HashMap<>();

    private AcgInitManager() {
        //global base init
        addBaseInitImpl(new AcgGlobalInitImpl());
        //no global base init
        addModuleBaseInitImpl("AcgComicInitImpl", new AcgComicInitImpl());
        addModuleBaseInitImpl(AcgEnterInitImpl.NAME, new AcgEnterInitImpl());
    }

    public static AcgInitManager getInstance() {
        if (instance == null) {
            synchronized (AcgInitManager.class) {
                if (instance == null) {
                    instance = new AcgInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化全局配置
     * @param context
     */
    public void initGlobalBase(final Context context) {
        // After the first completed run this returns at once; if a unit throws, the flag stays
        // false and the next call reruns every unit.
        if (baseInited.get()) {
            return;
        }

        synchronized (baseInitSet) {
            for (AcgInitInterface aii : baseInitSet) {
                aii.onInit(context);
            }
        }

        baseInited.set(true);
    }

    /**
     * 初始化没被纳入基础的模块初始化工作
     * @param context
     */
    public void initModuleBase(final String name, final Context context) {
        AcgInitInterface aii = moduleBaseInitSet.get(name);
        // Unknown names, such as a misspelled key, are ignored silently.
        if(aii == null){
            return;
        }
        aii.onInit(context);
    }

    private void addBaseInitImpl(AcgInitInterface aii) {
        baseInitSet.add(aii);
    }

    private void addModuleBaseInitImpl(String name,AcgInitInterface aii){
        moduleBaseInitSet.put(name,aii);
    }
}
