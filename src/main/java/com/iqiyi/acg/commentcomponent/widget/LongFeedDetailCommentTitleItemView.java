/*
 * A heading row for a comment section that shows the reply count and a title chosen by the
 * header's isHot flag. The constructor makes the row vertical with a white background, inflates
 * its children and looks them up. The top divider can be shown through setTopDividerVisible; no
 * method here hides it again.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;

public class LongFeedDetailCommentTitleItemView extends LinearLayout {
    TextView replyCountView;
    TextView titleView;
    View topDivider;

    public LongFeedDetailCommentTitleItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailCommentTitleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Opaque white in ARGB form.
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.view_longfeeddetail_commenttitleitem, this, true);
        initViews();
    }

    void initViews() {
        replyCountView = findViewById(R.id.reply_count);
        titleView = findViewById(R.id.comment_title);
        topDivider = findViewById(R.id.top_divider);
    }

    public void setData(LongFeedDetailCommentHeaderBean headerBean) {
        // A null header leaves the current count and title unchanged.
        if (headerBean == null) {
            return;
        }
        // The total is turned into text by concatenation, so 42 shows as "42".
        replyCountView.setText(headerBean.total + "");
        // Hot sections show 精彩评论 (featured comments); other sections show 全部评论 (all comments).
        titleView.setText(headerBean.isHot ? "精彩评论" : "全部评论");
    }

    public void setTopDividerVisible() {
        topDivider.setVisibility(VISIBLE);
    }
}
