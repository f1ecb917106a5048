/*
 * Keeps an optional topic tag, written as "#title# " in a fixed colour, at the start of the
 * editable text and guards it. Two fields hold the shared state: topic and topicLocked.
 * getTopicOffset derives the tag's length from them, and the selection, content and delete logic
 * all measure against that length. onSelectionChanged keeps the cursor out of the tag. The wrapped
 * input connection turns a backspace into the removal of the whole tag, or refuses it while the
 * tag is locked. getContent returns the text with the tag removed.
 */
package com.iqiyi.acg.biz.cartoon.community.publish;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.iqiyi.dataloader.beans.community.TopicBean;

/**
 * 用于 创建 #xxx# 卡片: 这个 view 对 topic 的删除、展示、以及 setText, setSelection 做了保护
 */
public class TopicFeedEditText extends AppCompatEditText {
    /**
     * When this is non-null and has a non-empty title, the text is expected to begin with its tag.
     */
    private TopicBean topic = null;
    /**
     * When true, backspace inside the tag only moves the cursor and never removes the tag.
     */
    private boolean topicLocked = false;

    public TopicFeedEditText(Context context) {
        super(context);
    }

    public TopicFeedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicFeedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        //当光标变化时，判断光标位置是否合法
        super.onSelectionChanged(selStart, selEnd);
        if (topic == null || TextUtils.isEmpty(topic.title)) {
            return;
        }
        // For the title "abc" the tag "#abc# " is 6 characters long, so a cursor anywhere from 0
        // to 6 is moved to 6.
        int start = getTopicOffset();
        if (selStart == selEnd && selStart <= start && !TextUtils.isEmpty(getText())) {
            // setSelection throws if the text is shorter than the tag. In that case the text is
            // cleared and rebuilt from the tag alone.
            try {
                setSelection(start);
            } catch (IndexOutOfBoundsException e) {
                setText("");
                setTopic(getTopic(), topicLocked);
            }
        } else if (selEnd > selStart && selStart < start) {
            if (selEnd <= start) {
                selEnd = start;
            }
            setSelection(start, selEnd);
        }
    }

    //获取输入服务，为了监听按键
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the connection routes keyboard deletes through the topic rules below.
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        return new TopicInputConnection(inputConnection, true);
    }

    public void setTopic(TopicBean topic, boolean topicLocked) {
        this.topicLocked = topicLocked;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The content is read before the topic is replaced, so the old tag is stripped using the
        // old offset. If the new topic has no title, the text is left untouched and the old tag
        // stays in it.
        String content = getContent();
        this.topic = topic;
        if (this.topic != null && !TextUtils.isEmpty(this.topic.title)) {
            //设置话题
            String text = "#" + this.topic.title + "# ";
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#6F93BD")), 0, text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(content);
            this.setText(builder);
        }
    }

    public TopicBean getTopic() {
        return topic;
    }

    public String getContent() {
        String content = "";
        if (!TextUtils.isEmpty(getText())) {
            //获取去掉话题后的内容
            content = getText().toString();
            if (topic != null && !TextUtils.isEmpty(topic.title)) {
                // With a topic, the first getTopicOffset characters are cut off. Without one, only
                // a single leading '#' is dropped.
                content = content.substring(getTopicOffset());
            } else if (!TextUtils.isEmpty(content) && content.charAt(0) == '#') {
                content = content.substring(1);
            }
        }
        return content;
    }

    public void setText(String input) {
        SpannableStringBuilder builder = new SpannableStringBuilder(input);
        if (topic != null && !TextUtils.isEmpty(topic.title) && !TextUtils.isEmpty(input)) {
            // The input is expected to already begin with the tag, since the colour span covers
            // its first getTopicOffset characters.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#6F93BD")), 0,
                    getTopicOffset(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    public int getTopicOffset() {
        // The 3 counts the two '#' marks and the trailing space.
        return topic != null && !TextUtils.isEmpty(topic.title) ? topic.title.length() + 3 : 0;
    }

    /**
     * 对删除控制
     */
    private class TopicInputConnection extends InputConnectionWrapper {

        public TopicInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (getTopic() == null) {
                    return super.sendKeyEvent(event);//没有话题，直接删除
                }
                int selectStart = getSelectionStart();
                int selectEnd = getSelectionEnd();
                int editStart = getTopicOffset();
                if (selectStart == selectEnd) {
                    // The topic is cleared before the tag is selected, so onSelectionChanged
                    // returns early and does not clamp the new selection. The delete then
                    // forwarded below removes the selected tag.
                    if (selectStart > 0 && selectStart <= editStart) {//光标在话题内，删除整个话题
                        if (topicLocked) {
                            setSelection(editStart, editStart);
                            return true;
                        }
                        TopicFeedEditText.this.setTopic(null, false);
                        setSelection(0, editStart);
                    }
                } else if (selectEnd > selectStart && selectStart < editStart) {
                    // The selection is widened to 0, so the forwarded delete removes the whole tag
                    // along with the selected text.
                    if (selectEnd >= editStart) {//选区覆盖话题
                        TopicFeedEditText.this.setTopic(null, false);
                        setSelection(0, selectEnd);
                    }
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Only a single-character backward delete is handled. Other lengths are passed on to
            // the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                //转为删除键事件处理
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
