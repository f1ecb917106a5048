/*
 * Shows a plain bottom tip. The base constructor calls initWidgets to look up the text and close
 * views, renderWith copies the piece's default tip text into the text view, and a tap on the close
 * view calls the handler's onTipClose. updateView leaves the view unchanged.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

public class DefaultBottomTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsDefault> {
    private TextView mTipsText;
    private View mTipsClose;

    public DefaultBottomTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initWidgets(View contentView) {
        mTipsText = (TextView) contentView.findViewById(R.id.player_default_tip_text);
        mTipsClose = contentView.findViewById(R.id.player_default_tip_close);
    }

    @Override
    public void setEventHandler(TipsEventHandler handler) {
        // The lambda keeps the handler passed here, and calling again replaces the listener, so
        // only the latest handler gets close taps.
        mTipsClose.setOnClickListener(v -> handler.onTipClose());
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsDefault piece) {
        mTipsText.setText(piece.getDefaultTipText());
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsDefault piece) {

    }
}
