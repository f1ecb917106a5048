/*
 * Renders a custom official message row. bind casts the message's media model to CustomModel and
 * parses its JSON param into a MessageCustomBean. Separate setters then fill the time, title,
 * image, text and jump label from that bean. The message and bean are kept in fields because the
 * setters and the click listener read them. The listener reads customBean when it is clicked, so
 * it uses the bean from the most recent bind. The empty path resets every view, so a recycled row
 * shows nothing left over from an earlier message.
 */
package com.iqiyi.acg.biz.cartoon.im.detail.viewholder;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.registerjump.ACGRegisterJumpHelper;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.biz.cartoon.model.MessageCustomBean;
import com.velreren.imsdk.entity.common.CommonMessageEntity;
import com.velreren.imsdk.entity.model.CustomModel;

public class MessageCustomViewHolder extends MessageBaseViewHolder {

    TextView timeView;
    TextView tv_title;
    TextView contentView;
    SimpleDraweeView imageView;
    TextView jumpView;
    View contentLayout;

    /**
     * Kept so setTime can read getShowType without it being passed in.
     */
    private CommonMessageEntity message;
    private MessageCustomBean customBean;

    public MessageCustomViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_msg_time);
        tv_title = itemView.findViewById(R.id.tv_title);
        imageView = itemView.findViewById(R.id.image_content);
        contentView = itemView.findViewById(R.id.tv_content);
        contentLayout = itemView.findViewById(R.id.ly_content);
        jumpView = itemView.findViewById(R.id.jump_content);
    }

    @Override
    public void bind(@NonNull CommonMessageEntity message, String time) {
        this.message = message;
        // The cast assumes the media model is a CustomModel or null. Any other type throws
        // ClassCastException here.
        CustomModel jsonModel = (CustomModel)message.getMediaModel();

        // With no model or an empty param, nothing is parsed, and the views and click listener
        // are cleared.
        if (jsonModel == null || TextUtils.isEmpty(jsonModel.getParam())) {
            customBean = null;
            contentLayout.setOnClickListener(null);
            setTime(time);
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
            contentView.setVisibility(View.GONE);
            contentView.setText("");
            imageView.setVisibility(View.GONE);
            jumpView.setText("");
            return;
        }

        // All setters below dereference customBean, so they must run only after this parse.
        customBean = JsonUtils.fromJson(jsonModel.getParam(), MessageCustomBean.class);

        setJumpClickListener();
        setTime(time);
        setTitle();
        setImage();
        setContent();
        setJumpText();
    }

    private void setJumpClickListener() {
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A showtype of exactly "richlink" reports block "clickofficial2". Any other
                // value, including null, reports "clickofficial3". The pingback is sent before the
                // jump starts.
                if (TextUtils.equals(customBean.showtype, "richlink")) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_MESSAGE_DETAIL, "1100102", "clickofficial2", null);
                } else {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_MESSAGE_DETAIL, "1100102", "clickofficial3", null);
                }
                // The jump data comes from the bean's jump field and goes through onNewClickEvent.
                // TextMessageView spans use onClickEvent instead.
                new ACGRegisterJumpHelper().onNewClickEvent(contentLayout.getContext(), customBean.jump);
            }
        });
    }

    private void setContent() {
        // A null or empty text both hides the view and clears its text, so a reused row never
        // shows stale content.
        contentView.setVisibility(TextUtils.isEmpty(customBean.text) ? View.GONE : View.VISIBLE);
        contentView.setText(TextUtils.isEmpty(customBean.text) ? "" : customBean.text);
    }

    private void setImage() {
        // setImageURI runs only when there is an image. When the image is empty the view is just
        // hidden and is not given a new URI.
        imageView.setVisibility(TextUtils.isEmpty(customBean.image) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(customBean.image)) {
            imageView.setImageURI(customBean.image);
        }
    }

    private void setTitle() {
        tv_title.setVisibility(TextUtils.isEmpty(customBean.title) ? View.GONE : View.VISIBLE);
        tv_title.setText(TextUtils.isEmpty(customBean.title) ? "" : customBean.title);
    }

    private void setTime(String time) {
        // The time shows only when getShowType() is exactly 1. Any other value hides and
        // clears it.
        timeView.setVisibility(message.getShowType() == 1 ? View.VISIBLE : View.GONE);
        timeView.setText(message.getShowType() == 1 ? time : "");
    }

    /**
     * An empty or null description falls back to the default jump label from resources.
     */
    private void setJumpText() {
        jumpView.setText((CharSequence) (TextUtils.isEmpty(customBean.description) ?
                jumpView.getResources().getString(R.string.operation_message_jump_text_default) :
                customBean.description));
    }
}
