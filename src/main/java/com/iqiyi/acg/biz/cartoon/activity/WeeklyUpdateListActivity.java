/*
 * Shows one page per weekday, seven in all, each a WeeklyUpdateListFragment given one entry of the
 * resources string-array extra, with a row of tab labels above. setupViews checks the array, finds
 * the tab views by generated resource names, builds the fragments and opens the page given by the
 * day extra. Page swipes and tab taps both go through setCurrentItem, and onPageSelected then
 * moves the selected state across the tabs. Today's tab is relabelled from the clock in GMT+8.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.biz.cartoon.fragment.WeeklyUpdateListFragment;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/weekly_update_list")
public class WeeklyUpdateListActivity extends AcgBaseCompatTitleBarActivity {

    ViewPager viewPager;
    BookShelfPageAdapter pageAdapter;
    List<AcgBaseCompatFragment> fragments = new ArrayList<>();
    int day;
    TextView[] textViews;
    ImageView[] mImageViews;
    /**
     * Must equal the length setupViews requires and the number of tv_weekly_update and
     * tv_weekly_bg ids in the layout.
     */
    int count = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weeklyupdatelist);

        setupViews(getIntent().getStringArrayExtra("resources"));
    }

    private void setupViews(String[] resources) {
        // Anything but exactly seven entries closes the activity before any view is touched.
        if (resources == null || resources.length != 7) {
            finish();
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.vp_popular);
        // Index of the page to open first, defaulting to 0.
        day = getIntent().getIntExtra("day", 0);

        setTitle("每周更新");

        textViews = new TextView[count];
        mImageViews = new ImageView[count];

        for (int i = 0; i < count; i++) {
            String idName = "tv_weekly_update" + Integer.toString(i + 1);
            // Ids tv_weekly_update1 to tv_weekly_update7 are looked up by name in the package
            // com.iqiyi.acg; a missing name yields 0 and findViewById then returns null.
            int resId = getResources().getIdentifier(idName, "id", "com.iqiyi.acg");

            String idBg = "tv_weekly_bg" + Integer.toString(i + 1);
            int resBg = getResources().getIdentifier(idBg, "id", "com.iqiyi.acg");

            textViews[i] = (TextView) findViewById(resId);
            mImageViews[i] = (ImageView) findViewById(resBg);
        }

        setTextViewColor(day);

        pageAdapter = new BookShelfPageAdapter(getSupportFragmentManager());

        for (int i = 0; i < count; i++) {
            WeeklyUpdateListFragment fragment = new WeeklyUpdateListFragment();

            putDayArguments(fragment, i, resources[i]);
            fragments.add(fragment);
        }

        pageAdapter.setFragments(fragments);

        viewPager.setAdapter(pageAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(day);

        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");        // 获取时区
        cal.setTimeZone(tz);

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 maps Monday to 0;
        // Wednesday (4) gives 2, and Sunday gives -1, which becomes 6.
        int tmpDay = cal.get(Calendar.DAY_OF_WEEK) - 2;
        if (tmpDay == -1) {
            tmpDay = 6;
        }
        textViews[tmpDay].setText("今");

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the selected state to the new page's tab.
                setTextViewColor(position);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bindTabClickListeners();
    }

    /**
     * Selects only the tab at select and clears the rest; an index outside 0 to 6 leaves every tab
     * unselected.
     */
    private void setTextViewColor(int select) {

        for (int i = 0; i < count; i++) {
            if (i == select) {
                mImageViews[i].setSelected(true);
                textViews[i].setSelected(true);
            } else {
                mImageViews[i].setSelected(false);
                textViews[i].setSelected(false);
            }
        }
    }

    private void bindTabClickListeners() {
        for (int i = 0; i < count; i++) {
            final int tabIndex = i;
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Jumps without a smooth scroll; onPageSelected then updates the tab
                    // highlight.
                    viewPager.setCurrentItem(tabIndex, false);
                }
            });
        }
    }

    /**
     * Stores the weekday index as day and the resource id as resource_id in the fragment's
     * arguments, and returns the same fragment.
     */
    public WeeklyUpdateListFragment putDayArguments(
            WeeklyUpdateListFragment fragment, int index, String resourceId) {
        Bundle args = new Bundle();

        args.putInt("day", index);
        args.putString("resource_id", resourceId);
        fragment.setArguments(args);
        return fragment;
    }
}
