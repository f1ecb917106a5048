/*
 * Builds a horizontally scrolling label strip inside a LinearLayout. Each constructor stores the
 * context and calls init, which inflates the layout into this view, picks the list background from
 * the current dark or light theme and gives the RecyclerView a horizontal LinearLayoutManager.
 */
package com.iqiyi.vipact.module.view;

import theme.ThemeUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.vipact.R;
import com.iqiyi.vipact.module.adapter.ActIMLabelAdapter;

import utils.ColorUtils;

public class ActIMLabelView extends LinearLayout{

    public ActIMLabelView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ActIMLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ActIMLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private Context mContext = null;
    private View mContentView = null;
    private View mRootLayout= null;
    private RecyclerView mRecyclerView = null;
    private ActIMLabelAdapter mAdapter = null;

    /**
     * Inflating with this as the root attaches the layout's children to this view, so the lookups
     * below search that tree. The theme is read only here, so the background is chosen once each
     * time the view is constructed.
     */
    private void init(){
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.vip_im_label_view,this);

        mRootLayout = mContentView.findViewById(R.id.root_layout);
        mRecyclerView = (RecyclerView)mContentView.findViewById(R.id.recyclerview);

        // background follows the dark / light theme
        boolean isDark = ThemeUtils.isDarkMode(getContext());
        String dynamicBackGround = isDark ? "#131F30" : "#F5F7FA";
        mRecyclerView.setBackgroundColor(ColorUtils.parseColor(dynamicBackGround));


        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // LinearLayoutManager lays out vertically by default; switching to HORIZONTAL makes the
        // labels sit side by side and scroll sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new ActIMLabelAdapter();

    }

}
