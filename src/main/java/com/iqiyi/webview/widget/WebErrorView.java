package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webview.Bridge;

/**
 * What shows in place of a page that failed to load: an image and a line of text. A tap reloads
 * the page and hides the view.
 */
public class WebErrorView extends RelativeLayout implements IWebWidget, View.OnClickListener {
    private final LinearLayout mContent;
    private final ImageView mImageView;
    private final TextView mTextView;
    private Bridge mBridge;

    public WebErrorView(Context context) {
        this(context, null);
    }

    public WebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mImageView = new ImageView(context);
        mContent.addView(mImageView);
        mTextView = new TextView(context);
        mTextView.setText("网络不给力，点击重新加载");
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        mContent.addView(mTextView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mContent, lp);
        setOnClickListener(this);
    }

    @Override
    public void init(Bridge bridge) {
        mBridge = bridge;
    }

    /** The default picture: a grey disc. */
    public void setDefaultImageView() {
        android.graphics.drawable.GradientDrawable disc = new android.graphics.drawable.GradientDrawable();
        disc.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        disc.setColor(Color.parseColor("#E6E6E6"));
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        disc.setSize(size, size);
        mImageView.setImageDrawable(disc);
    }

    public void setGravity(int gravity) {
        mContent.setGravity(gravity);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    @Override
    public void onClick(View v) {
        if (mBridge != null && mBridge.getWebView() != null) {
            setVisibility(GONE);
            mBridge.getWebView().reload();
        }
    }
}
