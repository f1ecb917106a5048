/* Stand-in for the flutter_boost library (Flutter's engine is not rebuilt): what the application's start uses to set up the shared Flutter engine. */
package com.idlefish.flutterboost.containerapi;

import android.content.Context;

import java.util.Map;

/** Opens a page that Flutter asks for: the page's url, its parameters, a request code and extras. */
public interface INativeRouter {
    void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts);
}
