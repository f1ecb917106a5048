/*
 * Handles the personal center top bar: back, follow and switch-space buttons plus the user name.
 * updateAlpha blends the bar between a clear look and a white one as the page scrolls.
 * bindUserInfo decides from the bound userId whether the page belongs to the logged-in user.
 * Button taps become string events for a CollapseListener, except the switch-space tap, which
 * opens ChangeSpaceDialogActivity directly.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * 个人中心顶部ActionButton,包括两种显示模式，透明底(alpha = 0)和白底(alpha = 1)切换效果
 * alpha为0时，白色后退，白色切换分身
 * alpha为1时，黑色后退，黑色切换分身
 */
public class PersonalCenterActionBar implements View.OnClickListener {
    private ViewGroup container;
    private ImageButton backButton;
    private ImageView backShadow;

    private PersonalCenterFuncButtom followButton;

    private TextView nameText;
    private ImageView skeletonSpace;
    private ImageView skeletonSpaceShadow;

    private CollapseListener listener;

    private String userId;

    public interface CollapseListener {
        void onClickCollapsePanelEvent(String source);
    }

    public PersonalCenterActionBar(ViewGroup parent, String userId) {
        this.userId = userId;
        container = parent;

        nameText = parent.findViewById(R.id.name);
        // The name may use the screen width minus the total title margins, floored at 0 so a
        // narrow screen cannot produce a negative width.
        nameText.setMaxWidth(Math.max(
                DisplayUtils.getScreenWidth(AppGlobals.appContext)
                        - AppGlobals.appContext.getResources()
                        .getDimensionPixelSize(R.dimen.personal_center_action_title_margins_total), 0));

        followButton = container.findViewById(R.id.follow_btn);
        followButton.setOnClickListener(this);
        // Mode 0 means neither "follow" nor "unfollow" is sent on tap. bindUserInfo later moves to
        // 2 or 3 for another user's page.
        followButton.setMode(0);

        backButton = container.findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        backShadow = container.findViewById(R.id.image_back_shadow);

        skeletonSpace = container.findViewById(R.id.skeleton_space);
        skeletonSpace.setOnClickListener(this);
        // Both switch-space views start visible. bindUserInfo hides them on another user's page
        // and does not show them again.
        skeletonSpace.setVisibility(View.VISIBLE);

        skeletonSpaceShadow = container.findViewById(R.id.skeleton_space_shadow);
        skeletonSpaceShadow.setVisibility(View.VISIBLE);
    }

    private void notifyCollapse(String source) {
        if (listener != null) {
            listener.onClickCollapsePanelEvent(source);
        }
    }

    public void setListener(CollapseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Mode 2 is set when the user is not followed and mode 3 when followed, so a tap sends the
        // action to perform. In mode 0 the tap sends nothing.
        if (view == followButton) {
            if (followButton.getMode() == 2) {
                notifyCollapse("follow");
            } else if (followButton.getMode() == 3) {
                notifyCollapse("unfollow");
            }
        } else if (view == backButton) {
            notifyCollapse("back");
        } else if (view == skeletonSpace) {
            // The view's context must be an Activity, otherwise the cast throws.
            openSpaceChange((Activity) view.getContext());
        }
    }

    /**
     * Each LightingColorFilter has a zero multiplier, so an icon's RGB becomes the grey added
     * colour while the icon keeps its own alpha. At alpha 0, darkAlphaColor is 255, so the back
     * and space icons become 0xFFFFFF and their shadows 0x000000. At alpha 1 the two swap. At
     * alpha 0.5, (int) 127.5 gives 127, so both become 0x7F7F7F. The background and name text fade
     * in with lightAlphaColor.
     */
    public void updateAlpha(float alpha) {
        int darkAlphaColor = (int) ((1 - alpha) * 255);
        int lightAlphaColor = (int) (alpha * 255);
        int darkLightFilterColor = (darkAlphaColor << 16) + (darkAlphaColor << 8) + darkAlphaColor;
        int lightLightFilterColor = (lightAlphaColor << 16) + (lightAlphaColor << 8) + lightAlphaColor;
        if (backButton != null) {
            backButton.setColorFilter(new LightingColorFilter(0x00000000, darkLightFilterColor));
        }
        if (backShadow != null) {
            backShadow.setColorFilter(new LightingColorFilter(0x00000000, lightLightFilterColor));
        }

        if (skeletonSpace != null) {
            skeletonSpace.setColorFilter(new LightingColorFilter(0x00000000, darkLightFilterColor));
        }
        if (skeletonSpaceShadow != null) {
            skeletonSpaceShadow.setColorFilter(new LightingColorFilter(0x00000000, lightLightFilterColor));
        }
        // The follow button changes state only once the bar is more than 90% opaque.
        if (alpha > 0.9) {
            followButton.setState(1);
        } else {
            followButton.setState(2);
        }
        container.setBackgroundColor(Color.argb(lightAlphaColor, 255, 255, 255));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        nameText.setTextColor(Color.argb(lightAlphaColor, 0, 0, 0));
    }

    /**
     * userInfo must not be null. Own-user status comes from the userId stored here, not from
     * userInfo.
     */
    public void bindUserInfo(AcgUserInfo userInfo) {
        nameText.setText(userInfo.name);

        if (isOtherUser()) {
            skeletonSpace.setVisibility(View.GONE);
            skeletonSpaceShadow.setVisibility(View.GONE);
            if (userInfo.isFollowed) {
                followButton.setMode(3);
            } else {
                followButton.setMode(2);
            }
        } else {
            followButton.setMode(0);
        }
    }

    /**
     * A null userId counts as the logged-in user's own page.
     */
    private boolean isOtherUser() {
        return userId != null && !userId.equals(UserInfoModule.getUserId());
    }

    public void setFollowed(boolean followed) {
        if (followed) {
            followButton.setMode(3);
        } else {
            followButton.setMode(2);
        }
    }

    public void openSpaceChange(Activity activity) {
        Intent intent = new Intent(activity, ChangeSpaceDialogActivity.class);
        // The result comes back to this activity under request code 10003. The slide animations
        // replace the default transition.
        activity.startActivityForResult(intent, 10003);
        activity.overridePendingTransition(R.anim.menu_slide_in_bottom, R.anim.menu_slide_out_bottom);
    }

    /**
     * Only later isOtherUser checks use the new id. Already bound views are not updated.
     */
    public void setUserId(String id) {
        userId = id;
    }
}
