/*
 * Shows a seven-day cartoon schedule: seven day titles over a ViewPager of list pages, with today
 * in the middle slot and three days on each side. onViewCreated gathers the titles, then
 * computeWeekIndexs maps each slot to a Sunday-first weekday index, setTitleTexts labels the
 * titles from it and initPages builds the pages from it, so that order matters. A title tap and a
 * swipe both end in selectDay, which highlights one title and moves the pager.
 */
package com.iqiyi.acg.biz.cartoon.bingewatch;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.biz.cartoon.bingewatch.cartoon.ChaseCartoonListFragment;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChaseCartoonFragment extends AcgBaseCompatFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private BookShelfPageAdapter pageAdapter;
    private int today;

    private List<TextView> timeTitles = new ArrayList<>(7);
    private String [] chineseWeekDays = new String[]{"日", "一", "二", "三", "四", "五", "六",};
    private String [] englishWeekDays = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Sunday-first weekday index for each of the seven title slots, read by the labels, the page
     * arguments and the pingbacks.
     */
    private int[] weekIndexs = new int[7];
    /**
     * 86,400,000 fits in an int, so the product is computed without overflow before it widens to
     * long.
     */
    private long oneDayMillis = 86400 * 1000;

    private List<AcgBaseCompatFragment> fragments = new ArrayList<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_acg_chase, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again when the view is recreated; without clearing, the list would
        // grow past seven and computeWeekIndexs would write beyond the seven-slot weekIndexs
        // array.
        timeTitles.clear();
        timeTitles.add((TextView) view.findViewById(R.id.time_title0));
        timeTitles.add((TextView) view.findViewById(R.id.time_title1));
        timeTitles.add((TextView) view.findViewById(R.id.time_title2));
        timeTitles.add((TextView) view.findViewById(R.id.time_title3));
        timeTitles.add((TextView) view.findViewById(R.id.time_title4));
        timeTitles.add((TextView) view.findViewById(R.id.time_title5));
        timeTitles.add((TextView) view.findViewById(R.id.time_title6));

        computeWeekIndexs();
        setTitleTexts();
        initPages(view);

    }

    private void computeWeekIndexs() {
        today = DateUtils.getTodayOfWeek();
        for (int i = 0; i < timeTitles.size(); i++) {
            // Slot i is today shifted by i - 3 and wrapped once, which is enough for a today in
            // 0..6; today 1 gives 5, 6, 0, 1, 2, 3, 4.
            weekIndexs[i] = today - 3 + i;
            if (weekIndexs[i] < 0) {
                weekIndexs[i] += 7;
            } else if (weekIndexs[i] > 6) {
                weekIndexs[i] -= 7;
            }
        }
    }

    private void setTitleTexts() {
        for (int i = 0; i < timeTitles.size(); i++) {
            // The middle slot is today and gets the fixed "今" label instead of a weekday
            // character.
            if (i == 3) {
                timeTitles.get(i).setText("今");
            } else {
                timeTitles.get(i).setText(chineseWeekDays[weekIndexs[i]]);
            }
        }
        for (TextView text : timeTitles) {
            text.setOnClickListener(this);
        }
    }

    private void initPages(View view) {
        // Starting at the current size means the seven pages are created once per fragment
        // instance; a recreated view reuses them with their first arguments.
        for (int i = fragments.size(); i < timeTitles.size(); i ++) {
            // Each page's time is now shifted by its slot's offset from today. Slot 0 is three
            // days, or 259,200,000 ms, earlier. The time is passed on as a decimal string.
            long time = System.currentTimeMillis() + (i - 3) * oneDayMillis;
            fragments.add(newCartoonFragment(i, time));
        }

        pageAdapter = new BookShelfPageAdapter(getChildFragmentManager());
        pageAdapter.setFragments(fragments);

        viewPager = (ViewPager) view.findViewById(R.id.vp_rank);
        // The listener is registered before setCurrentItem(3), so that jump fires onPageSelected
        // and highlights today's title.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);

        viewPager.setCurrentItem(3);
    }

    private ChaseCartoonListFragment newCartoonFragment(int index, long time) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("date_time", time+"");
        bundle.putString("block_string", englishWeekDays[weekIndexs[index]]);
        ChaseCartoonListFragment fragment = new ChaseCartoonListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * title点击或左右滑动，显示对应内容
     * @param position
     */
    private void selectDay(int position) {
        highlightTitle(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * 点击title，高亮显示
     * @param position
     */
    private void highlightTitle(int position) {
        for (int i = 0; i < timeTitles.size(); i++) {
            timeTitles.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        selectDay(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Finds the tapped title's slot by view id, sends a pingback naming that slot's English
        // weekday and selects it; the following onPageSelected asks for the same item, which
        // ViewPager ignores.
        for (int i = 0; i < timeTitles.size(); i++) {
            if (timeTitles.get(i).getId() == view.getId()) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_ACTION, "schedule_ani", englishWeekDays[weekIndexs[i]], "schani_detail", null);
                selectDay(i);
                break;
            }
        }
    }

    @Override
    protected void sendPingback(boolean isVisible) {
        // The visibility flag is not passed on; each page refreshes its own visibility, and the
        // cast holds because initPages adds only ChaseCartoonListFragment pages.
        for (AcgBaseCompatFragment fragment : fragments) {
            ((ChaseCartoonListFragment)fragment).updateUserVisibility();
        }
    }

}
