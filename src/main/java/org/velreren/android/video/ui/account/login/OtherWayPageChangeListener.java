package org.velreren.android.video.ui.account.login;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/** Marks the indicator dot of the page shown (selected), the others not. */
public class OtherWayPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final List<View> points;

    public OtherWayPageChangeListener(List<View> points) {
        this.points = points;
    }

    @Override
    public void onPageSelected(int position) {
        if (points == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setSelected(i == position);
        }
    }
}
