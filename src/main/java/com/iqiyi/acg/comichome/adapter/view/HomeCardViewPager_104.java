/*
 * A looping ViewPager whose height is forced to the status bar plus the action bar plus 20dp plus
 * half of the screen width less 32dp, giving a 2:1 content area. Only the two-argument constructor
 * computes this, and only for an Activity context; otherwise the height stays 1px.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class HomeCardViewPager_104 extends CommonLoopViewPager {
    private int measuredHeight = 1;

    public HomeCardViewPager_104(Context context) {
        super(context);
    }

    public HomeCardViewPager_104(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeHeight(context);
    }

    // 动态计算，高度
    private void computeHeight(Context context) {
        if (context instanceof Activity) {
            int statusH = ScreenUtils.getStatusBarHeight((Activity) context);
            float actionbarH = context.getResources().getDimension(R.dimen.home_action_bar_height);
            float margin = DisplayUtils.dpToPxSafe(context, 20.0F);
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int width = screenWidth - DisplayUtils.dpToPxSafe(context, 32.0F);
            // Integer division already floors the half, for example 984 / 2 = 492. With a 72px
            // status bar, a 144px action bar and 20dp = 60px at 3x, the height is 768px.
            int contentH = (int) (width / 2);

            measuredHeight = (int) (statusH + actionbarH + margin + contentH);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
