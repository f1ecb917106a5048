/*
 * Renders one hot comment as a single rich-text line: the nick in black, an optional landlord tag
 * drawn as an image, a full-width colon, then the comment text.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.commonwidget.drawee.DraweeTextView;

public class FeedItemHotCommentItem extends FrameLayout {

    private View container;
    private DraweeTextView contentText;

    public FeedItemHotCommentItem(@NonNull Context context) {
        this(context, null);
    }

    public FeedItemHotCommentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedItemHotCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        container = LayoutInflater.from(getContext()).inflate(R.layout.feeditem_hotcomment_item, this);
        contentText = container.findViewById(R.id.content);
    }

    public void setData(String nick, boolean isLandlord, String content) {
        // A null nick or content becomes empty. An empty nick gives a zero-length color span, so
        // the line starts with the tag or the colon.
        if (nick == null) nick = "";
        if (content == null) content = "";

        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(nick);
        int l = sp.length();
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isLandlord) {
            sp.append("楼主");
            // The drawable span covers exactly the two characters appended just above, from l to l
            // + 2, and draws the tag_landlord image over them. Changing that label's length
            // requires changing this range too.
            sp.setSpan(new EllipsisDrawableSpan(getContext(), R.drawable.tag_landlord) {
            }, l, l + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The colon and the content are appended outside both spans, so they keep the text view's
        // default color.
        sp.append("：")
                .append(content);
        contentText.setRichText(sp);
    }

}
