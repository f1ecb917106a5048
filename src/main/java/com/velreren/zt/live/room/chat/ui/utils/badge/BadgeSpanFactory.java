package com.velreren.zt.live.room.chat.ui.utils.badge;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.room.chat.R;

/** The role badges before a chat user's name: 3 admin, 2 patron, 1 member. */
public final class BadgeSpanFactory {
    private BadgeSpanFactory() {
    }

    public static CustomImageSpan create(Context context, int role) {
        int res;
        switch (role) {
            case 3:
                res = R.drawable.zt_chat_badge_admin;
                break;
            case 2:
                res = R.drawable.zt_chat_badge_patron;
                break;
            default:
                res = R.drawable.zt_chat_badge_member;
                break;
        }
        Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
        CustomImageSpan span = new CustomImageSpan(drawable, DensityUtils.dp2px(3.0F));
        span.setSize(DensityUtils.dp2px(28.0F), DensityUtils.dp2px(14.0F));
        return span;
    }
}
