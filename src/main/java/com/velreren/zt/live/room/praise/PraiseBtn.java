package com.velreren.zt.live.room.praise;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

/**
 * The portrait-full bottom row's praise button: its taps count the user's praise and float a heart
 * in the praise layer it is paired with.
 */
public class PraiseBtn extends AbsPlayerBtn {
    private PraiseBtnView btnView;
    private PraiseLayer praiseLayer;

    public PraiseBtn(int order) {
        super(order);
    }

    public void setPraiseLayer(PraiseLayer praiseLayer) {
        this.praiseLayer = praiseLayer;
        bind();
    }

    public void setEffectLayer(PraiseEffectLayer effectLayer) {
        setPraiseLayer(effectLayer);
    }

    /** Hands the button's view the layer's hearts once both are made. */
    void bind() {
        if (btnView != null && praiseLayer != null && praiseLayer.getHeartLayout() != null) {
            btnView.setHeartLayout(praiseLayer.getHeartLayout());
        }
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(36f), DensityUtils.dpToPx(36f));
        params.rightMargin = DensityUtils.dpToPx(12f);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected View createView(Context context) {
        btnView = new PraiseBtnView(context);
        bind();
        return btnView;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
