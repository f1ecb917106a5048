/*
 * Renders the bottom tip for a subtitle-language switch. The language type is looked up in
 * LanguageConstants.LANGUAGE_NAMES and put into a "changing" or "changed" string, and the name is
 * colored. The close image forwards clicks to the listener. Updates do nothing.
 */
package com.iqiyi.acg.videoview.bottomtip.tipholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.constants.LanguageConstants;

/**
 * @Title: ChangeLanguageTipsHolder
 * @Package: com.iqiyi.acg.videoview.bottomtip.tipholder
 */
public class ChangeLanguageTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsLanguage> {

    private TextView mTips;
    private ImageView mCloseImg;

    public ChangeLanguageTipsHolder(View itemView) {
        super(itemView);
    }

    /**
     * Formats through mTips' resources, so it needs initWidgets to have run.
     */
    private String getResString(int resId, Object... params) {
        return mTips.getResources().getString(resId, params);
    }

    @Override
    protected void initWidgets(View itemView) {
        mTips = (TextView) itemView.findViewById(R.id.player_language_tip);
        mCloseImg = (ImageView) itemView.findViewById(R.id.player_language_close);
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
    public void renderWith(IPanelPieceBean.IBottomTipsLanguage data) {
        int languageType = data.getLanguageType();
        StringBuilder builder = new StringBuilder();
        String name = LanguageConstants.LANGUAGE_NAMES.get(languageType);
        // A type with no name returns early and leaves the previous tip text in place.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        if (data.isLanguageChanging()) {
            builder.append(getResString(R.string.play_control_language_changing, name));
        } else {
            builder.append(getResString(R.string.play_control_language_changed, name));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(builder);
        // Colors the first occurrence of the name in the formatted text. With EXCLUSIVE_INCLUSIVE,
        // text inserted right after the name would take the color too.
        int index = builder.indexOf(name);
        ssb.setSpan(new ForegroundColorSpan(mTips.getResources().getColor(R.color.default_grean)),
                index, index + name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTips.setText(ssb);
    }

    /**
     * Nothing changes after the first render.
     */
    @Override
    public void updateView(IPanelPieceBean.IBottomTipsLanguage data) {

    }
}
