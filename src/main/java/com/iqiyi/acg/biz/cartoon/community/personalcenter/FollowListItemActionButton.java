/*
 * A follow button inside a FrameLayout that inflates its own text layout and switches between
 * three looks through setState. Follow and followed each set a background, text colour and label.
 * Processing only hides the label and keeps the background of whichever state was set before, so
 * the adapter sets it after follow and later redraws to follow or followed.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class FollowListItemActionButton extends FrameLayout {
    
    private TextView mText;
    
    public final static int STATE_FOLLOW = 0x01;
    public final static int STATE_FOLLOWED = 0x02;
    public final static int STATE_PROCESSING = 0x03;
    
    /**
     * Starts as STATE_FOLLOW, but the constructors do not apply any look; the inflated layout is
     * shown until setState is called.
     */
    private int state = STATE_FOLLOW;
    
    public FollowListItemActionButton(@NonNull Context context) {
        super(context);
        init();
    }
    
    public FollowListItemActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public FollowListItemActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * Every constructor calls this, so mText is always set before setState can use it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.follow_list_item_action_button, this);
        mText = (TextView) findViewById(R.id.btn_text);
    }
    
    /**
     * Unknown values change no views but are still stored. Calling setState with the current state
     * re-applies the look, because there is no equality check.
     */
    public void setState(int state) {
        if (state == STATE_FOLLOW) {
            setBackground(getResources().getDrawable(R.drawable.cmun_btn_follow_1));
            mText.setTextColor(getResources().getColor(R.color.follow_list_follow_btn_text_color));
            mText.setText(R.string.personal_center_follow);
            mText.setVisibility(View.VISIBLE);
        } else if (state == STATE_FOLLOWED) {
            setBackground(getResources().getDrawable(R.drawable.cmun_btn_follow_4));
            mText.setTextColor(getResources().getColor(R.color.follow_list_unfollow_btn_text_color));
            mText.setText(R.string.personal_center_followed);
            mText.setVisibility(View.VISIBLE);
        } else if (state == STATE_PROCESSING) {
            mText.setVisibility(View.INVISIBLE);
        }
        this.state = state;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
