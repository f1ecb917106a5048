package org.velreren.android.video.ui.account.lite.info.page.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.passportsdk.UiInitializer;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The lite avatar page: a save whose upload fails leaves the save button for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteSingeAvatarUITest {

    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        // the page previews the picked file in a drawee view
        if (!Fresco.hasBeenInitialized()) {
            SoLoader.setInTestMode();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        passport = new LocalPassport();
        UiInitializer.initExtraUi();
        passport.signIn("1001", "cookie");
    }

    @After
    public void tearDown() {
        passport.stop();
    }

    @Test
    public void aFailedSaveCanBeTriedAgain() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        intent.setClassName(app, "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
        intent.putExtra("actionid", 1);
        intent.putExtra("CLEAR_CALLBACK", true);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().visible().get();
        LocalPassport.waitUntil(() -> activity.getCurentLiteDialog() != null);

        File picture = File.createTempFile("avatar", ".jpg");
        LiteSingeAvatarUI.show(activity, picture.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        LiteSingeAvatarUI page = (LiteSingeAvatarUI) activity.getSupportFragmentManager()
                .findFragmentByTag(LiteSingeAvatarUI.TAG);
        TextView save = page.getDialog().findViewById(R.id.psdk_half_info_save);

        save.performClick();
        assertFalse(save.isClickable());
        // the upload's host is not reached here: the upload fails and the page hears it
        LocalPassport.waitUntil(save::isClickable);

        assertTrue(save.isClickable());
    }
}
