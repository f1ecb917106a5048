package com.idlefish.flutterboost.a21aux;

/**
 * Method a is overloaded: the one-argument form takes an IFlutterViewContainer and returns an e.
 */
public interface IContainerManager {

    IFlutterViewContainer a();

    // Creates the lifecycle record for the given container.
    e a(IFlutterViewContainer container);

    IFlutterViewContainer b();
}
