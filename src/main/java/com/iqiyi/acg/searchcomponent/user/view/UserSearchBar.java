/*
 * Inflates a search bar layout and forwards taps on its bar element to an IFollowingUser callback.
 * The layout is inflated in the constructor, which lets setData find the bar by id. Each setData
 * call replaces the previous click handler, and a null listener leaves taps doing nothing.
 */
package com.iqiyi.acg.searchcomponent.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.user.following.IFollowingUser;

public class UserSearchBar extends FrameLayout {

    public UserSearchBar(@NonNull Context context) {
        this(context, null);
    }

    public void setData(IFollowingUser listener) {
        findViewById(R.id.following_user_search_bar).setOnClickListener(v -> {
            if(listener != null) {
                listener.onSearchBarClick();
            }
        });
    }

    public UserSearchBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSearchBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.search_following_user_search_bar, this);
    }
}
