package com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.iqiyi.acg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * paopao's take-photo screen: its preview starts on the texture, the shutter takes the picture
 * into the caller's output file, and the screen hands the file back as it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    @Test
    public void theShutterWritesThePhotoToTheCallersOutputAndHandsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "pp_camera");
        Uri output = Uri.fromFile(new File(dir, "photo.jpg"));
        Intent intent = new Intent(app, TakePhotoActivity.class).putExtra(MediaStore.EXTRA_OUTPUT, output);
        TakePhotoActivity screen = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();

        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        screen.findViewById(R.id.btn_take_photo).performClick();

        // The photo is written on a worker thread; its answer comes back to the main thread.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!screen.isFinishing() && System.nanoTime() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(output, shadow.getResultIntent().getData());
        assertTrue(new File(output.getPath()).exists());
    }
}
