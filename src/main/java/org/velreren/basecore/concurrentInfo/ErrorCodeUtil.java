package org.velreren.basecore.concurrentInfo;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.video.banneduser.PayBannedUserTool;
import org.velreren.context.QyContext;

/**
 * Looks an error code up in the error-code texts that the server handed out and the app keeps in
 * its content provider (the blob that PayBannedUserTool reads).
 */
public class ErrorCodeUtil {

    public interface Callback<T> {
        void onCallback(T data);
    }

    /**
     * Calls back with the entry whose code matches, or with null when there is none (or nothing
     * is kept yet). A null context means the app's.
     */
    public static void getCorrespondingErrorCodeInfo(String code, Context context,
            Callback<ErrorCodeInfoReturn.ErrorCodeInfo> callback) {
        ErrorCodeInfoReturn.ErrorCodeInfo found = null;
        Context ctx = context != null ? context : QyContext.getAppContext();
        ErrorCodeInfoReturn all = ctx == null ? null : PayBannedUserTool.getErrorCodeInfo(ctx);
        if (all != null && all.concurrent != null && !TextUtils.isEmpty(code)) {
            for (ErrorCodeInfoReturn.ErrorCodeInfo info : all.concurrent) {
                if (info != null && code.equals(info.mbd_error_code)) {
                    found = info;
                    break;
                }
            }
        }
        if (callback != null) {
            callback.onCallback(found);
        }
    }
}
