/*
 * Base for context guards that keeps a status, starting at INIT and replaced only through the
 * synchronized updateStatus.
 */
package org.velreren.basecard.common.utils;

import org.velreren.basecard.common.Keep;

@Keep
public abstract class AbsCardContextGuard implements IContextGuard {

    private Status mStatus;

    public AbsCardContextGuard() {
        this.mStatus = Status.INIT;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    @Override
    public synchronized void updateStatus(Status status) {
        this.mStatus = status;
    }
}
