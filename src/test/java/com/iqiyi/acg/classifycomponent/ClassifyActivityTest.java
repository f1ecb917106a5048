package com.iqiyi.acg.classifycomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.velreren.context.QyContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The classify pages open from the Intents that the classify handler sends for ACTION_START_CLASSIFY:
 * TARGET 3 (animation) shows the second tab, TARGET -1 the mixed page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest {

    @Before
    public void setUp() {
        // (as ComicsApplication does)
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    private static Intent start(int target) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putInt("TARGET", target);
        March.newRequest("ClassifyComponent", caller, "ACTION_START_CLASSIFY").setParams(params).build().run();
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theAnimationTargetOpensTheClassifyPageOnItsTab() {
        Intent intent = start(3);
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());

        ClassifyActivity screen = Robolectric.buildActivity(ClassifyActivity.class, intent).create().start().resume().get();
        ViewPager pager = screen.findViewById(R.id.classify_viewpager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aReturnToTheFirstTabIsRemembered() {
        ActivityController<ClassifyActivity> page = Robolectric.buildActivity(ClassifyActivity.class, start(0)).create().start().resume();
        ViewPager pager = page.get().findViewById(R.id.classify_viewpager);
        pager.setCurrentItem(1);
        page.pause().resume();
        pager.setCurrentItem(0);
        page.pause();
        assertEquals(0, page.get().getSharedPreferences("classify", Activity.MODE_PRIVATE).getInt("selected", -1));
    }

    @Test
    public void theMixedTargetOpensTheMixedPage() {
        Intent intent = start(-1);
        assertEquals(ClassifyMixActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ClassifyMixActivity.class, intent).create().start().resume();
    }
}
