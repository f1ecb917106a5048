package com.velreren.acg.reader.lightning.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.BookHelper;
import com.velreren.acg.reader.lightning.ReaderEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The light-novel reader copy's brightness and font menus. Nothing in the app hosts them (their
 * container MenuContainerFragment is out), so each is added to a page as a menu panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LightningMenuFragmentsTest {

    private int restyled;

    @After
    public void tearDown() {
        BookHelper.setEngine(null);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private View show(Fragment fragment) {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void theBrightnessBarShowsAndSetsTheSystemBrightness() throws Exception {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        SeekBar bar = show(new MenuBrightnessFragment()).findViewById(R.id.brightness_sb);
        assertEquals(255, bar.getMax());
        assertEquals(100, bar.getProgress());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));

        bar.setProgress(200);
        assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void theFontMenuRestylesTheBookWithinItsSizes() {
        BookHelper.prepareReader(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getFilesDir().getPath(), "book", new BookHelper.Config());
        BookHelper.setEngine(new ReaderEngine() {
            @Override
            public boolean isEnable() {
                return true;
            }

            @Override
            public void setStyle(boolean refresh) {
                restyled++;
            }

            @Override
            public int getPageCount() {
                return 0;
            }

            @Override
            public int getCurrentPage() {
                return 0;
            }

            @Override
            public void seekTo(int pageIndex) {
            }
        });
        View menu = show(new MenuFontFragment());
        assertTrue(((android.widget.RadioButton) menu.findViewById(R.id.line_space_medium_rb)).isChecked());

        menu.findViewById(R.id.font_increase_iv).performClick();
        assertEquals(19, BookHelper.getFontSize());
        assertEquals(1, restyled);

        menu.findViewById(R.id.line_space_large_rb).performClick();
        assertEquals(2.0f, BookHelper.getLineSpace(), 0f);
        menu.findViewById(R.id.bg_color_5_rb).performClick();
        assertEquals(5, BookHelper.getBgStyle());
        assertEquals(3, restyled);

        for (int i = 0; i < 10; i++) {
            menu.findViewById(R.id.font_increase_iv).performClick();
        }
        assertEquals(26, BookHelper.getFontSize());
        assertEquals(10, restyled);
    }
}
