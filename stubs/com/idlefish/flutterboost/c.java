/* Stand-in for the flutter_boost library (Flutter's engine is not rebuilt): what the application's start uses to set up the shared Flutter engine. */
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.containerapi.d;

import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The one Flutter engine of the app. {@link #a(f)} takes the settings; set to start at once
 * ({@link c_2#l}), it creates the engine there, telling the lifecycle listener before (a), after
 * the engine is made (b) and once it is ready for use (c).
 */
public class c {
    private static final c INSTANCE = new c();

    private f config;
    private FlutterEngine engine;

    /** Told around the engine's creation. */
    public interface b {
        void a();

        void b();

        void c();
    }

    public static c j() {
        return INSTANCE;
    }

    public synchronized void a(f config) {
        this.config = config;
        if (config.whenEngineStart == c_2.l) {
            startEngine();
        }
    }

    /** The engine, created now if it was not yet. */
    public synchronized FlutterEngine f() {
        if (engine == null && config != null) {
            startEngine();
        }
        return engine;
    }

    private void startEngine() {
        if (engine != null) {
            return;
        }
        b listener = config.lifecycleListener;
        if (listener != null) {
            listener.a();
        }
        engine = new FlutterEngine(config.application);
        if (listener != null) {
            listener.b();
            listener.c();
        }
    }

    /** Builds the settings: the application, the page opener and the options set on it. */
    public static class c_2 {
        /** Start the engine as soon as the settings are given. */
        public static final int l = 0;
        /** Start the engine when the first Flutter page is opened. */
        public static final int m = 1;

        private final Application application;
        private final d pageOpener;
        private boolean debug;
        private int whenEngineStart = m;
        private RenderMode renderMode = RenderMode.texture;
        private b lifecycleListener;

        public c_2(Application application, d pageOpener) {
            this.application = application;
            this.pageOpener = pageOpener;
        }

        public c_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public c_2 a(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public c_2 a(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public c_2 a(b lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public f a() {
            return new f(application, pageOpener, debug, whenEngineStart, renderMode, lifecycleListener);
        }
    }
}
