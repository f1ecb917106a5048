/*
 * Process-wide singleton that turns the permission activity's result broadcast into callbacks on
 * registered GrantPermissionListener objects. The receiver is registered once, in the constructor,
 * with the context passed to the first getInstance call; later calls ignore their context. Each
 * listener is one-shot: a broadcast hands the result to every listener registered so far and then
 * drops them all, so a caller must register before the activity finishes to hear its result.
 */
package com.velreren.baselib.privacy.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.utils.CompatUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PrivacyPermissionListenerManager {

    public static final String ACTION_PRIVACY_PERMISSION_RECEIVER = "qiyi.receiver.privacy.permission.listener";
    public static final String KEY_GRANTED_PERMISSIONS = "key_granted_permissions";
    public static final String KEY_MESSAGE = "key_message";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrivacyPermissionListenerManager sInstance;

    public static PrivacyPermissionListenerManager getInstance(@NonNull Context context) {
        if (sInstance == null) {
            synchronized (PrivacyPermissionListenerManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyPermissionListenerManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Copy-on-write, so taking the snapshot in notifyGrantPermissions while another thread
     * registers does not throw.
     */
    private CopyOnWriteArrayList<PermissionRequester.GrantPermissionListener> sList = new CopyOnWriteArrayList<>();

    private PrivacyPermissionListenerManager(@NonNull Context context) {
        CompatUtil.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && ACTION_PRIVACY_PERMISSION_RECEIVER.equals(intent.getAction())) {
                    ArrayList<String> grantedPermissions = intent.getStringArrayListExtra(KEY_GRANTED_PERMISSIONS);
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    notifyGrantPermissions(grantedPermissions, message);
                }
            }
        }, new IntentFilter(ACTION_PRIVACY_PERMISSION_RECEIVER));
    }

    private void notifyGrantPermissions(final List<String> grantPermissions, final String message) {
        if (sList.size() <= 0) {
            return;
        }
        // Snapshot then clear: listeners are removed before being called, so one that re-registers
        // inside its callback waits for the next broadcast instead of being called twice.
        final List<PermissionRequester.GrantPermissionListener> callbacks = new ArrayList<>(sList);
        sList.clear();
        for (PermissionRequester.GrantPermissionListener l : callbacks) {
            l.onGrantPermissions(grantPermissions, message);
        }
        callbacks.clear();
    }

    void registerListener(PermissionRequester.GrantPermissionListener listener) {
        // Null and duplicate listeners, compared by equals, are ignored, so each listener gets at
        // most one callback per broadcast.
        if (listener != null && !sList.contains(listener)) {
            sList.add(listener);
        }
    }
}
