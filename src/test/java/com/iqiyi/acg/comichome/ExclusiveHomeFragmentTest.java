package com.iqiyi.acg.comichome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.passportsdk.model.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The exclusive page builds on the home's tab host with its one fixed "独播" tab, whatever the
 * operation data holds, and its header keeps no tab offset.
 */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveHomeFragmentTest {

    @Test
    public void showsItsOneExclusiveTab() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = AppGlobals.appContext;
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(AppGlobals.appContext);
        AcgBaseCompatActivity activity = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();

        ExclusiveHomeFragment fragment = new ExclusiveHomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(fragment.getView());
        assertEquals(1, fragment.getTabCount());
        assertEquals("独播", fragment.getTabItem(0).title);
        assertEquals(0f, fragment.getTabOffset(0), 0f);
    }
}
