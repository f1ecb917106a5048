package org.velreren.video.v2.sp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The backup store keeps its values in the app's files, so a new store (as after a restart) reads them back. */
@RunWith(RobolectricTestRunner.class)
public class PropertiesImplTest {

    @Test
    public void aValuePutOnAFreshInstallIsReadBackAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();

        new PropertiesImpl().putString(context, "ids", "cloud_iqid", "abc123");

        assertEquals("abc123", new PropertiesImpl().getString(context, "ids", "cloud_iqid", ""));
    }
}
