/*
 * Callback taking a list of detail maps; each HttpRequest can carry one.
 */
package com.velreren.net.adapter;

import java.util.HashMap;
import java.util.List;

public interface PerformanceCallback {
    void onRequestEnd(List<HashMap<String, Object>> requestDetails);
}
