package com.velreren.live.qylwebview;

import android.webkit.WebViewClient;

/** The live pages' web view client: the pages override what they handle (finish, errors, links). */
public class BaseWebViewClient extends WebViewClient {
}
