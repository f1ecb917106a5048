/*
 * A text view styled as a small tag label: setTagText applies the background, padding, color and
 * an 11-size font, and buildTagLayoutParams gives wrap-content parameters for placing tags in a
 * horizontal LinearLayout row.
 */
package com.iqiyi.acg.biz.cartoon.preview.comic.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;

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

    public ComicPreviewTagView setTagText(@NonNull String tag) {
        if(TextUtils.isEmpty(tag)) {
            // Returns null instead of this for an empty tag, so callers that chain the call or add
            // the view must check the result first.
            return null;
        }
        int padding = com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(getContext(), 2.0F);
        setBackground(getResources().getDrawable(R.drawable.comic_preview_tag_bg));
        // Horizontal padding is twice the vertical padding: 4dp on each side and 2dp above and
        // below.
        setPadding(2 * padding, padding, 2 * padding, padding);
        setTextColor(getResources().getColor(R.color.comic_preview_tag_color));
        setTextSize(11);
        setText(tag);
        return this;
    }

    public LinearLayout.LayoutParams buildTagLayoutParams(boolean addMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the right side gets a 5dp margin, so a caller can pass false for the last tag to
        // avoid a trailing gap.
        if(addMargin) {
            lp.rightMargin = com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(getContext(), 5.0F);
        }
        return lp;
    }
}
