package com.iqiyi.pay.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.webcontainer.webview.JsActionExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallet page's image pick action: a gallery pick answers the page with the image; the camera
 * is asked for first and opens once granted; a cancelled pick answers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QYWebWndClassImplAllSubTest {

    private final List<JSONObject> answers = new ArrayList<>();

    private void pick(QYWebWndClassImplAllSub window, Activity activity, int mode) throws Exception {
        JsActionExecutor executor = new JsActionExecutor();
        window.buildComplete(null, null, executor);
        executor.getActionHandler("JSBRIDGE_SELECT_IMAGE").handle(activity, null,
                new JSONObject().put("mode", mode), (result, last) -> answers.add(result));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aGalleryPickAnswersThePageWithTheImageAndACancelAnswersNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYWebWndClassImplAllSub window = new QYWebWndClassImplAllSub();
        pick(window, activity, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        window.onActivityResult(QYPayWalletUtils.REQUEST_GALLERY, Activity.RESULT_CANCELED, null);
        assertEquals(0, answers.size());

        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        window.onActivityResult(QYPayWalletUtils.REQUEST_GALLERY, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).getString("image").isEmpty());
    }

    @Test
    public void theCameraOpensOnlyOnceItsPermissionIsGranted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYWebWndClassImplAllSub window = new QYWebWndClassImplAllSub();
        window.context = activity;
        pick(window, activity, 1);
        // only the permission is asked for: no camera yet
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(activity).getNextStartedActivity().getAction()));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        window.onRequestPermissionsResult(QYPayWalletUtils.REQUEST_CAMERA_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aFinishedCardPageGetsTheUserAndItsCardScript() throws Exception {
        LocalPassport passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = new WebView(activity);
        // what the container tells its window class when the panel's page finishes
        new QYWebWndClassImplAllSub().onPageUrlChanged(null, page,
                "https://wallet.example/apply?applyCardJSUrl=https%3A%2F%2Fpay.qiyi.domain%2Fcard.js");
        String script = shadowOf(page).getLastEvaluatedJavascript();
        passport.stop();
        assertTrue(script, script.contains("newscript.src=\"https:\\/\\/pay.qiyi.domain\\/card.js\""));
    }

    @Test
    public void aCardScriptFromAnUntrustedHostGetsNeitherTheScriptNorTheUser() throws Exception {
        LocalPassport passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = new WebView(activity);
        new QYWebWndClassImplAllSub().onPageUrlChanged(null, page,
                "https://wallet.example/apply?applyCardJSUrl=https%3A%2F%2Fcdn.example%2Fcard.js");
        passport.stop();
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void aLaterPageWithoutACardScriptGetsNothing() throws Exception {
        LocalPassport passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QYWebWndClassImplAllSub window = new QYWebWndClassImplAllSub();
        window.onPageUrlChanged(null, new WebView(activity),
                "https://wallet.example/apply?applyCardJSUrl=https%3A%2F%2Fpay.qiyi.domain%2Fcard.js");
        WebView next = new WebView(activity);
        window.onPageUrlChanged(null, next, "https://wallet.example/home");
        passport.stop();
        assertNull(shadowOf(next).getLastEvaluatedJavascript());
    }
}
