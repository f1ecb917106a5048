/*
 * A reply button that, when tapped, opens the shared input window aimed at the host message it was
 * given. Its owner must supply the message, the input window and an analytics block name through
 * the setters before a tap. A tap first logs a click under that block, sends a logged-out user to
 * login, then points a single reused HostInputCallback at the current message, installs it on the
 * window and shows a hint built from the author's nickname.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.utils.Analytics;

public class ReplyCommentView extends FrameLayout implements View.OnClickListener {

    HostMsgData.HostMsg hostMsg;
    InputWindow inputWindow;
    HostInputCallback inputCallback;
    String block;

    ImageView commentButton;

    public ReplyCommentView(@NonNull Context context) {
        this(context, null);
    }

    public ReplyCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_reply_comment_btn, this, true);
        commentButton = findViewById(R.id.rbv_comment);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is logged before the login check, so taps by logged-out users are counted too.
        Analytics.sendClick(block, "replay");

        if (!LoginHelper.isLogin()) {
            LoginHelper.login(getContext());
            return;
        }
        // The callback is created once and kept; later taps only retarget it, so a message changed
        // through setHostMsg is still the one replied to.
        if (inputCallback == null) {
            inputCallback = new HostInputCallback(inputWindow, hostMsg);
        }
        // With no message set, the tap ends here; inputWindow is used without a null check, so it
        // must be set whenever a message is.
        if (hostMsg != null) {
            inputCallback.setHostMsg(hostMsg);
            inputWindow.setCallback(inputCallback);
            inputWindow.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp), hostMsg.getNickName()));
        }
    }

    /**
     * Turns off both this container and the inner image button, and clears clickability so the
     * click listener cannot fire.
     */
    public void setButtonEnabled(boolean enable) {
        setEnabled(enable);
        commentButton.setEnabled(enable);
        commentButton.setClickable(enable);
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setHostMsg(HostMsgData.HostMsg hostMsg) {
        this.hostMsg = hostMsg;
    }

    public void setInputWindow(InputWindow inputWindow) {
        this.inputWindow = inputWindow;
    }
}
