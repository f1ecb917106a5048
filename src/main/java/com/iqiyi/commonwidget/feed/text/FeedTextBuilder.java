/*
 * Chained builder that turns a feed string and its topic list into clickable text on a TextView.
 * The setters only store values; build checks that context and textView are set, asks
 * TextCommonUtils for the spannable, installs a FeedTextTouchListener over that same spannable and
 * then sets it as the text.
 */
package com.iqiyi.commonwidget.feed.text;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.widget.TextView;

import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.List;

public class FeedTextBuilder {
    private Context context;
    /**
     * Defaults to empty, so calling build without setContent shows a single space.
     */
    private String content = "";
    private List<TopicBean> listTopic;
    private TextView textView;
    private int topicColor = Color.BLUE;
    private SpanTopicCallBack spanTopicCallBack;

    public FeedTextBuilder(Context context) {
        this.context = context;
    }

    public FeedTextBuilder setContent(String str) {
        content = str;
        return this;
    }

    public FeedTextBuilder setListTopic(List<TopicBean> list) {
        listTopic = list;
        return this;
    }

    public FeedTextBuilder setTextView(TextView v) {
        textView = v;
        return this;
    }

    public FeedTextBuilder setTopicColor(int color) {
        topicColor = color;
        return this;
    }

    public FeedTextBuilder setSpanTopicCallBack(SpanTopicCallBack call) {
        spanTopicCallBack = call;
        return this;
    }

    public void build() {
        if (context == null) {
            throw new IllegalStateException("context could not be null.");
        }
        if (textView == null) {
            throw new IllegalStateException("textView could not be null.");
        }
        // Lets TextCommonUtils write non-empty results straight into textView; the later setText
        // repeats this and also covers the empty case, where this callback is never called.
        ITextViewShow iTextViewShow = new ITextViewShow() {
            @Override
            public void setText(CharSequence text) {
                textView.setText(text);
            }
        };
        Spannable spannable = TextCommonUtils.getAllSpanText(context,
                content, listTopic, iTextViewShow, topicColor, spanTopicCallBack);
        textView.setOnTouchListener(new FeedTextTouchListener(spannable));
        textView.setText(spannable);
    }
}
