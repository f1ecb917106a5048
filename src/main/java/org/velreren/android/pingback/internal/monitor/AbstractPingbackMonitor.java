/*
 * No-op base for monitors: every IPingbackMonitor callback except getName has an empty body, so a
 * subclass overrides only the events it tracks and must still supply getName.
 * PingbackFrequencyMonitor extends it this way.
 */
package org.velreren.android.pingback.internal.monitor;

import androidx.annotation.Nullable;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * {@link IPingbackMonitor}接口的空实现
 */
abstract class AbstractPingbackMonitor implements IPingbackMonitor {

    @Override
    public void start() {

    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {

    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, int entryCount) {

    }

    @Override
    public void beforeSend(List<Pingback> pingbackList) {

    }

    @Override
    public void onSuccess(List<Pingback> pingbackList) {

    }

    @Override
    public void onFailure(List<Pingback> pingbackList) {

    }

    @Override
    public void onDiscard(Pingback pingback, int discardTag) {

    }

    @Override
    public void onRetry(Pingback pingback, int lastErrorCode) {

    }

    @Override
    public void reset() {

    }
}
