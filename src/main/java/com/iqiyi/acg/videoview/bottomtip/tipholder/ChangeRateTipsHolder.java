/*
 * Renders the bottom tip for a bitrate switch. renderWith branches on isRateChanging into two
 * near-identical helpers. Each formats the target rate's description into a "changing" or
 * "changed" string, colors that description, hides the VIP icon and resets the close icon. The
 * close image forwards clicks to the listener, and updates do nothing.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;

import org.teldetix.video.mode.PlayerRate;

/**
 * @Title: ChangeRateTipsHolder
 * @Package: com.iqiyi.acg.videoview.bottomtip.tipholder
 */
public class ChangeRateTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsChangeRate> {

    private TextView mTips;
    private ImageView mVipIcon;
    private ImageView mCloseImg;

    public ChangeRateTipsHolder(View itemView) {
        super(itemView);
    }

    /**
     * A null rate shows nothing and keeps the previous text.
     */
    private void showRateChangedTip(PlayerRate currentRate) {
        if (currentRate == null) {
            return;
        }

        int rate = currentRate.getRate();
        // Rate code 522 uses a fixed label in place of the rate's own description.
        String description = currentRate.getRate() == 522 ? "蓝光1080P+" : currentRate.getDescription();
        SpannableStringBuilder ssRate = new SpannableStringBuilder();
        mVipIcon.setVisibility(View.GONE);
        // Resets the close drawable on each render, so every tip shows the standard close icon.
        mCloseImg.setImageDrawable(mCloseImg.getContext().getResources().getDrawable(R.drawable.player_bottom_tips_close));
        String tips = mCloseImg.getContext().getResources().getString(R.string.code_rate_tip_changed_info, description);
        ssRate.append(tips);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8A61FF"));
        // Only the first occurrence of the description in the formatted tip is colored #8A61FF.
        int index = tips.indexOf(description);
        ssRate.setSpan(colorSpan, index, index + description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(ssRate);
    }

    /**
     * Mirrors showRateChangedTip; only the format string differs.
     */
    private void showRateChangingTip(PlayerRate targeRate) {
        if (targeRate == null) {
            return;
        }

        int rate = targeRate.getRate();
        String description = targeRate.getRate() == 522 ? "蓝光1080P+" : targeRate.getDescription();
        SpannableStringBuilder ssRate = new SpannableStringBuilder();
        mVipIcon.setVisibility(View.GONE);
        mCloseImg.setImageDrawable(mCloseImg.getContext().getResources().getDrawable(R.drawable.player_bottom_tips_close));
        String tips = mCloseImg.getContext().getResources().getString(R.string.code_rate_tip_changing_info, description);
        ssRate.append(tips);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8A61FF"));
        int index = tips.indexOf(description);
        ssRate.setSpan(colorSpan, index, index + description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(ssRate);

    }

    @Override
    protected void initWidgets(View itemView) {
        mVipIcon = (ImageView) itemView.findViewById(R.id.vipIconRateChangeTips);
        mTips = (TextView) itemView.findViewById(R.id.textRateChangeTips);
        mCloseImg = (ImageView) itemView.findViewById(R.id.closeImgRateChangeTips);
    }

    @Override
    public void setEventHandler(TipsEventListener listener) {
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsChangeRate data) {
        // Both branches use getTargetRate. While changing it names the rate being switched to;
        // once finished it names the rate now playing.
        boolean changing = data.isRateChanging();
        if (changing) {
            showRateChangingTip(data.getTargetRate());
        } else {
            showRateChangedTip(data.getTargetRate());
        }

    }

    /**
     * Nothing changes after the first render.
     */
    @Override
    public void updateView(IPanelPieceBean.IBottomTipsChangeRate data) {

    }
}
