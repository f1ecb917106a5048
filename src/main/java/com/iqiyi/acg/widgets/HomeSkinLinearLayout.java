/*
 * Header row of seven day titles for a weekly schedule. After inflation the seven title views are
 * collected. refreshWeekIndex then maps each slot to a weekday so that slot 5 is today and slot 6
 * tomorrow. setTitleClickListener then writes the labels and attaches one shared click listener.
 * Call refreshWeekIndex before setTitleClickListener, or every slot reads index 0.
 */
package com.iqiyi.acg.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.skin.view.SkinLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeSkinLinearLayout extends SkinLinearLayout {

    /**
     * Filled in onFinishInflate; both loops below use its size, so before inflation they do
     * nothing.
     */
    private List<TextView> timeTitles = new ArrayList<>(7);
    private int[] weekIndex = new int[7];
    /**
     * Indexed by weekday with Sunday at 0, matching the values stored in weekIndex.
     */
    private String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private int todayIndex;

    public HomeSkinLinearLayout(Context context) {
        super(context);
    }

    public HomeSkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadAttributes(Context context, AttributeSet attrs) {
        super.loadAttributes(context,attrs);
    }

    public void refreshWeekIndex() {
        todayIndex = DateTimeUtils.getWeekdayIndex();
        for (int i = 0; i < timeTitles.size(); i++) {
            // Today sits in slot 5. With a today index of 3, the slots hold 5, 6, 0, 1, 2, 3, 4.
            // For indexes 0..6 a single ±7 wrap keeps the values in range.
            weekIndex[i] = todayIndex - 5 + i;
            if (weekIndex[i] < 0) {
                weekIndex[i] += 7;
            } else if (weekIndex[i] > 6) {
                weekIndex[i] -= 7;
            }
        }
    }

    public List<TextView> getTimeTitles() {
        return timeTitles;
    }

    public int[] getWeekIndex() {
        return weekIndex;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        timeTitles.clear();
        timeTitles.add((TextView) findViewById(com.iqiyi.acg.chasecomponent.R.id.time_title0));
        timeTitles.add((TextView) findViewById(com.iqiyi.acg.chasecomponent.R.id.time_title1));
        timeTitles.add((TextView) findViewById(com.iqiyi.acg.chasecomponent.R.id.time_title2));
        timeTitles.add((TextView) findViewById(com.iqiyi.acg.chasecomponent.R.id.time_title3));
        timeTitles.add((TextView) findViewById(com.iqiyi.acg.chasecomponent.R.id.time_title4));
        timeTitles.add((TextView) findViewById(com.iqiyi.acg.chasecomponent.R.id.time_title5));
        timeTitles.add((TextView) findViewById(com.iqiyi.acg.chasecomponent.R.id.time_title6));
    }

    public void setTitleClickListener(View.OnClickListener onClickListener){
        String dayStr;
        for (int i = 0; i < timeTitles.size(); i++) {
            switch (i) {
                // Slots 5 and 6 always read today and tomorrow; the other slots use the weekday
                // names.
                case 5:
                    dayStr = "今天";
                    break;
                case 6:
                    dayStr = "明天";
                    break;

                default:
                    dayStr = weekNames[weekIndex[i]];
            }
            timeTitles.get(i).setText(dayStr);
        }

        // One listener serves all seven titles, so it has to tell them apart from the clicked
        // view.
        for (TextView timeTitle : timeTitles) {
           timeTitle.setOnClickListener(onClickListener);
        }
    }
}
