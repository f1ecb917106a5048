package com.iqiyi.finance.commonforpay.state.inner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.base.ViewLifecycleObserver;
import com.iqiyi.finance.commonforpay.state.core.BaseState;

/**
 * The pay pages' waiting state: a spinner while the request is processed; once the page sets the
 * result (title, description, footer and its button's action), the spinner gives way to it and
 * the state counts as finished.
 */
public class LoadingState extends BaseState {

    private int loadingColor = Color.rgb(0xFF, 0x7E, 0x00);
    private ViewLifecycleObserver<FrameLayout> observer;
    private ProgressBar progressBar;
    private LinearLayout actionArea;
    private TextView titleView;
    private TextView descView;
    private Button footerButton;
    private boolean finished;

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        FrameLayout root = new FrameLayout(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        actionArea = new LinearLayout(context);
        actionArea.setOrientation(LinearLayout.VERTICAL);
        actionArea.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        actionArea.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        descView = new TextView(context);
        descView.setTextSize(14);
        descView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        footerButton = new Button(context);
        actionArea.addView(titleView);
        actionArea.addView(descView);
        actionArea.addView(footerButton);
        root.addView(actionArea, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        applyColor();
        showResult(finished);
        if (observer != null) {
            observer.onViewCreated(root);
        }
        return root;
    }

    public void setLoadingColor(int color) {
        loadingColor = color;
        applyColor();
    }

    public void setViewLifecycleObserver(ViewLifecycleObserver<FrameLayout> observer) {
        this.observer = observer;
    }

    private CharSequence title = "";
    private CharSequence desc = "";
    private CharSequence footer = "";
    private View.OnClickListener action;

    /** Shows the result in place of the spinner; the footer's button runs the action. */
    public void setActionInfo(CharSequence title, CharSequence desc, CharSequence footer,
                              View.OnClickListener action) {
        this.title = title;
        this.desc = desc;
        this.footer = footer;
        this.action = action;
        finished = true;
        showResult(true);
    }

    public boolean isProcessing() {
        return !finished;
    }

    public boolean isFinished() {
        return finished;
    }

    private void applyColor() {
        if (progressBar != null) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        }
    }

    private void showResult(boolean result) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(result ? View.GONE : View.VISIBLE);
        actionArea.setVisibility(result ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        descView.setText(desc);
        footerButton.setText(footer);
        footerButton.setOnClickListener(action);
    }
}
