/*
 * Shows a one-line benefit label whose style, text and tap action come from the data passed to
 * setBenefitData and from the user's login and membership state in UserInfoModule. setBenefitData
 * stores its arguments and calls refreshLabel, which picks one of three style levels, builds the
 * description in a StringBuffer and binds the more button to shareClickListener or
 * notifyClickListener; several cases hide the whole view instead. The style level sets the
 * background drawable level, the image level of both icons, the description's left margin and the
 * speaker icon's visibility. Both click listeners notify the optional Callback2 after their own
 * routing or login call.
 */
package com.iqiyi.commonwidget.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.FunNotifyBean;

public class PrivilegeLabelView extends FrameLayout {

    /**
     * Levels handed to setLevel and setImageLevel; level 3 also removes the speaker icon and
     * narrows the description margin.
     */
    private static final int LV1_NO_AUTH    = 1;
    private static final int LV2_AUTH       = 2;
    private static final int LV3_SHARE_AUTH = 3;

    ImageView typeIcon;
    View speakerIcon;
    TextView descriptionText;
    ImageView moreBtnImage;
    TextView moreBtnText;

    /**
     * These fields hold the last values given to setBenefitData; refreshLabel reads them, and
     * notifyClickListener reads benefitType and notifyBean at tap time.
     */
    private boolean memberOnly;
    private int benefitType;
    private int benefitSubType;
    private double discount;
    private boolean shared;
    private boolean showLabel;
    private FunNotifyBean notifyBean;

    private Context context;
    View benefitContainer;

    /**
     * Null until setCallback is called; both listeners check for null before using it.
     */
    private Callback2 callback;

    /**
     * Builds a Bundle holding a title and hands it to Router.route, then notifies the callback;
     * refreshLabel binds it to the image button only in the share branch.
     */
    private OnClickListener shareClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("", "");
            bundle.putString("title", "新用户免费看");
            Router.route(context, "", bundle);

