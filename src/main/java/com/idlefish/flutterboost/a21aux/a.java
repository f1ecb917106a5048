package com.idlefish.flutterboost.a21aux;

/**
 * Method a is overloaded: the one-argument form takes a c and returns an e.
 */
public interface a {

    c a();

    // Creates the lifecycle record for the given container.
    e a(c container);

    c b();
}
