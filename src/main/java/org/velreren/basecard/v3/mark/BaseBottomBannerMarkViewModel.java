package org.velreren.basecard.v3.mark;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;

/**
 * This is a abstract class that extends AbsMarkViewModel.
 * We will create some banner mark view according to this base class.
 * @param <VH> View Holder
 */
public abstract class BaseBottomBannerMarkViewModel<VH extends BaseBottomBannerMarkViewModel.ViewHolder> extends AbsMarkViewModel<VH> {

    /**
     * The constructor of AbsMarkViewModel.
     *
     * @param markPosition         The position of this mark view.
     * @param isDefaultShowSetting The flag indicate whether to use default show mode.
     * @param markData             The data model of this mark view.
     */
    public BaseBottomBannerMarkViewModel(int markPosition, boolean isDefaultShowSetting,
                                         Mark markData) {
        super(markPosition, isDefaultShowSetting, markData);
    }

    /**
     * A null or empty color string returns defaultColor without consulting the color map.
     */
    protected int getColor(String textColor, int defaultColor) {
        int tmpColor;
        if (!TextUtils.isEmpty(textColor)) {
            tmpColor = getColorFromColorMap(textColor, defaultColor);
        } else {
            tmpColor = defaultColor;
        }
        return tmpColor;
    }

    /**
     * Bind {@param markText} to the text view.
     * The text size will be set to 11dp, and the line count will be set to 1 line.
     * The {@param textColor} and {@param textGravity} will be both added to the text view.
     * @param textView The text view that will be bind text.
     * @param markText The string that will be set as text to text view.
     * @param textColor The integer that will be set as text color to text view.
     * @param textGravity The integer that will be set as text gravity to text view.
     */
    protected void setMarkText(TextView textView, String markText, int textColor,
                               int textGravity) {
        // Defaults to one line at 11dp.
        setMarkText(textView, markText, textColor, textGravity, 1,11);
    }

    /**
     * This function will bind {@param markText} to the text view.
     * The text size will be set to ${@param textSize}dp, and the line count will be set to ${@param lineCount} lines.
     * The {@param textColor} and {@param textGravity} will be both added to the text view.
     * @param textView The text view that will be bind text.
     * @param markText The string that will be set as text to text view.
     * @param textColor The integer that will be set as text color to text view.
     * @param textGravity The integer that will be set as text gravity to text view.
     */
    protected void setMarkText(TextView textView, String markText, int textColor,
                               int textGravity, int lineCount, int textSize) {
        // Empty text only hides the view. Its previous text and styling are left as they were.
        if(TextUtils.isEmpty(markText)){
            textView.setVisibility(View.GONE);
        }else {
            textView.setText(markText);
            textView.setTextColor(textColor);
            textView.setGravity(textGravity);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            // Drops the font's extra top and bottom spacing, so only the padding set below
            // surrounds the text.
            textView.setIncludeFontPadding(false);
            // A lineCount of 0 or less is treated as one line.
            if(lineCount <= 1){
                textView.setSingleLine(true);
                textView.setMaxLines(1);
            }else {
                textView.setSingleLine(false);
                textView.setMaxLines(lineCount);
            }
            // Visibility is restored explicitly because an earlier bind may have hidden this same
            // view.
            textView.setVisibility(View.VISIBLE);
            // Padding comes from the shared defaults and replaces any padding set elsewhere.
            textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                    sDefaultHorizontalPadding, sDefaultVerticalPadding);
        }
    }

    //CHECKSTYLE:OFF
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {

        public ViewHolder(View markRootView) {
            super(markRootView);
        }
    }
    //CHECKSTYLE:ON

}
