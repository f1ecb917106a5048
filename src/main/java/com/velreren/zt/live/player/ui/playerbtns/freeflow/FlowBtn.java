/*
 * Landscape player button for the free-data-traffic service behind FreeFlowUtil. When free flow is
 * enabled, setupView binds the image views, registers with EventTracker and sets the first
 * visibility from whether the device is on a mobile network. After that, onStateChanged shows the
 * button on subState 1 and hides it on subState 2. refreshFlowState picks either a carrier icon
 * with a remark or a generic icon. onShow passes through only while the feature is enabled and
 * freeFlowAvailable is true, and release undoes the listener registration.
 */
package com.velreren.zt.live.player.ui.playerbtns.freeflow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.zt.live.player.EventTracker;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerRelativeLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.FreeFlowUtil;

import org.velreren.context.utils.OperatorUtil;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 横屏免流量按钮
 */
public class FlowBtn extends AbsPlayerRelativeLayout implements EventTracker.PlayStateListener, View.OnClickListener {
    /**
     * Shows the carrier icon or the generic free-flow icon; stays null when free flow is disabled,
     * because setupView only looks it up in the enabled branch.
     */
    private ImageView operateBtn;

    /**
     * Remark image that is visible only while a free-flow order exists and is valid.
     */
    private ImageView remarkView;

    /**
     * Gate for onShow, set from the network type in setupView and from subState in onStateChanged.
     */
    private boolean freeFlowAvailable = false;

    /**
     * Builds through the one-argument constructor, then stamps the caller's id onto the layout
     * info.
     */
    public FlowBtn(@NonNull Context context, int id) {
        this(context);
        getLayoutInfo().setId(id);
    }

    /**
     * Any operator other than the three listed clears the image and leaves an empty button; the
     * operator must not be null, because switching on a null enum throws NullPointerException.
     */
    private void setOperatorIcon(final ImageView imageView, OperatorUtil.OPERATOR operator) {
        switch (operator) {
            case China_Mobile:
                imageView.setImageResource(R.drawable.player_fullscreen_btn_mobile_flow);
                break;
            case China_Unicom:
                imageView.setImageResource(R.drawable.player_fullscreen_btn_unicom_flow);
                break;
            case China_Telecom:
                imageView.setImageResource(R.drawable.player_fullscreen_btn_telecom_flow);
                break;
            default:
                imageView.setImageDrawable(null);
                break;
        }
    }

    /**
     * Both checks must pass: an order that exists but fails isFreeFlowValid falls to the generic
     * icon, with the remark hidden.
     */
    private void refreshFlowState() {
        if (FreeFlowUtil.hasFreeFlowOrder() && FreeFlowUtil.isFreeFlowValid()) {
            setOperatorIcon(operateBtn, FreeFlowUtil.getOperator());
            remarkView.setVisibility(View.VISIBLE);
        } else {
            setFreeFlow(operateBtn);
            remarkView.setVisibility(View.GONE);
        }
    }

    public FlowBtn(@NonNull Context context) {
        super(context);
    }

    public FlowBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setFreeFlow(ImageView imageView) {
        imageView.setImageResource(R.drawable.player_fullscreen_btn_free_flow);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 40 by 40 dp square with a 10 dp left margin, converted to pixels for the current
        // density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(40), DensityUtils.dp2px(40));
        layoutParams.leftMargin = DensityUtils.dp2px(10);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, layoutParams);
    }

    @Override
    public long getBtnId() {
        return 4096L;
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // With a valid order, the click shows the order info and reports true. Otherwise it opens
        // the free-flow URL, but only from an Activity context, and reports false; the parent is
        // told in both cases.
        boolean isFreeFlowOpened = false;
        if (FreeFlowUtil.hasFreeFlowOrder() && FreeFlowUtil.isFreeFlowValid()) {
            FreeFlowUtil.showFreeFlowInfo(context);
            isFreeFlowOpened = true;
        } else {
            String card = FreeFlowUtil.getFreeFlowUrl();
            if (context instanceof Activity) {
                FreeFlowUtil.openFreeFlowUrl((Activity) context, card);
            }
        }
        parent.onButtonAction(this, isFreeFlowOpened);
    }

    /**
     * Other subState values change nothing, so the button keeps its current visibility.
     */
    @Override
    public void onStateChanged(int state, int subState) {
        if (subState == 1) {
            setVisibility(VISIBLE);
            refreshFlowState();
            freeFlowAvailable = true;
        } else if (subState == 2) {
            setVisibility(GONE);
            freeFlowAvailable = false;
        }
    }

    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.layout_free_flow_btn, this);
        // When disabled, the view is hidden and no listener is registered, so onStateChanged never
        // runs and the image fields stay null.
        if (FreeFlowUtil.isFreeFlowEnabled()) {
            operateBtn = findViewById(R.id.operate_btn);
            remarkView = findViewById(R.id.remark);
            EventTracker.getInstance().addListener(this);
            if (NetworkTypeUtils.isMobileNetwork(this.context)) {
                setVisibility(VISIBLE);
                freeFlowAvailable = true;
            } else {
                setVisibility(GONE);
                freeFlowAvailable = false;
            }
            refreshFlowState();
            setOnClickListener(this);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onShow(boolean isShowing) {
        if (FreeFlowUtil.isFreeFlowEnabled() && freeFlowAvailable) {
            super.onShow(isShowing);
        }
    }

    @Override
    public void release() {
        super.release();
        if (FreeFlowUtil.isFreeFlowEnabled()) {
            EventTracker.getInstance().removeListener(this);
        }
    }
}
