package com.velreren.live.qylwebview;

import android.content.Context;
import android.webkit.WebChromeClient;

/** The live pages' chrome client: the pages override what they show (progress, title). */
public class BaseWebChromeClient extends WebChromeClient {
    protected final Context context;

    public BaseWebChromeClient(Context context) {
        this.context = context;
    }
}
