/*
 * Shows a function button made of an icon, a title, a network icon, a red dot and a subtitle. Icon
 * and title can come from XML attributes or from setters. Both are kept in fields and copied into
 * the child views once onFinishInflate has looked the children up, so values set earlier are not
 * lost. setImageNetIcon swaps the local icon for one loaded from a URL.
 */
package com.iqiyi.acg.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;

public class MineFunctionBtnView extends RelativeLayout {
    private ImageView iconView;
    private SimpleDraweeWrapView networkIconView;
    private ImageView redDotView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * These are filled by readAttributes before the children exist or by the setters at any time,
     * and onFinishInflate applies them.
     */
    private Drawable icon;
    private String titleText;

    public MineFunctionBtnView(Context context) {
        super(context);
        inflateLayout();
        // Building the view in code triggers no XML inflation of this view, so onFinishInflate is
        // called here once the children exist.
        onFinishInflate();
    }

    public MineFunctionBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before the children are inflated; the values wait in fields until
        // onFinishInflate copies them into the views.
        readAttributes(attrs);
        inflateLayout();
    }

    public MineFunctionBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.mine_function_btn_layout, this, true);
    }

    /**
     * Called when this view is inflated from XML, and directly by the code-only constructor. Until
     * it runs the child fields are null, which is why setImageIcon and setTitleText check for null
     * and keep their values in fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.mine_function_btn_icon);
        networkIconView = (SimpleDraweeWrapView) findViewById(R.id.mine_function_btn_icon2);
        redDotView = (ImageView) findViewById(R.id.mine_function_btn_reddot);
        titleView = (TextView) findViewById(R.id.mine_function_btn_title);
        subtitleView = (TextView) findViewById(R.id.mine_function_btn_subtitle);

        // All three start GONE, and no method here makes the red dot or subtitle visible again.
        redDotView.setVisibility(View.GONE);
        networkIconView.setVisibility(View.GONE);
        subtitleView.setVisibility(GONE);

        // These null checks keep whatever text or drawable the inflated layout already holds when
        // neither an attribute nor a setter supplied one.
        if (titleText != null) {
            titleView.setText(titleText);
        }

        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    public void setImageIcon(Drawable dr) {
        icon = dr;
        if (iconView != null) {
            iconView.setImageDrawable(dr);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setImageNetIcon(String url){
        // The child fields are used without a null check, so this must run after onFinishInflate.
        // INVISIBLE rather than GONE keeps the local icon's space in the layout. A later
        // setImageIcon shows the local icon again but leaves the network icon visible.
        networkIconView.setVisibility(VISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        ImageUtils.loadImage(networkIconView, url);
    }

    public void setTitleText(String text) {
        titleText = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @SuppressLint("ResourceType")
    private void readAttributes(AttributeSet attrs) {
        // With null attrs, icon and title stay as they were.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MineFunctionBtnView);
            icon = ta.getDrawable(R.styleable.MineFunctionBtnView_icon);
            titleText = ta.getString(R.styleable.MineFunctionBtnView_title);
            ta.recycle();
        }
    }
}
