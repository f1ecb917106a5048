/*
 * Exposes a Context together with an INIT or DONE status that callers read and update.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;

import org.velreren.basecard.common.Keep;

@Keep
public interface IContextGuard {
    Context getContext();

    Status getStatus();

    void guarantee();

    void updateStatus(Status status);

    enum Status {
        INIT, DONE
    }
}
