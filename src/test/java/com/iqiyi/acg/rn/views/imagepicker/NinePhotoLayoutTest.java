package com.iqiyi.acg.rn.views.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The React pages' photo grid takes the picker's images as the comic React screen posts them:
 * in place of the grid's photos or after them, never more than nine, with the add cell only while
 * there is room.
 */
@RunWith(RobolectricTestRunner.class)
public class NinePhotoLayoutTest {

    private static ArrayList<ImageItem> images(String... paths) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.path = path;
            items.add(item);
        }
        return items;
    }

    @Test
    public void pickedImagesReplaceOrAppendUpToNine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the photo cells are Fresco views (no native libraries here: SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(activity.getApplication());
        NinePhotoLayout layout = new NinePhotoLayout(activity);
        activity.setContentView(layout);
        layout.setData(Arrays.asList("/sdcard/old.jpg"));

        EventBus.getDefault().post(new NinePhotoLayout.EventSelectedImages(images("/sdcard/a.jpg", "/sdcard/b.jpg"), false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), layout.getData());
        assertEquals(3, layout.getAdapter().getItemCount());

        EventBus.getDefault().post(new NinePhotoLayout.EventSelectedImages(
                images("1", "2", "3", "4", "5", "6", "7", "8"), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, layout.getData().size());
        assertEquals("/sdcard/a.jpg", layout.getData().get(0));
        assertEquals("7", layout.getData().get(8));
        assertEquals(9, layout.getAdapter().getItemCount());

        layout.removeItem(0);
        assertEquals(9, layout.getAdapter().getItemCount());
        assertEquals("/sdcard/b.jpg", layout.getData().get(0));
    }
}
