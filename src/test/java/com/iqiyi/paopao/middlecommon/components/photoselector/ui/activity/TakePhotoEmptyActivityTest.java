package com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.teldetix.datareact.Data;
import org.teldetix.datareact.DataReact;
import org.teldetix.datareact.LifecycleActivity;
import org.teldetix.datareact.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * paopao's empty take-photo screen hands the system camera the caller's output, and once the
 * camera answers with a photo that exists, tells the caller's source the photo's path as it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoEmptyActivityTest {

    @Test
    public void aTakenPhotoIsToldToTheSourceAsTheScreenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = File.createTempFile("pp_photo", ".jpg");
        app.getSharedPreferences("pp_photo_selector", Context.MODE_PRIVATE).edit()
                .putString("pb_new_picture", photo.getPath()).commit();
        final List<Data> told = new ArrayList<>();
        LifecycleActivity owner = Robolectric.buildActivity(LifecycleActivity.class).setup().get();
        DataReact.observe("pp_common_2", owner, new Observer<Data>() {
            @Override public void onStart() { }
            @Override public void onNext(Data value) { told.add(value); }
            @Override public void onError(Throwable throwable) { }
            @Override public void onComplete() { }
        });

        Uri output = Uri.fromFile(photo);
        Intent intent = new Intent(app, TakePhotoEmptyActivity.class)
                .putExtra("source_id", "feed-publish").putExtra(MediaStore.EXTRA_OUTPUT, output);
        ActivityController<TakePhotoEmptyActivity> controller =
                Robolectric.buildActivity(TakePhotoEmptyActivity.class, intent).setup();
        ShadowActivity shadow = Shadows.shadowOf(controller.get());
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(output, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, told.size());
        assertEquals("feed-publish", told.get(0).id);
        assertEquals(Collections.singletonList(photo.getPath()), told.get(0).value);
    }
}
