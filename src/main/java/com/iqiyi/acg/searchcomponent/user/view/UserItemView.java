/*
 * Binds one user model to a row: avatar, a talent icon chosen from authType, and the nickname,
 * optionally with a highlighted keyword. The constructor inflates the layout and caches the avatar
 * and name views. setData fills those views and installs a click handler that passes the row's
 * position and model to the IBaseUser callback.
 */
package com.iqiyi.acg.searchcomponent.user.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.user.IBaseUser;
import com.iqiyi.commonwidget.common.HighlightTextView;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

public class UserItemView extends FrameLayout {

    private Context context;
    private SearchUserItemModel data;
    private View contentView;
    private FeedSmallUserAvatarView avatarView;
    private HighlightTextView nameView;

    public UserItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Binds without a keyword, so the nickname is shown without highlighting.
     */
    public void setData(int position, SearchUserItemModel data, IBaseUser listener) {
        setData(position, null, data, listener);
    }

    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(int position, String keyword, SearchUserItemModel data, IBaseUser listener) {
        this.data = data;
        // With null data the field is cleared, but the views keep whatever the last binding
        // showed, including its click handler.
        if(data == null) {
            return;
        }

        // The lambda captures this call's position and data, so a reused view reports its latest
        // binding. A null listener makes clicks do nothing.
        contentView.setOnClickListener(v -> {
            if(listener != null) {
                listener.onUserItemClick(position, data);
            }
        });

        avatarView.setImageURI(this.data.icon);
        avatarView.setTalentIcon(this.data.authType);

        // An empty or null keyword takes the plain path. Otherwise the keyword and highlight
        // colour are handed to the view before the nickname is set.
        if(TextUtils.isEmpty(keyword)) {
            nameView.setText(this.data.nickName);
        } else {
            nameView.setKeyword(keyword);
            nameView.setHighlightColor("#8A61FF");
            nameView.setText(this.data.nickName);
        }
    }

    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.search_following_user_item_view, this);
        avatarView = contentView.findViewById(R.id.user_avatar_view);
        nameView = contentView.findViewById(R.id.user_name);
    }
}
