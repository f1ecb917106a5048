package com.iqiyi.acg.biz.cartoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older splash tag picker, in the splash (the start waiting on its terms dialog): when the tag
 * server says this user has sent no tags, it shows the three categories with their sub-tags; skip
 * sends ";;;" and the splash goes on to the main screen. Tags left unsent by an earlier start are
 * sent on the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgTinkerApplication.class)
public class ComicSplashTagFragmentTest {

    private SplashTagServer server;

    @Before
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        server = new SplashTagServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void showsTheTagsAndSkipSendsNoneAndGoesOn() throws Exception {
        ComicSplashActivity splash = Robolectric.buildActivity(ComicSplashActivity.class).setup().get();
        ComicSplashTagFragment page = new ComicSplashTagFragment();
        splash.getSupportFragmentManager().beginTransaction().add(R.id.root, page).commitNow();

        SplashTagServer.waitFor(() -> page.getView().getVisibility() == View.VISIBLE);
        assertTrue(server.asked.contains("/queryTagUploaded"));
        assertEquals(10, ((ViewGroup) page.getView().findViewById(R.id.comic_flow)).getChildCount());
        assertEquals(12, ((ViewGroup) page.getView().findViewById(R.id.cartoon_flow)).getChildCount());
        assertEquals(10, ((ViewGroup) page.getView().findViewById(R.id.lightning_flow)).getChildCount());
        assertEquals("漫画", ((android.widget.TextView) page.getView().findViewById(R.id.comic)).getText().toString());

        page.getView().findViewById(R.id.skip).performClick();
        Intent next = SplashTagServer.nextScreen();
        assertEquals(ComicsMainActivity.class.getName(), next.getComponent().getClassName());
        SplashTagServer.waitFor(() -> server.sent.contains(";;;"));
    }

    @Test
    public void tagsLeftUnsentLastTimeAreSentOnTheNextStart() throws Exception {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBooleanValue("TagUploadHistory", true);
        prefs.putStringValue("TagUploadData", "漫画:日本;;");
        ComicSplashActivity splash = Robolectric.buildActivity(ComicSplashActivity.class).setup().get();
        ComicSplashTagFragment page = new ComicSplashTagFragment();
        splash.getSupportFragmentManager().beginTransaction().add(R.id.root, page).commitNow();

        SplashTagServer.waitFor(() -> server.sent.contains("漫画:日本;;"));
    }
}
