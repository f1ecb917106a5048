/*
 * Wraps a native media operation through a `long` handle. The constructor creates the handle from
 * an operation type. `start` turns the JSON params into canonical text and passes them, with the
 * handler wrapped in a `MediaOperationHandlerBridge`, to native code. `stop` and `finalize` pass
 * the same handle back to native code.
 */
package com.norvabex.player.playerutils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaOperation {
    private int mediaop_type;
    /**
     * Handle returned by `native_createMediaOperation`; `finalize` treats zero as nothing to
     * destroy.
     */
    private long native_media_operation_object;

    public MediaOperation(int op_type) {
        mediaop_type = op_type;
        native_media_operation_object = native_createMediaOperation(mediaop_type);
    }

    @Override
    protected void finalize() {
        if (native_media_operation_object != 0) {
            native_destroyMediaOperation(native_media_operation_object);
        }
    }

    public void start(IMediaOperationHandler handler, String params) throws Exception {
        if (handler == null || params == null) {
            throw new Exception("start params is null");
        }

        try {
            JSONObject jsonObject = new JSONObject(params);

            // `optString` yields an empty string for a missing key, so only keys that are present
            // get reparsed. A value holding JSON text, such as {"src_description":"{\"a\":1}"},
            // becomes a nested object, so the text sent on reads {"src_description":{"a":1}}.
            String src_description = jsonObject.optString("src_description");
            if (!src_description.isEmpty()) {
                jsonObject.put("src_description", new JSONObject(src_description));
            }

            String snapshot_params = jsonObject.optString("snapshot_params");
            if (!snapshot_params.isEmpty()) {
                jsonObject.put("snapshot_params", new JSONObject(snapshot_params));
            }

            params = jsonObject.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            throw new Exception("start params is invalid", e);
        }

        native_start(native_media_operation_object, params, new MediaOperationHandlerBridge(handler));
    }

    public void stop() {
        native_stop(native_media_operation_object);
    }

    private native long native_createMediaOperation(int type);

    private native void native_destroyMediaOperation(long mediaOperationObject);

    private native void native_start(long mediaOperationObject, String params, MediaOperationHandlerBridge handler);

    private native void native_stop(long mediaOperationObject);

}
