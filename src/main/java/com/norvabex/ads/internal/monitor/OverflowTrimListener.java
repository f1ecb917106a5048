/*
 * Trims the install store once its row count reaches a limit, deleting the oldest rows so that
 * limit - 1 remain. For example, with limit 100 and 120 rows, it deletes 21 and keeps 99; at
 * exactly 100 rows it deletes 1.
 */
package com.norvabex.ads.internal.monitor;

import com.norvabex.ads.internal.persist.AppInstallDataSource;

class OverflowTrimListener implements AppInstallDataSource.Callback<Long> {

    final AppInstallObserver observer;
    final int limit;

    OverflowTrimListener(AppInstallObserver observer, int limit) {
        this.observer = observer;
        this.limit = limit;
    }

    @Override
    public void onResult(Long total) {
        // Counts of zero or less, and counts below the limit, cause no deletion.
        if (total.intValue() <= 0 || total.intValue() < limit) {
            return;
        }

        int cleanTotal = total.intValue() - limit + 1; // 删除后保留 limit - 1 条
        // No callback is passed, so the trim result is not observed.
        observer.dataSource.trimOldest(cleanTotal, null);
    }
}
