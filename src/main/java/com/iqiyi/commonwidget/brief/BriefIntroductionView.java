package com.iqiyi.commonwidget.brief;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A folded brief with an "展开"/"收起" switch under it that shows only when the brief is longer
 * than the fold. A switch is reported to the listener set here and to the page that shows the
 * view (its Context), through whichever of the listener types below the page implements.
 */
public class BriefIntroductionView extends LinearLayout implements View.OnClickListener {

    /** The brief was unfolded (true) or folded (false). */
    public interface ChangeStateListener {
        void clickChangeState(boolean expand);
    }

    public interface StateChangeListener {
        void clickChangeState(boolean expand);
    }

    public interface OnExpandListener {
        void clickChangeState(boolean expand);
    }

    public interface OnBriefStateListener {
        void onBriefExpand(boolean expand);
    }

    public interface OnToggleListener {
        void onBriefToggle(boolean expand);
    }

    public interface IFaceBriefIntroductionView {
        void onStateChanged(boolean expand);
    }

    private final BriefIntroductionView2 mContent;
    private final TextView mToggle;
    private IFaceBriefIntroductionView mListener;

    public BriefIntroductionView(Context context) {
        this(context, null);
    }

    public BriefIntroductionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BriefIntroductionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mContent = new BriefIntroductionView2(context);
        mContent.setTextSize(13);
        mContent.setTextColor(Color.parseColor("#666666"));
        mContent.setLineSpacing(0, 1.2f);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextSize(12);
        mToggle.setTextColor(Color.parseColor("#FF6A00"));
        mToggle.setGravity(Gravity.END);
        mToggle.setText("展开");
        mToggle.setVisibility(GONE);
        addView(mToggle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle.setOnClickListener(this);
        mContent.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        mContent.setExpanded(false);
        mContent.setText(text == null ? "" : text);
        mToggle.setText("展开");
        mContent.post(new Runnable() {
            @Override
            public void run() {
                mToggle.setVisibility(mContent.isExpandable() ? VISIBLE : GONE);
            }
        });
    }

    public CharSequence getText() {
        return mContent.getText();
    }

    public boolean isExpanded() {
        return mContent.isExpanded();
    }

    public void setIFaceBriefIntroductionView(IFaceBriefIntroductionView listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!mContent.isExpandable()) {
            return;
        }
        boolean expanded = mContent.toggleExpand();
        mToggle.setText(expanded ? "收起" : "展开");
        notifyState(expanded);
    }

    private void notifyState(boolean expanded) {
        if (mListener != null) {
            mListener.onStateChanged(expanded);
        }
        Context context = getContext();
        if (context instanceof ChangeStateListener) {
            ((ChangeStateListener) context).clickChangeState(expanded);
        }
        if (context instanceof StateChangeListener) {
            ((StateChangeListener) context).clickChangeState(expanded);
        }
        if (context instanceof OnExpandListener) {
            ((OnExpandListener) context).clickChangeState(expanded);
        }
        if (context instanceof OnBriefStateListener) {
            ((OnBriefStateListener) context).onBriefExpand(expanded);
        }
        if (context instanceof OnToggleListener) {
            ((OnToggleListener) context).onBriefToggle(expanded);
        }
    }
}
