/*
 * Edit text that can carry a topic as a colored "#title# " prefix ahead of the user's text.
 * setTopic rebuilds the text as that prefix plus the current content, getContent strips it again,
 * and getTopicOffset gives the prefix length both rely on. onSelectionChanged keeps the caret and
 * the selection start out of the prefix. The wrapped input connection turns backspaces that reach
 * the prefix into either a blocked key or a removal of the whole prefix together with the topic,
 * depending on topicLocked.
 */
package com.iqiyi.acg.feedpublishcomponent.publish;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class TopicFeedEditText extends AppCompatEditText {

    /**
     * A null topic or an empty title means there is no prefix, and getTopicOffset is 0.
     */
    private TopicBean topic = null;
    // 为 true 时，退格键不能删除话题前缀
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

    public String getContent() {
        if (!TextUtils.isEmpty(getText())) {
            String content = getText().toString();
            // Without a topic, only a single leading '#' is dropped.
            if (topic == null || TextUtils.isEmpty(topic.title)) {
                if (!TextUtils.isEmpty(content) && content.charAt(0) == '#') {
                    content = content.substring(1);
                }
            } else {
                // Relies on the text starting with the prefix written by setTopic.
                content = content.substring(getTopicOffset());
            }
            return content;
        }
        return "";
    }

    public TopicBean getTopic() {
        return topic;
    }

    public int getTopicOffset() {
        // The prefix is '#', the title, '#' and a space: title "abc" gives "#abc# " and an offset
        // of 6.
        return (topic == null || TextUtils.isEmpty(topic.title)) ? 0 : topic.title.length() + 3;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // Wrapping sends IME deletes and key events through TopicDeleteConnection.
        return inputConnection == null ? null : new TopicDeleteConnection(inputConnection, true);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (topic != null && !TextUtils.isEmpty(topic.title)) {
            int offset = getTopicOffset();
            // A caret at or before the end of the prefix is pushed to just after it.
            if (selStart == selEnd && selStart <= offset && !TextUtils.isEmpty(getText())) {
                try {
                    setSelection(offset);
                } catch (IndexOutOfBoundsException e) {
                    setText("");
                    setTopic(getTopic(),topicLocked);
                }
            } else if (selEnd > selStart) {
                // A range starting inside the prefix has its start moved to offset; if it also
                // ends there, it becomes a caret at offset.
                if (selStart < offset) {
                    if (selEnd <= offset) {
                        selEnd = offset;
                    }
                    setSelection(offset, selEnd);
                }
            }
        }
    }

    public void setText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Colors the first getTopicOffset() characters, where setTopic puts the prefix.
        if (topic != null && !TextUtils.isEmpty(topic.title) && !TextUtils.isEmpty(text)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#6F93BD")), 0, getTopicOffset(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        super.setText(builder);
    }

    public void setTopic(TopicBean topic, boolean supportClientCreate) {
        this.topicLocked = supportClientCreate;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Content is read before the topic field changes, so the old prefix is stripped using the
        // old offset.
        String content = getContent();
        this.topic = topic;
        // With a null or untitled topic only the fields change and the text stays as it is.
        if (this.topic != null && !TextUtils.isEmpty(this.topic.title)) {
            String title = "#" + this.topic.title + "# ";
            builder.append(title);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#6F93BD")), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(content);
            super.setText(builder);
        }
    }

    private class TopicDeleteConnection extends InputConnectionWrapper {

        public TopicDeleteConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A single-character backward delete is replayed as DEL down and up, so it goes
            // through sendKeyEvent. Any other delete is passed on to the wrapped connection.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // With no topic, DEL passes straight through.
                if(getTopic() == null){
                    return super.sendKeyEvent(event);
                }
                int selectStart = getSelectionStart();
                int selectionEnd = getSelectionEnd();
                int offset = getTopicOffset();
                // Caret inside the prefix, but not at its very start.
                if (selectStart == selectionEnd && selectStart > 0 && selectStart <= offset) {
                    // Locked: the caret moves past the prefix and the key is consumed, so nothing
                    // is deleted.
                    if (topicLocked) {
                        setSelection(offset, offset);
                        return true;
                    } else {
                        // Unlocked: the topic is dropped and the whole prefix is selected, so the
                        // DEL passed on below deletes it in one step.
                        setTopic(null,false);
                        setSelection(0, offset);
                    }
                } else if (selectionEnd > selectStart) {
                    // A selection that crosses the end of the prefix also drops the topic and is
                    // widened back to 0, so the prefix goes with it.
                    if (selectStart < offset && selectionEnd >= offset) {
                        setTopic(null,false);
                        setSelection(0, selectionEnd);
                    }
                }
            }

            return super.sendKeyEvent(event);
        }
    }
}
