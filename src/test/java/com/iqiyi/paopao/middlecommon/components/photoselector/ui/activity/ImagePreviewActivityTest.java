package com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.AcgRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * paopao's photo preview pages through the photos handed in from the first; its done button hands
 * the photos back as the screen's result and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void doneReturnsThePreviewedPhotosAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AcgRuntime.init(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        Intent intent = new Intent(app, ImagePreviewActivity.class).putStringArrayListExtra("select_data", photos);
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        assertEquals("1/2", ((TextView) screen.findViewById(R.id.pp_photo_preview_count)).getText().toString());
        screen.findViewById(R.id.pp_photo_preview_done).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(photos, Shadows.shadowOf(screen).getResultIntent().getStringArrayListExtra("select_data"));
    }
}
