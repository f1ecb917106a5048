/* Stand-in for the Weibo sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            /**
             * Registering needs nothing remote, so it succeeds.
             */
            @Override
            public void registerApp(Context context, AuthInfo info, SdkListener listener, SdkConfig config) {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            /**
             * No Weibo app or server here: the listener hears that the sign-in was cancelled.
             */
            @Override
            public void authorizeClient(Activity activity, final WbAuthListener listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(listener::onCancel);
                }
            }

            /**
             * No Weibo app here answers a screen, so there is no result to hand on.
             */
            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, android.content.Intent data) {
            }
        };
    }
}
