/*
 * A header view for the task center that inflates view_taskcenter_userinfo_head into itself. The
 * one- and two-argument constructors chain to the three-argument one, so initView runs once
 * whichever constructor the layout system or code calls.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;

public class TaskCenterUserInfoHeadView extends FrameLayout {

    private View rootView;
    private Context mContext;

    public TaskCenterUserInfoHeadView(Context context) {
        this(context, null);
    }

    public TaskCenterUserInfoHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterUserInfoHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout as a child, so inflate returns this view
        // itself rather than the layout's root.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_taskcenter_userinfo_head, this);
    }


}
