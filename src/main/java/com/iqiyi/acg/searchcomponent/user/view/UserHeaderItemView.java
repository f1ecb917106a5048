/*
 * Shows one section header title for the following-user list. The constructor inflates the layout
 * and looks up the title view once, and setData fills it later. setData relies on that lookup, so
 * it only works on a fully constructed view. The whole view hides itself when the header has
 * nothing under it.
 */
package com.iqiyi.acg.searchcomponent.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.user.model.IndexHeader;

public class UserHeaderItemView extends FrameLayout {

    private Context context;
    private IndexHeader headerData;
    private View contentView;
    private TextView titleView;

    public UserHeaderItemView(@NonNull Context context) {
        this(context, null);
    }

    public void setData(int position, IndexHeader data) {
        // A null header, or one with a count of zero, collapses the view with GONE and keeps the
        // previously stored header and title text. The position argument is not used.
        if(data == null || data.count == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        headerData = data;
        titleView.setText(data.title);
    }

    public UserHeaderItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeaderItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.search_following_user_header_item_view, this);
        titleView = contentView.findViewById(R.id.user_section_title);
    }
}
