/*
 * Shows the bottom tip for a playback-speed switch. It turns the bean's integer speed into a label
 * through PlaybackSpeedItem and picks one of two templates. A speed value of exactly 100 uses the
 * reset template, and any other value uses the changing template. Each render resets the close
 * image to the standard icon, and setEventHandler makes that image forward taps to the handler.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.PlaybackSpeedItem;

public class ChangeSpeedTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsChangeSpeed> {
    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeSpeedTipsHolder(View contentView) {
        super(contentView);
    }

    private String getSpeedTitleFromSpeed(int speed) {
        return PlaybackSpeedItem.formatSpeedLabel(speed);
    }

    @Override
    protected void initWidgets(View contentView) {
        mTips = (TextView) contentView.findViewById(R.id.textSpeedChangeTips);
        mCloseImg = (ImageView) contentView.findViewById(R.id.closeImgSpeedChangeTips);
    }

    @Override
    public void setEventHandler(TipsEventHandler eventHandler) {
        mCloseImg.setOnClickListener(v -> eventHandler.onTipClose());
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsChangeSpeed speedBean) {
        // Resetting the icon on every render means nothing else can leave a different close image
        // in place.
        mCloseImg.setImageResource(R.drawable.player_bottom_tips_close);

        // 倍速切换播放Tips
        String speed = getSpeedTitleFromSpeed(speedBean.getCurrentSpeed());
        String tips;
        // Only the exact value 100 picks the reset text; values such as 150 or 50 both use the
        // changing text.
        if (speedBean.getCurrentSpeed() == 100) {
            tips = mTips.getResources().getString(R.string.play_control_speed_changing_reset, speed);
        } else {
            tips = mTips.getResources().getString(R.string.play_control_speed_changing, speed);
        }
        mTips.setText(tips);
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsChangeSpeed speedBean) {

    }
}
