/*
 * A styled text label for comic preview tags. Callers call setTagText, which applies the tag
 * background, padding, colour and 11sp text, then add the view to a LinearLayout using
 * createLayoutParams.
 */
package com.iqiyi.acg.comic.cpreview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comic.R;

public class ComicPreviewTagView extends AppCompatTextView {
    public ComicPreviewTagView(Context context) {
        this(context, null);
    }

    public ComicPreviewTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicPreviewTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayout.LayoutParams createLayoutParams(boolean rightMargin){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 5dp right margin is added only when rightMargin is true, so a caller can leave it
        // off the last tag in a row.
        if(rightMargin){
            params.rightMargin = DensityUtils.dpToPx(getContext(), 5f);
        }
        return params;
    }

    public ComicPreviewTagView setTagText(@NonNull String tagText) {
        // Null or empty text returns null and leaves the view unstyled, so callers must check the
        // result before chaining or adding it.
        if(TextUtils.isEmpty(tagText)) return null;
        int horzPadding = DensityUtils.dpToPx(getContext(), 2f);
        setBackground(getResources().getDrawable(R.drawable.comic_preview_tag_bg));
        // Horizontal padding is twice the vertical: 2dp gives 4dp left and right and 2dp top and
        // bottom, converted to pixels for the device density.
        setPadding(2 * horzPadding, horzPadding, 2 * horzPadding, horzPadding);
        setTextColor(getResources().getColor(R.color.comic_preview_tag_color));
        setTextSize(11f);

        setText(tagText);
        return this;
    }

}
