/*
 * Displays text whose topic mentions are styled and made clickable by FeedTextBuilder, and limits
 * the lines produced while measuring. Each setRichText call can store a new topic list, then
 * builds a fresh FeedTextBuilder from the text, the current topicList and topicColor, and a fixed
 * relay callback. Topic clicks reach that relay and go to whichever listener is set when the click
 * happens. onMeasure caps the line count of the StaticLayout that DynamicLayout shares, runs the
 * framework measure, then lifts the cap again.
 */
package com.iqiyi.commonwidget.feed.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.DynamicLayout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.dataloader.beans.community.TopicBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * TextView that renders topic-highlighted rich text through FeedTextBuilder and enforces
 * getMaxLines() while measuring.
 */
@SuppressLint("AppCompatCustomView")
public class FeedTextView extends TextView {
    /**
     * Starts as an empty list, so setRichText(String) works before any list is given. getTopicList
     * returns this same reference, so changes made through it show up on the next build.
     */
    private List<TopicBean> topicList = new ArrayList<>();
    private int topicColor = Color.BLUE;
    private TopicSpanListener spanTopicCallBackListener;

    /**
     * This one relay instance goes to every builder. It reads spanTopicCallBackListener at click
     * time, so a listener set or replaced after setRichText still gets the clicks, and a null
     * listener drops them.
     */
    private TopicSpanListener spanTopicCallBack = new TopicSpanListener() {
        @Override
        public void onTopicClick(View view,TopicBean topicBean) {
            if (spanTopicCallBackListener != null) {
                spanTopicCallBackListener.onTopicClick(view,topicBean);
            }
        }
    };

    public FeedTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FeedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FeedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Builds a new FeedTextBuilder on every call. It reads topicColor and topicList as they are
     * now, so set those before setRichText.
     */
    private void resolveRichShow(String formatText) {
        FeedTextBuilder mRichTextBuilder = new FeedTextBuilder(getContext());
        mRichTextBuilder.setContent(formatText);
        mRichTextBuilder.setTopicColor(topicColor);
        mRichTextBuilder.setListTopic(topicList);
        mRichTextBuilder.setTextView(this);
        mRichTextBuilder.setSpanTopicCallBack(spanTopicCallBack);
        mRichTextBuilder.build();
    }

    public int getTopicColor() {
        return topicColor;
    }

    public List<TopicBean> getTopicList() {
        return topicList;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //1.获取DynamicLayout内的StaticLayout静态成员对象
        StaticLayout staticLayout = null;
        try {
            // Reads the static StaticLayout held by DynamicLayout; for a static field the argument
            // to get is ignored. If the field is missing or cannot be read, the stack trace is
            // printed and measuring goes on with no cap.
            Field sStaticLayout = DynamicLayout.class.getDeclaredField("sStaticLayout");
            sStaticLayout.setAccessible(true);
            staticLayout = (StaticLayout) sStaticLayout.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //2.将StaticLayout中的mMaximumVisibleLineCount设为最大行数
        Field mMaximumVisibleLineCount = null;
        if (staticLayout != null) {
            try {
                // Setting mMaximumVisibleLineCount to getMaxLines() makes layouts built from the
                // shared object during super.onMeasure stop at the view's max line count.
                mMaximumVisibleLineCount = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                mMaximumVisibleLineCount.setAccessible(true);
                mMaximumVisibleLineCount.setInt(staticLayout, getMaxLines());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After measuring, the cap is set to Integer.MAX_VALUE rather than back to its earlier
        // value, so other DynamicLayouts that reuse the shared object are not held to this view's
        // max lines.
        if (staticLayout != null && mMaximumVisibleLineCount != null) {
            try {
                mMaximumVisibleLineCount.setInt(staticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void setRichText(String formatText) {
        setRichText(formatText, topicList);
    }

    public void setRichText(String formatText, List<TopicBean> list) {
        // A null list keeps the current topicList, so setRichText(text, null) behaves like
        // setRichText(text).
        if (list != null) {
            topicList = list;
        }
        resolveRichShow(formatText);
    }

    public void setRichTextTopic(String formatText, List<TopicBean> list) {
        setRichText(formatText, list);
    }

    public void setSpanTopicCallBackListener(TopicSpanListener spanTopicCallBackListener) {
        this.spanTopicCallBackListener = spanTopicCallBackListener;
    }

    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
    }

    public void setTopicList(List<TopicBean> topicList) {
        this.topicList = topicList;
    }
}
