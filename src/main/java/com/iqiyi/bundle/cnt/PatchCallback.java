/*
 * Receives a group's downloaded patches, or an error message, once.
 */
package com.iqiyi.bundle.cnt;

import com.iqiyi.bundle.patch.Patch;

import java.util.ArrayList;

public interface PatchCallback {
    void onSuccess(ArrayList<Patch> patches);

    void onError(String message);
}
