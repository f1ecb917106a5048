package com.iqiyi.webview.biz.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * The tip dialog of ad pages: a title, a message with one part drawn in a highlight colour, and
 * one button.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mHighlight;
        private int mHighlightColor = Color.RED;
        private String mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /** Each place where text stands in the message is drawn in color (#RRGGBB). */
        public Builder setHighlight(String text, String color) {
            mHighlight = text;
            try {
                mHighlightColor = Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
                // keeps red
            }
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        CharSequence message() {
            String message = mMessage == null ? "" : mMessage;
            SpannableString spannable = new SpannableString(message);
            if (!TextUtils.isEmpty(mHighlight)) {
                for (int at = message.indexOf(mHighlight); at >= 0; at = message.indexOf(mHighlight, at + mHighlight.length())) {
                    spannable.setSpan(new ForegroundColorSpan(mHighlightColor), at, at + mHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannable;
        }

        public AdDialog create() {
            final AdDialog dialog = new AdDialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = DisplayUtils.dpToPx(mContext, 20);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(DisplayUtils.dpToPx(mContext, 8));
            root.setBackground(background);

            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(17);
            title.setTextColor(Color.parseColor("#333333"));
            title.setGravity(Gravity.CENTER);
            title.setVisibility(TextUtils.isEmpty(mTitle) ? android.view.View.GONE : android.view.View.VISIBLE);
            root.addView(title);

            TextView message = new TextView(mContext);
            message.setText(message());
            message.setTextSize(14);
            message.setTextColor(Color.parseColor("#666666"));
            message.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(message);

            TextView button = new TextView(mContext);
            button.setText(TextUtils.isEmpty(mPositiveText) ? "确定" : mPositiveText);
            button.setTextSize(16);
            button.setTextColor(Color.parseColor("#00B32D"));
            button.setGravity(Gravity.CENTER);
            button.setMinHeight(DisplayUtils.dpToPx(mContext, 44));
            button.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            root.addView(button);

            dialog.setContentView(root, new ViewGroup.LayoutParams(
                    DisplayUtils.dpToPx(mContext, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            return dialog;
        }
    }
}
