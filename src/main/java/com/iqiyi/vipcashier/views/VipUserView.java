/*
 * Renders the cashier header: account name, phone, VIP badge, subtitle and tip label for logged-in
 * users, and a login button for guests. The constructors inflate one of two layouts, chosen by
 * ActivityUtils.useOldLayout, and cache the child views. setUserModel stores the context, model,
 * params and source tags, and it must be called before updateView, which reads them to rebuild the
 * view. updateView first hides every optional view, then shows the logged-in or logged-out set and
 * sizes the name from the screen width. User actions go either to the VipUserViewListener or to
 * ActionDispatcher.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.model.CashierParams;
import com.iqiyi.vipcashier.model.UserModel;
import com.iqiyi.vipcashier.pad.PadDimens;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.util.VipDialogHelper;

public class VipUserView extends LinearLayout {
    /**
     * Set only by setUserModel and null until then; updateView and the click handlers use this
     * field rather than getContext().
     */
    private Context context;
    private CashierParams userInfo;
    private LinearLayout userLayout;
    private TextView userName;
    private TextView userPhone;
    private TextView userSubTitle;
    private TextView userLoginButton;
    private ImageView userLogo;
    private ImageView userIcon;
    private VipTipLabelView tipLabel;
    private UserModel userModel;
    private VipUserViewListener listener;
    /**
     * Inflating with this view as root and attaching returns this LinearLayout, so rootView is the
     * view itself. pageBackButton and titleMenu are null-checked before use.
     */
    private View rootView;
    private View rootLayout;
    private View pageBackButton;
    private View titleMenu;
    private String sourcePage;
    private String sourceBlock;

    public VipUserView(Context context) {
        super(context);
        initViews();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public VipUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setListener(VipUserViewListener listener) {
        this.listener = listener;
    }

    public void setUserModel(Context context, UserModel userModel, CashierParams userInfo, String sourcePage, String sourceBlock) {
        this.context = context;
        this.userModel = userModel;
        this.userInfo = userInfo;
        this.sourcePage = sourcePage;
        this.sourceBlock = sourceBlock;
    }

    private void initViews() {
        // The flag picks the layout once, at construction; the same flag is read again later in
        // updateView's branches.
        if (ActivityUtils.useOldLayout) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_userinfo_old, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_userinfo, this);
        }
        rootLayout = rootView.findViewById(R.id.root_layout);
        pageBackButton = rootView.findViewById(R.id.pageBackBtn);
        titleMenu = rootView.findViewById(R.id.titleMenu);
        userLayout = (LinearLayout) rootView.findViewById(R.id.user_ll);
        userLogo = (ImageView) rootView.findViewById(R.id.user_logo);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userPhone = (TextView) rootView.findViewById(R.id.user_phone);
        userSubTitle = (TextView) rootView.findViewById(R.id.user_sub_title);
        userLoginButton = (TextView) rootView.findViewById(R.id.user_login_btn);
        tipLabel = (VipTipLabelView) rootView.findViewById(R.id.text_tip_label);
    }

    private void bindBackListener() {
        if (pageBackButton != null) {
            pageBackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onBackClick();
                    }
                }
            });
        }
    }

    private void bindTitleMenu() {
        // The menu is made visible only when the model says there are more VIP types; otherwise it
        // keeps its layout's default visibility.
        if (titleMenu != null && userModel != null && userModel.isHasMoreVip) {
            TextImageHelper.loadTextBackground(getContext(), titleMenu, CashierThemeConfig.bannerImageY, 0, 0);
            titleMenu.setVisibility(VISIBLE);
            titleMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTitleMenuClick();
                    }
                }
            });
        }
    }

    public void updateView() {
        bindBackListener();
        bindTitleMenu();

        // The logo URL is set as the tag before loadImage(userLogo), which takes no URL argument;
        // the VIP badge below is loaded the same way.
        userLogo.setTag(CashierThemeConfig.bannerImageX);
        ImageLoader2.loadImage(userLogo);
        // Every optional view starts hidden, so a repeated updateView call does not leave views
        // from an earlier state visible.
        userName.setVisibility(GONE);
        userIcon.setVisibility(GONE);
        userPhone.setVisibility(GONE);
        userSubTitle.setVisibility(GONE);
        userLoginButton.setVisibility(GONE);
        tipLabel.setVisibility(GONE);

        int currentWidth = StringUtils2.getScreenWidth(context);
        // On pads the narrower of screen and container width is used
        if (ApiConfig.isPad()) {
            // Example: a 2000 px screen inside a 1400 px container uses 1400 px; a container wider
            // than the screen is ignored.
            int containerWidth = PadDimens.getContainerWidth(context);
            if (containerWidth <= currentWidth) {
                currentWidth = containerWidth;
            }
        }
        if (AccountState.isLoggedIn()) {
            if (userModel != null) {
                userName.setVisibility(VISIBLE);
                userName.setText(AccountState.sUserNickName());

                if (ActivityUtils.useOldLayout) {
                    // The name gets the width left after fixed dp margins. At 3 px per dp on a
                    // 1080 px screen, the old layout gives 1080 - 300 - 171 - 273 = 336 px and the
                    // new one 1080 - 300 - 132 - 183 = 465 px.
                    int otherSpacing = currentWidth - StringUtils2.dpToPx(context, 50) * 2 - StringUtils2.dpToPx(context, 57);
                    currentWidth = otherSpacing - StringUtils2.dpToPx(context, 91);
                } else {
                    int otherSpacing = currentWidth - StringUtils2.dpToPx(context, 50) * 2 - StringUtils2.dpToPx(context, 44);
                    currentWidth = otherSpacing - StringUtils2.dpToPx(context, 61);
                }
                userName.setMaxWidth(currentWidth);

                // The phone line appears only when the account has a phone number, and it is
                // formatted through a string resource.
                if (!StringUtils2.isEmpty(AccountState.sPhoneNum())) {
                    userPhone.setVisibility(VISIBLE);
                    userPhone.setText(getContext().getString(R.string.p_vip_item_tail_phone, AccountState.sPhoneNum()));
                }
                // The badge needs both isVipUser equal to the string "true" and a non-empty badge
                // URL.
                if (userModel.isVipUser.equals("true") && !StringUtils2.isEmpty(userModel.vipSuperscript)) {
                    userIcon.setVisibility(VISIBLE);
                    userIcon.setTag(userModel.vipSuperscript);
                    ImageLoader2.loadImage(userIcon);
                }
                userSubTitle.setVisibility(VISIBLE);
                userSubTitle.setText(userModel.subTitle);
                // Status 2 or 3 adds the arrow, whose handler from addArrowToView dispatches code
                // 5; the old layout never gets an arrow.
                if (!StringUtils2.isEmpty(userModel.subTitle)
                        && (userModel.status == 2 || userModel.status == 3)
                        && !ActivityUtils.useOldLayout) {
                    addArrowToView(userSubTitle);
                } else if(!StringUtils2.isEmpty(userModel.subTitle)
                        && userModel.isValidVip
                        && !ActivityUtils.useOldLayout) {
                    // addArrowToView sets a click handler that the next call replaces, so a tap
                    // here opens subTitleUrl through dispatch code 4 instead.
                    addArrowToView(userSubTitle);
                    userSubTitle.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpAction action = new JumpAction();
                            action.url = userModel.subTitleUrl;
                            ActionDispatcher.dispatch(getContext(), 4, action);
                        }
                    });
                } else {
                    // Clears any arrow and click handler left on the subtitle by an earlier
                    // updateView.
                    userSubTitle.setCompoundDrawables(null, null, null, null);
                    userSubTitle.setOnClickListener(null);
                }

                if (ActivityUtils.useOldLayout) {
                    // Reports the subtitle's line count once, just before its first draw after
                    // layout. The listener removes itself, and returning false cancels that
                    // drawing pass.
                    userSubTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int lineCount = userSubTitle.getLineCount();
                            if (listener != null) {
                                listener.onLineCountReady(lineCount);
                            }
                            userSubTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                    });
                }

                // Tapping the user area offers account switching; on success it dispatches code 2
                // with the stored context and sends a pingback with the stored params.
                userLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VipDialogHelper.showChangeUserDialog(getContext(), new PayCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                ActionDispatcher.dispatch(context, 2, null);
                                PingbackReporter.sendVipSeatShow(userInfo, "passport_change");
                            }

                            @Override
                            public void onFail(Object o) {
                            }
                        });
                    }
                });
            }

            if (!ActivityUtils.useOldLayout) {
                // The tip label is refreshed only for logged-in users and only in the new layout;
                // in every other case it stays hidden.
                refreshTipLabel();
            }
        } else {
            userLoginButton.setVisibility(VISIBLE);
            TextImageHelper.setStrokeBackground(userLoginButton, -2131243111, 1291845632, 18);
            userLoginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null params send an empty rpage with the login jump.
                    String rpage = userInfo != null ? userInfo.rpage : "";
                    ActionDispatcher.dispatch(context, 1, new JumpAction("", rpage));
                    PingbackReporter.sendVipSeatShow(userInfo, "passport_signin");
                }
            });

            // Logged-out users see the model's subtitle in the name field instead of a name.
            if (userModel != null && !StringUtils2.isEmpty(userModel.subTitle)) {
                if (ActivityUtils.useOldLayout) {
                    // At 3 px per dp on a 1080 px screen, the old layout gives 1080 - 300 - 90 =
                    // 690 px and the new one 1080 - 300 - 57 = 723 px.
                    int otherSpacing = currentWidth - StringUtils2.dpToPx(context, 50) * 2;
                    currentWidth = otherSpacing - StringUtils2.dpToPx(context, 30);
                } else {
                    int otherSpacing = currentWidth - StringUtils2.dpToPx(context, 50) * 2;
                    currentWidth = otherSpacing - StringUtils2.dpToPx(context, 19);
                }
                userName.setMaxWidth(currentWidth);

                userName.setVisibility(VISIBLE);
                userName.setText(userModel.subTitle);
            }
        }
    }

    protected void refreshTipLabel() {
        if (tipLabel == null) {
            return;
        }
        // reset and onAttached run before the empty check, so the label is reset even when it ends
        // up hidden.
        tipLabel.reset();
        tipLabel.onAttached();
        TextImageHelper.setRoundBackground(tipLabel, 0x66000000, 15);
        // A missing model or an empty text list hides the label.
        if (userModel == null || userModel.textResource == null || userModel.textResource.size() == 0) {
            tipLabel.setVisibility(GONE);
            return;
        }
        tipLabel.setVisibility(VISIBLE);
        tipLabel.setContentList(userModel.textResource, sourcePage, sourceBlock);
        tipLabel.refresh();
    }

    private void addArrowToView(TextView view) {
        if (view != null) {
            Drawable subStatusDrawable = context.getResources().getDrawable(R.drawable.p_vip_right_arrow_12);
            // The arrow spans 12 dp wide, with its top edge at 1 px and its bottom at 12 dp.
            subStatusDrawable.setBounds(0, 1, StringUtils2.dpToPx(context, 12), StringUtils2.dpToPx(context, 12));
            view.setCompoundDrawables(null, null, subStatusDrawable, null);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDispatcher.dispatch(context, 5, null);
                }
            });
        }
    }

    /**
     * Callbacks for the back button, the title menu, and the subtitle line count that is reported
     * only in the old layout.
     */
    public interface VipUserViewListener {
        void onBackClick();

        void onTitleMenuClick();

        void onLineCountReady(int lineCount);
    }
}
