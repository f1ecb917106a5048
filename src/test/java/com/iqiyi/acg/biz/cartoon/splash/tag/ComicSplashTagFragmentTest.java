package com.iqiyi.acg.biz.cartoon.splash.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.biz.cartoon.splash.SplashTagServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The newer splash tag page, in the splash (the start waiting on its terms dialog): its presenter
 * asks the tag server, which has no tags of this user, so the picker comes out of its stub; next,
 * with comic and one of its sub-tags picked, sends "漫画:日本;;" and the splash goes on.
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
    public void showsTheTagsAndNextSendsThePickedOnes() throws Exception {
        ComicSplashActivity splash = Robolectric.buildActivity(ComicSplashActivity.class).setup().get();
        ComicSplashTagFragment page = new ComicSplashTagFragment();
        splash.getSupportFragmentManager().beginTransaction().add(R.id.root, page).commitNow();

        SplashTagServer.waitFor(() -> page.getView().findViewById(R.id.comic_flow) != null);
        assertTrue(server.asked.contains("/queryTagUploaded"));
        ViewGroup comics = page.getView().findViewById(R.id.comic_flow);
        assertEquals(10, comics.getChildCount());
        assertEquals(12, ((ViewGroup) page.getView().findViewById(R.id.cartoon_flow)).getChildCount());
        View next = page.getView().findViewById(R.id.next_container);
        assertFalse(next.isEnabled());

        ((CheckBox) page.getView().findViewById(R.id.comic)).setChecked(true);
        assertTrue(next.isEnabled());
        assertEquals(View.VISIBLE, comics.getVisibility());
        ((CheckBox) comics.getChildAt(0)).setChecked(true);
        next.performClick();

        Intent main = SplashTagServer.nextScreen();
        assertEquals(ComicsMainActivity.class.getName(), main.getComponent().getClassName());
        SplashTagServer.waitFor(() -> server.sent.contains("漫画:日本;;"));
    }
}
