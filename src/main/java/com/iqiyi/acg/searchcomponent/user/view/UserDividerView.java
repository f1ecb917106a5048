/*
 * Inflates a fixed divider layout into itself when constructed. It takes no data and has no
 * behaviour beyond showing that layout; every constructor ends in the three-argument one.
 */
package com.iqiyi.acg.searchcomponent.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.searchcomponent.R;

public class UserDividerView extends FrameLayout {

    public UserDividerView(@NonNull Context context) {
        this(context, null);
    }

    public UserDividerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passing this as the root attaches the inflated layout as a child of this FrameLayout.
     */
    public UserDividerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.search_following_user_divider_view, this);
    }
}
