/*
 * A single callback that reports a boolean show or hide change.
 */
package com.iqiyi.muses.core.callback;

public interface FlagListener {
    void onFlagChanged(boolean isShow);
}
