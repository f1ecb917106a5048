/*
 * EditText that shows a clear icon in its right compound-drawable slot while focused with text,
 * clears the text when that icon is tapped, and tells one listener whether any text is present. It
 * registers itself as its own focus and text listener in init, which the single-argument
 * constructor does not call, so that form gets neither the icon behavior nor listener callbacks.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.video.qyplayersdk.R;

import com.iqiyi.pushsdk.log.DebugLog;

public class UgcPwdPanelEditText extends EditText implements TextWatcher, View.OnFocusChangeListener
{
    private TextStateListener textListener;

    public UgcPwdPanelEditText(Context context)
    {
        super(context);
    }

    public UgcPwdPanelEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public UgcPwdPanelEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        Drawable drawable = getCompoundDrawables()[2];
        if (drawable == null)
        {
            drawable = getResources().getDrawable(R.drawable.ugc_pwd_clear);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        setClearIconVisable(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Only the right slot (index 2) is replaced; left, top and bottom are kept. Bounds must be set
     * first because setCompoundDrawables draws using the drawable's existing bounds.
     */
    private void setClearIconVisable(boolean isVisable)
    {
        Drawable rightDrawable;
        if (isVisable)
        {
            rightDrawable = getResources().getDrawable(R.drawable.ugc_pwd_clear);
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        }
        else
        {
            rightDrawable = null;
        }// 使用代码设置该控件left, top, right, and bottom处的图标
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable,
                getCompoundDrawables()[3]);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (getCompoundDrawables()[2] != null)
            {
                // The hit area is the band between the right padding edge and the end of the right
                // drawable. Example: width 300, paddingRight 10, totalPaddingRight 60 accepts 240
                // < x < 290.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < (getWidth() - getPaddingRight()));

                if (isInnerWidth)
                {
                    // Clearing triggers onTextChanged, which hides the icon and reports no text to
                    // the listener.
                    this.setText("");
                }
            }

        }
        // The event still goes to the superclass so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // On gaining focus the icon appears only if text exists; losing focus always hides it.
        if (hasFocus)
        {
            setClearIconVisable(getText().length() > 0);
            if (DebugLog.isDebug())
            {
                DebugLog.log("UgcPwdPanelEditText", "Text length = " + getText().length());
            }
        }
        else
        {
            setClearIconVisable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Here visibility follows text length alone, so typing or setText can show the icon
        // without focus.
        setClearIconVisable(s.length() > 0);
        if (textListener != null)
        {
            // Called on every change, not only when the has-text state flips.
            textListener.onHasTextChanged(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    public void setmListener(TextStateListener mListener)
    {
        // Holds one listener; a new call replaces the old one, and null stops notifications.
        this.textListener = mListener;
    }

    public interface TextStateListener
    {
        /**
         * 文本变化时通知是否有文本
         * @param hasText true 表示有文本，false表示文本为空
         */
        void onHasTextChanged(boolean hasText);
    }
}
