/*
 * Shows the message content as plain text after the base view's styling. Nothing from the extra
 * info is used, so the row's color, size and background come entirely from the ItemViewConfig
 * entry for the message type.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.velreren.zt.live.room.chat.MsgInfo;

public class MsgCustomView extends MsgBaseTextView {
    public MsgCustomView(Context context) {
        super(context);
    }

    public MsgCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);
        setText(msgInfo.getContent());
    }
}
