/*
 * Shows a service-agreement link for a VIP price entry, plus an optional add-on checkbox with its
 * own text and a tip bubble. bind passes a PriceModel first to bindAgreeTitle and then to
 * bindAdditionModel, and the second call may replace the agreement text and recompute the
 * centering margin. The check state and tip visibility are kept in the class-level flags
 * AdditionModel.isChecked and AdditionModel.showTip, so every instance reads and writes the same
 * values. updateCheckIcon redraws the box and then calls updateTipState, which needs priceModel to
 * have been set by a shown add-on.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.PriceModel;

import paycore.PayBaseUtils;
import paycore.PayResultDispatcher;
import paycore.ViewDrawableUtils;

import payrouter.PayRouter;
import payrouter.PayRouterParams;

import vipmodel.AdditionModel;

import vippingback.VipPingback;

import vipskin.VipSkin;

public class VipDetailAgreeView extends LinearLayout {

    /**
     * Set only when a bound model's add-on is shown; updateTipState does nothing while it is null.
     */
    private PriceModel priceModel;
    /**
     * inflate is called with this view as root and attach enabled, so it returns this view itself;
     * hide and adjustMargin therefore act on the whole view.
     */
    private View contentView;
    private View rootLayout;
    private TextView agreeTipTitle;
    private ImageView agreeTipIcon;
    private LinearLayout agreeClickTouch;
    private ImageView agreeCheck;
    private TextView agreeTitle;
    /**
     * Bound to R.id.agreeTitle1; it shows the add-on's text and toggles the checkbox with the same
     * listener as the touch area.
     */
    private TextView additionText;

    private Context context;

    /**
     * Every constructor inflates and looks up the children through initViews, so the child fields
     * are filled before any bind call.
     */
    public VipDetailAgreeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VipDetailAgreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VipDetailAgreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is chosen once, from the global style flag, at inflation; adjustMargin reads
        // the same flag again later and skips centering for the old layout.
        if (PayResultDispatcher.isOldStyle) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_detail_agree_view_old, this);
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_detail_agree_view, this);
        }

        rootLayout = contentView.findViewById(R.id.root_layout);
        agreeTipTitle = (TextView) contentView.findViewById(R.id.agreeTipTitle);
        agreeTipIcon = (ImageView) contentView.findViewById(R.id.agreeTipIcon);
        agreeClickTouch = (LinearLayout) contentView.findViewById(R.id.agree_click_touch);
        agreeCheck = (ImageView) contentView.findViewById(R.id.agreeCheck);
        additionText = (TextView) contentView.findViewById(R.id.agreeTitle1);
        agreeTitle = (TextView) contentView.findViewById(R.id.agreeTitle);
    }

    public void hide() {
        if (agreeTitle != null) {
            agreeTitle.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * A null model leaves the view as it was. bindAgreeTitle runs first, so an add-on's agreeText
     * and its wider margin can replace what it set.
     */
    public void bind(PriceModel model) {
        if (model == null) {
            return;
        }
        bindAgreeTitle(model.agreeTitle, model.agreeUrl);
        bindAdditionModel(model);
    }

    public void bindAgreeTitle(String title, final String url) {
        if (agreeTitle == null) {
            return;
        }
        //重置状态
        agreeTitle.setVisibility(View.GONE);

        //----- 服协功能 -----
        if (PayBaseUtils.isEmpty(title)) {
            return;
        }
        agreeTitle.setVisibility(View.VISIBLE);
        agreeTitle.setText(title);
        agreeTitle.setTextColor(VipSkin.linkColor);

        // 点击协议省略号
        if (!PayBaseUtils.isEmpty(url)) {
            agreeTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url and the page id 6 are handed to PayRouter, which opens the agreement
                    // page.
                    PayRouterParams qYWebviewCorePanelNewNpsParams = new PayRouterParams();
                    qYWebviewCorePanelNewNpsParams.url = url;
                    PayRouter.toPage(getContext(), 6, qYWebviewCorePanelNewNpsParams);
                }
            });
        } else {
            // Clearing the listener stops a rebind with no url from opening the url of an earlier
            // bind.
            agreeTitle.setOnClickListener(null);
        }
        // Centers the title alone, with no tip width added.
        adjustMargin(false);
    }

    private void bindAdditionModel(final PriceModel model) {
        if (model == null) {
            return;
        }
        if (agreeClickTouch == null) {
            return;
        }

        //----- 新增功能后, UI Start -----
        //重置状态
        agreeClickTouch.setVisibility(View.GONE);
        if (agreeCheck != null) {
            agreeCheck.setVisibility(View.GONE);
        }
        if (additionText != null) {
            additionText.setVisibility(View.GONE);
        }
        if (agreeTipTitle != null) {
            agreeTipTitle.setVisibility(View.GONE);
        }
        if (agreeTipIcon != null) {
            agreeTipIcon.setVisibility(View.GONE);
        }

        final AdditionModel additionModel = model.additionModel;
        // When the add-on is absent or hidden, all add-on children stay hidden by the reset above,
        // and priceModel keeps its earlier value.
        if (additionModel == null || !additionModel.show) { // 展示条件
            return;
        }
        priceModel = model;

        //----- Tips组件(新增功能) 设置 -----
        VipPingback.showAddition(String.valueOf(additionModel.id));
        agreeClickTouch.setVisibility(View.VISIBLE);
        // Draws the box for the current shared check state and, through updateTipState, may show
        // the tip.
        updateCheckIcon();
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared flag in place. Only a change to checked logs the click and
                // turns showTip off, and nothing here sets it back, so unchecking does not bring
                // the tip back.
                if ((AdditionModel.isChecked = !AdditionModel.isChecked)) {
                    VipPingback.clickAddition(String.valueOf(model.additionModel.id));
                    AdditionModel.showTip = false;
                    updateTipState();
                }
                updateCheckIcon();
            }
        };
        agreeClickTouch.setOnClickListener(clickListener);

        //----- 服协组件(新增功能) -----
        if (agreeTitle != null && !PayBaseUtils.isEmpty(additionModel.agreeText)) {
            // Replaces the title text but not its visibility, so when the model's own title was
            // empty the replacement stays hidden.
            agreeTitle.setText(additionModel.agreeText);
        }

        // Recenters with the 21 dp tip width included, since the measured title may have changed.
        adjustMargin(true);
        //----- TextView(新增功能) 设置 -----
        if (additionText != null && !PayBaseUtils.isEmpty(additionModel.text)) {
            additionText.setVisibility(View.VISIBLE);
            additionText.setText(additionModel.text);
            additionText.setTextColor(VipSkin.linkColor);

            additionText.setOnClickListener(clickListener);
        }
    }

    private void adjustMargin(boolean isShowTip) {
        if (agreeTitle == null || contentView == null) {
            return;
        }
        if (PayResultDispatcher.isOldStyle) {
            return;
        }

        // 以协议和Checkbox为整体居中
        agreeTitle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The cast requires the parent to supply RelativeLayout parameters.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        int tipWidth = isShowTip ? PayBaseUtils.dip2px(getContext(), 21.0F) : 0;
        // Centers the title plus tip inside a 232 dp band, then adds 16 dp. If the conversions
        // give 464, 42 and 32 px and the title measures 200 px, the margin is (464 - 200 - 42) / 2
        // + 32 = 143 px, using integer division.
        layoutParams.rightMargin = (PayBaseUtils.dip2px(getContext(), 232.0F) - agreeTitle.getMeasuredWidth() - tipWidth) / 2 + PayBaseUtils.dip2px(getContext(), 16.0F);
        contentView.setLayoutParams(layoutParams);
    }

    private void updateTipState() {
        if (priceModel == null) {
            return;
        }
        // Both tip views are hidden first, so if the condition below fails the tip stays off.
        if (agreeClickTouch != null && agreeTipTitle != null && agreeTipIcon != null) {
            agreeTipTitle.setVisibility(View.GONE);
            agreeTipIcon.setVisibility(View.GONE);

            final AdditionModel additionModel = priceModel.additionModel;
            // The tip needs the add-on shown, a non-empty tipText and the shared showTip flag; a
            // pingback is logged each time it is shown.
            if (additionModel != null
                    && additionModel.show && !PayBaseUtils.isEmpty(additionModel.tipText)
                    && AdditionModel.showTip) {
                VipPingback.showAdditionTip(String.valueOf(priceModel.additionModel.id));

                agreeTipTitle.setVisibility(View.VISIBLE);
                agreeTipIcon.setVisibility(View.VISIBLE);
                // Gives the tip a rounded background with a corner radius of 4.
                ViewDrawableUtils.setRoundBackground(agreeTipTitle, -264748199, 4.0F);
                agreeTipTitle.setText(priceModel.additionModel.tipText);
            }
        }
    }

    /**
     * Always makes the box visible and chooses the checked or unchecked skin resource from the
     * shared flag, then refreshes the tip so the two stay in step.
     */
    public void updateCheckIcon() {
        if (agreeCheck != null) {
            agreeCheck.setVisibility(View.VISIBLE);
            agreeCheck.setBackgroundResource(AdditionModel.isChecked ? VipSkin.current.checkedRes : VipSkin.uncheckedRes);
        }
        updateTipState();
    }

}
