/*
 * Renders a ban notice by filling the chat_view_ban_user string with the target nickname, the
 * operator nickname and two duration fragments chosen from the message's ban type.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.util.AttributeSet;

import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;

public class MsgBanView extends MsgBaseTextView {
    public MsgBanView(Context context) {
        super(context);
    }

    public MsgBanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgBanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);

        // Only one of text and target is ever filled. Types 1, 2, 3 and 5 put a duration string in
        // target, and type 4 puts the forever string in text. Any other type leaves both empty, so
        // the format receives two empty strings in those positions.
        String text = "";
        String target = "";
        int banType = msgInfo.getExtraInfo().getBanType();

        switch (banType) {
            case 1:
                target = getContext().getString(R.string.dialog_ban_one_day);
                break;
            case 2:
                target = getContext().getString(R.string.dialog_ban_three_day);
                break;
            case 3:
                target = getContext().getString(R.string.dialog_ban_seven_day);
                break;
            case 4:
                text = getContext().getString(R.string.dialog_ban_forever);
                break;
            case 5:
                target = getContext().getString(R.string.dialog_ban_thirty_min);
                break;
        }

        setText(getContext().getString(R.string.chat_view_ban_user,
                msgInfo.getExtraInfo().getTarget().getNickname(), msgInfo.getExtraInfo().getOperator().getNickname(), text, target));
    }
}
