/*
 * Reports true to the wrapped callback only when the queried record is valid and has type 9; a
 * null, invalid or other-type record reports false.
 */
package com.norvabex.ads.internal.monitor;

import com.norvabex.ads.internal.persist.AppInstallDataSource;
import com.norvabex.ads.internal.persist.InstallTable.InstallRecord;

class InstalledStateListener implements AppInstallDataSource.Callback<InstallRecord> {

    final AppInstallObserver observer;
    /**
     * Raw Callback type, so the Boolean result is passed without generic checks.
     */
    final AppInstallDataSource.Callback callback;

    InstalledStateListener(AppInstallObserver observer, AppInstallDataSource.Callback callback) {
        this.observer = observer;
        this.callback = callback;
    }

    @Override
    public void onResult(InstallRecord entity) {
        if (!observer.isValidRecord(entity) || entity.type != 9) {
            callback.onResult(false);
            return;
        }

        callback.onResult(true);
    }
}
