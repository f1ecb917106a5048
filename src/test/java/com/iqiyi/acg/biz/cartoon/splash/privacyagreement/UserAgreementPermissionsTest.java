package com.iqiyi.acg.biz.cartoon.splash.privacyagreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogManager;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older first-start terms prompts on the splash, on the same stored consent as the start's
 * PrivacyAgreementManager ("agree_permission"): consent given earlier shows nothing and answers at
 * once; otherwise the terms dialog shows, closing it brings the prompt, and confirming that one
 * answers true and stores the consent the start reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementPermissionsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppConstants.mAppContext = app;
        SharedPreferencesHelper.getInstance(app).remove("agree_permission");
        AcgDialogManager.INSTANCE.clear();
        AcgDialogManager.INSTANCE.setInterruptState(false);
    }

    @After
    public void tearDown() {
        SharedPreferencesHelper.getInstance(app).remove("agree_permission");
        AcgDialogManager.INSTANCE.clear();
    }

    private static <T extends Fragment> T shown(FragmentActivity dialogs, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : dialogs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void consentGivenEarlierShowsNothing() {
        SharedPreferencesHelper.getInstance(app).putBooleanValue("agree_permission", true);
        UserAgreementPermissions permissions =
                new UserAgreementPermissions(Robolectric.buildActivity(ComicSplashActivity.class).get());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        permissions.getSubject().test().assertValue(true).assertComplete();
    }

    @Test
    public void closingTheTermsBringsThePromptAndConfirmingConsents() {
        UserAgreementPermissions permissions =
                new UserAgreementPermissions(Robolectric.buildActivity(ComicSplashActivity.class).get());
        TestObserver<Boolean> answer = permissions.getSubject().test();
        ShadowLooper.idleMainLooper();
        Intent container = shadowOf(app).getNextStartedActivity();
        assertEquals(AcgDialogActivity.class.getName(), container.getComponent().getClassName());
        FragmentActivity dialogs = Robolectric.buildActivity(AcgDialogActivity.class, container).setup().get();

        UserAgreementDialogFragment terms = shown(dialogs, UserAgreementDialogFragment.class);
        assertNotNull("the terms dialog shows", terms);
        terms.getDialog().findViewById(R.id.dialog_cancel_btn).performClick();
        UserPromptDialogFragment prompt = shown(dialogs, UserPromptDialogFragment.class);
        assertNotNull("closing the terms brings the prompt", prompt);
        answer.assertNoValues();
        assertFalse(SharedPreferencesHelper.getInstance(app).getBooleanValue("agree_permission", false));

        prompt.getDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        answer.assertValue(true).assertComplete();
        assertTrue(SharedPreferencesHelper.getInstance(app).getBooleanValue("agree_permission", false));
    }
}
