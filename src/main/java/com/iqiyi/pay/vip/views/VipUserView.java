/*
 * Renders the VIP user header: it inflates a fixed layout and then shows either a logged-in row
 * (avatar, name, login type, level badge, deadline text) or a logged-out row with login and
 * register actions. updateView is the single public entry point. It reads login and VIP state from
 * UserInfoTools and PayVipInfoUtils.isTwMode plus the passed UserInfo, and dispatches to exactly
 * one of the suspended, valid, invalid or logged-out renderers. Avatar and badge images load
 * asynchronously and are applied in callbacks. Taps are forwarded to the IOnUserViewCallback,
 * which must be registered before any of those listeners can fire.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.vip.models.UserInfo;

import org.velreren.android.video.pay.R;

public class VipUserView extends LinearLayout {
    /**
     * Inflating with this as the parent attaches the layout and returns this view, so lookups on
     * rootView search this view's own children.
     */
    private View rootView;
    RelativeLayout user_is_login_line;
    RelativeLayout user_not_login_line;
    ImageView userIcon;
    TextView userName;
    TextView loginType;
    TextView loginbtn;
    TextView acChangeBtn;
    TextView registerBtn;
    View registerDivide;
    TextView vipDeadLine;
    TextView suspendbtn;
    TextView auto_renew;

    /**
     * Shared between the synchronous isTwMode branch and the asynchronous image callback in
     * showLevelIcon; whichever runs last decides the badge shown next to the name.
     */
    Drawable levelIcon;
    /**
     * Every click listener set here calls this field without a null check, so
     * setOnUserViewCallback must be called before the user can tap any of those views.
     */
    private IOnUserViewCallback mUserViewCallback;

    public VipUserView(Context context) {
        super(context);
        init();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Called by all four constructors so every child reference is bound before updateView is used;
     * the ids must exist in p_vip_userinfo or the casts and later calls fail.
     */
    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_userinfo, this);
        user_is_login_line = (RelativeLayout) rootView.findViewById(R.id.user_is_login_line);
        user_not_login_line = (RelativeLayout) rootView.findViewById(R.id.user_not_login_line);
        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        loginType = (TextView) rootView.findViewById(R.id.user_logintype);
        loginbtn = (TextView) rootView.findViewById(R.id.user_login_button);
        acChangeBtn = (TextView) rootView.findViewById(R.id.user_change_button);
        registerBtn = (TextView) rootView.findViewById(R.id.user_register_button);
        registerDivide = rootView.findViewById(R.id.user_divider);
        vipDeadLine = (TextView) rootView.findViewById(R.id.user_deadline);
        suspendbtn = (TextView) rootView.findViewById(R.id.user_suspend_button);
        auto_renew = (TextView) rootView.findViewById(R.id.user_auto_renew);
    }

    public void setOnUserViewCallback(IOnUserViewCallback callback) {
        mUserViewCallback = callback;
    }

    /**
     * Rebuilds the whole header from current state and can be called repeatedly; visibility of
     * shared views such as vipDeadLine and suspendbtn is reset each time rather than relying on
     * the previous call.
     */
    public void updateView(UserInfo userInfo, String defaultDeadline) {
        if (UserInfoTools.getUserIsLogin()) {
            user_not_login_line.setVisibility(GONE);
            user_is_login_line.setVisibility(VISIBLE);

            showUserIcon();
            showUserName();
            showLoginType();
            showLevelIcon(userInfo);
            // Reset before choosing a state, because only showSuspendUser turns the suspend link
            // back on.
            suspendbtn.setVisibility(GONE);
            vipDeadLine.setVisibility(VISIBLE);
            // Suspension is checked before VIP validity, so a suspended account gets the
            // suspension text even if isVipUser would return true.
            if (UserInfoTools.isVipSuspended()) {
                showSuspendUser();
            } else if (isVipUser(userInfo)) {
                showValidUser(userInfo);
            } else {
                showInvalidUser(defaultDeadline, userInfo);
            }
            // Runs after the state branch, so its result overrides the GONE that showInvalidUser
            // and showSuspendUser set on auto_renew.
            showAutoRenew(userInfo);
        } else {
            showUnlogin(defaultDeadline);
        }
    }

    /**
     * When the icon URL is empty the ImageView keeps whatever image it already had, for example
     * the default icon set by showUnlogin.
     */
    private void showUserIcon() {
        if (!BaseCoreUtil.isEmpty(UserInfoTools.getUserIcon())) {
            ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true,
                    new AbstractImageLoader.SimpleImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String url) {
                            // A failed or empty load leaves the previous image in place; otherwise
                            // the bitmap is cropped round before display.
                            if (bitmap == null) return;
                            bitmap = BaseCoreUtil.toRoundBitmap(bitmap);
                            userIcon.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    private void showUserName() {
        userName.setText(UserInfoTools.getUserName());
        // Measures the name at its natural size with no constraints, then caps its width at a
        // third of the value BaseCoreUtil.getWidth returns (e.g. 1080 gives a max width of 360
        // px).
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        userName.measure(w, h);
        userName.setMaxWidth(BaseCoreUtil.getWidth(getContext()) / 3);
    }

    /**
     * Hides the login-type label when the name is empty; otherwise the name is inserted into one
     * of two format strings chosen by isTwMode.
     */
    private void showLoginType() {
        String nameType = UserInfoTools.getLoginTypeName(getContext());
        if (!BaseCoreUtil.isEmpty(nameType)) {
            loginType.setVisibility(View.VISIBLE);
            if (PayVipInfoUtils.isTwMode()) {
                loginType.setText(getContext().getString(R.string.p_vip_userinfo_logintype_2, nameType));
            } else {
                loginType.setText(getContext().getString(R.string.p_vip_userinfo_logintype, nameType));
            }
        } else {
            loginType.setVisibility(View.GONE);
        }
    }

    /**
     * In isTwMode the badge is a bundled drawable chosen by isVipValid. Otherwise it is loaded
     * from userInfo.vipSuperscript, and when there is no URL any previous badge is cleared.
     */
    private void showLevelIcon(final UserInfo userInfo) {
        if (PayVipInfoUtils.isTwMode()) {
            if (UserInfoTools.isVipValid()) {
                levelIcon = getResources().getDrawable(R.drawable.p_vip_rank_g);
            } else {
                levelIcon = getResources().getDrawable(R.drawable.p_vip_rank_s);
            }
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
            // intrinsic width and height.
            levelIcon.setBounds(0, 0, levelIcon.getMinimumWidth(),
                    levelIcon.getMinimumHeight());
            userName.setCompoundDrawables(null, null, levelIcon, null);
        } else {
            if (userInfo != null && !BaseCoreUtil.isEmpty(userInfo.vipSuperscript)) {
                ImageLoader.getBitmapRawData(getContext(), userInfo.vipSuperscript, true,
                        new AbstractImageLoader.SimpleImageListener() {
                            @Override
                            public void onSuccessResponse(Bitmap bitmap, String url) {
                                if (bitmap == null) return;
                                levelIcon = new BitmapDrawable(bitmap);
                                // Remote badges are forced to a 20 dp square regardless of the
                                // bitmap's pixel size.
                                levelIcon.setBounds(0, 0, BaseCoreUtil.dip2px(getContext(), 20.0f),
                                        BaseCoreUtil.dip2px(getContext(), 20.0f));
                                userName.setCompoundDrawables(null, null, levelIcon, null);
                            }
                        });
            } else {
                userName.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * In non-isTwMode this is reached only after isVipUser passed, which requires userInfo to be
     * non-null, so userInfo.vipDeadline can be read. An empty deadline hides the line.
     */
    private void showValidUser(UserInfo userInfo) {

        if (PayVipInfoUtils.isTwMode()) {
            String deadline = UserInfoTools.getVipDeadline();
            vipDeadLine.setText(getContext().getString(R.string.p_vip_pay_vip_deadline, deadline));
            vipDeadLine.setVisibility(View.VISIBLE);
        } else {
            if (BaseCoreUtil.isEmpty(userInfo.vipDeadline)) {
                vipDeadLine.setVisibility(View.GONE);
            } else {
                vipDeadLine.setText(getContext().getString(R.string.p_vip_pay_vip_deadline, userInfo.vipDeadline));
                vipDeadLine.setVisibility(View.VISIBLE);
            }
        }

        // The switch-account button is offered only in the invalid state.
        acChangeBtn.setVisibility(View.GONE);
    }

    /**
     * Shows the switch-account button and one of several fixed messages; in non-isTwMode
     * defaultDeadline is formatted into the text only when isVipUser returns true.
     */
    private void showInvalidUser(String defaultDeadline, UserInfo userInfo) {
        auto_renew.setVisibility(View.GONE);
        // Taps are forwarded to onChangeUser on the registered callback.
        View.OnClickListener acChangeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onChangeUser();
            }
        };

        acChangeBtn.setVisibility(View.VISIBLE);
        acChangeBtn.setOnClickListener(acChangeListener);
        String text;
        if (PayVipInfoUtils.isTwMode()) {
            boolean isDeadline = UserInfoTools.isVipExpired();
            if (isDeadline) {
                text = getContext().getString(R.string.p_vip_userinfo_deadlline_2);
            } else {
                text = getContext().getString(R.string.p_vip_userinfo_deadlline_3);
            }
        } else {
            if (isVipUser(userInfo)) {
                text = getContext().getString(R.string.p_vip_userinfo_deadlline_4, defaultDeadline);
            } else {
                text = getContext().getString(R.string.p_vip_userinfo_deadline_safety_high_grade);
            }
        }

        vipDeadLine.setText(text);
    }

    /**
     * Toggles to the logged-out row and formats defaultDeadline into the hint outside isTwMode.
     * The avatar, login button and register button listeners are replaced on every call, so
     * repeated calls do not stack handlers.
     */
    private void showUnlogin(String defaultDeadline) {
        user_not_login_line.setVisibility(View.VISIBLE);
        user_is_login_line.setVisibility(View.GONE);
        auto_renew.setVisibility(View.GONE);
        String defaultText;
        if (PayVipInfoUtils.isTwMode()) {
            defaultText = getContext().getString(R.string.p_vip_userinfo_logouttrips_2);
        } else {
            defaultText = getContext().getString(R.string.p_vip_userinfo_logouttrips_default, defaultDeadline);
        }
        vipDeadLine.setText(defaultText);
        suspendbtn.setVisibility(GONE);
        // Replaces any avatar left from a previous logged-in render, since showUserIcon may have
        // set a remote image.
        userIcon.setImageResource(R.drawable.p_vip_default_icon);

        userIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onLoginUser();
            }
        });
        loginbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onLoginUser();
            }
        });
        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onRegisterUser();
            }
        });
    }

    /**
     * Colours the suspension notice in two parts and shows an underlined link that forwards to
     * onOnlineServiceClick.
     */
    private void showSuspendUser() {
        auto_renew.setVisibility(GONE);
        String suspendContent = getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade);

        int startIndex = 0;
        // The last seven characters get the second colour and everything before them the first;
        // e.g. a 20-char string is split into 0–13 and 13–20. The resource text must be at least
        // seven characters long, or the end index goes negative.
        int redEndIndex = suspendContent.length() - 7;
        int grayStartIndex = redEndIndex;
        int grayEndIndex = suspendContent.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(suspendContent);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.p_color_999999));
        builder.setSpan(redSpan, startIndex, redEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.p_color_ff3333));
        builder.setSpan(graySpan, grayStartIndex, grayEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        vipDeadLine.setText(builder);

        suspendbtn.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_suspend));
        suspendbtn.setVisibility(View.VISIBLE);
        // setFlags replaces all paint flags with the underline flag alone, so anti-aliasing is
        // turned back on right after.
        suspendbtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        suspendbtn.getPaint().setAntiAlias(true);
        suspendbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserViewCallback.onOnlineServiceClick();
            }
        });
    }

    /**
     * isTwMode relies only on UserInfoTools.isVipValid and ignores userInfo. Otherwise it needs a
     * non-null userInfo whose isVipUser string equals "true" ignoring case; null or any other
     * value gives false.
     */
    private boolean isVipUser(UserInfo userInfo) {
        if (PayVipInfoUtils.isTwMode()) {
            if (UserInfoTools.isVipValid()) {
                return true;
            }
        } else {
            if (userInfo != null && "true".equalsIgnoreCase(userInfo.isVipUser)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shown only when all three hold: userInfo is non-null, isAutoRenewing equals "true" ignoring
     * case, and isTwMode; in every other case the button is hidden.
     */
    private void showAutoRenew(UserInfo userInfo) {
        if (userInfo != null && "true".equalsIgnoreCase(userInfo.isAutoRenewing)
                && PayVipInfoUtils.isTwMode()) {//自动续费暂时在台湾模式显示
            auto_renew.setVisibility(VISIBLE);
            auto_renew.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUserViewCallback.onAutoRenewClick();
                }
            });
        } else {
            auto_renew.setVisibility(GONE);
        }
    }

    /**
     * Implemented by the host to handle the actions this view exposes; each method is invoked from
     * a click listener on the main thread.
     */
    public interface IOnUserViewCallback {
        void onLoginUser();

        void onChangeUser();

        void onRegisterUser();

        void onOnlineServiceClick();

        void onAutoRenewClick();
    }
}
