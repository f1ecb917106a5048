package com.velreren.acg.reader.lightning.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.BookHelper;
import com.velreren.acg.reader.lightning.MenuEventListener;
import com.velreren.acg.reader.lightning.ReaderEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The light-novel reader copy's menu container with its main menu: it shows the engine's progress
 * and hands its buttons on to the reader as named actions. Nothing in the app hosts it, so it is
 * added to a page as the container's addToActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuContainerFragmentTest {

    private final List<String> actions = new ArrayList<>();
    private int hides;
    private int seekedTo = -1;
    private int currentPage = 3;
    private final List<Boolean> themes = new ArrayList<>();

    @Before
    public void setUp() {
        BookHelper.prepareReader(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getFilesDir().getPath(), "book", new BookHelper.Config());
        BookHelper.setEngine(new ReaderEngine() {
            @Override
            public boolean isEnable() {
                return true;
            }

            @Override
            public void setStyle(boolean refresh) {
            }

            @Override
            public int getPageCount() {
                return 11;
            }

            @Override
            public int getCurrentPage() {
                return currentPage;
            }

            @Override
            public void seekTo(int pageIndex) {
                currentPage = pageIndex;
            }
        });
    }

    @After
    public void tearDown() {
        BookHelper.setEngine(null);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private View open() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MenuContainerFragment menu = MenuContainerFragment.addToActivity(page, android.R.id.content);
        menu.setListeners(new MenuEventListener() {
            @Override
            public void onMenuAction(String action) {
                actions.add(action);
            }

            @Override
            public void hideMenu() {
                hides++;
            }

            @Override
            public void onSeek(int pageIndex) {
                seekedTo = pageIndex;
            }
        }, themes::add);
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getView();
    }

    @Test
    public void theMainMenuShowsTheEnginesProgressAndSeeksIt() {
        View menu = open();
        SeekBar bar = menu.findViewById(R.id.menu_progress_sb);
        assertEquals(10, bar.getMax());
        assertEquals(3, bar.getProgress());
        assertEquals("已阅读30%", ((TextView) menu.findViewById(R.id.menu_progress_tv)).getText().toString());

        // a drag to page 7: the bar moves, then tells its listener fromUser
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setOnSeekBarChangeListener(null);
        bar.setProgress(7);
        bar.setOnSeekBarChangeListener(drag);
        drag.onProgressChanged(bar, 7, true);
        assertEquals(7, currentPage);
        assertEquals("已阅读70%", ((TextView) menu.findViewById(R.id.menu_progress_tv)).getText().toString());
        drag.onStopTrackingTouch(bar);
        assertEquals(7, seekedTo);
    }

    @Test
    public void itsButtonsReachTheReaderAsNamedActions() {
        View menu = open();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        menu.findViewById(R.id.menu_day_night_iv).performClick();
        assertEquals(4, BookHelper.getBgStyle());
        menu.findViewById(R.id.menu_night_iv).performClick();
        assertEquals(false, themes.get(0));

        menu.findViewById(R.id.menu_more_iv).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_more_pop_view).getVisibility());
        menu.findViewById(R.id.to_detail_tv).performClick();

        menu.findViewById(R.id.menu_font_iv).performClick();
        assertTrue(menu.findViewById(R.id.font_increase_iv) != null);
        menu.findViewById(R.id.menu_back_iv).performClick();

        assertEquals(List.of("dayNightChanged", "openMoreMenu", "toDetail", "openSettings", "toBack"), actions);
        assertEquals(2, hides);
    }
}
