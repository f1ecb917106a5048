/*
 * Four public long values for one request; reset, callable within the package, zeroes all of them.
 */
package com.iqiyi.ares;

public class RequestStats {

    public long firstValue;
    public long secondValue;
    public long startMillis;
    public long endMillis;

    protected void reset() {
        firstValue = 0;
        secondValue = 0;
        startMillis = 0;
        endMillis = 0;
    }
}
