/*
 * System services: setup with a Context, network availability and a cache location.
 */
package com.iqiyi.acg.api;

import android.content.Context;

import java.io.File;

public interface ISystem {
    void onCreate(Context context);
    boolean isNetworkAvailable();
    File getCache();
}
