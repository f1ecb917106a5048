/*
 * Holds a text view and a circle loading view found after inflation from XML, and passes its own
 * visibility to the loader. Both setVisibility and attaching to a window push the layout's
 * visibility down and re-apply the loader's animation settings.
 */
package com.iqiyi.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;

import org.velreren.basecore.widget.CircleLoadingView;

/**
 *
 * 带文字的圆形加载布局
 */
public class LoadingCircleLayout extends LinearLayout {
    private TextView textView;
    private CircleLoadingView loadingView;

    public LoadingCircleLayout(Context context) {
        super(context);
    }

    public LoadingCircleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingCircleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until onFinishInflate has found the loader, so instances built without XML
     * inflation never sync.
     */
    private void setVisible(int visibility) {
        if (null != loadingView) {
            loadingView.setVisibility(visibility);
            loadingView.setStaticPlay(true);
            loadingView.setAutoAnimation(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applies the current visibility on attach, covering visibility that was set without
        // going through setVisibility.
        setVisible(this.getVisibility());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist among the inflated children, or the fields stay null.
        loadingView = (CircleLoadingView) findViewById(R.id.loading_view);
        textView = (TextView) findViewById(R.id.textView);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setVisible(visibility);
    }
}
