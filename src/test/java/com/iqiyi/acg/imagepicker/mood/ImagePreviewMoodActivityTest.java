package com.iqiyi.acg.imagepicker.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.feedpublishcomponent.mood.MoodPublishActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.PermissionStore;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The mood preview pages through the pictures it is handed and, on done, hands them to the feed
 * publisher's mood page and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewMoodActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppGlobals.application = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.sAppContext = app;
        PermissionStore.init(app);
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    @Test
    public void donePublishesThePicturesAsAMood() {
        ArrayList<ImageItem> chosen = new ArrayList<>();
        for (String path : new String[] {"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
            ImageItem item = new ImageItem();
            item.path = path;
            chosen.add(item);
        }
        // (the extras of the pictures' preview, as ImagePickerComponent hands them on)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewMoodActivity.class);
        intent.putExtra("selected_image_position", 1);
        intent.putExtra("extra_image_items", chosen);
        intent.putExtra("extra_from_items", true);
        ImagePreviewMoodActivity screen = Robolectric.buildActivity(ImagePreviewMoodActivity.class, intent)
                .setup().get();

        screen.findViewById(R.id.btn_ok).performClick();

        Intent publish = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoodPublishActivity.class.getName(), publish.getComponent().getClassName());
        List<?> items = (List<?>) publish.getSerializableExtra("EXTRA_RESULT_ITEMS");
        assertEquals(2, items.size());
        assertTrue(screen.isFinishing());
    }
}
