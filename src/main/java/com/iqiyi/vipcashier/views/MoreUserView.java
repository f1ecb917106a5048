/*
 * A header view for the VIP cashier that shows one of two panels: a logged-out panel with login
 * and register links, or a logged-in panel with the user's name, login type, VIP status hint and a
 * row of level badges. init inflates the layout and looks up every child view, so it must run
 * before updateView. updateView reads the login state from UserInfo on each call and switches
 * between the two panels. Taps are forwarded to the MoreUserCallback given through
 * setOnMoreUserCallback, and the login colour comes from PayConfig under "user_login_color".
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.PayImageLoader;
import com.iqiyi.basepay.util.PayConfig;
import com.iqiyi.basepay.util.PayUtils;
import com.iqiyi.basepay.user.UserInfo;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.MoreVipData;

import java.util.List;

public class MoreUserView extends RelativeLayout {

    private View rootView;

    public ImageView userIcon;

    public RelativeLayout unLoginPannel;
    public TextView loginButton;
    public View divider;
    public TextView registerButton;
    public TextView hint;

    public RelativeLayout loginPannel;
    public TextView userName;
    public TextView loginType;
    public TextView changeButton;
    public TextView hint2;
    public LinearLayout levelPannel;

    /**
     * Receiver for the login, register and change taps. It is read only when a tap happens, so it
     * may be set after updateView as long as that is before the first tap.
     */
    private MoreUserCallback callback;

    /**
     * The constructors only create the container, and no child views exist until init is called.
     */
    public MoreUserView(Context context) {
        super(context);
    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        // Because this view is passed as the parent, the inflated views are attached directly
        // under this RelativeLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_more_user, this);
        userIcon = rootView.findViewById(R.id.cardUserIcon);
        unLoginPannel = rootView.findViewById(R.id.cardUnLoginPannel);
        loginButton = rootView.findViewById(R.id.cardLoginButton);
        loginButton.setTextColor(PayConfig.getInstance().getColor("user_login_color"));
        divider = rootView.findViewById(R.id.cardDivider);
        divider.setBackgroundColor(PayConfig.getInstance().getColor("user_login_color"));
        registerButton = rootView.findViewById(R.id.cardRegisterButton);
        registerButton.setTextColor(PayConfig.getInstance().getColor("user_login_color"));
        hint = rootView.findViewById(R.id.cardHint);
        loginPannel = rootView.findViewById(R.id.cardLoginPannel);
        userName = rootView.findViewById(R.id.cardUserName);
        loginType = rootView.findViewById(R.id.cardLoginType);
        changeButton = rootView.findViewById(R.id.cardChangeButton);
        hint2 = rootView.findViewById(R.id.cardHint2);
        levelPannel = rootView.findViewById(R.id.cardLevelPannel);
    }

    public void setOnMoreUserCallback(MoreUserCallback callback) {
        this.callback = callback;
    }

    /**
     * Can be called again after the login state changes, since each call re-reads
     * UserInfo.isLogin() and refills the visible panel.
     */
    public void updateView(String vipValidDays, List<MoreVipData.SuperScripts> superScriptsList) {
        if (UserInfo.isLogin()) {
            unLoginPannel.setVisibility(View.GONE);
            loginPannel.setVisibility(View.VISIBLE);

            loadUserIcon(true);
            updateLoggedInInfo(vipValidDays, superScriptsList);
        } else {
            unLoginPannel.setVisibility(View.VISIBLE);
            loginPannel.setVisibility(View.GONE);

            loadUserIcon(false);
            // Login and register listeners are attached only on the logged-out path, the only time
            // their panel is visible.
            bindClickListeners();
        }
    }

    private void loadUserIcon(boolean isLoggedIn) {
        if (isLoggedIn) {
            // If a logged-in user has no icon URL, the image view keeps whatever it showed before,
            // which may be the default icon from the logged-out state.
            if (!PayUtils.isEmpty(UserInfo.getUserIcon())) {
                PayImageLoader.load(getContext(), UserInfo.getUserIcon(), true, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String imgUrl) {
                        if (bitmap == null) {
                            return;
                        }
                        // The bitmap is rounded before display, and the background resource is
                        // cleared so the default icon drawn as a background no longer shows behind
                        // it.
                        Bitmap resultIcon = PayUtils.toRoundBitmap(bitmap);
                        userIcon.setImageBitmap(resultIcon);
                        userIcon.setBackgroundResource(0);
                    }
                });
            }
        } else {
            userIcon.setImageBitmap(null);
            userIcon.setBackgroundResource(R.drawable.p_vip_default_icon);
        }
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLoginClick();
            }
        });

        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRegisterClick();
            }
        });
    }

    private void updateLoggedInInfo(String vipValidDays, List<MoreVipData.SuperScripts> superScriptsList) {
        userName.setText(UserInfo.getUserName());
        // The login type text from UserInfo is joined with a fixed suffix string and then wrapped
        // in parentheses, giving "(<type><suffix>)".
        String userLoginType = UserInfo.getLoginType(getContext()) + getContext().getString(R.string.p_login_type1);
        userLoginType = "(" + userLoginType + ")";
        loginType.setText(userLoginType);

        // The suspended state takes priority over the valid-days check. Otherwise any non-empty
        // day count other than "0", such as "30", is formatted into the hint. An empty or "0"
        // count falls through to the last hint and shows the change button.
        if (UserInfo.isVipSuspended()) {
            hint2.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade));
            changeButton.setVisibility(View.GONE);
        } else if (!PayUtils.isEmpty(vipValidDays) && !"0".equalsIgnoreCase(vipValidDays)) {
            hint2.setText(getContext().getString(R.string.p_pay_myviplist, vipValidDays));
            changeButton.setVisibility(View.GONE);
        } else {
            hint2.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_4));
            changeButton.setVisibility(View.VISIBLE);
            // setOnClickListener replaces any listener from an earlier call, so repeated updates
            // do not stack listeners.
            changeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onChange();
                }
            });

        }

        if (superScriptsList != null && superScriptsList.size() > 0) {
            levelPannel.setVisibility(View.VISIBLE);
            // Clearing first stops badges from piling up when updateView runs again. Each entry
            // then adds a 20dp icon and a 3dp spacer, so three entries leave six children.
            levelPannel.removeAllViews();
            for (int i = 0; i < superScriptsList.size(); i++) {

                ImageView imageView = new ImageView(getContext());
                imageView.setMaxWidth(PayUtils.dip2px(getContext(), 20));
                imageView.setMinimumWidth(PayUtils.dip2px(getContext(), 20));
                imageView.setMaxHeight(PayUtils.dip2px(getContext(), 20));
                imageView.setMinimumHeight(PayUtils.dip2px(getContext(), 20));
                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(PayUtils.dip2px(getContext(), 20), PayUtils.dip2px(getContext(), 20));
                imageView.setLayoutParams(params);
                // The icon URL is stored as the view's tag, and the view is then passed to
                // PayImageLoader.loadImage.
                imageView.setTag(superScriptsList.get(i).icon);
                PayImageLoader.loadImage(imageView);
                levelPannel.addView(imageView);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PayUtils.dip2px(getContext(), 3), PayUtils.dip2px(getContext(), 20));
                View view = new View(getContext());
                view.setLayoutParams(layoutParams);
                levelPannel.addView(view);
            }
        } else {
            levelPannel.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host to react to taps. onChange fires only from the change button, which
     * is shown when the VIP is not suspended and there is no valid day count.
     */
    public interface MoreUserCallback {

        void onLoginClick();

        void onRegisterClick();

        void onChange();
    }
}
