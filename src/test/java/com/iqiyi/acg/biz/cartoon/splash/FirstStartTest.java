package com.iqiyi.acg.biz.cartoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.UserAgreementDialogFragment;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.velreren.baselib.utils.app.ResourceFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's first start: the manifest's application (AcgTinkerApplication, handing over to
 * ComicsApplication), the launcher started from the launcher's Intent, the terms dialog agreed to,
 * and the main screen that the splash opens then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgTinkerApplication.class)
public class FirstStartTest {

    @Test
    public void agreeingToTheTermsLeadsFromTheSplashToTheMainScreen() throws Exception {
        Intent next = agreeToTheTerms();
        assertEquals(ComicsMainActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ComicsMainActivity.class, next).setup();
    }

    /**
     * The first start up to the main screen: the launcher's Intent, the terms dialog agreed to;
     * returns the Intent that the splash then sends.
     */
    public static Intent agreeToTheTerms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // (no native libraries here: SoLoader's test mode, before the start loads React Native's)
        SoLoader.setInTestMode();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ComicSplashActivity.class.getName(), launch.getComponent().getClassName());
        // the start hands its application to the base library's holder (names to resource ids)
        assertEquals(R.layout.psdk_lite, ResourceFinder.getLayout("psdk_lite"));

        Robolectric.buildActivity(ComicSplashActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        // The terms dialog is queued and shown in the dialog container that the queue starts.
        Intent container = shadowOf(app).getNextStartedActivity();
        assertEquals(AcgDialogActivity.class.getName(), container.getComponent().getClassName());
        FragmentActivity dialogs = Robolectric.buildActivity(AcgDialogActivity.class, container).setup().get();
        ShadowLooper.idleMainLooper();
        UserAgreementDialogFragment terms = null;
        for (Fragment fragment : dialogs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserAgreementDialogFragment) {
                terms = (UserAgreementDialogFragment) fragment;
            }
        }
        assertNotNull("the terms dialog shows on the first start", terms);
        View agree = terms.getDialog().findViewById(R.id.dialog_confirm_btn);
        agree.performClick();

        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash opens the next screen", next);
        return next;
    }
}
