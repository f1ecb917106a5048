/*
 * Common contract: set up with init, obtain a network, release it.
 */
package com.velreren.multilink.aux;

import com.velreren.multilink.bean.TurboNetwork;

public interface Turbo {
    TurboNetwork getNetwork();

    void disconnect();

    void init();
}
