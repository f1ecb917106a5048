/* Stand-in for the GDT (Tencent) ads SDK (an ad SDK no registry serves, not rebuilt): an interstitial ad. The SDK is not here: no ad loads, so none is valid or shown. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import java.util.Map;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final String token;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener,
                                 Map<String, String> params, String token) {
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void loadAD() {
    }

    public boolean isValid() {
        return false;
    }

    public void showAsPopupWindow(Activity activity) {
    }

    public void destroy() {
    }
}
