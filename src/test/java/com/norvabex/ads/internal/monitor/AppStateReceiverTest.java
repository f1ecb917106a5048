package com.norvabex.ads.internal.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvabex.ads.internal.common.AppPackageNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The system's package broadcasts reach the ad SDK's package list through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class AppStateReceiverTest {

    @Test
    public void addedAndRemovedPackagesReachTheAdEngine() throws Exception {
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertTrue(AppPackageNotifier.addedPackages().contains("com.example.game"));

        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        assertFalse(AppPackageNotifier.addedPackages().contains("com.example.game"));
    }

    /** Robolectric's broadcasts skip manifest filters with data, so the receivers the package manager resolves get it. */
    private static void deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(app, intent);
    }
}
