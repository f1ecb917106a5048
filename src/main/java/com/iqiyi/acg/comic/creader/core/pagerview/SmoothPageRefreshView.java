/*
 * Supplies the header counterpart of the load-more footer: a centered vertical LinearLayout
 * inflated from a pull-to-refresh layout, with a text view that shows a hint set by the caller.
 * The hint is held in a field so that onReset can put it back after each refresh cycle. Every
 * progress callback is empty and leaves the view unchanged.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.auxiliary.IIndicator;
import me.dkzwm.widget.srl.extra.IRefreshView;

public class SmoothPageRefreshView extends LinearLayout implements IRefreshView {
    private TextView hintView;
    private String hint;

    public SmoothPageRefreshView(Context context) {
        this(context, null);
    }

    public SmoothPageRefreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPageRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.comic_view_pull_refresh_viewpager, this, true);
    
        // Found after inflating with attach set to true; it is null if the pull-to-refresh layout
        // lacks R.id.hint.
        hintView = findViewById(R.id.hint);
    }

    @Override
    public int getType() {
        // 0 is the header type in IRefreshView, so SmoothRefreshLayout treats this view as the
        // pull-down header above the content.
        return 0;
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public int getCustomHeight() {
        return 0;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onReset(SmoothRefreshLayout layout) {
        // Shows the last setHint text again on each reset; before any setHint call, this is null
        // and the label is empty.
        if (hintView != null) {
            hintView.setText(hint);
        }
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {

    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout, IIndicator scrollProp) {

    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful) {

    }

    @Override
    public void onPureScrollPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator scrollProp) {

    }

    @Override
    public void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator scrollProp) {

    }

    @Override
    public void onFingerUp(SmoothRefreshLayout layout, IIndicator scrollProp) {

    }

    /**
     * Updates the label at once and keeps the text for onReset; calling it with null clears the
     * label.
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (hintView != null) {
            hintView.setText(hint);
        }
    }
}
