/*
 * Collapsible text block that limits a description to maxLine lines and shows a more control when
 * the text would run longer. setText lays the text out twice, once at once and once from the
 * message queue, because the line count that decides on the control is only reliable after the
 * TextView has been measured. The more control toggles between expanded and collapsed using its
 * selected state as the flag. A tap on the text collapses it, and ExpandListener hears about the
 * changes.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

public class MoreTextLayout extends LinearLayout {

    private TextView contentView;

    private View diverView;

    private View moreSpaceView;

    private View moreView;

    private View.OnClickListener moreClickListener;

    private ExpandListener expandListener;

    /**
     * Collapsed line limit; changing it only affects the next setupText call.
     */
    private int maxLine = 3;

    public void setMaxLine(int line) {
        maxLine = line;
    }

    public MoreTextLayout(Context context) {
        super(context);
    }

    public MoreTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        try {
            contentView = findViewById(R.id.qz_event_description);
            moreSpaceView = findViewById(R.id.qz_event_more_space);
            moreView = findViewById(R.id.qz_event_des_more);
            diverView = findViewById(R.id.pp_video_tab_diver);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setShowDiver(boolean showDiver) {
        ViewUtils.setGone(diverView, !showDiver);
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * The first pass shows the text right away; the posted pass repeats it from the message queue,
     * by which time the TextView has usually been laid out, so getLineCount reflects the real
     * width.
     */
    public void setText(final String text) {

        setupText(text);

        post(new Runnable() {
            @Override
            public void run() {
                setupText(text);
            }
        });

    }

    private void setupText(final String text) {

        // Allows one line beyond the limit so overflow can be detected: with maxLine 3 a long text
        // lays out 4 lines, getLineCount is 4 > 3, the more control appears and the limit drops
        // back to 3.
        contentView.setMaxLines(maxLine + 1);
        contentView.setText(text);

        // Any earlier expanded state is reset so new text always starts collapsed.
        if (moreView.isSelected()) {
            moreView.setSelected(false);
            contentView.setMaxLines(maxLine);
        }

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPingbackMonitor.onViewClick(v);
                // Selected means expanded: collapsing restores maxLine, while expanding calls
                // moreClickListener first and then lifts the limit to Integer.MAX_VALUE.
                if (moreView.isSelected()) {
                    moreView.setSelected(false);
                    contentView.setMaxLines(maxLine);

                    if (expandListener != null)
                        expandListener.onExpandChanged(false);
                } else {
                    if (moreClickListener != null) {
                        moreClickListener.onClick(v);
                    }
                    moreView.setSelected(true);
                    contentView.setMaxLines(Integer.MAX_VALUE);

                    if (expandListener != null)
                        expandListener.onExpandChanged(true);
                }
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewPingbackMonitor.onViewClick(v);
                // Reports a collapse whenever the more control is visible, even if the text was
                // already collapsed.
                if (moreView.getVisibility() == VISIBLE && expandListener != null)
                    expandListener.onExpandChanged(false);

                if (moreView.isSelected()) {
                    moreView.setSelected(false);
                    contentView.setMaxLines(maxLine);
                }

            }
        });

        // Default before measuring: control hidden and its spacer shown; exactly one of the two
        // stays visible after the check below.
        moreSpaceView.setVisibility(VISIBLE);
        moreView.setVisibility(GONE);

        PPLog.d(" qz_event_description " + contentView.getLineCount());

        float textWidth = contentView.getPaint().measureText(text);
        PPLog.d(" qz_event_description " + textWidth + " | " + contentView.getWidth() + " x " + contentView.getHeight() + " " + contentView.getLineCount());

        moreView.setVisibility((contentView.getLineCount() > maxLine) ? VISIBLE : GONE);
        moreSpaceView.setVisibility(moreView.getVisibility() == VISIBLE ? GONE : VISIBLE);

        if (contentView.getLineCount() > maxLine) {
            contentView.setMaxLines(maxLine);
        }
    }

    public void setLineSapceExtra(int space){
        // The extra spacing is given in dp and converted to pixels; the multiplier stays 1.
        contentView.setLineSpacing(ViewUtils.dp2px(this.getContext(), space), 1f);
    }

    public void setTextColor(int color){
        contentView.setTextColor(color);
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public interface ExpandListener {
        void onExpandChanged(boolean isExpand);
    }
}
