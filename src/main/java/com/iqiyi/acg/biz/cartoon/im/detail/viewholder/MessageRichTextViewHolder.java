/*
 * Renders a text message row with a sender avatar. bind stores the message, then sets the time,
 * the avatar and the text in that order. The text is drawn by a TextMessageView, in plain mode or
 * rich-link mode depending on the message's itype.
 */
package com.iqiyi.acg.biz.cartoon.im.detail.viewholder;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.AccountEntity;
import com.velreren.imsdk.entity.common.CommonMessageEntity;

public class MessageRichTextViewHolder extends MessageBaseViewHolder {
    SimpleDraweeView avatarView;
    TextView timeView;
    TextMessageView messageView;
    CommonMessageEntity message;

    public MessageRichTextViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_msg_time);
        avatarView = itemView.findViewById(R.id.iv_chat_avatar);
        messageView = itemView.findViewById(R.id.tv_msg);
    }

    @Override
    public void bind(@NonNull CommonMessageEntity message, String time) {
        this.message = message;
        setTime(time);
        setAvatar();
        setContent();
    }

    private void setContent() {
        // itype 7 按图文消息显示
        if (message.getItype() == 7) {
            // Mode 2 builds clickable link spans from the message's RichTxtModel. Every other
            // itype uses mode 1, plain text.
            messageView.showMessage(message, 2);
        } else {
            messageView.showMessage(message, 1);
        }
    }

    private void setAvatar() {
        // The avatar is looked up in the local roster by sender id.
        AccountEntity senderEntity =
                DaoHolder.rosterDao.getAccount(message.getSenderId());
        // If there is no account or no icon, the avatar view is left untouched and keeps whatever
        // it showed before.
        if (senderEntity != null && !TextUtils.isEmpty(senderEntity.getIcon())) {
            avatarView.setImageURI(senderEntity.getIcon());
        }
    }

    private void setTime(String time) {
        // Same rule as other rows: the timestamp is shown only when getShowType() is exactly
        // 1.
        timeView.setVisibility(message.getShowType() == 1 ? View.VISIBLE : View.GONE);
        timeView.setText(message.getShowType() == 1 ? time : "");
    }
}