            if (callback != null) {
                callback.onBenefitClick();
            }
        }
    };

    private OnClickListener notifyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // fc and fv come from notifyBean when it is set; fv stays null without it.
            String btnFc = null;
            String btnFv = null;
            if (notifyBean != null) {
                btnFc = notifyBean.fc;
                btnFv = notifyBean.fv;
            }

            // An empty fc falls back to a value chosen by benefitType: 2, 3 or any other.
            if (TextUtils.isEmpty(btnFc)) {
                if (benefitType == 2) {
                    btnFc = "";
                } else if (benefitType == 3) {
                    btnFc = "";
                } else {
                    btnFc = "";
                }
            }

            UserInfoModule.loginWithCredentials(context, btnFc, btnFv);

            if (callback != null) {
                callback.onBenefitClick();
            }
        }
    };

    public PrivilegeLabelView(@NonNull Context context) {
        this(context, null);
    }

    public PrivilegeLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivilegeLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Saved before initViews, which inflates with it.
        this.context = context;
        initViews(attrs);
    }

    private void setLabelStyle(int level) {
        Drawable drawable = benefitContainer.getBackground();
        // Background and both icons are driven together by one level.
        drawable.setLevel(level);
        typeIcon.setImageLevel(level);
        moreBtnImage.setImageLevel(level);

        // For levels 1 and 2 the description sits 25 dp in, next to a visible speaker icon; for
        // level 3 it sits 5 dp in and the icon is GONE. The layout params object is edited in
        // place.
        if (level == LV3_SHARE_AUTH) {
            ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) descriptionText.getLayoutParams();
            descriptionParams.leftMargin = DensityUtils.dip2px(getContext(), 5);
            speakerIcon.setVisibility(GONE);
        } else {
            ViewGroup.MarginLayoutParams descriptionParams = (ViewGroup.MarginLayoutParams) descriptionText.getLayoutParams();
            descriptionParams.leftMargin = DensityUtils.dip2px(getContext(), 25);
            speakerIcon.setVisibility(VISIBLE);
        }
    }

    private void initViews(@Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_detail_privilege_label, this, true);
        benefitContainer = findViewById(R.id.benefitLabelContainer);
        typeIcon = (ImageView) findViewById(R.id.benefitTypeIcon);
        speakerIcon = (View) findViewById(R.id.benefit_speaker_icon);
        descriptionText = (TextView) findViewById(R.id.benefitDescription);
        moreBtnImage = (ImageView) findViewById(R.id.benefitMoreBtnImg);
        moreBtnText = (TextView) findViewById(R.id.benefitMoreBtnTxt);

        // Only emptyHeight is read; a value of 0 or less (the default is 0) leaves the minimum
        // height unchanged.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PrivilegeLabelView);
            int emptyHeight = array.getDimensionPixelSize(R.styleable.PrivilegeLabelView_emptyHeight, 0);
            array.recycle();
            if (emptyHeight > 0)
                setMinimumHeight(emptyHeight);
        }
    }

    /**
     * Passes benefitSubType 0, so a call with benefitType 2 reaches the type 2, subtype 0 check in
     * refreshLabel and hides the view unless the share branch applies.
     */
    @SuppressWarnings("unused")
    public void setBenefitData(int benefitType, boolean shared, boolean showLabel, FunNotifyBean notifyBean) {
        setBenefitData(benefitType, shared, showLabel, 0, 0d, notifyBean);
    }

    /**
     * Passes benefitSubType 0 and discount 0; with memberOnly true these values are not read.
     */
    @SuppressWarnings("unused")
    public void setBenefitData(boolean memberOnly, int benefitType, boolean shared, boolean showLabel, FunNotifyBean notifyBean) {
        setBenefitData(memberOnly, benefitType, shared, showLabel, 0, 0d, notifyBean);
    }

    /**
     * memberOnly is false here, so refreshLabel can only take the share branch or the showLabel
     * and type rules.
     */
    public void setBenefitData(int benefitType, boolean shared, boolean showLabel, int benefitSubType, double discount, FunNotifyBean notifyBean) {
        setBenefitData(false, benefitType, shared, showLabel, benefitSubType, discount, notifyBean);
    }

    /**
     * 设置权益标签并刷新
     *
     * @param memberOnly	是否会员独享
     * @param discount   折扣，benefitSubType 为 2 时显示
     */
    public void setBenefitData(boolean memberOnly, int benefitType, boolean shared, boolean showLabel, int benefitSubType,
                               double discount, FunNotifyBean notifyBean) {
        this.memberOnly = memberOnly;
        this.benefitType = benefitType;
        this.shared = shared;
        this.showLabel = showLabel;
        this.benefitSubType = benefitSubType;
        this.discount = discount;
        this.notifyBean = notifyBean;

        // Each call rebuilds the label from these fields and the current user state, so calling it
        // again reflects a change of login or membership.
        refreshLabel();
    }

    private void refreshLabel() {
        StringBuffer sb = new StringBuffer();
        int tagType;

        // Branch order matters: an active share with general auth wins over memberOnly, which wins
        // over the showLabel and type rules, and only that last branch can hide the view.
        if (shared && UserInfoModule.isGeneralAuth()) {
            setLabelStyle(LV3_SHARE_AUTH);

            sb.append("正享免费看权益");
            descriptionText.setTextColor(Color.parseColor(""));
            // Only the image button gets the share listener; the text button keeps the listener
            // and visibility an earlier refresh gave it.
            moreBtnImage.setOnClickListener(shareClickListener);
        } else if (memberOnly) {
            moreBtnImage.setOnClickListener(notifyClickListener);
            moreBtnText.setOnClickListener(notifyClickListener);

            // Monthly members get level 2 and others level 1; both cases show the image button and
            // hide the text button.
            if (!UserInfoModule.isMonthlyMember()) {
                sb.append("仅会员可阅读全部章节");
                setLabelStyle(LV1_NO_AUTH);
            } else {
                sb.append("正在享受免费看特权");
                setLabelStyle(LV2_AUTH);
            }
            moreBtnImage.setVisibility(VISIBLE);
            moreBtnText.setVisibility(GONE);
        } else {
            // With showLabel false the view hides before any listener is bound.
            if (!showLabel) {
                benefitContainer.setVisibility(GONE);
                setVisibility(GONE);
                return;
            }
            // Type 2 needs a subtype; subtype 0 hides the view here before any listener is bound.
            if (benefitType == 2 && benefitSubType == 0) {
                benefitContainer.setVisibility(GONE);
                setVisibility(GONE);
                return;
            }

            moreBtnImage.setOnClickListener(notifyClickListener);
            moreBtnText.setOnClickListener(notifyClickListener);
            descriptionText.setTextColor(Color.parseColor(""));

            boolean showDefaultTips = true;
            if (UserInfoModule.isMonthlyMember()) { // 会员
                sb.append("");
                tagType = benefitType;
                sb.append(tagType == 3 ? "" : "");
                setLabelStyle(LV2_AUTH);
                showDefaultTips = true;
                moreBtnImage.setVisibility(VISIBLE);
                moreBtnText.setVisibility(GONE);
            } else {
                setLabelStyle(LV1_NO_AUTH);

                // Logged-out users keep showDefaultTips true, so the type suffix below is
                // appended.
                if (!UserInfoModule.isLogin()) {
                    tagType = benefitType;
                    sb.append(tagType == 3 ? "" : "");
                    moreBtnImage.setVisibility(VISIBLE);
                    moreBtnText.setVisibility(GONE);
                } else {
                    // Logged-in non-members get notifyBean's adText or the default string
                    // resource, and a non-empty btnText swaps the image button for a text button;
                    // showDefaultTips false then skips the type suffix.
                    if (notifyBean != null && !TextUtils.isEmpty(notifyBean.adText)) {
                        sb.append(notifyBean.adText);
                    } else {
                        sb.append(getResources().getString(R.string.fun_notify_default_text));
                    }

                    if (notifyBean != null && !TextUtils.isEmpty(notifyBean.btnText)) {
                        moreBtnImage.setVisibility(GONE);
                        moreBtnText.setVisibility(VISIBLE);
                        moreBtnText.setText(notifyBean.btnText);
                    } else {
                        moreBtnImage.setVisibility(VISIBLE);
                        moreBtnText.setVisibility(GONE);
                    }
                    showDefaultTips = false;
                }
            }
            if (showDefaultTips) {
                switch (benefitType) {
                    case 1:
                        sb.append("");
                        break;
                    case 2:
                        switch (benefitSubType) {
                            case 1: {
                                // For users with the legacy membership flag, the last two
                                // characters already in the buffer are dropped before the suffix.
                                if (UserInfoModule.hasMonthlyMemberLegacy()) {
                                    sb.delete(sb.length() - 2, sb.length());
                                }
                                sb.append("");
                                break;
                            }
                            case 2: // 打折
                                // The double is appended in Java's default format, e.g. discount
                                // 0.8 gives "8.0".
                                sb.append(discount * 10);
                                sb.append("");
                                break;
                            case 3:
                                sb.append("");
                                break;
                            // Any subtype outside 1 to 3 hides the view; only members and
                            // logged-out users reach this switch.
                            default: {
                                benefitContainer.setVisibility(GONE);
                                setVisibility(GONE);
                                return;
                            }
                        }
                        break;
                    default:
                        sb.append("");
                        break;
                }
            }
        }
        // Reached by each branch that does not return early; it shows both views again in case a
        // previous refresh hid them.
        setVisibility(VISIBLE);
        benefitContainer.setVisibility(VISIBLE);
        descriptionText.setText(sb.toString());
    }

    public void setCallback(Callback2 callback) {
        // Replaces any earlier callback; null stops the notifications.
        this.callback = callback;
    }

    /**
     * Told after either click listener has made its routing or login call.
     */
    public interface Callback2 {
        void onBenefitClick();
    }
}
