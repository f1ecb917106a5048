/*
 * Collapsible text block made of a description TextView and open and close buttons inflated from a
 * layout. setText sets the text, and one message-loop turn later updateExpandState reads the
 * laid-out line and ellipsis counts. From those counts it picks which button shows and whether
 * tapping the text toggles it. expand and collapse change the max line count and the expanded
 * flag, which subclasses read.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.ViewUtils2;

/**
 * 可展开收起的TextView
 */
public class WidgetSpreadTextView extends RelativeLayout {
    TextView open_btn;
    TextView close_btn;
    TextView describe_txt;
    /**
     * Set by expand and collapse; subclasses use it to pick which button to show after a layout.
     */
    boolean expanded = false;

    public WidgetSpreadTextView(Context context) {
        this(context, null);
    }

    public WidgetSpreadTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetSpreadTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_view_spread_textv, this, true);
        describe_txt = (TextView) findViewById(R.id.describe_txt);
        open_btn = (TextView) findViewById(R.id.open_btn);
        close_btn = (TextView) findViewById(R.id.close_btn);
        ViewUtils2.applyContentStyle(describe_txt);
        ViewUtils2.applyTitleStyle(open_btn);
        ViewUtils2.applyTitleStyle(close_btn);


        open_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
    }

    private void expand() {
        expanded = true;
        describe_txt.setMaxLines(Integer.MAX_VALUE);
        open_btn.setVisibility(GONE);
        close_btn.setVisibility(VISIBLE);
    }

    void collapse() {
        expanded = false;
        // Collapsing returns to one line with an end ellipsis, which updateExpandState later
        // treats as cut-off text.
        describe_txt.setMaxLines(1);
        describe_txt.setEllipsize(TextUtils.TruncateAt.END);
        open_btn.setVisibility(VISIBLE);
        close_btn.setVisibility(GONE);
    }

    void updateExpandState() {
        // Does nothing before the text has a Layout. The checks use the last line's ellipsis
        // count. A single unclipped line needs no buttons. Several lines with no ellipsis means
        // the text is fully expanded, so close shows. An ellipsis means text is cut, so open
        // shows.
        Layout layout = describe_txt.getLayout();
        if (layout != null) {
            int line = describe_txt.getLineCount();
            int ellipsisCount = layout.getEllipsisCount(line - 1);
            if (line == 1 && ellipsisCount <= 0) {
                open_btn.setVisibility(GONE);
                close_btn.setVisibility(GONE);
                describe_txt.setOnClickListener(null);
            } else if (ellipsisCount <= 0) {
                open_btn.setVisibility(GONE);
                close_btn.setVisibility(VISIBLE);
                describe_txt.setOnClickListener(toggleListener);
            } else {
                open_btn.setVisibility(VISIBLE);
                close_btn.setVisibility(GONE);
                describe_txt.setOnClickListener(toggleListener);
            }
        }
    }

    public void setText(CharSequence txt) {
        describe_txt.setText(txt);
        // Deferred with post so the new text is laid out before the line and ellipsis counts are
        // read. If there is still no Layout, updateExpandState changes nothing.
        this.post(new Runnable() {
            @Override
            public void run() {
                updateExpandState();
            }
        });
    }

    /**
     * Tapping the text while it shows one line expands it; otherwise the tap collapses it,
     * matching the two buttons.
     */
    private OnClickListener toggleListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (describe_txt.getLineCount() == 1) {
                expand();
            } else {
                collapse();
            }
        }
    };
}
