/*
 * Renders an enter-room line from a template supplied by the chat room's event listener. The
 * operator's nickname replaces the {USER_NICKNAME} token, and the first occurrence of that
 * nickname in the result is colored with the type color from the config.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;

import java.util.regex.Matcher;

public class MsgEnterRoomTextView extends MsgBaseTextView {

    public MsgEnterRoomTextView(Context context) {
        super(context);
    }

    public MsgEnterRoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgEnterRoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);

        String template = ChatRoomManager.getEventListener().getEnterRoomTemplate();
        ExtraInfo extraInfo = msgInfo.getExtraInfo();
        // A missing template, extra info or operator clears the text, so a previous message's line
        // is not left in place.
        if (TextUtils.isEmpty(template) || extraInfo == null || extraInfo.getOperator() == null) {
            setText("");
            return;
        }

        String userNickname = "";
        if (extraInfo.getOperator().getNickname() != null) {
            userNickname = extraInfo.getOperator().getNickname();
        }

        // quoteReplacement makes $ and backslash in a nickname literal. Otherwise replaceAll would
        // read them as group references or escapes and could throw.
        String content = template.replaceAll("\\{USER_NICKNAME\\}", Matcher.quoteReplacement(userNickname));
        if (TextUtils.isEmpty(userNickname) || TextUtils.isEmpty(content)) {
            setText(content);
            return;
        }

        // indexOf finds the first match, so if the template's fixed text already contains the
        // nickname, that earlier spot is the one colored. Example: "Welcome {USER_NICKNAME}" with
        // "Bob" gives "Welcome Bob", pos 8, and a span over 8-11. pos is negative when the
        // template has no token.
        int pos = content.indexOf(userNickname);
        if (pos < 0) {
            setText(content);
        } else {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(
                    new ForegroundColorSpan(config.getColor(getContext(), msgInfo.getType())),
                    pos, pos + userNickname.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            setText(spannableString);
        }

    }
}
