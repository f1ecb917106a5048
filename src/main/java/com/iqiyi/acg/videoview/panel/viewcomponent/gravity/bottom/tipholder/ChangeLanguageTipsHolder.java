/*
 * Shows the bottom tip for an audio-language switch. renderWith looks up the language name for the
 * bean's type, formats a changing or changed message around that name, and colors the name. If the
 * type is unknown or maps to an empty name, the previous text stays as it was. mCloseImg is set
 * only in initWidgets, so setEventHandler must run after it; updateView does nothing.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.constants.PlayerConstants2;

public class ChangeLanguageTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsLanguage> {
    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeLanguageTipsHolder(View contentView) {
        super(contentView);
    }

    /**
     * Formats through the text view's resources, so mTips must already be bound by initWidgets.
     */
    private String getResString(@StringRes int resId, Object... params) {
        return mTips.getResources().getString(resId, params);
    }

    @Override
    protected void initWidgets(View contentView) {
        mTips = (TextView) contentView.findViewById(R.id.player_language_tip);
        mCloseImg = (ImageView) contentView.findViewById(R.id.player_language_close);
    }

    @Override
    public void setEventHandler(TipsEventHandler handler) {
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.onTipClose();
            }
        });
    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsLanguage bean) {
        int type = bean.getLanguageType();
        StringBuilder tips = new StringBuilder();
        String languageName = PlayerConstants2.audioLanguageNames.get(type);
        // Returning early keeps the old text instead of showing a message with no name.
        if (StringUtils.isEmpty(languageName))
            return;
        if (bean.isLanguageChanging()) {
            tips.append(getResString(R.string.play_control_language_changing, languageName));
        } else {
            tips.append(getResString(R.string.play_control_language_changed, languageName));
        }
        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        // The color span covers the first place the name appears in the formatted text; a
        // 7-character name found at index 4 spans 4 to 11.
        int startIndex = tips.indexOf(languageName);
        int endIndex = startIndex + languageName.length();
        int textColor = mTips.getResources().getColor(R.color.default_grean);
        // With EXCLUSIVE_INCLUSIVE, text inserted right after the name takes the same color, but
        // text inserted right before it does not.
        style.setSpan(new ForegroundColorSpan(textColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTips.setText(style);
    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsLanguage bean) {

    }
}
