/*
 * Home-screen title bar that inflates its layout into this FrameLayout, caches the child views
 * (left text, centered title, avatar, menu icon, tab strip, notification dot, background and
 * bottom divider) and exposes them through getters and a few null-guarded setters. The constructor
 * reads the divider styling from XML attributes before it calls initView, so those fields are set
 * by the time initView applies visibility, color and height to the divider. applyUnderLine can
 * toggle the divider later and keeps the underline field in step with what is shown.
 */
package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.widget.TabLayout.CommonTabLayout;

public class PPHomeTitleBar extends FrameLayout {

    protected TextView leftView;
    protected ImageView menuIcon;
    protected CommonTabLayout topTitleTab;
    protected SimpleDraweeView userIcon;
    protected ImageView notiMsgRedDot;
    protected TextView titleCenter;
    private View titleBarBg;
    private View bottomDivider;

    /**
     * These field defaults matter only when attrs is null: underline false hides the divider, and
     * the -1 values with hasUnderlineColor false leave the layout's own divider color and height
     * in place.
     */
    private boolean underline;
    private int underlineColor = -1;
    private boolean hasUnderlineColor;
    private int underlineHeight = -1;

    public PPHomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPHomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attrs present, the divider defaults to shown, color g0 and a height of 0.5 dp
        // converted to pixels, so every bar built from XML gets a divider color applied.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PPHomeTitleBar);
            underline = a.getBoolean(R.styleable.PPHomeTitleBar_tab_underline, true);
            underlineColor = a.getColor(R.styleable.PPHomeTitleBar_tab_underline_color, context.getResources().getColor(R.color.g0));
            hasUnderlineColor = true;
            underlineHeight = a.getInt(R.styleable.PPHomeTitleBar_tab_underline_height, ViewUtils.dp2px(context, 0.5f));
            a.recycle();
        }
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.yo, this);
        leftView = (TextView) findViewById(R.id.title_bar_left);
        titleCenter = (TextView)findViewById(R.id.title_bar_title);
        userIcon = (SimpleDraweeView) findViewById(R.id.tab_bar_user_icon);
        menuIcon = (ImageView) findViewById(R.id.pp_home_menu_icon);
        topTitleTab = (CommonTabLayout) findViewById(R.id.top_title_tab);
        notiMsgRedDot = (ImageView) findViewById(R.id.im_notification_red_dot);
        titleBarBg = findViewById(R.id.title_bar_bg);

        //底部分割线
        bottomDivider = findViewById(R.id.title_bar_divider_bottom);

        bottomDivider.setVisibility(underline ? VISIBLE : GONE);
        // The color is applied only when it was read from attrs; otherwise the layout's background
        // stays in place. Height is applied only when >= 0.
        if (hasUnderlineColor) {
            bottomDivider.setBackgroundColor(underlineColor);
        }
        if (underlineHeight >= 0) {
            // The existing params are changed before the first layout pass reads them, so no
            // requestLayout is needed here.
            bottomDivider.getLayoutParams().height = underlineHeight;
        }
    }

    /**
     * Colors the separate background child, not this FrameLayout, so the bar's own background is
     * left as it is.
     */
    public void setTitleBarBackgroundColor(@ColorInt int color) {
        if (titleBarBg != null) {
            titleBarBg.setBackgroundColor(color);
        }
    }

    public ImageView getMenuIcon(){
        return menuIcon;
    }

    public SimpleDraweeView getUserIcon(){
        return userIcon;
    }

    public void setLeftText(String content) {
        if (leftView != null) {
            leftView.setText(content);
        }
    }

    public TextView getLeftView() {
        return leftView;
    }

    public void setTitleText(String title) {
        if (titleCenter != null) {
            titleCenter.setText(title);
        }
    }

    public TextView getTitleCenter() {
        return titleCenter;
    }

    /**
     * Same effect as applyUnderLine.
     */
    public void setUnderLine(boolean needShow) {
        applyUnderLine(needShow);
    }

    //是否分隔线
    public void applyUnderLine(boolean underline) {
        // Storing the flag keeps the field in step with the visible state of the divider.
        this.underline = underline;
        if (bottomDivider != null) {
            bottomDivider.setVisibility(underline ? VISIBLE : GONE);
        }
    }

    public CommonTabLayout getTopTitleTab() {
        return topTitleTab;
    }

    public ImageView getNotiMsgRedDot() {
        return notiMsgRedDot;
    }
}
