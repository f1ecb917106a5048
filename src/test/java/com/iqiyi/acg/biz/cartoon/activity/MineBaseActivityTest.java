package com.iqiyi.acg.biz.cartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.CopyrightFragment;
import com.iqiyi.acg.biz.cartoon.fragment.SettingFragment;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The mine page shows the fragment its "action" names: the settings page's copyright entry opens it
 * by its route with the copyright fragment; the settings page's name shows the settings page; a name
 * it does not know leaves it empty.
 */
@RunWith(RobolectricTestRunner.class)
public class MineBaseActivityTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        ActivityRouter.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private static MineBaseActivity open(Intent intent) {
        return Robolectric.buildActivity(MineBaseActivity.class, intent).setup().get();
    }

    @Test
    public void theCopyrightEntryOpensTheMinePageWithItsFragment() {
        ComicNavigator.toCopyrightPage(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineBaseActivity.class.getName(), intent.getComponent().getClassName());
        MineBaseActivity page = open(intent);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.activity_mine_base_ll_total) instanceof CopyrightFragment);
    }

    @Test
    public void theActionNamesTheFragmentShown() {
        ActivityRouter.getInstance().start(RuntimeEnvironment.getApplication(), new QYIntent("iqiyi://router/comic/mine")
                .withParams("action", SettingFragment.class.getName()));
        MineBaseActivity page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("MineBaseActivity") instanceof SettingFragment);

        MineBaseActivity unknown = open(new Intent(RuntimeEnvironment.getApplication(), MineBaseActivity.class)
                .putExtra("action", "com.example.NoSuchFragment"));
        assertNull(unknown.getSupportFragmentManager().findFragmentByTag("MineBaseActivity"));
    }
}
