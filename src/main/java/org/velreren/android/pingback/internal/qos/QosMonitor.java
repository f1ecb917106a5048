package org.velreren.android.pingback.internal.qos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.android.pingback.internal.PingbackPreferencesHelper;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;

/**
 * Counts the delivery results (added, sent, failed, retried, discarded) and reports the counts of
 * the previous run as a qos pingback when the manager starts. The counts are written to the SDK's
 * preferences a while after they change, so a killed process loses little.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class QosMonitor implements IPingbackMonitor {
    private static final String CT = "pbqos";
    private static final long DUMP_DELAY_MS = 30_000L;
    private static final String[] KEYS = {"pbqos_add", "pbqos_succ", "pbqos_fail", "pbqos_retry", "pbqos_disc"};
    private static final int ADD = 0;
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;
    private static final int RETRY = 3;
    private static final int DISCARD = 4;

    private static final QosMonitor INSTANCE = new QosMonitor();

    private final AtomicInteger[] mCounts = new AtomicInteger[KEYS.length];
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDump = new Runnable() {
        @Override
        public void run() {
            dump();
        }
    };
    private volatile boolean mEnabled = true;
    private boolean mDumpPending;

    private QosMonitor() {
        for (int i = 0; i < mCounts.length; i++) {
            mCounts[i] = new AtomicInteger();
        }
    }

    public static QosMonitor getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Sends the counts stored by the previous run, once, then clears them. Nothing when disabled or
     * when nothing was counted.
     */
    public void sendPingback() {
        Context context = PingbackContextHolder.getContext();
        if (!mEnabled || context == null) {
            return;
        }
        int total = 0;
        int[] stored = new int[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            stored[i] = PingbackPreferencesHelper.get(context, KEYS[i], 0);
            total += stored[i];
        }
        if (total == 0) {
            return;
        }
        QosPingbackModel model = QosPingbackModel.obtain().t("11").ct(CT);
        for (int i = 0; i < KEYS.length; i++) {
            model.extra(KEYS[i], String.valueOf(stored[i]));
            PingbackPreferencesHelper.set(context, KEYS[i], 0);
        }
        model.send();
    }

    public void cancelAutoDump() {
        synchronized (this) {
            mDumpPending = false;
        }
        mHandler.removeCallbacks(mDump);
    }

    private void count(int index, int delta) {
        if (!mEnabled || delta <= 0) {
            return;
        }
        mCounts[index].addAndGet(delta);
        synchronized (this) {
            if (mDumpPending) {
                return;
            }
            mDumpPending = true;
        }
        mHandler.postDelayed(mDump, DUMP_DELAY_MS);
    }

    /**
     * Adds the counts since the last dump to the stored ones.
     */
    void dump() {
        synchronized (this) {
            mDumpPending = false;
        }
        Context context = PingbackContextHolder.getContext();
        if (context == null) {
            return;
        }
        for (int i = 0; i < KEYS.length; i++) {
            int delta = mCounts[i].getAndSet(0);
            if (delta > 0) {
                PingbackPreferencesHelper.set(context, KEYS[i], PingbackPreferencesHelper.get(context, KEYS[i], 0) + delta);
            }
        }
    }

    /**
     * The monitor's own report is not counted, or every run would have one to send.
     */
    private static int countOthers(List<Pingback> pingbacks) {
        int n = 0;
        if (pingbacks != null) {
            for (Pingback pingback : pingbacks) {
                if (!isOwn(pingback)) {
                    n++;
                }
            }
        }
        return n;
    }

    private static boolean isOwn(Pingback pingback) {
        return pingback == null || CT.equals(pingback.getParams().get("ct"));
    }

    @Override
    public String getName() {
        return "QosMonitor";
    }

    @Override
    public void start() {
    }

    @Override
    public void onAdd(@Nullable Pingback pingback) {
        if (!isOwn(pingback)) {
            count(ADD, 1);
        }
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pingback, int count) {
    }

    @Override
    public void beforeSend(List<Pingback> pingbackList) {
    }

    @Override
    public void onSuccess(List<Pingback> pingbackList) {
        count(SUCCESS, countOthers(pingbackList));
    }

    @Override
    public void onFailure(List<Pingback> pingbackList) {
        count(FAILURE, countOthers(pingbackList));
    }

    @Override
    public void onDiscard(Pingback pingback, int discardCode) {
        if (!isOwn(pingback)) {
            count(DISCARD, 1);
        }
    }

    @Override
    public void onRetry(Pingback pingback, int lastErrorCode) {
        if (!isOwn(pingback)) {
            count(RETRY, 1);
        }
    }

    @Override
    public void reset() {
        cancelAutoDump();
        dump();
    }
}
