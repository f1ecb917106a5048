/*
 * Static default for the five-argument onGetHistories: it ignores type and forwards the remaining
 * arguments to the host's three-argument overload.
 */
package com.iqiyi.acg.historycomponent;

import java.util.List;

public final class AcgHistoryViewDefaults {
    public static void $default$onGetHistories(AcgHistoryView host, List books, boolean pRefresh, boolean showEdit, int type) {
        host.onGetHistories(books, pRefresh, showEdit);
    }
}
