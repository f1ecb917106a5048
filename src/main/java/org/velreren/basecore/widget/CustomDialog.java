package org.velreren.basecore.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.basecore.widget.R;

/**
 * The app's plain dialog: a title, a message or the caller's own view, a cancel and a confirm
 * button (each shown only when set); made by the Builder. A button closes the dialog after its
 * listener unless auto dismiss is off; a modal dialog is not closed by a touch outside or back.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.customdialog);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private int mPositiveColor;
        private int mNegativeColor;
        private boolean mConfirmBold;
        private View mContentView;
        private int mContentWidth;
        private int mContentHeight;
        private boolean mAutoDismiss = true;
        private float mDimValue = -1;
        private int mGravity = Gravity.CENTER;
        private int mMarginTop;
        private boolean mModeDialog;
        private int mTextGravity = -1;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnCancelListener mOnOutClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            return setTitle(mContext.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(mContext.getString(resId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonTxtColor(int color) {
            mPositiveColor = color;
            return this;
        }

        public Builder setNegativeButtonTxtColor(int color) {
            mNegativeColor = color;
            return this;
        }

        /** The confirm button's text in bold. */
        public Builder setBtnConfirmBlod(boolean bold) {
            mConfirmBold = bold;
            return this;
        }

        /** The caller's view in place of the message. */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setContentViewSize(int width, int height) {
            mContentWidth = width;
            mContentHeight = height;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        /** How dark the screen behind goes (0..1). */
        public Builder setDimValue(float dim) {
            mDimValue = dim;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            mMarginTop = marginTop;
            return this;
        }

        /** A modal dialog is not closed by a touch outside or by back. */
        public Builder setModeDialog(boolean modal) {
            mModeDialog = modal;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            mTextGravity = gravity;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        /** Heard when the dialog is closed by a touch outside (or back). */
        public Builder setOnOutClickListener(DialogInterface.OnCancelListener listener) {
            mOnOutClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);
            View root = View.inflate(mContext, R.layout.custom_dialog, null);
            TextView title = root.findViewById(R.id.title);
            TextView message = root.findViewById(R.id.message);
            FrameLayout content = root.findViewById(R.id.custom_dialog_content);
            if (!TextUtils.isEmpty(mTitle)) {
                title.setText(mTitle);
                title.setVisibility(View.VISIBLE);
            }
            if (mContentView != null) {
                ViewGroup.LayoutParams params = mContentWidth > 0 || mContentHeight > 0
                        ? new FrameLayout.LayoutParams(mContentWidth > 0 ? mContentWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                        mContentHeight > 0 ? mContentHeight : ViewGroup.LayoutParams.WRAP_CONTENT)
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                content.addView(mContentView, params);
                content.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(mMessage)) {
                message.setText(mMessage);
                if (mTextGravity != -1) {
                    message.setGravity(mTextGravity);
                }
                message.setVisibility(View.VISIBLE);
            }
            bindButton(dialog, (TextView) root.findViewById(R.id.confirm_btn), mPositiveText, mPositiveListener,
                    mPositiveColor, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) root.findViewById(R.id.cancel_btn), mNegativeText, mNegativeListener,
                    mNegativeColor, DialogInterface.BUTTON_NEGATIVE);
            if (mConfirmBold) {
                ((TextView) root.findViewById(R.id.confirm_btn)).setTypeface(Typeface.DEFAULT_BOLD);
            }
            dialog.setContentView(root);
            dialog.setCancelable(!mModeDialog);
            dialog.setCanceledOnTouchOutside(!mModeDialog);
            if (mOnDismissListener != null) {
                dialog.setOnDismissListener(mOnDismissListener);
            }
            if (mOnOutClickListener != null) {
                dialog.setOnCancelListener(mOnOutClickListener);
            }
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = mGravity;
                attributes.y = mMarginTop;
                if (mDimValue >= 0) {
                    attributes.dimAmount = mDimValue;
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if (mContentWidth > 0) {
                    attributes.width = mContentWidth;
                }
                window.setAttributes(attributes);
            }
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, CharSequence text,
                final DialogInterface.OnClickListener listener, int color, final int which) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            if (color != 0) {
                button.setTextColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    if (mAutoDismiss) {
                        dialog.dismiss();
                    }
                }
            });
        }

        /** Creates the dialog and shows it. */
        public CustomDialog showDialog() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
