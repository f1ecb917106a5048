/* Stand-in for the flutter_boost library (Flutter's engine is not rebuilt): what the application's start uses to set up the shared Flutter engine. */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.containerapi.INativeRouter;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The one Flutter engine of the app. {@link #init(Platform)} takes the settings; set to start at
 * once ({@link ConfigBuilder#IMMEDIATELY}), it creates the engine there, telling the lifecycle
 * listener before (beforeCreateEngine), after the engine is made (onEngineCreated) and once it is
 * ready for use (onPluginsRegistered).
 */
public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Platform config;
    private FlutterEngine engine;

    /** Told around the engine's creation. */
    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public synchronized void init(Platform config) {
        this.config = config;
        if (config.whenEngineStart == ConfigBuilder.IMMEDIATELY) {
            startEngine();
        }
    }

    /** The engine, created now if it was not yet. */
    public synchronized FlutterEngine engineProvider() {
        if (engine == null && config != null) {
            startEngine();
        }
        return engine;
    }

    private void startEngine() {
        if (engine != null) {
            return;
        }
        BoostLifecycleListener listener = config.lifecycleListener;
        if (listener != null) {
            listener.beforeCreateEngine();
        }
        engine = new FlutterEngine(config.application);
        if (listener != null) {
            listener.onEngineCreated();
            listener.onPluginsRegistered();
        }
    }

    /** Builds the settings: the application, the page opener and the options set on it. */
    public static class ConfigBuilder {
        /** Start the engine as soon as the settings are given. */
        public static final int IMMEDIATELY = 0;
        /** Start the engine when the first Flutter page is opened. */
        public static final int ANY_ACTIVITY_CREATED = 1;

        private final Application application;
        private final INativeRouter pageOpener;
        private boolean debug;
        private int whenEngineStart = ANY_ACTIVITY_CREATED;
        private RenderMode renderMode = RenderMode.texture;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter pageOpener) {
            this.application = application;
            this.pageOpener = pageOpener;
        }

        public ConfigBuilder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(application, pageOpener, debug, whenEngineStart, renderMode, lifecycleListener);
        }
    }
}
