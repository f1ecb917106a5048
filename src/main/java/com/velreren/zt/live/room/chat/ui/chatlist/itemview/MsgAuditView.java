/*
 * Shows the punishment reason carried in a message's extra info as plain text, on top of the base
 * view's per-type styling.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.velreren.zt.live.room.chat.MsgInfo;

public class MsgAuditView extends MsgBaseTextView {
    public MsgAuditView(Context context) {
        super(context);
    }

    public MsgAuditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgAuditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);
        // Without extra info the method returns after styling only, so the view keeps whatever
        // text it held before.
        if (msgInfo == null || msgInfo.getExtraInfo() == null) {
            return;
        }

        setText(msgInfo.getExtraInfo().getPunishmentReason());
    }
}
