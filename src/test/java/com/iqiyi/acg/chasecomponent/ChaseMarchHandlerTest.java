package com.iqiyi.acg.chasecomponent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The chase component answers "fragment" with the chase page that the home's chase tab shows, and
 * nothing for another action.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaseMarchHandlerTest {

    @Test
    public void theChaseComponentAnswersItsFragment() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        AcgBaseCompatActivity caller = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();

        Object page = March.newRequest("ChaseComponent", caller, "fragment").build().executeAndGet();
        assertTrue(page instanceof AcgChaseWrapperFragment);
        caller.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) page).commitNow();
        assertNotNull(((Fragment) page).getView());
        assertNull(March.newRequest("ChaseComponent", caller, "other").build().executeAndGet());
    }
}
