/*
 * A compound header for one comment that shows the author's avatar, name, level badge, owner mark,
 * relative post time and location, and reports touches through a CommentItemUserListener.
 * Construction inflates the layout, reads the styled attributes, then looks up the child views and
 * wires the listeners, in that order. Callers fill it through the setters and register a listener.
 * Taps on the avatar or the info row count as user clicks, and other taps on the header count as
 * empty clicks.
 */
package com.iqiyi.commonwidget.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.commonwidget.feed.FeedTextUtils;

public class CommentItemUserView extends FrameLayout implements View.OnClickListener{

    /**
     * Holds the isBoldName XML attribute; findViews reads it when it sets up the name paint.
     */
    private Boolean isBoldName = false;

    private FeedSmallUserAvatarView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView locationView;
    private ImageView levelView;
    private ImageView memberView;
    private ImageView lzView;
    private LinearLayout infoLayout;
    private CommentItemUserListener listener;


    public CommentItemUserView(@NonNull Context context) {
        this(context, null);
    }

    public CommentItemUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.comment_user_info_layout, this, true);
        // Attributes are read before findViews runs, so isBoldName already holds the XML value
        // when the name paint is set up; recycle in finally releases the TypedArray even if
        // reading throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentItemUserView, defStyleAttr, 0);
        try{
            isBoldName = typedArray.getBoolean(R.styleable.CommentItemUserView_isBoldName, false);
            typedArray.getBoolean(R.styleable.CommentItemUserView_isDeepGray, false);

        }finally {
            typedArray.recycle();

        }
        findViews();
        setListeners();
    }

    private void findViews(){
        avatarView = (FeedSmallUserAvatarView)findViewById(R.id.feed_avatar_view);
        nameView = (TextView)findViewById(R.id.tv_feed_user_name);
        TextPaint paint = nameView.getPaint();
        // Both branches set the flag, so the name's boldness depends only on isBoldName.
        if(paint != null){
            if(isBoldName){
                paint.setFakeBoldText(true);
            }else{
                paint.setFakeBoldText(false);
            }
        }
        timeView = (TextView)findViewById(R.id.tv_feed_post_time);
        locationView = (TextView)findViewById(R.id.tv_feed_post_location);
        levelView = (ImageView)findViewById(R.id.iv_feed_user_level);
        // The level and member badges start hidden; setLevel can reveal the level badge, while
        // setMember leaves the member badge hidden.
        levelView.setVisibility(GONE);
        memberView = (ImageView)findViewById(R.id.iv_feed_user_member);
        memberView.setVisibility(GONE);
        infoLayout = (LinearLayout)findViewById(R.id.user_info_layout);
        lzView = (ImageView)findViewById(R.id.iv_feed_user_lz);
    }

    private void setListeners(){
        avatarView.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        setOnClickListener(this);
        // Returning true consumes the long press, so the framework does not also deliver onClick
        // and onEmptyClick for the same touch.
        setOnLongClickListener(v -> {
            if(listener != null){
                listener.onEmptyLongClick();
            }
            return true;
        });
    }

    public void setAvatar(String avatarUrl){
        avatarView.setImageURI(avatarUrl);
    }
    public void setIconFrameUrl(String url) {
        avatarView.setIconFrameUrl(url);
    }
    public void setIconTalent(String iconTalent) {
        avatarView.setTalentIcon(iconTalent);
    }


    public void setLevel(int userLevel) {
        // Only levels 0 to 15 inclusive are shown, and setImageLevel picks the matching state of
        // the badge drawable; for example 7 shows the badge at level 7, while -1 or 16 hides it.
        if (userLevel < 0 || userLevel > 15) {
            levelView.setVisibility(GONE);
        } else {
            levelView.setVisibility(VISIBLE);
            levelView.setImageLevel(userLevel);
        }
    }

    public void setLocation(String location){
        // Null or empty clears the text; otherwise a separator and prefix are added, so "上海"
        // becomes " ‧ 来自上海".
        locationView.setText(TextUtils.isEmpty(location) ? "" : " ‧ 来自" + location);
    }

    public void setLz(boolean isLz){
        int visible = isLz ? VISIBLE : GONE;
        lzView.setVisibility(visible);
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean isMember) {
        // Membership only changes the name color; the member badge stays hidden in both cases.
        memberView.setVisibility(GONE);
        int color = isMember ? getResources().getColor(R.color.community_item_user_vip_name) :
                getResources().getColor(R.color.color_333333);
        nameView.setTextColor(color);
    }

    public void setName(String name){
        // A null or empty name leaves the text that is already shown in place instead of clearing
        // it.
        if(!TextUtils.isEmpty((name))){
            nameView.setText(name);
        }
    }

    public void setTime(long timeMillis){
        // The relative time is computed against the clock at the moment of the call, so the text
        // does not update on its own afterwards.
        timeView.setText(FeedTextUtils.formatRelativeTime(timeMillis, System.currentTimeMillis()));
    }

    @Override
    public void onClick(View v) {
        // The avatar and the info row have their own click listeners and pass the tapped view to
        // onUserClick; a click that reaches the root frame reports onEmptyClick. With no listener
        // set, clicks do nothing.
        if(v == avatarView || v == infoLayout){
            if(listener != null){
                listener.onUserClick(v);
            }
        }else{
            if(listener != null){
                listener.onEmptyClick();
            }
        }
    }

    /**
     * Can be set at any time; the click handlers read the field on each event and skip the
     * callback while it is null.
     */
    public void setOnCommentItemUserListener(CommentItemUserListener listener){
        this.listener = listener;
    }
}
