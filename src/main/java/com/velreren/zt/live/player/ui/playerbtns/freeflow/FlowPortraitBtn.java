/*
 * Portrait counterpart of the landscape free-flow button, sharing its button id 4096. Here
 * visibility acts on the inner operateBtn image instead of the whole frame, except when free flow
 * is disabled and setupView hides the frame itself. The icon is always a carrier icon, and onShow
 * also requires an existing, valid order before delegating to the base class. A click shows the
 * free-flow info and notifies the parent.
 */
package com.velreren.zt.live.player.ui.playerbtns.freeflow;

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
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.FreeFlowUtil;

import org.velreren.context.utils.OperatorUtil;
import com.velreren.baselib.utils.ui.DensityUtils;

public class FlowPortraitBtn extends AbsPlayerFrameLayout implements EventTracker.PlayStateListener, View.OnClickListener {
    private ImageView operateBtn;
    /**
     * Gate for onShow, set from the network type in setupView and from subState in onStateChanged.
     */
    private boolean freeFlowAvailable = false;

    public FlowPortraitBtn(@NonNull Context context) {
        super(context);
    }

    public FlowPortraitBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowPortraitBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowPortraitBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void refreshOperatorType() {
        setOperatorType(FreeFlowUtil.getOperator());
    }

    /**
     * Unlike the landscape button, an unknown operator hides operateBtn rather than clearing its
     * image. setupView and onStateChanged both set visibility first and call this afterwards, so
     * an unknown operator always ends with the image hidden.
     */
    private void setOperatorType(OperatorUtil.OPERATOR type) {
        switch (type) {
            case China_Mobile:
                operateBtn.setImageResource(R.drawable.player_fullscreen_btn_mobile_flow);
                break;
            case China_Unicom:
                operateBtn.setImageResource(R.drawable.player_fullscreen_btn_unicom_flow);
                break;
            case China_Telecom:
                operateBtn.setImageResource(R.drawable.player_fullscreen_btn_telecom_flow);
                break;
            default:
                operateBtn.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 30 by 30 dp square with a 10 dp left margin, smaller than the 40 dp landscape button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(30), DensityUtils.dp2px(30));
        layoutParams.leftMargin = DensityUtils.dp2px(10);
        return new IPlayerBtn.LayoutInfo(1, IPlayerBtn.Gravity.TOP, layoutParams);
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
        // Shows the info without checking order state; the parent is notified, with a null
        // payload, only when one is attached.
        FreeFlowUtil.showFreeFlowInfo(context);
        if (parent != null) {
            parent.onButtonAction(this, null);
        }
    }

    @Override
    public void onStateChanged(int state, int subState) {
        // Toggles only the inner image, so the frame keeps its own visibility; other subState
        // values change nothing.
        if (subState == 1) {
            operateBtn.setVisibility(View.VISIBLE);
            refreshOperatorType();
            freeFlowAvailable = true;
        } else if (subState == 2) {
            operateBtn.setVisibility(View.GONE);
            freeFlowAvailable = false;
        }
    }

    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.layout_free_flow_por_btn, this);
        // When disabled, the frame is hidden and no listener is registered, so onStateChanged
        // never runs and operateBtn stays null.
        if (FreeFlowUtil.isFreeFlowEnabled()) {
            operateBtn = (ImageView) findViewById(R.id.operate_btn);
            EventTracker.getInstance().addListener(this);
            if (NetworkTypeUtils.isMobileNetwork(this.context)) {
                operateBtn.setVisibility(VISIBLE);
                freeFlowAvailable = true;
            } else {
                operateBtn.setVisibility(GONE);
                freeFlowAvailable = false;
            }
            refreshOperatorType();
            setOnClickListener(this);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onShow(boolean isShowing) {
        // All four conditions must hold; for example, a mobile network with an order that fails
        // isFreeFlowValid leaves the view untouched.
        if (FreeFlowUtil.isFreeFlowEnabled() && FreeFlowUtil.hasFreeFlowOrder() && FreeFlowUtil.isFreeFlowValid()
                && freeFlowAvailable) {
            super.onShow(isShowing);
        }
    }

    @Override
    public void release() {
        super.release();
        // Removes the listener under the same enabled check that guarded its registration in
        // setupView.
        if (FreeFlowUtil.isFreeFlowEnabled()) {
            EventTracker.getInstance().removeListener(this);
        }
    }
}
