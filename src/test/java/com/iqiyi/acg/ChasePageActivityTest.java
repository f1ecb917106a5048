package com.iqiyi.acg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.chasecomponent.AcgChaseWrapperFragment;
import com.iqiyi.acg.runtime.PageNavigator;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The chase page opens from the Intent that PageNavigator.openChaseTab sends (a 1-based tab in
 * "ext_index"), on the tab it names, with the chase wrapper fragment below its top bar; a tap on
 * the other top tab turns both the bar and the wrapper's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChasePageActivityTest {

    private static ChasePageActivity openOnTab(Application app, int tab) {
        AcgBaseCompatActivity caller = Robolectric.buildActivity(AcgBaseCompatActivity.class).setup().get();
        PageNavigator.openChaseTab(caller, tab);
        Intent sent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ChasePageActivity.class.getName(), sent.getComponent().getClassName());
        ChasePageActivity page = Robolectric.buildActivity(ChasePageActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void opensOnTheAskedTabAndTurnsOnATap() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);

        ChasePageActivity page = openOnTab(app, 2);
        assertEquals(1, page.selectIndex);
        assertTrue(page.findViewById(R.id.chase_page_cartoon_top_btn).isSelected());
        assertFalse(page.findViewById(R.id.chase_page_comic_top_btn).isSelected());
        AcgChaseWrapperFragment chase = (AcgChaseWrapperFragment)
                page.getSupportFragmentManager().findFragmentByTag(ChasePageActivity.FLAG_CHASE);
        assertEquals(1, chase.getArguments().getInt("ext_index"));
        assertTrue(chase.getView().findViewById(R.id.tv_chase_cartoon).isSelected());

        page.findViewById(R.id.chase_page_comic_top_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.selectIndex);
        assertTrue(page.findViewById(R.id.chase_page_comic_top_btn).isSelected());
        assertTrue(chase.getView().findViewById(R.id.tv_chase_comic).isSelected());
        assertFalse(chase.getView().findViewById(R.id.tv_chase_cartoon).isSelected());

        // Tabs past the two are the cartoon tab, tab 0 or less the comic tab.
        assertEquals(1, openOnTab(app, 7).selectIndex);
        assertEquals(0, openOnTab(app, 0).selectIndex);

        page.findViewById(R.id.chase_page_back_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
