/*
 * A seven-day update schedule centred on today: seven labels and seven pager pages cover three
 * days back, today, and three days ahead. computeWeekdays maps each slot to a weekday index,
 * setDayLabels writes the short names (the middle slot reads as today) and adds click listeners,
 * and initViewPager builds one list fragment per slot with a timestamp offset by whole days and
 * opens on the middle page. Label taps and swipes both go through selectDay, which highlights the
 * label and moves the pager. The title bar and its back button come from BaseFragmentActivity.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.biz.cartoon.chage.ChaseCartoonListFragment;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/cartoon_chase")
public class ChaseCartoonActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private List<TextView> dayTitles = new ArrayList<>(7);
    private BookShelfPageAdapter pageAdapter;
    /**
     * Ordered with Sunday at index 0, so weekIndex values index straight into it.
     */
    private String[] weekday = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One weekday index per label slot, filled by computeWeekdays.
     */
    private int[] weekIndex = new int[7];
    private int todayIndex;
    /**
     * Fixed 86,400,000 ms step used to offset each page's timestamp from now.
     */
    private long oneDayMillis = 24 * 60 * 60 * 1000L;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drops the saved fragment state before super.onCreate so the seven pages are always
            // rebuilt rather than restored.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        // Works before setContentView because the base class has already found the title view in
        // its own frame.
        tv_title.setText(R.string.chase_cartoon_title);
        setContentView(R.layout.activity_chase_cartoon);
        setDividerVisible(false);

        dayTitles.add((TextView) findViewById(R.id.time_title0));
        dayTitles.add((TextView) findViewById(R.id.time_title1));
        dayTitles.add((TextView) findViewById(R.id.time_title2));
        dayTitles.add((TextView) findViewById(R.id.time_title3));
        dayTitles.add((TextView) findViewById(R.id.time_title4));
        dayTitles.add((TextView) findViewById(R.id.time_title5));
        dayTitles.add((TextView) findViewById(R.id.time_title6));

        computeWeekdays();
        setDayLabels();

        initViewPager();
        PingbackSender.sendPingback(PingbackConstants.SHOW_TYPE, "follow_ani", null, null, null);
    }


    // 以今天为中间项，计算前后各三天对应的星期下标
    private void computeWeekdays() {
        todayIndex = DateUtils.getDayOfWeek();
        for (int i = 0; i < dayTitles.size(); i++) {
            weekIndex[i] = todayIndex - 3 + i;
            if (weekIndex[i] < 0) {
                weekIndex[i] += 7;
            } else if (weekIndex[i] > 6) {
                weekIndex[i] -= 7;
            }
        }
    }

    private void setDayLabels() {
        for (int i = 0; i < dayTitles.size(); i++) {
            // Slot 3 is today, so it shows the today label instead of a weekday name.
            if (i == 3) {
                dayTitles.get(i).setText("今");
            } else {
                dayTitles.get(i).setText(weekday[weekIndex[i]]);
            }
        }
        for (TextView text : dayTitles) {
            text.setOnClickListener(this);
        }
    }

    private void initViewPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < dayTitles.size(); i++) {
            // Slot i gets now plus (i - 3) days, so slot 0 is three days ago and slot 6 is three
            // days ahead.
            fragments.add(createDayFragment(i, System.currentTimeMillis() + oneDayMillis * (i - 3)));
        }

        pageAdapter = new BookShelfPageAdapter(getSupportFragmentManager());
        pageAdapter.setFragments(fragments);

        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
        // The page change listener is already registered, so moving from page 0 to today's page
        // reports a selection, and that selection highlights the today label.
        viewPager.setCurrentItem(3);
    }


    private ChaseCartoonListFragment createDayFragment(int index, long time) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        // The timestamp is stored as a decimal string of milliseconds, not as a long.
        bundle.putString("date_time", time + "");
        ChaseCartoonListFragment rankFragment = new ChaseCartoonListFragment();
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    private void selectDay(int position) {
        updateDaySelection(position);
        viewPager.setCurrentItem(position);
    }

    private void updateDaySelection(int position) {
        for (int i = 0; i < dayTitles.size(); i++) {
            dayTitles.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectDay(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the title-bar back button before the day labels are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_mine_iv_back:
                finish();
                PingbackSender.sendPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.CARTOON_RANK_PAGE, "2700100", "rankback", null);
                break;
        }

        for (TextView text : dayTitles) {
            // Labels are matched by view id; the first match selects its slot and ends the method.
            if (text.getId() == v.getId()) {
                selectDay(dayTitles.indexOf(text));
                return;
            }
        }
    }
}
