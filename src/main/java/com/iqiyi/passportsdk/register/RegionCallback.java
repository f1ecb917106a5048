package com.iqiyi.passportsdk.register;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;
import java.util.Map;

/**
 * Receives regions grouped under string keys, or a failure with no details.
 */
public interface RegionCallback {
    void onFailed();

    void onSuccess(Map<String, List<Region>> map);
}
