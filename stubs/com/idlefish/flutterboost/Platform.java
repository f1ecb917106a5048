/* Stand-in for the flutter_boost library (Flutter's engine is not rebuilt): what the application's start uses to set up the shared Flutter engine. */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.containerapi.INativeRouter;

import io.flutter.embedding.android.RenderMode;

/** The engine's settings, made by {@link FlutterBoost.ConfigBuilder}: built from its fields. */
public class Platform {
    final Application application;
    final INativeRouter pageOpener;
    final boolean debug;
    final int whenEngineStart;
    final RenderMode renderMode;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter pageOpener, boolean debug, int whenEngineStart, RenderMode renderMode,
      FlutterBoost.BoostLifecycleListener lifecycleListener) {
        this.application = application;
        this.pageOpener = pageOpener;
        this.debug = debug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.lifecycleListener = lifecycleListener;
    }
}
