package com.iqiyi.acg.biz.cartoon.utils;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows a user's avatar from its url; an empty url clears the view.
 */
public class AvatarLoader {

    public static void loadAvatar(String url, SimpleDraweeView avatarView) {
        if (avatarView == null) {
            return;
        }
        avatarView.setImageURI(TextUtils.isEmpty(url) ? null : url);
    }
}
