package org.velreren.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.video.security.AESUtil;
import org.velreren.video.security.MD5Util;
import org.velreren.video.util.FileUtil;

/**
 * The install's local device id, as acg-core's ComicUtilsModule and the pingbacks read it: made
 * from the Android ID (IMEI and MAC are left out) with its flags and check digit, the same on each
 * call, and kept encrypted in the app's files, from which it reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void theLocalIdComesFromTheAndroidIdAndIsKeptEncrypted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // the id is built once per process: an earlier test's record (made without this Android ID) goes
        ReflectionHelpers.setStaticField(DeviceId.class, "s_cachedDeviceInfo", null);
        DeviceId.init(new Config.Builder(context).fetchIqidAuto(false).build());

        String id = DeviceId.getBaseIQID(context);
        assertEquals(36, id.length());
        assertTrue(id.startsWith(MD5Util.toMd5("0_0_9774d56d682e549c")));
        // flag 1 (Android ID only), algorithm 1, reserved 0, then the check digit
        assertEquals("110", id.substring(32, 35));
        assertEquals(id, DeviceId.getBaseIQID(context));

        File cfg = new File(context.getFilesDir(), ".config/ids.cfg");
        for (int i = 0; i < 50 && cfg.length() == 0; i++) {
            Thread.sleep(100);
        }
        String stored = FileUtil.getFileContent(context, cfg);
        assertFalse(stored.contains(id));
        JSONObject record = new JSONObject(AESUtil.decryptData(stored));
        assertEquals(id, record.getString("deviceId"));
        assertEquals(context.getPackageName(), record.getString("pkgName"));
    }
}
