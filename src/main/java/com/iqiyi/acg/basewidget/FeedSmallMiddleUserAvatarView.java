/*
 * Reuses every behavior of FeedSmallUserAvatarView and only swaps the inflated layout; because
 * getLayoutId is called from the base constructor, the override returns a constant and must not
 * read fields of this class, which are not yet initialized then.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.publicresources.R;

public class FeedSmallMiddleUserAvatarView extends FeedSmallUserAvatarView {

    public FeedSmallMiddleUserAvatarView(Context context) {
        this(context, null);
    }

    public FeedSmallMiddleUserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedSmallMiddleUserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_small_middle_user_avatar_layout;
    }
}
