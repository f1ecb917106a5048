/*
 * Renders a recommendation-reason row: an icon loaded from the ReasonInfo image URL and a line
 * made of a clickable, coloured nickname followed by the plain reason action text. setReasonInfo
 * stores the data and binds it, or hides the whole row when given null; setNickColor rebinds the
 * text with the new colour. Tapping the nickname routes to that user's personal page.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.march.March;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.ReasonInfo;

public class FeedReasonInfoView extends LinearLayout {

    private SimpleDraweeView iconView;
    private TextView contentView;
    private ReasonInfo reasonInfo;
    /**
     * Starts from a colour resource; setNickColor may replace it, and the new colour shows from
     * the next bind.
     */
    private int nickColor;

    public FeedReasonInfoView(Context context) {
        this(context, null);
    }

    public FeedReasonInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedReasonInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_feed_reason_info, this);
        findViews();
        nickColor = context.getResources().getColor(R.color.color_ff8f66ff);
    }

    private void findViews() {
        iconView = findViewById(R.id.iv_action_reason_feed);
        contentView = findViewById(R.id.tv_content_reason_feed);
    }

    private void bindContent() {
        if (reasonInfo == null) {
            return;
        }

        String nickName = reasonInfo.getNickName();
        // Names longer than 8 characters are cut to 8 plus an ellipsis; for example a 10-character
        // name becomes 11 characters, and the spans below cover exactly those 11.
        if (nickName.length() > 8) {
            nickName = nickName.substring(0, 8) + "...";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(nickName);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans end where the nickname ends, and with SPAN_EXCLUSIVE_EXCLUSIVE they do not
        // grow over the reason action appended next, so that text stays plain and cannot be
        // tapped.
        builder.setSpan(new ForegroundColorSpan(nickColor),
                0, nickName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(reasonInfo.getReasonAction());

        contentView.setText(builder);
        // Uses a transparent background for the pressed link highlight.
        contentView.setHighlightColor(Color.TRANSPARENT);//背景色
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());//表示TextView可点击;
    }

    private void openUserPage() {
        // Routes only when a uid is present; otherwise tapping the name does nothing.
        if (reasonInfo != null && !TextUtils.isEmpty(reasonInfo.getUid())) {
            March.newRequest("COMMUNITY_COMPONENT", getContext(), "personal_main")
                    .extra("user_id", reasonInfo.getUid())
                    .build().run();
        }
    }

    public void setNickColor(int color) {
        // Skips rebuilding the text when the colour is unchanged; with no ReasonInfo set yet,
        // bindContent returns early and the colour is simply kept for the next bind.
        if (nickColor == color) {
            return;
        }

        nickColor = color;
        bindContent();
    }

    public void setReasonInfo(ReasonInfo reasonInfo) {
        this.reasonInfo = reasonInfo;
        if (reasonInfo == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            iconView.setImageURI(this.reasonInfo.getImageUrl());
            bindContent();
        }
    }

}
