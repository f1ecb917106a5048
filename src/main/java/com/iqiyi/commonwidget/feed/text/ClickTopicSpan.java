/*
 * Clickable span for one topic inside feed text: a tap hands the view and its TopicBean to the
 * supplied callback, and drawing uses the given colour without underline.
 */
package com.iqiyi.commonwidget.feed.text;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class ClickTopicSpan extends ClickableSpan {
    private TopicBean topicModel;
    private SpanTopicCallBack spanTopicCallBack;
    private int color;

    public ClickTopicSpan(Context context, TopicBean topicModel, int topicColor, SpanTopicCallBack callBack) {
        this.topicModel = topicModel;
        spanTopicCallBack = callBack;
        color = topicColor;
    }

    @Override
    public void onClick(View widget) {
        // A null callback makes the tap a no-op.
        if (null != spanTopicCallBack) {
            spanTopicCallBack.onClick(widget, topicModel);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
