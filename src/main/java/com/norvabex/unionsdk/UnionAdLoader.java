/*
 * loadAd delivers controllers or an error through AdLoadListener; loadAdSilently takes a listener
 * that only receives errors.
 */
package com.norvabex.unionsdk;

import java.util.List;

public interface UnionAdLoader {
    void loadAdSilently(UnionAdRequest request, LoadErrorListener errorListener);

    void loadAd(UnionAdRequest request, AdLoadListener listener);

    interface ErrorListener {
        void onError(int code, String msg);
    }

    interface AdLoadListener extends ErrorListener {
        void onAdLoad(List<UnionAdController> ads);
    }

    interface LoadErrorListener extends ErrorListener {
    }
}
