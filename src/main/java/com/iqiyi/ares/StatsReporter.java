/*
 * Builds a report for a finished response whose event id is already a key of entries, and queues
 * it on statBuilder. recordStats decodes the body when needed, writes the passed timestamps and
 * two clock readings into that entry's RequestStats, then hands event id, result code, body,
 * headers and stats to a ReportBuilder.
 */
package com.iqiyi.ares;

import net.http.core.ares.response.ResponseData;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;

public class StatsReporter {

    private static ArrayDeque<CacheEntry> stat = new ArrayDeque<>();
    private static ArrayDeque<ReportBuilder> statBuilder = new ArrayDeque<>();
    private static ConcurrentHashMap<String, Object> entries = new ConcurrentHashMap<>();

    /**
     * 记录流量信息
     */
    public static void recordStats(final ResponseData response, long[] timestamp) {
        if (response == null) {
            return;
        }

        final String eventId = response.eventId;
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        if (!entries.containsKey(eventId)) {
            //请求未入列
            return;
        }

        long endMillis = System.currentTimeMillis();

        String body = "";
        //1 表示响应体未压缩
        if (response.encodeType != 1) {
            // Any encodeType other than 1 goes to ContentDecoder, and types it does not handle,
            // such as 3, give an empty body; on IOException the body stays empty and the result
            // code becomes the decompression-failure code.
            try {
                body = ContentDecoder.decode(response.rawBody, response.encodeType);
            } catch (IOException e) {
                e.printStackTrace();
                response.resultCode = AresCode.RESPONSE_DECOMPRESSED_FAILURE
                        .getCode();
            }
        } else {
            //未压缩的情况下，直接使用响应体
            body = response.body;
        }

        // timestamp must hold at least two values, else this throws; startMillis gets the time
        // read before decoding and endMillis a fresh reading.
        CacheEntry entry = (CacheEntry) entries.get(eventId);
        entry.getStats().firstValue = timestamp[0];
        entry.getStats().secondValue = timestamp[1];
        entry.getStats().startMillis = endMillis;
        entry.getStats().endMillis = System.currentTimeMillis();

        ReportBuilder builder = new ReportBuilder();
        builder.setEventId(eventId)
                .setResultCode(response.resultCode)
                .setPayload(body)
                .parseHeaders(response.headers)
                .setStats(entry.stats);
        statBuilder.addLast(builder);
    }

}
