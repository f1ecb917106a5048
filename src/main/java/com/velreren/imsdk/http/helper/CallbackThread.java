/*
 * Holds a context and a UI callback that GroupHttpHelper$3$1 reads when it reports results.
 */
package com.velreren.imsdk.http.helper;

import android.content.Context;

import com.velreren.imsdk.api.callback.IMUICallbacks;

class CallbackThread extends Thread {
    Context context;
    IMUICallbacks.UIResponseCallback callback;

}
