/*
 * Declares one callback for opening a native container from a context, with URL parameters,
 * request code and extras.
 */
package com.idlefish.flutterboost.a21aux;

import android.content.Context;

import java.util.Map;

public interface INativeRouter {

    // Open a native container
    void openContainer(Context from, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
