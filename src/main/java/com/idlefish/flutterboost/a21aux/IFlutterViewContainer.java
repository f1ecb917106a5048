/*
 * Declares a container that exposes a splash view, its URL and URL parameters, plus three
 * single-letter hooks.
 */
package com.idlefish.flutterboost.a21aux;

import com.idlefish.flutterboost.containers.FlutterSplashView;

import java.util.Map;

public interface IFlutterViewContainer {

    void a();

    void a(Map<String, Object> params);

    // Get the splash view
    FlutterSplashView b();

    void c();

    String getContainerUrl();

    Map getContainerUrlParams();
}
