package com.velreren.qyhotfix.manager;

import com.velreren.qyhotfix.general.Patch;

/**
 * The outcome of checking the server's patch info: 0 a new patch, -1 unparsable, -2 no usable
 * patch, -3 the patch already stored.
 */
public class PatchVerifyResult {
    public final int resultCode;
    public final Patch patch;

    public PatchVerifyResult(int resultCode, Patch patch) {
        this.resultCode = resultCode;
        this.patch = patch;
    }
}
