/*
 * Single-method callback that delivers its result as an untyped map.
 */
package com.iqiyi.dataloader.callback;

import java.util.Map;

public interface ResultCallback {
    void onResult(Map<Object, Object> result);
}
