/* Stand-in for the flutter_boost library (Flutter's engine is not rebuilt): what the application's start uses to set up the shared Flutter engine. */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.containerapi.d;

import io.flutter.embedding.android.RenderMode;

/** The engine's settings, made by {@link c.c_2}: built from its fields. */
public class f {
    final Application application;
    final d pageOpener;
    final boolean debug;
    final int whenEngineStart;
    final RenderMode renderMode;
    final c.b lifecycleListener;

    f(Application application, d pageOpener, boolean debug, int whenEngineStart, RenderMode renderMode,
      c.b lifecycleListener) {
        this.application = application;
        this.pageOpener = pageOpener;
        this.debug = debug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.lifecycleListener = lifecycleListener;
    }
}
