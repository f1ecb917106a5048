package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.comichome.ComicHomeFragment;
import com.iqiyi.acg.historycomponent.HistoryAndDownloadActivity;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.usercenter.MineFragment;
import com.iqiyi.acg.userinfo.passport.PassportWrapperActivity;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pui.lite.AbsLiteSuperPwdLoginUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The way in on a phone of 360 by 740 dp, by touch from the first screen: the terms dialog's agree
 * button, each cell of the bottom bar, the home's search bar, the bookshelf's comic tab, the mine
 * page's history row and its sign-in, up to the password sign-in. Each control shows, has a size,
 * lies on the screen and takes a touch given to its window at its centre, as a finger's would be.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AcgTinkerApplication.class, qualifiers = "w360dp-h740dp-xxhdpi")
public class PhoneWalkTest {

    @Test
    public void eachControlOnTheWayInIsOnTheScreenAndTakesATouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // (no native libraries here: SoLoader's test mode, before the start loads React Native's)
        SoLoader.setInTestMode();
        // the mine tab's once-a-day login prompt counts as shown today (MainTabsTest says why)
        PluginSettings.getInstance(app).putLong2("last_pop_login_time", System.currentTimeMillis());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(ComicSplashActivity.class, launch).setup().visible();
        ShadowLooper.idleMainLooper();
        FragmentActivity dialogs = Robolectric.buildActivity(AcgDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View agree = null;
        for (Fragment fragment : dialogs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                agree = ((DialogFragment) fragment).getDialog().findViewById(R.id.dialog_confirm_btn);
            }
        }
        touch(agree);
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("agreeing opens the main screen", ComicsMainActivity.class.getName(), next.getComponent().getClassName());

        ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ViewGroup bar = main.findViewById(R.id.main_bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            MainMenuItemView cell = (MainMenuItemView) bar.getChildAt(i);
            touch(cell);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(cell.getMenuItem().getTag());
            assertTrue(cell.getMenuItem().getTag() + " shows after its cell's touch", shown != null && shown.isVisible());
            while (shadowOf(main).getNextStartedActivity() != null) {
                // what the tab started on its own
            }
            if (shown instanceof ComicHomeFragment) {
                touch(shown.getView().findViewById(R.id.tv_home_search));
                assertEquals(AcgSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            } else if (shown instanceof MineFragment) {
                ViewGroup rows = (ViewGroup) shown.getChildFragmentManager().findFragmentById(R.id.fragment_function).getView();
                touch(rows.getChildAt(1));
                assertEquals(HistoryAndDownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
                signIn(main, shown.getView().findViewById(R.id.nameTv));
            } else if (shown.getView().findViewById(R.id.collection_tab_layout) != null) {
                ViewPager pages = shown.getView().findViewById(R.id.fragmentPager);
                touch(withText(shown.getView(), "漫画"));
                assertEquals("the bookshelf's comic tab turns its pager", 1, pages.getCurrentItem());
            }
        }
    }

    /** The name opens the sign-in, whose SMS page's other-ways row switches to the password sign-in. */
    private static void signIn(ComicsMainActivity main, View name) throws Exception {
        // (a sign-in within 600 ms of the last one counts as a double tap)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        touch(name);
        Intent wrapper = shadowOf(main).getNextStartedActivity();
        assertEquals(PassportWrapperActivity.class.getName(), wrapper.getComponent().getClassName());
        Intent liteIntent = shadowOf(Robolectric.buildActivity(PassportWrapperActivity.class, wrapper).setup().get())
                .getNextStartedActivity();
        LiteAccountActivity lite = Robolectric.buildActivity(LiteAccountActivity.class, liteIntent).setup().visible().get();
        LocalPassport.waitUntil(() -> lite.getCurentLiteDialog() instanceof LiteSmsLoginUI);
        touch(lite.getCurentLiteDialog().getView().findViewById(
                org.velreren.android.video.ui.account.R.id.other_lite_pwd_sms_login_layout));
        LocalPassport.waitUntil(() -> lite.getCurentLiteDialog() instanceof AbsLiteSuperPwdLoginUI);
        assertTrue("the password sign-in shows", lite.getCurentLiteDialog() instanceof AbsLiteSuperPwdLoginUI);
    }

    /** A touch at the control's centre, given to its window; the control must show whole on the screen. */
    private static void touch(View control) {
        assertNotNull(control);
        assertTrue(control + " shows", control.isShown());
        int[] at = new int[2];
        control.getLocationOnScreen(at);
        View window = control.getRootView();
        int[] origin = new int[2];
        window.getLocationOnScreen(origin);
        int width = window.getResources().getDisplayMetrics().widthPixels;
        int height = window.getResources().getDisplayMetrics().heightPixels;
        assertTrue(control + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(control + " lies on the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= width && at[1] + control.getHeight() <= height);
        float x = at[0] - origin[0] + control.getWidth() / 2f;
        float y = at[1] - origin[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The first shown text view under root that reads text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
