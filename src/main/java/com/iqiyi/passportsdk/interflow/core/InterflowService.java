/*
 * Bound service that answers interflow requests from other apps through raw Binder transaction
 * codes. Each call is first checked against InterflowCallerRegistry and then dispatched by code to
 * one InterflowTransactHandler, which is released when the service is destroyed. Codes 17, 18, 22,
 * 25 and 27 also pass the reply parcel, while 19, 21 and 23 pass only the data.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.psdk.base.utils.PassportLog;

public class InterflowService extends Service {


    /**
     * One handler serves every binder that this service hands out.
     */
    private final InterflowTransactHandler requestHandler = new InterflowTransactHandler();

    public InterflowService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind call creates a fresh anonymous Binder, and all of them route to the same
        // requestHandler.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                PassportLog.logFormatted("InterflowService", "onTransact:%s", code);
                // Callers outside the registry are refused with false. Code 23 is the exception:
                // it skips this check and is gated by the package check below instead.
                if (!InterflowCallerRegistry.isCallerAllowed(InterflowService.this) && code != 23) {
                    PassportLog.logPassport("InterflowService", "not in authlist and white list and not game");
                    return false;
                }

                // code 23 is only served when this service runs inside the video app package
                if (code == 23) {
                    String calledPackageName = InterflowService.this.getPackageName();
                    if (!InterflowConstants.qiyiVideoPackage.equals(calledPackageName)) {
                        return false;
                    }
                }

                switch (code) {
                    case 19:
                        requestHandler.requestInterflowToken(data);
                        return true;
                    case 23:
                        // The calling package is looked up here and passed along, so the handler
                        // knows who asked for the sign.
                        String callingPackage = InterflowCallerRegistry.getCallerPackage(InterflowService.this);
                        requestHandler.requestGameSign(data, callingPackage);
                        return true;
                    case 17:
                        requestHandler.replyInterflowObj(data, reply);
                        return true;
                    case 21:
                        requestHandler.unregisterCallback(data);
                        return true;
                    case 18:
                        requestHandler.replyVersion(data, reply);
                        return true;
                    case 22:
                        requestHandler.replyLoginInfo(data, reply);
                        return true;
                    case 25:
                        requestHandler.registerAndReplyAuth(data, reply);
                        return true;
                    case 27:
                        requestHandler.replyAuthInfo(data, reply);
                        return true;
                }
                // Unlisted codes return false, which tells the Binder framework that the
                // transaction was not handled.
                return false;
            }
        };
    }

    @Override
    public void onDestroy() {
        if (requestHandler != null) {
            requestHandler.release();
        }
        super.onDestroy();
    }

}
