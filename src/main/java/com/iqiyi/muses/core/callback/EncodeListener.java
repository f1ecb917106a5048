/*
 * Receives the start of encoding, integer progress updates and a final success flag.
 */
package com.iqiyi.muses.core.callback;

public interface EncodeListener {

    void onEncodeStart();

    void onEncodeProgress(int progress);

    void onEncodeEnd(boolean result);

}
