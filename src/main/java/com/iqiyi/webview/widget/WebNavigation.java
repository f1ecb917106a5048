package com.iqiyi.webview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
 * The web page's navigation bar: a back button, a close button, the title in the middle, a right
 * menu and a bottom line. The back button goes back in the page's history and leaves the page
 * when there is none; the close button leaves the page.
 */
public class WebNavigation extends RelativeLayout implements IWebWidget {
    protected Bridge mBridge;
    private final ImageView mFinishButton;
    private final ImageView mCloseButton;
    public final TextView mTitleLabel;
    private final LinearLayout mRightMenu;
    private final View mBottomLine;
    private final int mHeight;

    public WebNavigation(Context context) {
        this(context, null);
    }

    public WebNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHeight = (int) (44 * density + 0.5f);
        int button = mHeight;
        setBackgroundColor(Color.WHITE);

        mFinishButton = new ImageView(context);
        mFinishButton.setId(View.generateViewId());
        mFinishButton.setScaleType(ImageView.ScaleType.CENTER);
        mFinishButton.setImageDrawable(new ArrowDrawable(Color.BLACK, false));
        mFinishButton.setContentDescription("back");
        LayoutParams finishLp = new LayoutParams(button, button);
        finishLp.addRule(ALIGN_PARENT_LEFT);
        addView(mFinishButton, finishLp);

        mCloseButton = new ImageView(context);
        mCloseButton.setId(View.generateViewId());
        mCloseButton.setScaleType(ImageView.ScaleType.CENTER);
        mCloseButton.setImageDrawable(new ArrowDrawable(Color.BLACK, true));
        mCloseButton.setContentDescription("close");
        mCloseButton.setVisibility(GONE);
        LayoutParams closeLp = new LayoutParams(button, button);
        closeLp.addRule(RIGHT_OF, mFinishButton.getId());
        addView(mCloseButton, closeLp);

        mRightMenu = new LinearLayout(context);
        mRightMenu.setId(View.generateViewId());
        mRightMenu.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams menuLp = new LayoutParams(LayoutParams.WRAP_CONTENT, button);
        menuLp.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightMenu, menuLp);

        mTitleLabel = new TextView(context);
        mTitleLabel.setGravity(Gravity.CENTER);
        mTitleLabel.setSingleLine(true);
        mTitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        mTitleLabel.setTextColor(Color.BLACK);
        mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, button);
        titleLp.leftMargin = button * 2;
        titleLp.rightMargin = button * 2;
        addView(mTitleLabel, titleLp);

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.parseColor("#1A000000"));
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
        lineLp.addRule(BELOW, mFinishButton.getId());
        addView(mBottomLine, lineLp);

        mFinishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBridge != null && mBridge.getActivity() != null) {
                    mBridge.getActivity().finish();
                }
            }
        });
    }

    @Override
    public void init(Bridge bridge) {
        mBridge = bridge;
    }

    private void goBackOrFinish() {
        if (mBridge == null) {
            return;
        }
        if (mBridge.getWebView() != null && mBridge.getWebView().canGoBack()) {
            mBridge.getWebView().goBack();
        } else if (mBridge.getActivity() != null) {
            mBridge.getActivity().finish();
        }
    }

    public ImageView getFinishButton() {
        return mFinishButton;
    }

    public ImageView getCloseButton() {
        return mCloseButton;
    }

    public TextView getTitleTextView() {
        return mTitleLabel;
    }

    public String getTitleText() {
        return mTitleLabel.getText() == null ? "" : mTitleLabel.getText().toString();
    }

    public void setTitleText(String title) {
        mTitleLabel.setText(title == null ? "" : title);
    }

    public void setTitleColor(int color) {
        mTitleLabel.setTextColor(color);
    }

    public void setTitleTextSize(int unit, float size) {
        if (size > 0) {
            mTitleLabel.setTextSize(unit, size);
        }
    }

    public void setTitleTextTypeface(Typeface typeface) {
        mTitleLabel.setTypeface(typeface);
    }

    public void showCloseButton(boolean show) {
        mCloseButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showBottomLine(boolean show) {
        mBottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void showRightMenu(boolean show) {
        mRightMenu.setVisibility(show ? VISIBLE : GONE);
    }

    public void setImageViewColorFilter(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    protected LinearLayout getRightMenu() {
        return mRightMenu;
    }

    public int getRightMenuChildCount() {
        return mRightMenu.getChildCount();
    }

    public int getRightMenuHeight() {
        return mRightMenu.getHeight();
    }

    public void clearRightMenu() {
        mRightMenu.removeAllViews();
    }

    public void setRightMenuBackground(Drawable background) {
        mRightMenu.setBackground(background);
    }

    /** The bar's own height, 44dp, below which the bottom line sits. */
    public int getBarHeight() {
        return mHeight;
    }

    /** A back arrow, or a cross for the close button, drawn in one colour. */
    static class ArrowDrawable extends Drawable {
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        private final boolean cross;

        ArrowDrawable(int color, boolean cross) {
            this.cross = cross;
            paint.setColor(color);
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(4);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            float r = Math.min(b.width(), b.height()) / 2f;
            if (cross) {
                canvas.drawLine(cx - r, cy - r, cx + r, cy + r, paint);
                canvas.drawLine(cx - r, cy + r, cx + r, cy - r, paint);
            } else {
                canvas.drawLine(cx + r / 2, cy - r, cx - r / 2, cy, paint);
                canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy + r, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return 36;
        }

        @Override
        public int getIntrinsicHeight() {
            return 36;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
