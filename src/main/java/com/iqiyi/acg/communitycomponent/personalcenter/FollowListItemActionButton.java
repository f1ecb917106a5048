/*
 * A follow button for a list row that inflates its own text layout and switches between the
 * not-followed and followed looks through setState. The pending state only hides the text, so the
 * background from the previous state stays in place. FollowListAdapter sets the state on every
 * bind and switches to pending when a follow request is sent.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.R;

public class FollowListItemActionButton extends FrameLayout {

    public static final int STATE_NOT_FOLLOWED = 1;
    public static final int STATE_FOLLOWED = 2;
    public static final int STATE_PENDING = 3;

    private TextView textView;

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

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.follow_list_item_action_button,
                this);
        textView = findViewById(R.id.btn_text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * State values other than the three constants leave the view unchanged; each non-pending state
     * sets the background, text color and label together, so no part of an earlier state remains.
     */
    public void setState(int state) {
        if (state == STATE_NOT_FOLLOWED) {
            setBackground(getResources().getDrawable(R.drawable.cmun_btn_follow_7));
            textView.setTextColor(getResources().getColor(R.color.follow_list_follow_btn_text_color));
            textView.setText(R.string.personal_center_follow);
            textView.setVisibility(View.VISIBLE);
        } else if (state == STATE_FOLLOWED) {
            setBackground(getResources().getDrawable(R.drawable.cmun_btn_follow_8));
            textView.setTextColor(getResources().getColor(R.color.follow_list_unfollow_btn_text_color));
            textView.setText(R.string.personal_center_followed);
            textView.setVisibility(View.VISIBLE);
        } else if (state == STATE_PENDING) {
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
