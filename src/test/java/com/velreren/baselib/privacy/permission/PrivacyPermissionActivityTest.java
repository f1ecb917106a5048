package com.velreren.baselib.privacy.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.widget.dialog.GeneralAlertDialog;

/**
 * A permission asked through PermissionRequester: the screen prompts the system, shows the scene
 * notice for a new scene and reports the grant to the listener; a recent refusal or bad request
 * ends without a grant.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPermissionActivityTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        // The listener hub keeps the first application it saw; each test has its own.
        Field instance = PrivacyPermissionListenerManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ActivityController<PrivacyPermissionActivity> start(String permission, int style, boolean guide) {
        Application app = RuntimeEnvironment.getApplication();
        PermissionRequester.Texts texts = new PermissionRequester.Texts();
        texts.sceneDialogTitle = "Scene";
        texts.sceneDialogContent = "Used to show the shops near you";
        texts.systemDialogTitle = "Location";
        texts.systemDialogContent = "Allow location";
        texts.timeLimitTitle = "Location is off";
        texts.timeLimitContent = "Turn it on in settings";
        texts.systemDialogStyle = style;
        texts.allowTimeLimitGuide = guide;
        PermissionRequester.requestPermissions(app, "map", "home", "nearby", new String[]{permission}, texts,
                new PermissionRequester.GrantPermissionListener() {
                    @Override
                    public void onGrantPermissions(List<String> granted, String message) {
                        results.add(new Object[]{granted, message});
                    }
                });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPermissionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PrivacyPermissionActivity> controller =
                Robolectric.buildActivity(PrivacyPermissionActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private void destroy(ActivityController<PrivacyPermissionActivity> controller) {
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aGrantInANewSceneIsReportedAfterTheSceneNotice() {
        ActivityController<PrivacyPermissionActivity> controller = start(CAMERA, 1, true);
        PrivacyPermissionActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(CAMERA), Arrays.asList(request.requestedPermissions));

        activity.onRequestPermissionsResult(request.requestCode, new String[]{CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        GeneralAlertDialog notice = (GeneralAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Used to show the shops near you", notice.getMessageView().getText().toString());
        notice.getPositiveBtn().performClick();
        ShadowLooper.idleMainLooper();
        destroy(controller);

        assertEquals(1, results.size());
        assertEquals(Arrays.asList(CAMERA), results.get(0)[0]);
        // The scene is remembered: next time the grant needs no notice.
        assertTrue(Helper.isSceneGrantInner(activity, CAMERA, "map"));
    }

    @Test
    public void theCenteredStyleExplainsFirstThenPromptsOnConfirm() {
        ActivityController<PrivacyPermissionActivity> controller = start(LOCATION, 2, true);
        PrivacyPermissionActivity activity = controller.get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        GeneralAlertDialog explanation = (GeneralAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow location", explanation.getMessageView().getText().toString());

        explanation.getPositiveBtn().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void aRecentRefusalWithoutTheGuideEndsWithoutAGrant() {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        PermissionManager.getInstance().recordDenied(any, LOCATION, System.currentTimeMillis());
        ActivityController<PrivacyPermissionActivity> controller = start(LOCATION, 1, false);
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        destroy(controller);

        assertEquals(1, results.size());
        assertNull(results.get(0)[0]);
        assertEquals("not allow to guide time limit dialog", results.get(0)[1]);
    }

    @Test
    public void aRequestWithAnUnknownStyleClosesAtOnce() {
        ActivityController<PrivacyPermissionActivity> controller = start(LOCATION, 3, true);
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        destroy(controller);

        assertEquals(1, results.size());
        assertNull(results.get(0)[0]);
    }
}
