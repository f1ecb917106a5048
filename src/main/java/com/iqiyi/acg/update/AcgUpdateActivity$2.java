/*
 * Observer for a boolean install-permission check on behalf of AcgUpdateActivity. A true value
 * hands the url to the update manager. A false value requests the install permission and stores
 * the url in the activity's pendingUrl. The subscription is kept in the activity's disposable so
 * either side can dispose it, and completion closes the activity unless a permission reply is
 * still awaited.
 */
package com.iqiyi.acg.update;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class AcgUpdateActivity$2 implements Observer<Boolean> {
    final AcgUpdateActivity activity;
    final String url;
    /**
     * Set only when a permission request is made, so that onComplete leaves the activity open for
     * the permission reply.
     */
    private boolean awaitingPermission;

    AcgUpdateActivity$2(AcgUpdateActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onComplete() {
        RxUtils.dispose(activity.disposable);
        if (!awaitingPermission) {
            activity.finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        RxUtils.dispose(activity.disposable);
        activity.finish();
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.disposable = d;
    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean) {
            AcgUpdateManager.getInstance().downloadUpdate(this.url, activity);
        } else {
            // The request code equals the activity's REQUEST_CODE_INSTALL_PERM, so the activity's
            // onRequestPermissionsResult handles the reply and installs from pendingUrl.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10086);
            activity.pendingUrl = this.url;
            awaitingPermission = true;
        }
    }
}
