/*
 * Displays the text carried by a default tip bean and forwards taps on its close view to the
 * listener's onCloseClick. renderWith sets the text on every call, while updateView leaves the
 * view unchanged.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

public class DefaultBottomTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsDefault> {

    private TextView mTipsText;
    private View     mTipsClose;

    public DefaultBottomTipsHolder(View view) {
        super(view);
    }

    @Override
    protected void initWidgets(View view) {
        mTipsText = view.findViewById(R.id.player_default_tip_text);
        mTipsClose = view.findViewById(R.id.player_default_tip_close);
    }

    @Override
    public void setEventHandler(TipsEventListener eventHandler) {
        mTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.onCloseClick();
            }
        });
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsDefault data) {
        // The bean's text is set as-is, with no fallback when it is empty.
        mTipsText.setText(data.getDefaultTipText());
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsDefault data) {

    }
}
