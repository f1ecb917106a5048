/*
 * Shows a seven-day schedule as a row of seven day titles over a ViewPager whose seven
 * ChaseListFragment pages cover the six previous days and today. onViewCreated collects the
 * titles, then computes each column's weekday, labels the titles and builds the pager, in that
 * order, since labels and pages are all driven by dayTitles. Tapping a title and swiping both end
 * in onPageSelected. That moves the selection highlight, sends a click pingback with the column's
 * block string and, on the last (today) column, notifies the ScheduleEndListener. Visibility
 * changes are forwarded to every child page.
 */
package com.iqiyi.acg.chasecomponent;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.list.ChaseListFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.skin.SkinController;

import java.util.ArrayList;
import java.util.List;

public class ChaseLightningFragment extends AcgBaseCompatFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    /**
     * One title per column, in screen order; its size of seven sets the number of columns and
     * pages throughout.
     */
    private List<TextView> dayTitles = new ArrayList<>(7);
    /**
     * Indexed by weekday number, with index 0 labelled Sunday; dayIndexes supplies the index for
     * each column.
     */
    private String[] weekdayNames = new String[]{ "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
    /**
     * Block string per column, with column 0 six days ago and column 6 today; used both for page
     * arguments and for pingbacks.
     */
    private String[] blockStrings = {"today-06", "today-05", "today-04", "today-03", "today-02", "today-01", "today"};
    private int[] dayIndexes = new int[7];
    private int currentDay;
    private ViewPager pager;
    private ChasePageAdapter pagerAdapter;
    private List<AcgBaseCompatFragment> fragments = new ArrayList<>();
    private PingbackSender statistics = new PingbackSender();
    private ScheduleEndListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Cleared first so a recreated view does not append a second set of seven titles.
        dayTitles.clear();
        dayTitles.add(rootView.findViewById(R.id.time_title0));
        dayTitles.add(rootView.findViewById(R.id.time_title1));
        dayTitles.add(rootView.findViewById(R.id.time_title2));
        dayTitles.add(rootView.findViewById(R.id.time_title3));
        dayTitles.add(rootView.findViewById(R.id.time_title4));
        dayTitles.add(rootView.findViewById(R.id.time_title5));
        dayTitles.add(rootView.findViewById(R.id.time_title6));
        computeDayIndexes();
        setupTitles();
        setupPager(rootView);
        // The same key is unregistered in onDestroyView.
        SkinController.getInstance().registerSkinnable("ChaseLightningFragment",
                rootView.findViewById(R.id.ll_pager_bar));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinController.getInstance().unregister("ChaseLightningFragment");
    }

    public void setListener(ScheduleEndListener listener) {
        this.listener = listener;
    }

    // 计算每列日期对应的星期索引, 今天对应着数组中索引为6的位置
    private void computeDayIndexes() {
        currentDay = DateUtils.getDayOfWeek();
        for (int i = 0; i < dayTitles.size(); i++) {
            // Column i lies 6 - i days before today, so subtracting and wrapping once by 7 gives
            // its weekday. With currentDay 2, column 0 gives 2 - 6 = -4, wrapped to 3, and column
            // 6 gives 2. For any currentDay from 0 to 6 every result stays within 0 to 6.
            dayIndexes[i] = currentDay - 6 + i;
            if (dayIndexes[i] < 0) {
                dayIndexes[i] = 7 + dayIndexes[i];
            } else if (dayIndexes[i] > 6) {
                dayIndexes[i] = dayIndexes[i] - 7;
            }
        }
    }

    private void setupTitles() {
        for (int i = 0; i < dayTitles.size(); i++) {
            // The last column is always labelled today instead of its weekday name.
            if (i == dayTitles.size() - 1) {
                dayTitles.get(i).setText("今天");
            } else {
                dayTitles.get(i).setText(weekdayNames[dayIndexes[i]]);
            }
        }

        // click listeners
        for (TextView dayTitle : dayTitles) {
            dayTitle.setOnClickListener(this);
        }
    }

    private void setupPager(View rootView) {
        fragments.clear();
        for (int i = 0; i < dayTitles.size(); i++) {
            // Each page's time lies whole days before now; the last page is today.
            long startDateTime = System.currentTimeMillis() + (i - dayTitles.size() + 1) * 86400000L;

            // With seven titles, i = 0 starts 6 × 86,400,000 ms before now and i = 6 starts at the
            // current time.
            fragments.add(createDayFragment(i, startDateTime));
        }
        pagerAdapter = new ChasePageAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        pager = rootView.findViewById(R.id.vp_rank);
        // The listener is attached before the adapter and the initial item, so moving to the last
        // page can reach onPageSelected and mark today's title selected.
        pager.addOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(dayTitles.size() - 1);
    }

    /**
     * The arguments hand the page its column index, its start time as a millisecond string and its
     * column's block string; the business value is 3 for every page.
     */
    private ChaseListFragment createDayFragment(int dayIndex, long startDateTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("business", 3);
        bundle.putInt("index", dayIndex);
        bundle.putString("date_time", String.valueOf(startDateTime));
        bundle.putString("block_string", blockStrings[dayIndex]);
        ChaseListFragment fragment = new ChaseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called from onPageSelected, so the setCurrentItem here targets the page already current and
     * the pager treats it as no change. Title highlight, pager position and pingback stay in step
     * whichever way the change began.
     */
    private void selectDay(int position) {
        updateSelection(position);
        pager.setCurrentItem(position);

        statistics.sendRpagePingback(statistics.buildBasePingbackParams(getContext()), PingbackParams.CLICK_ACTION, "schedule_ln",
                blockStrings[position], null, null);

        // Reaching the last column, today, signals the end of the schedule to the listener if one
        // is set.
        if (position == dayTitles.size() - 1) {
            if (listener != null)
                listener.onScheduleEnd();
        }
    }

    private void updateSelection(int position) {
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
        super.onClick(v);
        // Finds the tapped title's column by matching view ids; changing the page then runs
        // selectDay through onPageSelected.
        for (int i = 0; i < dayTitles.size(); i++) {
            if (dayTitles.get(i).getId() == v.getId()) {
                pager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        // Each day page re-checks its own visibility whenever this fragment's visibility changes.
        for (AcgBaseCompatFragment fragment : fragments) {
            fragment.checkVisibility();
        }
    }
}
