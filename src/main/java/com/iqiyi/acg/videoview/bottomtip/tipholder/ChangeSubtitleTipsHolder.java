/*
 * Shows a fixed subtitle-changed message in the bottom tip and routes close-icon taps to the
 * listener's onCloseClick. renderWith never reads the bean, so every render shows the same text.
 * updateView leaves the view unchanged.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

public class ChangeSubtitleTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsSubtitle> {

    private ImageView mCloseImg;
    private TextView mTips;

    public ChangeSubtitleTipsHolder(View view) {
        super(view);
    }

    @Override
    protected void initWidgets(View view) {
        mTips = view.findViewById(R.id.player_subtitle_tip);
        mCloseImg = view.findViewById(R.id.player_subtitle_close);
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsSubtitle data) {
        // The text comes from a string resource, independent of the passed data.
        mTips.setText(R.string.play_control_subtitle_changed);

    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsSubtitle data) {

    }

    @Override
    public void setEventHandler(TipsEventListener eventHandler) {
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.onCloseClick();
            }
        });
    }
}
