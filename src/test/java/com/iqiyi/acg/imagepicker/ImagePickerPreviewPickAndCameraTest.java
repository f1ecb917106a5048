package com.iqiyi.acg.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.imagepicker.mood.MoodImageGridPickActivity;
import com.iqiyi.acg.imagepicker.mood.MoodImagePreviewPickActivity;
import com.iqiyi.acg.imagepicker.mood.MoodPickResult;
import com.iqiyi.acg.imagepicker.ui.ImageGridActivity;
import com.iqiyi.acg.imagepicker.ui.TakePhotoActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.permission.PermissionStore;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;

/**
 * The mood grid's preview (ImagePickerComponent's ACTION_MOOD_PREVIEW_APPEND) opens the pick
 * preview on the folder's pictures and hands the confirmed choice back to its caller; the grid's
 * camera tile opens the in-app camera when the caller asked for it; back on the mood grid with its
 * folder list open closes only the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerPreviewPickAndCameraTest {

    private Activity caller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppGlobals.application = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        QyContext.sAppContext = app;
        // (as the start's module table does)
        ModuleRegisterpassport.registerModules(app, app.getPackageName());
        PermissionStore.init(app);
        March.start(app);
        ImagePickerManager.getInstance().clearSelectedImages();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ImagePickerManager.getInstance().clearSelectedImages();
        ImagePickerManager.getInstance().setCameraMode(ImagePickerManager.CAMERA_NONE);
        CacheManager.getInstance().put("dh_current_image_folder_items", null);
        March.destroy();
    }

    @Test
    public void theMoodPreviewShowsTheFolderAndHandsBackTheConfirmedChoice() throws Exception {
        ArrayList<ImageItem> folder = new ArrayList<>();
        for (String path : new String[] {"/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"}) {
            ImageItem item = new ImageItem();
            item.path = path;
            folder.add(item);
        }
        ImagePickerManager.getInstance().setItemSelected(folder.get(2), true);
        // (as MoodImageGridPickActivity.previewAppend asks for the preview of its folder)
        CacheManager.getInstance().put("dh_current_image_folder_items", folder);
        AtomicReference<MarchResponse> answer = new AtomicReference<>();
        March.newRequest("ImagePickerComponent", caller, "ACTION_MOOD_PREVIEW_APPEND")
                .extra("selected_image_position", 1)
                .extra("rpage", "mkfeed_s")
                .extra("extra_is_origin_pic", true)
                .build().execute(answer::set);
        // (the request runs on March's executor)
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(caller).getNextStartedActivity();
        }
        assertEquals(MoodImagePreviewPickActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getLongExtra("callerId", 0) > 0);
        MoodImagePreviewPickActivity preview =
                Robolectric.buildActivity(MoodImagePreviewPickActivity.class, intent).setup().get();
        assertFalse(preview.isFinishing());
        assertEquals(preview.getString(R.string.preview_image_count, "2", "3"),
                ((TextView) preview.findViewById(R.id.tv_des)).getText().toString());

        preview.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(preview.isFinishing());
        assertNotNull(answer.get());
        MoodPickResult result = (MoodPickResult) answer.get().getResult();
        assertTrue(result.confirmed);
        assertEquals(1, result.items.size());
        assertEquals("/sdcard/c.jpg", result.items.get(0).path);
    }

    @Test
    public void theGridsCameraTileOpensTheInAppCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // (as a caller asks for the grid with the app's own camera)
        Bundle pick = new Bundle();
        pick.putInt("maxSelection", 9);
        pick.putInt("key_camera_mode", ImagePickerManager.CAMERA_IN_APP);
        March.newRequest("ImagePickerComponent", caller, "action_append").setParams(pick).build().run();
        Intent gridIntent = shadowOf(caller).getNextStartedActivity();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, gridIntent).setup().get();

        grid.onCameraClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult camera = shadowOf(grid).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(1007, camera.requestCode);
        assertEquals(TakePhotoActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(TakePhotoActivity.class, camera.intent).setup().get().isFinishing());
    }

    @Test
    public void backOnTheMoodGridWithTheFolderListOpenClosesOnlyTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        March.newRequest("ImagePickerComponent", caller, "action_mood_append").setParams(new Bundle()).build().run();
        Intent gridIntent = shadowOf(caller).getNextStartedActivity();
        MoodImageGridPickActivity grid = Robolectric.buildActivity(MoodImageGridPickActivity.class, gridIntent).setup().get();

        // (the folders load off the main thread; the folder name opens their list once they have)
        PopupWindow folders = null;
        for (int i = 0; i < 200 && (folders == null || !folders.isShowing()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            grid.findViewById(R.id.image_picker_dir_name).performClick();
            folders = shadowOf(app).getLatestPopupWindow();
        }
        assertTrue(folders != null && folders.isShowing());

        grid.onBackPressed();
        // (the list slides away for 300 ms before it closes)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertFalse(grid.isFinishing());
        assertFalse(folders.isShowing());
    }
}
