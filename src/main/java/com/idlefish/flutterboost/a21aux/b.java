package com.idlefish.flutterboost.a21aux;

/**
 * Every b is also an e, so it must implement all the e callbacks as well.
 */
public interface b extends e {

    String b();

    IFlutterViewContainer c();

    int getState();
}
