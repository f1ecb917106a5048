/*
 * Provides a small text tag: setTagText styles the view with a drawable background, padding of 2dp
 * vertically and twice that horizontally, a fixed text color and 11sp text, and then returns
 * itself for chaining. createTagLayoutParams gives wrap-content params for placing tags in a
 * LinearLayout row, with an optional 5dp right margin between them.
 */
package com.iqiyi.lightning.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;

public class PreviewTagView extends AppCompatTextView{

    public PreviewTagView(Context context) {
        this(context, null);
    }

    public PreviewTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreviewTagView setTagText(@NonNull String text) {
        // Callers must check the result: empty text returns null and leaves the view unstyled and
        // without text.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int paddingVer = DensityUtils.dpToPx(getContext(), 2);
        int paddingHor = paddingVer * 2;
        setBackground(getResources().getDrawable(R.drawable.preview_tag_bg));
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        setTextColor(getResources().getColor(R.color.ab_));
        setTextSize(11);
        setText(text);
        return this;
    }

    public LinearLayout.LayoutParams createTagLayoutParams(boolean hasRightMargin) {
        LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hasRightMargin) {
            tagLp.rightMargin = DensityUtils.dpToPx(getContext(), 5);
        }
        return tagLp;
    }
}
