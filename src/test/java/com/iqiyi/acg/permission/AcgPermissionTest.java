package com.iqiyi.acg.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.permission.callback.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's permission ask, as the Java pages make it (AcgPermission.with(page) ... request(callback)
 * overriding onGranted / onDenied): permissions already granted reach onGranted at once, without
 * asking again.
 */
@RunWith(RobolectricTestRunner.class)
public class AcgPermissionTest {

    private static class RecordingCallback implements PermissionCallback {
        int granted;
        final List<String> denied = new ArrayList<>();

        @Override
        public void onGranted() {
            granted++;
        }

        @Override
        public void onDenied(@NonNull List<String> permissions) {
            denied.addAll(permissions);
        }
    }

    @Test
    public void grantedPermissionsReachTheJavaPagesOnGranted() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA);
        RecordingCallback callback = new RecordingCallback();

        AcgPermission.with(page).cameraAndStorage().request(callback);

        assertEquals(1, callback.granted);
        assertTrue(callback.denied.isEmpty());
    }
}
