/*
 * Gives code in this package a static accessor for the shared ClassifyApi proxy.
 */
package com.iqiyi.acg.classifycomponent;

public final class ClassifyComponentHolder {
    public static ClassifyApi getApi() {
        return ClassifyApi.INSTANCE;
    }
}
