/* Stand-in for the GDT (Tencent) ads SDK (an ad SDK no registry serves, not rebuilt): a native ad request. The SDK is not here: no ad loads, and the listener hears there is none. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final String token;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void loadData(int count) {
        if (listener != null) {
            listener.onNoAD(new AdError(-1, "no ad: the ads SDK is not in the build"));
        }
    }
}
