/*
 * Builds a one-line title from up to three optional Location pieces (left, center, right) joined
 * in that order. Each piece with a URL becomes a tappable span that opens that URL in the pay
 * webview. Pieces without a URL get a plain colour span. The view is made visible only when at
 * least one piece has text, and show never hides it.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.Location;

import org.velreren.android.video.pay.R;

public class VipYouthView extends RelativeLayout {

    private View rootView;
    private TextView youthTitle;

    public VipYouthView(Context context) {
        super(context);
        init();
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipYouthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public VipYouthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_youth, this);
        youthTitle = (TextView) rootView.findViewById(R.id.youthTitle);
    }

    /**
     * Null locations and empty texts count as empty strings, so they shift no offsets; each span
     * range is derived from the cumulative lengths of the pieces before it.
     */
    public void show(final Location left, final Location center, final Location right) {
        String leftText = "";
        if (left != null && !BaseCoreUtil.isEmpty(left.text)) {
            leftText = left.text;
        }
        String centerText = "";
        if (center != null && !BaseCoreUtil.isEmpty(center.text)) {
            centerText = center.text;
        }
        String rightText = "";
        if (right != null && !BaseCoreUtil.isEmpty(right.text)) {
            rightText = right.text;
        }
        // Example: left "ab", center "cde", right "f" gives "abcdef", with spans at 0–2, 2–5 and
        // 5–6.
        SpannableStringBuilder builder = new SpannableStringBuilder(leftText + centerText + rightText);
        if (left != null && !BaseCoreUtil.isEmpty(leftText)) {
            if (!BaseCoreUtil.isEmpty(left.url)) {
                // The anonymous span captures the final left parameter, so the URL opened on tap
                // is the one passed to this call.
                ClickableSpan leftClickable = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        QYPayWebviewBean.Builder webBuilder = new QYPayWebviewBean.Builder();
                        webBuilder.setUrl(left.url);
                        QYPayWebviewBean bean = webBuilder.build();
                        PayBaseInfoUtils.toWebview(getContext(), bean);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Overrides the link styling with a fixed colour literal and removes the
                        // default underline for every clickable piece.
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(leftClickable, 0, leftText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Pieces without a URL are only recoloured and do not react to taps.
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(blackSpan, 0, leftText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Any non-empty piece makes the whole view visible; nothing here sets it back to GONE
            // when every piece is empty.
            setVisibility(VISIBLE);
        }

        if (center != null && !BaseCoreUtil.isEmpty(centerText)) {
            if (!BaseCoreUtil.isEmpty(center.url)) {
                ClickableSpan centerClickable = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        QYPayWebviewBean.Builder webBuilder = new QYPayWebviewBean.Builder();
                        webBuilder.setUrl(center.url);
                        QYPayWebviewBean bean = webBuilder.build();
                        PayBaseInfoUtils.toWebview(getContext(), bean);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                };
                // The center range starts where the left text ends; with an empty left it starts
                // at 0.
                builder.setSpan(centerClickable, leftText.length(), leftText.length() + centerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(blackSpan, leftText.length(), leftText.length() + centerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setVisibility(VISIBLE);
        }

        if (right != null && !BaseCoreUtil.isEmpty(rightText)) {
            if (!BaseCoreUtil.isEmpty(right.url)) {
                ClickableSpan rightClickable = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        QYPayWebviewBean.Builder webBuilder = new QYPayWebviewBean.Builder();
                        webBuilder.setUrl(right.url);
                        QYPayWebviewBean bean = webBuilder.build();
                        PayBaseInfoUtils.toWebview(getContext(), bean);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xffa57459);
                        ds.setUnderlineText(false);
                    }
                };
                // The right range starts after the combined left and center lengths and ends at
                // the end of the built string.
                builder.setSpan(rightClickable, leftText.length() + centerText.length(), leftText.length() + centerText.length() + rightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.p_color_a7a8aa));
                builder.setSpan(blackSpan, leftText.length() + centerText.length(), leftText.length() + centerText.length() + rightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setVisibility(VISIBLE);
        }
        // The text is applied only when the view is visible, which includes the case where it was
        // already visible before this call even if every piece is empty.
        if (getVisibility() == VISIBLE) {
            youthTitle.setText(builder);
            // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan, so
            // the URL pieces would not open.
            youthTitle.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
