/*
 * Defines the callback interface for mask layer data: JSONObject on success, an error object on
 * failure.
 */
package com.iqiyi.acg.videoview.masklayer;

import org.json.JSONObject;

public class MaskLayerCallbacks {
    /**
     * 数据获取回调
     */
    public interface DataCallback {
        void onSuccess(JSONObject data);
        void onFailed(Object errorInfo);
    }
}
