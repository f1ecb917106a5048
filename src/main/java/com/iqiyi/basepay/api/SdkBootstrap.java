package com.iqiyi.basepay.api;

/**
 * Runs the registered init task, if one is set.
 */
public class SdkBootstrap {
    private static InitTask initTask;

    /**
     * Runs the task on every call; nothing records that it already ran.
     */
    public static void init(){
        if(initTask != null){
            initTask.init();
        }
    }
}
