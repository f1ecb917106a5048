/*
 * A TextView that shows text with topic spans, built by RichTextBuilder from the current topic
 * list and colour, and that caps its measured height at maxLines. Topic taps go through one fixed
 * internal listener that reads the external callback at tap time, so a callback set after the text
 * was built still gets the taps. onMeasure uses reflection on DynamicLayout's shared StaticLayout
 * so that measurement respects getMaxLines(), then sets the limit back to unlimited.
 */
package com.iqiyi.acg.basewidget.feed.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.DynamicLayout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.feed.TopicBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class FeedTextView extends TextView {

    private List<TopicBean> topics = new ArrayList<>();
    private int topicColor = Color.BLUE ;
    private TopicClickCallback topicCallback;
    /**
     * The spans hold this listener rather than the caller's callback, so replacing or clearing
     * topicCallback later takes effect on text already shown; with no callback, taps are dropped.
     */
    private TopicClickCallback defaultTopicListener = new TopicClickCallback() {
        @Override
        public void onTopicClick(View view, TopicBean topicBean) {
            if(topicCallback != null)
                topicCallback.onTopicClick(view,topicBean);
        }
    };

    public FeedTextView(Context context) {
        super(context);
        init(context,null);
    }

    public FeedTextView(Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        init(context,attrs);
    }

    public FeedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // No setup is done yet apart from this edit-mode return.
        if (isInEditMode()) return;
    }

    /**
     * 通过反射让 DynamicLayout 内部共用的 StaticLayout 在测量时遵守 maxLines
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StaticLayout staticLayout = null;
        Class<?> dynamicLayoutClass = DynamicLayout.class;
        try {
            Field sStaticLayoutField = dynamicLayoutClass.getDeclaredField("sStaticLayout");
            sStaticLayoutField.setAccessible(true);
            // The field is static, so the object passed to get is ignored; if the lookup fails,
            // staticLayout stays null and measuring goes ahead with no cap.
            staticLayout = (StaticLayout) sStaticLayoutField.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Field maxLineField = null;
        if (staticLayout != null) {
            try {
                Class<?> staticLayoutClass = StaticLayout.class;
                maxLineField = staticLayoutClass.getDeclaredField("mMaximumVisibleLineCount");
                maxLineField.setAccessible(true);
                // The cap is set only for the duration of super.onMeasure, since the StaticLayout
                // is shared by every DynamicLayout.
                maxLineField.setInt(staticLayout, getMaxLines());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //set back to default,恢复默认的最大行数
        if (staticLayout != null && maxLineField != null) {
            try {
                maxLineField.setInt(staticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void applyRichText(String text){
        // Colour and topics are read only here, so later calls to setTopicColor or setTopicList
        // change nothing until the text is set again.
        new RichTextBuilder(getContext())
                .setContent(text)
                .setTopicColor(topicColor)
                .setTopicList(topics)//设置数据与TextView
                .setTextView(this)
                .setTopicCallback(defaultTopicListener)
                .build();
    }


    //外接方法
    public void setRichTextTopic(String text, List<TopicBean> topics){
        setRichText(text,topics);
    }

    public void setRichText(String text, List<TopicBean> topics) {
        // A null list keeps the previous topics, so the text is still built with the last list
        // that was given.
        if (topics != null)
            this.topics = topics;
        applyRichText(text);
    }

    public void setRichText(String text) {
        // Rebuilds the text with the topics already stored, for example ones given earlier through
        // setTopicList.
        setRichText(text, this.topics);
    }

    public List<TopicBean> getTopicList() {
        return topics;
    }

    public void setTopicList(List<TopicBean> topicList){
        this.topics = topicList;
    }

    //添加话题回调接口
    public void setSpanTopicCallBackListener(TopicClickCallback callBack){
        this.topicCallback = callBack;
    }

    public int getTopicColor() {
        return topicColor;
    }

    public void setTopicColor(int topicColor) {
        this.topicColor = topicColor;
    }
}
