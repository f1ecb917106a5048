/*
 * A follow banner for one account that inflates its own layout, shows an icon, title, follower
 * count and follow toggle, and stays hidden until a bind call fills it and makes it visible.
 * Clicks on the icon, title and count each ask the listener whether to intercept before reporting
 * a banner click, and clicks elsewhere on the banner report one directly. The follow button never
 * changes its own state: it either requests login or reports the wanted state. The owner answers
 * through setFollowOrNot, which keeps the local count in step.
 */
package com.iqiyi.commonwidget.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.R;

public class AssociateAccountBanner extends FrameLayout{
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView countView;
    private ImageView followButton;
    /**
     * Local copy of the count, so follow changes can be shown without a fresh bind.
     */
    private long followerCount;
    /**
     * Last applied follow state; setFollowOrNot compares against it so repeated calls don't change
     * the count twice.
     */
    private boolean followed;
    private String accountId;
    private OnBannerClickListener listener;
    public AssociateAccountBanner(@NonNull Context context) {
        this(context, null);
    }

    public AssociateAccountBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssociateAccountBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AssociateAccountBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(R.layout.associate_account_banner_inner_layout, this, true);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        countView = findViewById(R.id.fun);
        followButton = findViewById(R.id.follow);
        // A true from interceptIcon swallows the click: the icon consumes it, so the banner's own
        // listener doesn't fire either.
        iconView.setOnClickListener(v -> {
            if (listener != null && !listener.interceptIcon()) {
                listener.onBannerClick(accountId);
            }
        });
        titleView.setOnClickListener(v -> {
            if (listener != null && !listener.interceptTitle()) {
                listener.onBannerClick(accountId);
            }
        });
        countView.setOnClickListener( v -> {
            if (listener != null && !listener.interceptCount()) {
                listener.onBannerClick(accountId);
            }
        });
        followButton.setOnClickListener(v -> {
            // Logged-out users are sent to login and no follow request is reported.
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(AppGlobals.appContext);
                return;
            }
            if (listener != null) {
                // The wanted state is the inverse of the current selection, so a selected
                // (followed) button reports toFollow as false.
                listener.onFollowClick(!followButton.isSelected(), accountId);
            }
        });
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClick(accountId);
            }
        });
        // Hidden until bind supplies data.
        setVisibility(GONE);
    }

    public void setFollowOrNot(String accountId, boolean isFollowed) {
        // Ignores updates meant for other accounts; TextUtils.equals also treats two nulls as
        // equal.
        if (TextUtils.equals(accountId, this.accountId)) {
            setFollowOrNot(isFollowed);
        }
    }

    public void setFollowOrNot(boolean isFollowed) {
        if (followButton != null) {
            followButton.setSelected(isFollowed);
        }
        // The count changes only on a real transition: starting unfollowed at 10,
        // setFollowOrNot(true) gives 11, a second true keeps 11, and false then gives 10.
        if (isFollowed != followed) {
            followed = isFollowed;
            followerCount += (isFollowed ? 1 : -1);
            if (countView != null) {
                // This path formats the count the same way bind does.
                countView.setText(CountFormatUtils.formatCountOneDecimal(followerCount) + "粉丝");
            }
        }
    }

    public void bind(String accountId, String iconUri, String title, long fun, boolean isFollowed) {
        iconView.setImageURI(iconUri);
        titleView.setText(title);
        followerCount = fun;
        countView.setText(CountFormatUtils.formatCountOneDecimal(fun) + "粉丝");
        followed = isFollowed;
        followButton.setSelected(followed);
        this.accountId = accountId;
        setVisibility(VISIBLE);
    }

    /**
     * Same as the other bind but also replaces the click listener; a null listener leaves clicks
     * unreported.
     */
    public void bind(String accountId, String iconUri, String title, long fun, boolean isFollowed, OnBannerClickListener listener) {
        this.listener = listener;
        iconView.setImageURI(iconUri);
        titleView.setText(title);
        followerCount = fun;
        countView.setText(CountFormatUtils.formatCountOneDecimal(fun) + "粉丝");
        followed = isFollowed;
        followButton.setSelected(followed);
        this.accountId = accountId;
        setVisibility(VISIBLE);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        boolean interceptTitle();
        boolean interceptIcon();
        boolean interceptCount();
        void onFollowClick(boolean toFollow, String accountId);
        void onBannerClick(String accountId);
    }
}
