/*
 * A TextView that shows a message either as plain text or as text with clickable jump ranges.
 * showMessage first queues a one-shot pre-draw pass that sizes the view by its line count. It then
 * sets the text, either directly or through setJumpSpans. setJumpSpans colors each range and
 * attaches a ClickableSpan from createJumpSpan. A tap on a range sends a pingback and starts the
 * jump with that range's params.
 */
package com.iqiyi.acg.biz.cartoon.im.detail.viewholder;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.registerjump.ACGRegisterJumpHelper;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.model.RichTxtModel;
import com.velreren.imsdk.entity.model.RichTxtMsgJump;

import java.util.List;

public class TextMessageView extends AppCompatTextView {
    public TextMessageView(Context context) {
        this(context, null);
    }

    public TextMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextMessageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only delegates to the superclass and adds no behavior of its own.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
       super.setText(text, type);
    }

    public void showMessage(BusinessMessage message, int type) {
        // A new listener is added on every call. Each one removes itself after its first pre-draw,
        // so it runs once.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams layoutParams = TextMessageView.this.getLayoutParams();
                // A single line shrinks the view to its text (WRAP_CONTENT). Two or more lines
                // fill the parent width.
                layoutParams.width = TextMessageView.this.getLineCount() == 1 ?
                        ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                TextMessageView.this.setLayoutParams(layoutParams);
                TextMessageView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw, so layout runs again with the new width
                // before anything is drawn.
                return false;
            }
        });

        // Any exception raised while building the text or spans is printed and swallowed, so a bad
        // message cannot crash the list.
        try {
            String msgContent = message.getContent();
            if (type == 1) {
                setText(message.getContent());
                // 图文消息
            } else if (type == 2) {
                SpannableString spannableString = new SpannableString(msgContent);
                // If the media model is missing or not a RichTxtModel, the method returns without
                // calling setText, and the view keeps its previous text.
                if (message.getMediaModel() == null || !(message.getMediaModel() instanceof RichTxtModel)) {
                    return;
                }

                RichTxtModel model = (RichTxtModel) message.getMediaModel();
                List<RichTxtMsgJump> paramArray = model.getParamArray();
                setJumpSpans(paramArray, spannableString);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 设置所有的 Span
     */
    private void setJumpSpans(List<RichTxtMsgJump> spanBeans, SpannableString richTextSpannable) {
        if (richTextSpannable == null) {
            return;
        }

        // With no jump ranges, the content is shown unstyled.
        if (spanBeans == null || spanBeans.size() == 0) { // 降级处理
            this.setText(richTextSpannable);
            return;
        }

        int location;
        int length;
        for (RichTxtMsgJump richTxtMsgJump : spanBeans) {
            location = richTxtMsgJump.getLocation();
            length = richTxtMsgJump.getLength();
            // Each range runs from location to location + length. For example, location 4 and
            // length 3 cover chars 4 to 6. A range past the text end makes setSpan throw
            // IndexOutOfBoundsException, which showMessage catches.
            richTextSpannable.setSpan(createJumpSpan(richTxtMsgJump), location, location + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.dialog_content_button_color_recommend));
            richTextSpannable.setSpan(colorSpan, location, location + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        this.setText(richTextSpannable);
        // ClickableSpan only receives taps when LinkMovementMethod is installed.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 生成一个 ClickableSpan
     */
    public ClickableSpan createJumpSpan(final RichTxtMsgJump bean) {

        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the range in the paint's link color.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);//取消下划线
            }

            @Override
            public void onClick(View widget) {
                // Reports the click as "clickofficial1" before opening the target.
                PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_CLICK, PingbackConstants.RPAGE_MESSAGE_DETAIL, "1100102", "clickofficial1", null);

                new ACGRegisterJumpHelper().onClickEvent(widget.getContext(), bean.getJump_params());
            }
        };
    }
}
