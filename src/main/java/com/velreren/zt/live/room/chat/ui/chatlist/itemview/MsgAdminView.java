/*
 * Renders an admin-change notice. After the base view's shared styling, it fills one of two
 * formatted strings with the target's nickname and then the operator's nickname, both read from
 * the message's extra info.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;

public class MsgAdminView extends MsgBaseTextView {
    public MsgAdminView(Context context) {
        super(context);
    }

    public MsgAdminView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgAdminView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);
        // Status 1 selects the add-admin string. Every other status, including unexpected values,
        // selects the remove-admin string.
        if (msgInfo.getStatus() == 1) {
            setText(getContext().getString(R.string.chat_view_add_admin, msgInfo.getExtraInfo().getTarget().getNickname(), msgInfo.getExtraInfo().getOperator().getNickname()));
        } else {
            setText(getContext().getString(R.string.chat_view_remove_admin, msgInfo.getExtraInfo().getTarget().getNickname(), msgInfo.getExtraInfo().getOperator().getNickname()));
        }

    }
}
