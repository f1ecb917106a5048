/*
 * A TextView whose look comes from two values: mode (hidden, edit, follow, followed) and state
 * (expanded or collapsed, set by PersonalCenterActionBarBehavior while scrolling). setMode and
 * setState store their value and call refresh only when it changes, and refresh applies the look
 * for the current pair. The edit and followed modes have separate expanded and collapsed looks,
 * while follow looks the same in both.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class PersonalCenterFuncButtom extends TextView {
    public final static int STATE_EXPANDED = 0x01;
    public final static int STATE_COLLAPSED = 0x02;
    
    public final static int MODE_INVISIBLE = 0x00;
    public final static int MODE_EDIT = 0x01;
    public final static int MODE_FOLLOW = 0x02;
    public final static int MODE_FOLLOWED = 0x03;
    
    /**
     * The constructors do not call refresh, so the inflated look stays until a setter changes a
     * value. Calling setMode(MODE_INVISIBLE) first does nothing, because it equals this default.
     */
    private int mMode = MODE_INVISIBLE;
    private int mState = STATE_EXPANDED;

    public PersonalCenterFuncButtom(Context context) {
        super(context);
    }

    public PersonalCenterFuncButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenterFuncButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void setState(int state) {
        if (mState != state) {
            mState = state;
            refresh();
        }
    }
    
    public void setMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            refresh();
        }
    }
    
    public int getMode() {
        return mMode;
    }
    
    /**
     * MODE_INVISIBLE uses INVISIBLE, so the button keeps its space in the bar. A mode outside the
     * four constants changes nothing.
     */
    private void refresh() {
        switch (mMode) {
            case MODE_INVISIBLE:
                setVisibility(View.INVISIBLE);
                break;
                
            case MODE_EDIT:
                if (mState == STATE_EXPANDED) {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.cmun_btn_follow_6));
                    setTextColor(getResources().getColor(R.color.personal_center_btn_edit_text_color_expanded));
                } else {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.cmun_btn_follow_5));
                    setTextColor(getResources().getColor(R.color.personal_center_btn_edit_text_color_collapsed));
                }
                setText(getResources().getString(R.string.personal_center_edit));
                setVisibility(View.VISIBLE);
                break;
                
            case MODE_FOLLOW:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.cmun_btn_follow_1));
                setTextColor(getResources().getColor(R.color.personal_center_btn_follow_text_color));
                setText(getResources().getString(R.string.personal_center_follow));
                setVisibility(View.VISIBLE);
                break;
                
            case MODE_FOLLOWED:
                if (mState == STATE_EXPANDED) {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.cmun_btn_follow_3));
                    setTextColor(getResources().getColor(R.color.personal_center_btn_followed_text_color_expanded));
                } else {
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.cmun_btn_follow_4));
                    setTextColor(getResources().getColor(R.color.personal_center_btn_followed_text_color_collapsed));
                }
                setText(getResources().getString(R.string.personal_center_followed));
                setVisibility(View.VISIBLE);
                break;
        }
    }
}
