/*
 * Title taps reach onClick, which moves the pager; onPageSelected then records the position in the
 * static currentPosition, marks the matching title, sends a "schedule_cm" pingback tagged with the
 * page's tab tag and, on the last title, tells the ScheduleEndListener. setJumpSource either
 * forwards to the live adapter or keeps the value until setupViewPager builds one.
 */
package com.iqiyi.acg.chasecomponent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Schedule pager for "follow-comic". Its seven pages are tied to the day titles in skinLayout, and
 * its list pages use business id 2.
 */
public class ChaseComicFragment extends BaseChaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ChasePageAdapter pageAdapter;
    /**
     * Shared by all instances of this class; -1 until a page is selected.
     */
    public static int currentPosition = -1;

    private PingbackSender pingbackSender = new PingbackSender();

    private ScheduleEndListener listener;

    /**
     * Held only while no adapter exists; cleared once setupViewPager hands it over.
     */
    private String jumpSource;

    private void setupViewPager(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        final String[] daysBlock = {"267678912", "267709912", "267710012", "267713312", "267713512", "267713612", "267716912"};
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;//现在
        boolean isFirstSunday = (calendar.getFirstDayOfWeek() == Calendar.SUNDAY);//第一天是否是星期日
        if(isFirstSunday) {
            --currentDay;
            if(currentDay == -1) {
                currentDay = 6;
            }
        }
        int blockIndex = currentDay  + 4;
        String[] wellSort = new String[7];
        for(int i = 0; i < 7; i++) {
            wellSort[i] = daysBlock[(blockIndex + i)%7];
        }
        pageAdapter = new ChasePageAdapter(getChildFragmentManager());
        // Without skinLayout at this point, list pages are built without "index_block".
        if (skinLayout != null) {
            pageAdapter.setWeekIndexes(skinLayout.getWeekIndex());
        }
        pageAdapter.setBusinessId(2);
        viewPager = (ViewPager) view.findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);
        // Handed to the adapter before the first page is selected, so list pages the adapter
        // creates afterwards already carry it.
        if (!TextUtils.isEmpty(jumpSource)) {
            pageAdapter.setJumpSource2(jumpSource);
            jumpSource = null;
        }
        // Index 5 is the adapter's "today" tag, so the schedule opens on today.
        viewPager.setCurrentItem(5);
    }

    /**
     * Runs on every page change; position 5, for example, sends the pingback with tag "today",
     * while a position outside 0 to 6 would send a null tag.
     */
    private void updateParentCount(int position) {
        onPageVisible(position, true);
        updateTabSelection(position);
        viewPager.setCurrentItem(position);
        pingbackSender.sendRpagePingback(pingbackSender.buildBasePingbackParams(getContext()),
                RPageRegistry.blockValue, "schedule_cm", pageAdapter.getTag(position), null,null);

        // Only the last day title ends the schedule, and only when skinLayout and a listener are both
        // set.
        if (skinLayout != null && position == skinLayout.getTimeTitles().size() - 1 && listener != null) {
            listener.onScheduleEnd();
        }
    }

    /**
     * Only the title at pos stays selected; every other title is cleared on each change.
     */
    private void updateTabSelection(int pos) {
        if (skinLayout == null) {
            return;
        }
        List<TextView> list_Text = skinLayout.getTimeTitles();
        for (int i = 0; i < list_Text.size(); i++) {
            TextView textView = list_Text.get(i);
            textView.setSelected(i == pos);
        }
    }

    public void setListener(ScheduleEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (skinLayout == null) {
            return;
        }
        // Child lists go back to the top before the pager moves to the title whose id matches the
        // tapped view; an id matching no title leaves the page as it is.
        scrollChildListsToFirst();
        for (int i = 0; i < skinLayout.getTimeTitles().size(); i++) {
            if (skinLayout.getTimeTitles().get(i).getId() == v.getId()) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same rpage value ChaseMarchHandler registers for this class.
        setRPage("follow-comic");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_acg_chase, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updateParentCount(position);
        updateCountForIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewPager(view);
    }

    /**
     * Forwards at once when the adapter exists; otherwise the value is kept for setupViewPager,
     * and a later call overwrites an earlier one.
     */
    public void setJumpSource(String jumpSource) {
        if (pageAdapter != null) {
            pageAdapter.setJumpSource2(jumpSource);
        } else {
            this.jumpSource = jumpSource;
        }
    }
}
