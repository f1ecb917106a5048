/*
 * Callback for a batch query of stored install records. It sends tracking with mode 1 and its
 * fixed source for each valid record whose package is now installed. Records for packages that are
 * not installed are left untouched.
 */
package com.norvabex.ads.internal.monitor;

import com.norvabex.ads.internal.common.CommonUtils;
import com.norvabex.ads.internal.persist.AppInstallDataSource;
import com.norvabex.ads.internal.persist.InstallTable.InstallRecord;

import java.util.List;

class InstallRecordsListener implements AppInstallDataSource.Callback<List<InstallRecord>> {

    final AppInstallObserver observer;
    final int source;

    InstallRecordsListener(AppInstallObserver observer, int source) {
        this.observer = observer;
        this.source = source;
    }

    @Override
    public void onResult(List<InstallRecord> entities) {
        // A null or empty result is ignored.
        if (entities == null || entities.isEmpty()) {
            return;
        }

        for (InstallRecord entity : entities) {
            // The installed check runs per record, so one batch can send some records and skip
            // others.
            if (observer.isValidRecord(entity) && CommonUtils.isPackageInstalled(observer.context, entity.apkName)) {
                observer.sendInstalledTracking(entity, source, 1);
            }
        }
    }
}
