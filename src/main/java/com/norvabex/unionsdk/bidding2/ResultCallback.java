/*
 * Reports whether bid data was applied, with a cause on failure.
 */
package com.norvabex.unionsdk.bidding2;

interface ResultCallback {
    void onResult(boolean isSuccess, String cause);
}
