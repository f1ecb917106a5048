package org.velreren.android.pingback.contract;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.Pingback;

/**
 * A typed pingback: its type ({@code t}) and its own parameters, made into a {@link Pingback}
 * when sent.
 */
public abstract class AbstractPingbackModel<T extends AbstractPingbackModel<T>> {
    String mT = "";
    final Map<String, String> mExtra = new LinkedHashMap<>();
    boolean mGuarantee;
    long mDelayMillis;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T t(String t) {
        mT = t == null ? "" : t;
        return self();
    }

    public T extraParam(String key, String value) {
        if (key != null) {
            mExtra.put(key, value == null ? "" : value);
        }
        return self();
    }

    public T setGuarantee(boolean guarantee) {
        mGuarantee = guarantee;
        return self();
    }

    public T setDelayTimeInMillis(long delayMillis) {
        mDelayMillis = delayMillis;
        return self();
    }

    abstract Pingback build();

    public void send() {
        Pingback pingback = build();
        if (mGuarantee) {
            pingback.setGuaranteed(true);
        }
        if (mDelayMillis > 0) {
            pingback.setDelayTimeMillis(mDelayMillis);
        }
        pingback.send();
    }
}
