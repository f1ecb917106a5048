/*
 * Shows a fixed subtitle-changed message and connects its close image to the event handler's close
 * action. renderWith ignores the bean, including its subtitle name, so every subtitle switch shows
 * the same text; updateView does nothing.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

public class ChangeSubtitleTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsSubtitle> {
    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeSubtitleTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initWidgets(View contentView) {
        mTips = (TextView) contentView.findViewById(R.id.player_subtitle_tip);
        mCloseImg = (ImageView) contentView.findViewById(R.id.player_subtitle_close);
    }

    @Override
    public void setEventHandler(TipsEventHandler handler) {
        // mCloseImg comes from initWidgets, so this must be called after the widgets are bound;
        // each call replaces the previous listener.
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.onTipClose();
            }
        });
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsSubtitle subtitleBean) {
        mTips.setText(R.string.play_control_subtitle_changed);
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsSubtitle subtitleBean) {

    }
}
