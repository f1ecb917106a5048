package com.iqiyi.qyplayercardview.picturebrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed's picture browser pages through the pictures from the one tapped, and a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowseViewActivityTest {

    @Test
    public void browsesFromTheTappedPictureAndClosesOnATap() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBrowseViewActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png",
                        "http://127.0.0.1/b.png", "http://127.0.0.1/c.png")))
                .putExtra("currentUrl", "http://127.0.0.1/b.png");
        PictureBrowseViewActivity page = Robolectric.buildActivity(PictureBrowseViewActivity.class, intent).setup().get();
        TextView which = page.findViewById(R.id.image_which);
        assertEquals("2/3", which.getText().toString());

        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        assertEquals("3/3", which.getText().toString());

        PhotoView photo = pager.getChildAt(0).findViewById(R.id.feed_full_image);
        photo.getAttacher().dispatchSingleTap(android.view.MotionEvent.obtain(0, 0, 0, 1f, 1f, 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void grantingStorageWhenTheTappedPictureIsNotListedKeepsTheBrowserOpen() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureBrowseViewActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png",
                        "http://127.0.0.1/b.png")))
                .putExtra("currentUrl", "http://127.0.0.1/z.png");
        PictureBrowseViewActivity page = Robolectric.buildActivity(PictureBrowseViewActivity.class, intent).setup().get();

        page.onRequestPermissionsResult(4, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertFalse(page.isFinishing());
    }
}
