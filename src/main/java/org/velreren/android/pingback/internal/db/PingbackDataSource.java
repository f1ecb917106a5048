package org.velreren.android.pingback.internal.db;

import androidx.annotation.NonNull;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * Where pingbacks wait: delayed ones until their time, the others while offline or after a failed
 * delivery.
 */
public interface PingbackDataSource {
    /**
     * Stores the pingback (a new row, or its row again when it has one).
     *
     * @return whether it is stored
     */
    boolean saveOrUpdateOne(@NonNull Pingback pingback);

    boolean saveOrUpdate(@NonNull List<Pingback> pingbacks);

    /**
     * The stored pingbacks due by {@code targetTimeMillis} (undelayed ones are always due), oldest
     * first, at most {@code limit}.
     */
    @NonNull
    List<Pingback> queryDue(long targetTimeMillis, int limit);

    void delete(@NonNull List<Pingback> pingbacks);

    int count();
}
