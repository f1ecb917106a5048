package com.norvabex.unionsdk.ks;

import android.content.Context;

import com.norvabex.unionsdk.UnionAdLoader;
import com.norvabex.unionsdk.UnionAdRequest;

/**
 * The Kuaishou loader. The tree names no Kuaishou ad kind it loads (the engine asks it for bid
 * tokens only), so every load fails as the other loaders fail a source type they do not take
 * (-999, "ad_type_error_" and the type).
 */
public class KsAdLoader implements UnionAdLoader {
    private final Context context;

    public KsAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadAdSilently(UnionAdRequest request, LoadErrorListener errorListener) {
        errorListener.onError(-999, "ad_type_error_" + request.getSourceType());
    }

    @Override
    public void loadAd(UnionAdRequest request, AdLoadListener listener) {
        listener.onError(-999, "ad_type_error_" + request.getSourceType());
    }
}
