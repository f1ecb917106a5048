/*
 * Declares a single callback for immersion changes, which receives a ComicVideoListener argument.
 */
package com.velreren.baselib.immersion;

public interface ImmersionListener {
    void onImmersionChange(ComicVideoListener callback);
}
