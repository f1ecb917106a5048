/*
 * Deprecated header view that inflates a user-info layout (avatar, name, time or description line,
 * level and member icons) and fills each part through its own setter. A click on the wrapper
 * layout or a long press anywhere on the view is forwarded to one optional listener. Construction
 * must inflate before findViews and find views before bindListeners, because listeners attach to
 * the found children. setTime and setSelfDesc write the same text view, so whichever runs last is
 * what shows.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.publicresources.R;

@Deprecated
public class CommentFeedItemUserView extends FrameLayout implements View.OnClickListener {
    /**
     * Kept from the constructor so init can inflate the layout with it.
     */
    private Context mContext;

    private UserAvatarView avatarView;
    private TextView nameView;
    private TextView timeView;
    private ImageView levelIcon;
    private ImageView memberIcon;
    private LinearLayout userInfoLayout;
    private LinearLayout userInfoWarpLayout;

    /**
     * Read at event time, so a listener set after construction still receives clicks and long
     * presses.
     */
    private OnCommentFeedItemUserListener listener;
    public CommentFeedItemUserView(@NonNull Context context) {
        super(context);
        init(context,null,0);
    }

    public CommentFeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public CommentFeedItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        mContext = context;
        View.inflate(mContext, R.layout.comment_feed_community_user_info_layout,this);
        findViews();
        bindListeners();
    }

    /**
     * The click goes on the wrapper layout, while the long press is registered on this whole view.
     */
    private void bindListeners() {
        userInfoWarpLayout.setOnClickListener(this);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onUserLongPress();
                }
                // Returning false leaves the long press unconsumed, so the framework does not
                // treat it as handled.
                return false;
            }
        });
    }

    private void findViews() {
        avatarView = findViewById(R.id.feed_avatar_view);
        nameView = findViewById(R.id.tv_feed_user_name);
        timeView = findViewById(R.id.tv_feed_post_time);
        levelIcon = findViewById(R.id.iv_feed_user_level);
        memberIcon = findViewById(R.id.iv_feed_user_member);
        userInfoLayout = findViewById(R.id.user_info_layout);
        userInfoWarpLayout = findViewById(R.id.user_info_warp_layout);
    }

    public void setOnCommentFeedItemUserListener(OnCommentFeedItemUserListener l){
        listener = l;
    }

    /**
     * The text comes from FeedTimeUtils with the current clock as reference, so the same t can
     * display differently when set again later.
     */
    public void setTime(long t){
        String showTime = FeedTimeUtils.getShowTime(t,System.currentTimeMillis());
        timeView.setText(showTime);
    }

    /**
     * A null or empty message falls back to the default description string, so the line is never
     * left blank.
     */
    public void setSelfDesc(String userMsg) {
        if(TextUtils.isEmpty(userMsg)){
            userMsg = getResources().getString(R.string.user_default_desc);
        }
        timeView.setText(userMsg);
    }

    public void setIconTalent(int role) {
        // Tests the bit with value 2: role 3 gives 3 & 2 = 2, so talent; role 1 gives 0, so not.
        boolean isTalent = (role & 2) > 0;
        avatarView.setTalentIcon(isTalent);
    }
    public void setMember(boolean isMember) {
        if(isMember){
            memberIcon.setVisibility(VISIBLE);
        }else{
            memberIcon.setVisibility(GONE);
        }
        avatarView.setVipIcon(isMember, isMember);
    }

    public void setLevel(int level) {
        // Levels 0 to 15 inclusive show the icon and pick the drawable level by number; for
        // example 16 or -1 hides it.
        if(level >= 0 && level <= 15){
            levelIcon.setVisibility(VISIBLE);
            levelIcon.setImageLevel(level);
        } else {
            levelIcon.setVisibility(GONE);
        }
    }

    public void setName(String userName){
        // A null or empty name leaves the previous text in place rather than clearing it.
        if(!TextUtils.isEmpty(userName)){
            nameView.setText(userName);
        }
    }

    public void setAvatar(String url){
        avatarView.setImageURI(url);
    }

    @Override
    public void onClick(View v) {
        // Every branch ends in the same onUserClick call, so the view that was clicked is not
        // passed on.
        if(v == userInfoLayout || v == avatarView){
            if(listener != null){
                listener.onUserClick();
            }
        }else if(v == userInfoWarpLayout){
            if(listener != null){
                listener.onUserClick();
            }
        }

    }

    public interface OnCommentFeedItemUserListener{
        /**
         * 用户头像，用户名等区域的点击事件
         */
        public void onUserClick();
        /**
         * 长按事件
         */
        public void onUserLongPress();
    }
}
