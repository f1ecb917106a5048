package com.iqiyi.acg.feedpublishcomponent.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.PermissionStore;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.PagerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.context.QyContext;

import java.util.ArrayList;

/**
 * The video editor opens from the Intent the recording page sends with its picked images; without
 * them it closes, and the publish component's edit request opens nothing while the editor's
 * libraries have not loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MusesImageActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        // (as the start's initializer does)
        PermissionStore.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
    }

    private ActivityController<MusesImageActivity> open(PagerBean images) {
        // (as VideoRecordActivity.finishWithItems builds it)
        Intent intent = new Intent(app, MusesImageActivity.class);
        intent.putExtra("IMAGE_PATH", images);
        intent.putExtra("EXTRA_SOURCE_PAGE", true);
        return Robolectric.buildActivity(MusesImageActivity.class, intent).setup();
    }

    @Test
    public void theRecordedImagesOpenTheEditor() {
        ArrayList<ImageItem> items = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.path = app.getCacheDir() + "/a.jpg";
        items.add(item);
        MusesImageActivity editor = open(new PagerBean(items)).get();
        assertFalse(editor.isFinishing());
        // one clip: no transition between clips
        assertFalse(editor.findViewById(R.id.transition).isEnabled());
    }

    @Test
    public void noImagesCloseTheEditor() {
        assertTrue(open(new PagerBean(new ArrayList<>())).get().isFinishing());
    }

    @Test
    public void theEditRequestOpensNothingBeforeTheLibrariesLoad() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        March.newRequest("FeedPublishComponent", caller, "ACTION_MUSES_EDIT_IMAGE")
                .setParams(new Bundle()).build().run();
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
