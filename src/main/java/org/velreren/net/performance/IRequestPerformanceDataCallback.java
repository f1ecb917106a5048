package org.velreren.net.performance;

import java.util.HashMap;
import java.util.List;

/**
 * Told when a request ends, with one map of timing data for each attempt it made.
 */
public interface IRequestPerformanceDataCallback {
    void onRequestEnd(List<HashMap<String, Object>> performanceDataList);
}
