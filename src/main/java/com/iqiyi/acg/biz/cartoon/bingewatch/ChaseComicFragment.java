/*
 * Shows a seven-day comic schedule: seven day titles over a ViewPager of list pages, with today in
 * the middle slot. onViewCreated gathers the titles, then runs computeWeekIndexs, setTitleTexts
 * and initPages in that order, since the labels and the page arguments both read the weekday
 * slots. Each page gets its slot's English weekday and a resource id from a fixed seven-entry
 * table, rotated so that today lands at index 3. Swipes and title taps both end in selectDay,
 * which keeps the highlighted title and the pager together.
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
import com.iqiyi.acg.biz.cartoon.bingewatch.comic.ChaseComicListFragment;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ChaseComicFragment extends AcgBaseCompatFragment implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private ViewPager viewPager;
    private BookShelfPageAdapter pageAdapter;
    private int today;
    private List<TextView> timeTitles = new ArrayList<>(7);
    private String [] chineseWeekDays = new String[]{"日", "一", "二", "三", "四", "五", "六",};
    private String [] englishWeekDays = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private int[] weekIndexs = new int[7];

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
        // The view can be recreated; clearing keeps exactly seven titles, so the loops below stay
        // within the seven-slot weekIndexs array.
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

    //计算展示哪天
    private void computeWeekIndexs() {
        today = DateUtils.getTodayOfWeek();
        for (int i = 0; i < timeTitles.size(); i++) {
            // Slot i holds today's Sunday-first index shifted by i - 3 and wrapped once; today 0
            // gives 4, 5, 6, 0, 1, 2, 3.
            weekIndexs[i] = today - 3 + i;
            if (weekIndexs[i] < 0) {
                weekIndexs[i] += 7;
            } else if (weekIndexs[i] > 6) {
                weekIndexs[i] -= 7;
            }
        }
    }

    //设置文字显示
    private void setTitleTexts() {
        for (int i = 0; i < timeTitles.size(); i++) {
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
        Calendar todayCal = Calendar.getInstance();
        // This calendar, fixed to GMT+8, picks the resource ids, while the titles use the
        // DateUtils day.
        todayCal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        todayCal.setFirstDayOfWeek(Calendar.SUNDAY);
        String[] weekIds = {"267678912", "267709912", "267710012", "267713312", "267713512", "267713612", "267716912"};
        int currentDay = todayCal.get(Calendar.DAY_OF_WEEK);
        // Always 1 here, because the first day of the week was just set to Sunday.
        int firstDayIsSunday = (todayCal.getFirstDayOfWeek() == Calendar.SUNDAY)? 1 : 0;
        // Turns DAY_OF_WEEK (Sunday 1 to Saturday 7) into a Monday-first index: Wednesday 4 gives
        // (4 - 1 - 1) % 7 = 2. Sunday gives -1, because Java's remainder keeps the sign, so it is
        // moved to 6.
        int k = ((currentDay - 1) - firstDayIsSunday ) % 7;
        if(k == -1){
            k=6;
        }

        String[] weekIdsRearr = new String[7];

        //生成需要展示的weekIdsRearr数组，中间的元素是今天的
        for(int i = 0; i < 7; i++){
            // Adding 4 is the same as subtracting 3 modulo 7 but stays non-negative, so slot 3
            // gets weekIds[k]. For Wednesday, k = 2, and the slots take indexes 6, 0, 1, 2, 3, 4,
            // 5.
            weekIdsRearr[i] = weekIds[(k+4+i)%7];
        }

        // Pages are built once per fragment instance; a recreated view reuses the existing seven
        // with their first arguments.
        for (int i = fragments.size(); i < timeTitles.size(); i ++) {
            fragments.add(newComicFragment(i, weekIdsRearr[i]));
        }

        pageAdapter = new BookShelfPageAdapter(getChildFragmentManager());
        pageAdapter.setFragments(fragments);

        viewPager = (ViewPager) view.findViewById(R.id.vp_rank);
        // Registered before setCurrentItem(3), so the jump to today fires onPageSelected and
        // highlights that title.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);

        viewPager.setCurrentItem(3);
    }
    private ChaseComicListFragment newComicFragment(int index, String weekId) {
        ChaseComicListFragment fragment = new ChaseComicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("block_string", englishWeekDays[weekIndexs[index]]);
        bundle.putString("resource_id", weekId );
        fragment.setArguments(bundle);
        return fragment;
    }

    private void selectDay(int position) {
        highlightTitle(position);
        viewPager.setCurrentItem(position);
    }

    private void highlightTitle(int position) {
        for (int i = 0; i < timeTitles.size(); i ++) {
            timeTitles.get(i).setSelected(i == position);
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
    public void onClick(View view) {
        super.onClick(view);
        for (int i = 0; i < timeTitles.size(); i++) {
            // Matches the tapped title by id, sends a pingback with its English weekday and
            // selects that slot; the onPageSelected that follows asks for the same item, which
            // ViewPager ignores.
            if (timeTitles.get(i).getId() == view.getId()) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_ACTION, "schedule_cm", englishWeekDays[weekIndexs[i]], "schcm_detail", null);
                selectDay(i);
                break;
            }
        }
    }

    @Override
    protected void sendPingback(boolean isVisible) {
        // The flag is unused; every page refreshes its own visibility, and the cast holds since
        // initPages adds only ChaseComicListFragment pages.
        for (AcgBaseCompatFragment fragment : fragments) {
            ((ChaseComicListFragment) fragment).updateUserVisibility();
        }
    }
}
