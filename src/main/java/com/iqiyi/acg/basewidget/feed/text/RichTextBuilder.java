package com.iqiyi.acg.basewidget.feed.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.feed.TopicBean;

import java.util.List;

/**
 * Shows a feed text on a TextView with each "#title#" of its topics drawn in the topic colour,
 * without underline, and tappable: a tap tells the callback which topic it was.
 */
public class RichTextBuilder {
    private final Context context;
    private String content = "";
    private List<TopicBean> topics;
    private TextView textView;
    private int topicColor = Color.BLUE;
    private TopicClickCallback callback;

    public RichTextBuilder(Context context) {
        this.context = context;
    }

    public RichTextBuilder setContent(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public RichTextBuilder setTopicColor(int topicColor) {
        this.topicColor = topicColor;
        return this;
    }

    public RichTextBuilder setTopicList(List<TopicBean> topics) {
        this.topics = topics;
        return this;
    }

    public RichTextBuilder setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public RichTextBuilder setTopicCallback(TopicClickCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The text with its topic spans; each topic marks the first "#title#" after the one before. */
    public SpannableString buildText() {
        SpannableString text = new SpannableString(content);
        if (topics == null) {
            return text;
        }
        int from = 0;
        for (final TopicBean topic : topics) {
            if (topic == null || topic.getTitle() == null || topic.getTitle().isEmpty()) {
                continue;
            }
            String mark = "#" + topic.getTitle() + "#";
            int start = content.indexOf(mark, from);
            if (start < 0) {
                start = content.indexOf(mark);
            }
            if (start < 0) {
                continue;
            }
            int end = start + mark.length();
            text.setSpan(new TopicSpan(topic), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end;
        }
        return text;
    }

    public void build() {
        if (context == null) {
            throw new IllegalStateException("context could not be null.");
        }
        if (textView == null) {
            throw new IllegalStateException("textView could not be null.");
        }
        textView.setText(buildText());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private class TopicSpan extends ClickableSpan {
        private final TopicBean topic;
        private final int color = topicColor;
        private final TopicClickCallback topicCallback = callback;

        TopicSpan(TopicBean topic) {
            this.topic = topic;
        }

        @Override
        public void onClick(View widget) {
            if (topicCallback != null) {
                topicCallback.onTopicClick(widget, topic);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
