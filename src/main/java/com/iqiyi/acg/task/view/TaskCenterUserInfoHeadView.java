/*
 * A FrameLayout that inflates the task center user-info header layout into itself. All three
 * constructors chain to the last one, and no data binding is done here.
 */
package com.iqiyi.acg.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.task.R;

public class TaskCenterUserInfoHeadView extends FrameLayout {
    private Context context;
    private View headView;

    public TaskCenterUserInfoHeadView(Context context) {
        this(context, null);
    }

    public TaskCenterUserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterUserInfoHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Because the layout is inflated with this as the root and attached, inflate returns this
        // container, so headView refers to the view itself rather than the inflated child.
        headView = LayoutInflater.from(context).inflate(R.layout.view_task_center_userinfo_head, this);
    }
}
