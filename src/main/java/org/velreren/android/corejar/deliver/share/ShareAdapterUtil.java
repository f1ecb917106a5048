package org.velreren.android.corejar.deliver.share;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/**
 * Turns the share module's two ways of telling a result into each other: a result listener
 * (code, platform, extra) and a callback that gets the result as JSON
 * ({"share_result": code, "platform": platform, ...}, the form the share panel sends to its
 * callback).
 */
public final class ShareAdapterUtil {
    private static final String KEY_RESULT = "share_result";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_EXTRA = "extra";
    /** Result code of a failed share. */
    private static final int RESULT_FAILED = 2;

    private ShareAdapterUtil() {
    }

    public static Callback<String> resultListenerToCallback(final ShareBean.IonShareResultListener listener) {
        if (listener == null) {
            return null;
        }
        return new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                int code = RESULT_FAILED;
                String platform = "";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optInt(KEY_RESULT, RESULT_FAILED);
                    platform = json.optString(KEY_PLATFORM);
                } catch (JSONException | NullPointerException e) {
                    // not a result of the share panel: reported as failed
                }
                listener.onShareResult(code, platform, result);
            }

            @Override
            public void onFail(Object error) {
                listener.onShareResult(RESULT_FAILED, "", error == null ? null : String.valueOf(error));
            }
        };
    }

    public static ShareBean.IonShareResultListener resultCallbackToListener(final Callback<String> callback) {
        if (callback == null) {
            return null;
        }
        return new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int code, String platform, String extra) {
                JSONObject json = new JSONObject();
                try {
                    json.put(KEY_RESULT, code);
                    json.putOpt(KEY_PLATFORM, platform);
                    json.putOpt(KEY_EXTRA, extra);
                } catch (JSONException e) {
                    callback.onFail(e.getMessage());
                    return;
                }
                callback.onSuccess(json.toString());
            }
        };
    }
}
