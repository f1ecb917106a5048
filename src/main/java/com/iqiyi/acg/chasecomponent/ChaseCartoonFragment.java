/*
 * Shows the "follow-animation" schedule as a seven-page ViewPager of list pages for business id 1,
 * kept in step with the day titles in timeBar. getSkinLayout inflates timeBar once and routes
 * title taps to onClick, which moves the pager. Each page change then runs onPageSelected, which
 * records the position, marks the matching title, sends a pingback and, on the last title, calls
 * the ScheduleEndListener. A jump source given before the view exists is held until setupViewPager
 * builds the adapter.
 */
package com.iqiyi.acg.chasecomponent;

import android.content.Context;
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
import com.iqiyi.acg.widgets.HomeSkinLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ChaseCartoonFragment extends BaseChaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ChasePageAdapter pageAdapter;
    /**
     * Shared by every instance of this class; -1 until a page is first selected.
     */
    public static int currentPosition = -1;

    private PingbackSender pingbackSender = new PingbackSender();
    private ScheduleEndListener listener;
    private HomeSkinLinearLayout timeBar;
    private String jumpSource;

    private void setupViewPager(View view) {
        pageAdapter = new ChasePageAdapter(getChildFragmentManager());
        // timeBar exists here only if getSkinLayout ran first; otherwise the adapter gets no week
        // indexes and its list pages are built without "index_block".
        if (timeBar != null) {
            pageAdapter.setWeekIndexes(timeBar.getWeekIndex());
        }
        pageAdapter.setBusinessId(1);
        viewPager = (ViewPager) view.findViewById(R.id.vp_rank);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);
        // Position 5 carries the adapter's "today" tag, so the pager opens on today.
        viewPager.setCurrentItem(5);
        // A jump source set before the adapter existed is passed on now, then cleared so it is not
        // applied again.
        if (!TextUtils.isEmpty(jumpSource)) {
            pageAdapter.setJumpSource2(jumpSource);
            jumpSource = null;
        }
    }

    private void updateParentCount(int position) {
        onPageVisible(position, true);
        updateTabSelection(position);
        pingbackSender.sendRpagePingback(pingbackSender.buildBasePingbackParams(getContext()),
                RPageRegistry.blockValue, "schedule_ani", pageAdapter.getTag(position), null, null);
        // With seven titles this fires for position 6 only, and needs both timeBar and a listener.
        if (timeBar != null && position == timeBar.getTimeTitles().size()-1 && listener != null) {
            listener.onScheduleEnd();
        }
    }

    /**
     * Selects only the title at pos; a pos outside the title list leaves every title unselected.
     */
    private void updateTabSelection(int pos) {
        if (timeBar == null) {
            return;
        }
        List<TextView> list_Text = timeBar.getTimeTitles();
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
        if (timeBar == null) {
            return;
        }
        // Lists are reset to the top, then the pager moves to the title whose view id matches the
        // tapped view, and onPageSelected does the rest; an unmatched id changes nothing.
        scrollChildListsToFirst();
        for (int i = 0; i < timeBar.getTimeTitles().size(); i++) {
            if (timeBar.getTimeTitles().get(i).getId() == v.getId()) {
                viewPager.setCurrentItem(i);
                return;
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRPage("follow-animation");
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
     * Before setupViewPager has run, the value is kept and applied there; afterwards it goes
     * straight to the adapter and its live pages.
     */
    public void setJumpSource(String jumpSource) {
        if (pageAdapter != null) {
            pageAdapter.setJumpSource2(jumpSource);
        } else {
            this.jumpSource = jumpSource;
        }
    }

    @Override
    public HomeSkinLinearLayout getSkinLayout(Context context, ViewGroup root) {
        // Inflated once and reused; the week index is refreshed before setupViewPager reads it,
        // and taps on titles come back to onClick.
        if (this.timeBar == null) {
            this.timeBar = (HomeSkinLinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_home_skin_linearlayout, root, false);
            this.timeBar.refreshWeekIndex();
            this.timeBar.setTitleClickListener(this);
        }
        return this.timeBar;
    }
}
