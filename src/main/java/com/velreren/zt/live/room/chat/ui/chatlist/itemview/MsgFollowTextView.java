/*
 * Shows a follow notice as the message's content in plain text, styled per message type by the
 * base view. Nothing else from the message is read.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velreren.zt.live.room.chat.MsgInfo;

public class MsgFollowTextView extends MsgBaseTextView {
    public MsgFollowTextView(Context context) {
        super(context);
    }

    public MsgFollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgFollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);
        // Empty content clears whatever text the view already shows; the base styling is
        // refreshed as well.
        if (!TextUtils.isEmpty(msgInfo.getContent())) {
            setText(msgInfo.getContent());
        } else {
            setText("");
        }

    }
}
