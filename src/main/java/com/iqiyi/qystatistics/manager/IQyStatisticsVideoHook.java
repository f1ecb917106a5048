/*
 * Callback that QyStatistics checks before its own video start and end handling; returning true
 * from either method makes QyStatistics skip its default reporting.
 */
package com.iqiyi.qystatistics.manager;

import android.content.Context;

public interface IQyStatisticsVideoHook {

    boolean videoStart(Context context, String disclaimer, String sdke,
                       String albumId, String tvId, String sessionId, String dsrc);

    boolean videoEnd(Context context, String disclaimer, String sdke,
                     String albumId, String tvId, long duration,
                     String sessionId, String dsrc);
}
