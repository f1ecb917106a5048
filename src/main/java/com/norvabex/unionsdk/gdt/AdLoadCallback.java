/*
 * Reports a loader's load outcome as a success flag plus an AdError, which callers also check for
 * null.
 */
package com.norvabex.unionsdk.gdt;

import com.qq.e.comm.util.AdError;

interface AdLoadCallback {

    void onLoadResult(boolean success, AdError adError);
}
