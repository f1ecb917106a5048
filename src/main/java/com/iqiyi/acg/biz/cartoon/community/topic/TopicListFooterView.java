/*
 * List footer that inflates footer_topic_list into itself and shows one of two texts.
 * TopicListActivity calls setData with true while more topics exist, which shows the "loading
 * more" text, and with false at the end, which shows the "no more" text.
 */
package com.iqiyi.acg.biz.cartoon.community.topic;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class TopicListFooterView extends FrameLayout {
    private View rootView;
    private Context mContext;

    private TextView footerText;

    public TopicListFooterView(@NonNull Context context) {
        this(context, null);
    }

    public TopicListFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicListFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as the root attaches the layout as a child and returns this view, so
        // rootView refers to the footer itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.footer_topic_list, this);
        footerText = (TextView) rootView.findViewById(R.id.footerTextView);
    }

    public void setData(boolean loading) {
        // The loading flag only chooses the text; no progress indicator is shown or hidden.
        footerText.setText(loading ? "正在加载更多话题，请稍候噢~" : "(= ᵕ ω ᵕ =)没有更多喽");
    }
}
