/*
 * Shows the bottom tip for a bit-rate switch. It chooses a changing or a changed template from the
 * bean and fills it with a rate label. showTip prefers a label built from the PlayRateConst entry
 * for the rate's rt value and falls back to the rate's own description. It then colors the whole
 * line by rate value and makes the label bold. A null target rate leaves the view untouched;
 * updateView does nothing.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;

import org.teldetix.video.mode.PlayerRate;

public class ChangeRateTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsChangeRate> {
    private ImageView mVipIcon;
    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeRateTipsHolder(View contentView) {
        super(contentView);
    }

    private void showRateChangedTip(PlayerRate rate) {
        showTip(rate, R.string.code_rate_tip_changed_info);
    }

    private void showRateChangingTip(PlayerRate rate) {
        showTip(rate, R.string.code_rate_tip_changing_info);
    }

    private void showTip(PlayerRate rate, @StringRes int tpl) {
        // With no rate, the VIP icon, close image and text all keep their previous state.
        if (rate == null) {
            return;
        }
        mVipIcon.setVisibility(View.GONE);

        mCloseImg.setImageResource(R.drawable.player_bottom_tips_close);

        String rateText = rate.getDescription();
        // When a known entry exists, its short and full descriptions are joined and replace the
        // rate's own description.
        PlayRateConst temp = PlayRateConst.find(rate.rt);
        if (temp != null) {
            String descriptionText = temp.getSimpleDesc() + temp.getDesc();
            rateText = descriptionText;
        }

        SpannableStringBuilder tips = new SpannableStringBuilder();
        String text = mTips.getContext().getResources().getString(tpl, rateText);
        tips.append(text);

        // Rate values of 512 and above color the whole line with the fixed custom color; lower
        // values color it plain white.
        if (rate.getRate() >= 512) {
            tips.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF5C686")), 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            tips.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Makes the last rateText.length() characters bold, which requires the template to end
        // with the label; a 20-character line with a 5-character label is bold from 15 to 20.
        int endIndex = tips.length();
        int startIndex = endIndex - rateText.length();
        tips.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTips.setText(tips);
    }


    @Override
    protected void initWidgets(View contentView) {
        mVipIcon = (ImageView) contentView.findViewById(R.id.vipIconRateChangeTips);
        mTips = (TextView) contentView.findViewById(R.id.textRateChangeTips);
        mCloseImg = (ImageView) contentView.findViewById(R.id.closeImgRateChangeTips);
    }

    @Override
    public void setEventHandler(TipsEventHandler eventHandler) {
        // Taps on the close image go to the handler's close action.
        mCloseImg.setOnClickListener(v -> eventHandler.onTipClose());
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsChangeRate rateBean) {
        if (rateBean.isRateChanging()) {
            showRateChangingTip(rateBean.getTargetRate());
        } else {
            showRateChangedTip(rateBean.getTargetRate());
        }
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsChangeRate rateBean) {

    }
}
