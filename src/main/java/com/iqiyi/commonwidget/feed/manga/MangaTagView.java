/*
 * A small tag chip: a horizontal, centered LinearLayout with a fixed background and 6dp side
 * padding, which inflates its name TextView into itself. setTagName then only changes that text.
 */
package com.iqiyi.commonwidget.feed.manga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.R;

public class MangaTagView extends LinearLayout {

    private TextView tagNameView;

    public MangaTagView(Context context) {
        this(context, null);
    }

    public MangaTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MangaTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.shape_ffecf3_1111_6);
        int dp6 = DisplayUtils.dipToPx(context, 6f);
        setPadding(dp6, 0, dp6, 0);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        inflate(context, R.layout.feed_view_manga_tag, this);
        tagNameView = findViewById(R.id.tv_name_manga_tag);
    }

    public void setTagName(String tagName) {
        // If the inflated layout has no view with this id, findViewById gives null and the setter
        // does nothing.
        if (tagNameView == null) return;
        tagNameView.setText(tagName);
    }
}
