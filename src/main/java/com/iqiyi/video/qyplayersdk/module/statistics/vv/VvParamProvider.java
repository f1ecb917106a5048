/*
 * Declares one method that returns int-keyed VV parameter strings for given algInfo and videoInfo
 * values.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.util.SparseArray;

/**
 * VV param provider
 */
public interface VvParamProvider {
    public SparseArray<String> getParamArray(String algInfo, String videoInfo);
}
