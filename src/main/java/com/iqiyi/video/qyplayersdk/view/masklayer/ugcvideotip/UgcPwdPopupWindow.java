/*
 * Shows a full-screen, focusable password panel centered over a parent view on a translucent
 * backdrop. Cancel and OK clicks go to the UgcPasswordPopuListener given at construction, with OK
 * passing the typed text, while the close icon dismisses the popup itself. A text-state callback
 * on the password field turns the OK button's clickability and color on or off whenever the field
 * gains or loses text. init runs once from the constructor, so the parent view must already have a
 * context.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;

import com.iqiyi.pushsdk.log.DebugLog;

public class UgcPwdPopupWindow extends PopupWindow {

    /**
     * Anchor view that supplies the inflation context and is the view the popup is shown over.
     */
    private View mParent;
    private UgcPasswordPopuListener mListener;
    private UgcPwdPanelEditText mPwdEditText;
    private TextView mOkTextView;

    public UgcPwdPopupWindow(View view, UgcPasswordPopuListener listener) {
        mParent = view;
        mListener = listener;

        init();
    }

    private void init(){
        View view = LayoutInflater.from(mParent.getContext()).inflate(R.layout.qiyi_sdk_player_mask_layer_ugc_verify_tip, null);

        mPwdEditText = view.findViewById(R.id.pwd_text);
        TextView tvCancel = view.findViewById(R.id.ugc_pwd_cancel);
        mOkTextView = view.findViewById(R.id.ugc_pwd_ok);
        ImageView closeImgView = view.findViewById(R.id.close_panel);

        setContentView(view);

        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the password field inside the popup can take keyboard input.
        setFocusable(true);
        setTouchable(true);
        // half-transparent black dim behind the panel
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.cancelVerify();
                }
            }
        });
        mOkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is passed on as typed; hashing and replay are left to the listener.
                if (mPwdEditText != null){
                    String password = mPwdEditText.getText().toString();
                    if (mListener != null){
                        mListener.sendPassword(password);

                    }
                }
            }
        });
        // Closing goes straight to dismiss and does not notify the listener.
        closeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UgcPwdPopupWindow.this.dismiss();
            }
        });
        if (mPwdEditText != null){
            mPwdEditText.setmListener(new UgcPwdPanelEditText.TextStateListener() {
                @Override
                public void onHasTextChanged(boolean hasText) {
                    DebugLog.log("ugc_pass_word","has Text = ", hasText);
                    // Clickability follows whether the field has text, so OK stops reacting once
                    // the field is emptied.
                    mOkTextView.setClickable(hasText);
                    if (hasText){
                        mOkTextView.setTextColor(0xFF333333);
                    } else {
                        mOkTextView.setTextColor(0xFFC8C8C8);
                    }
                }
            });
        }
    }

    /**
     * Does nothing without a parent; otherwise centers the full-size popup over the parent's
     * window with zero offset.
     */
    public void showUgcPwdPopupWindow() {
        if (mParent != null){
            showAtLocation(mParent, Gravity.CENTER, 0, 0);
        }
    }

    public interface UgcPasswordPopuListener{
        void cancelVerify();
        void sendPassword(String pwd);
    }
}
