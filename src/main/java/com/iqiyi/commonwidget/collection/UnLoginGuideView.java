/*
 * Inflates the not-logged-in guide layout into this LinearLayout, and lets callers replace its
 * guide text. The login button and the login icon both send their taps to one GuideClickListener.
 * The listener is held in a field that can be set or replaced at any time, and taps made while it
 * is null are ignored.
 */
package com.iqiyi.commonwidget.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.commonwidget.R;

public class UnLoginGuideView extends LinearLayout implements View.OnClickListener {

    private TextView guideTextView, loginButton, loginIcon;
    private GuideClickListener guideClickListener;

    public UnLoginGuideView(Context context) {
        this(context, null);
    }

    public UnLoginGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnLoginGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating attaches the layout's views as children of this view, so the findViewById
        // calls below only work after this line.
        LinearLayout.inflate(context, R.layout.view_collection_unlogin_guide, this);
        loginButton = this.findViewById(R.id.btn_tologin);
        loginButton.setOnClickListener(this);
        loginIcon = this.findViewById(R.id.iv_tologin);
        // loginIcon is a TextView despite its name, and its label comes from a string resource
        // rather than the layout.
        loginIcon.setText(getResources().getText(R.string.hint_login_world));
        loginIcon.setOnClickListener(this);
        guideTextView = this.findViewById(R.id.txt_unlogin_guide);
    }

    /**
     * The null check covers a layout that has no guide text id, in which case the call does
     * nothing.
     */
    public void setGuideText(int resId) {
        if (guideTextView != null) {
            guideTextView.setText(resId);
        }
    }

    public void setGuideText(String text) {
        if (guideTextView != null) {
            guideTextView.setText(text);
        }
    }

    public interface GuideClickListener {
        void onLoginClick();
    }

    public void setGuideClickListener(GuideClickListener guideClickListener) {
        this.guideClickListener = guideClickListener;
    }

    @Override
    public void onClick(View v) {

        // The button and the icon share this one handler, and either id leads to the same login
        // callback.
        if (v.getId() == R.id.btn_tologin || v.getId() == R.id.iv_tologin) {
            if (this.guideClickListener != null) {
                this.guideClickListener.onLoginClick();
            }
        }
    }
}
