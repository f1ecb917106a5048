/*
 * Renders the playback-speed bottom tip. renderWith turns the bean's integer speed into a label,
 * formats one of two string resources around it, and colors the label inside the message.
 * setEventHandler forwards taps on the close icon to the listener's onCloseClick. The two private
 * rate helpers build the same kind of colored message from a PlayerRate description. The widgets
 * are looked up by initWidgets, which the base constructor calls, so they exist before any render
 * or handler call.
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

public class ChangeSpeedTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsChangeSpeed> {

    private ImageView mCloseImg;
    private TextView  mTips;

    public ChangeSpeedTipsHolder(View view) {
        super(view);
    }

    /**
     * Builds the "changed" message around the rate's description, or returns without touching any
     * view when the rate is null.
     */
    private void showRateChangedTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }
        playerRate.getRate();
        String rateDescription = playerRate.getDescription();

        SpannableStringBuilder textChanged = new SpannableStringBuilder();
        mCloseImg.setImageDrawable(mCloseImg.getResources().getDrawable(R.drawable.player_bottom_tips_close));
        String contentChanged = mCloseImg.getResources().getString(R.string.code_rate_tip_changed_info, rateDescription);
        textChanged.append(contentChanged);
        ForegroundColorSpan descriptionColorSpan = new ForegroundColorSpan(Color.parseColor("#8A61FF"));
        // The color goes on the first occurrence of the description in the formatted text, from
        // its start index to start plus its length.
        int descriptionStartPos = contentChanged.indexOf(rateDescription);
        textChanged.setSpan(descriptionColorSpan, descriptionStartPos, descriptionStartPos + rateDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTips.setText(textChanged);
    }

    /**
     * Same construction as showRateChangedTip, but uses the "changing" wording resource.
     */
    private void showRateChangingTip(PlayerRate playerRate) {
        if (playerRate == null) {
            return;
        }

        playerRate.getRate();
        String rateDescription = playerRate.getDescription();

        SpannableStringBuilder textChanging = new SpannableStringBuilder();
        mCloseImg.setImageDrawable(mCloseImg.getResources().getDrawable(R.drawable.player_bottom_tips_close));
        String contentChanging = mCloseImg.getResources().getString(R.string.code_rate_tip_changing_info, rateDescription);
        textChanging.append(contentChanging);
        // 设置颜色
        ForegroundColorSpan descriptionColorSpan = new ForegroundColorSpan(Color.parseColor("#8A61FF"));
        int descriptionStartPos = contentChanging.indexOf(rateDescription);
        textChanging.setSpan(descriptionColorSpan, descriptionStartPos, descriptionStartPos + rateDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTips.setText(textChanging);

    }

    @Override
    protected void initWidgets(View view) {
        mTips = view.findViewById(R.id.textSpeedChangeTips);
        mCloseImg = view.findViewById(R.id.closeImgSpeedChangeTips);
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsChangeSpeed data) {
        // The speed is an integer in hundredths. For example, 150 maps to the 1.5x label and
        // selects the regular changing message.
        int currentRateId = data.getCurrentSpeed();
        String rateDescription = getSpeedTitleFromSpeed(currentRateId);

        SpannableStringBuilder textChanging = new SpannableStringBuilder();
        mCloseImg.setImageDrawable(mCloseImg.getResources().getDrawable(R.drawable.player_bottom_tips_close));
        String contentChanging;
        // Speed 100 is normal speed, so it gets a separate reset wording instead of the changing
        // wording.
        if(data.getCurrentSpeed() == 100){
            contentChanging = mCloseImg.getResources().getString(R.string.play_control_speed_changing_reset, rateDescription);
        }else{
            contentChanging = mCloseImg.getResources().getString(R.string.play_control_speed_changing, rateDescription);
        }
        textChanging.append(contentChanging);
        // 设置颜色
        ForegroundColorSpan descriptionColorSpan = new ForegroundColorSpan(Color.parseColor("#8A61FF"));
        // Only the first place the label appears in the message is colored.
        int descriptionStartPos = contentChanging.indexOf(rateDescription);
        textChanging.setSpan(descriptionColorSpan, descriptionStartPos, descriptionStartPos + rateDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTips.setText(textChanging);
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsChangeSpeed data) {

    }

    /**
     * Maps only the five listed values to fixed labels. Any other speed leaves the title as an
     * empty string.
     */
    private String getSpeedTitleFromSpeed(int currentSpeed){
        String title = "";
        switch (currentSpeed){
            case 200:
                title = "2.0倍速";
                break;
            case 150:
                title = "1.5倍速";
                break;
            case 125:
                title = "1.25倍速";
                break;
            case 100:
                title = "正常速度";
                break;
            case 75:
                title = "0.75倍速";
                break;
        }

        return title;
    }

    @Override
    public void setEventHandler(TipsEventListener eventHandler) {
        // Each call replaces the close icon's click listener, so only the most recently passed
        // handler is notified.
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventHandler.onCloseClick();
            }
        });
    }
}
