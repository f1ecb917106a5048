package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;

/**
 * The reader's brightness, as the reader's bottom bar drives it: the system's brightness and mode
 * are saved when the reader starts and put back when it stops, the reader's own value is kept per
 * tag, and nothing is written without the write-settings grant.
 */
@RunWith(RobolectricTestRunner.class)
public class BrightnessManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    private void grantWriteSettings(int mode) {
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void readerBrightnessIsKeptAndTheSystemsPutBack() throws Exception {
        grantWriteSettings(AppOpsManager.MODE_ALLOWED);
        BrightnessManager reader = new BrightnessManager("comic");
        reader.saveBrightness(context);
        reader.setBrightness(context, 30);
        assertEquals(30, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

        reader.restoreBrightness(context);
        assertEquals(100, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

        BrightnessManager next = new BrightnessManager("comic");
        assertEquals(30, next.readBrightness(context));
        assertEquals(-1, new BrightnessManager("other").readBrightness(context));
    }

    @Test
    public void withoutTheGrantTheSystemIsLeftAlone() throws Exception {
        grantWriteSettings(AppOpsManager.MODE_ERRORED);
        new BrightnessManager("comic").setBrightness(context, 30);
        assertEquals(100, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}
