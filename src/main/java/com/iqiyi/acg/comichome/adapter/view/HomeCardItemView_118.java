/*
 * Inflates a card layout with a cover, title, author avatar and name, and a duration tag drawn in
 * the typeface from TypeFaceHelper's getConcertOneTypeface. The duration can be given as a number,
 * which is formatted and also controls the tag's visibility. It can also be given as ready-made
 * text, which is shown as is.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;

public class HomeCardItemView_118 extends RelativeLayout {
    SimpleDraweeView cover;
    TextView title;
    SimpleDraweeView userAvatar;
    TextView userName;
    TextView timeTag;

    public HomeCardItemView_118(Context context) {
        super(context);
        initView(context);
    }

    public HomeCardItemView_118(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_118(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_118, this);
        Typeface countCharTypeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        cover = (SimpleDraweeView) findViewById(R.id.cover);
        title = (TextView) findViewById(R.id.title);
        userAvatar = (SimpleDraweeView) findViewById(R.id.user_avatar);
        userName = (TextView) findViewById(R.id.user_name);
        timeTag = (TextView) findViewById(R.id.time_tag);
        timeTag.setTypeface(countCharTypeface);
    }

    public void setCover(String cover) {
        this.cover.setImageURI(cover);
    }

    public void setTime(long durationTime) {
        // Zero or negative durations hide the tag.
        if (durationTime > 0) {
            timeTag.setVisibility(View.VISIBLE);
            timeTag.setText(formatDuration(durationTime));
        } else {
            timeTag.setVisibility(View.GONE);
        }
    }

    /**
     * Treats the value as whole seconds. Example: 3725 gives hour 1, minute 2, second 5 and the
     * text 1:02:05, while 125 gives 02:05; the hour field is omitted when it is zero.
     */
    private String formatDuration(long durationTime) {
        long hour = durationTime / 3600;
        long minute = durationTime % 3600 / 60;
        long second = durationTime % 60;

        String result;
        if (hour == 0) {
            result = String.format("%02d:%02d", minute, second);
        } else {
            result = String.format("%d:%02d:%02d", hour, minute, second);
        }
        return result;
    }

    /**
     * Only replaces the text and leaves visibility unchanged, so a tag hidden by an earlier
     * setTime(long) call stays hidden.
     */
    public void setTime(String time) {
        timeTag.setText(time);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setUserAvatar(String avatar) {
        userAvatar.setImageURI(avatar);
    }

    public void setUserName(String userName) {
        this.userName.setText(userName);
    }

}
