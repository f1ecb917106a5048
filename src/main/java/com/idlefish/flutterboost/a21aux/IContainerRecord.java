package com.idlefish.flutterboost.a21aux;

/**
 * Every IContainerRecord is also an e, so it must implement all the e callbacks as well.
 */
public interface IContainerRecord extends e {

    String b();

    IFlutterViewContainer c();

    int getState();
}
