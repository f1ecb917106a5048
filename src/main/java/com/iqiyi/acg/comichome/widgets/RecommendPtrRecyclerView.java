/*
 * Pull-to-refresh list whose inner RecyclerView is built in initContentView. Tablet clients get a
 * plain RecyclerView, and other clients get a PinnedSectionRecyclerView inflated from
 * vertical_recycler_view. In both cases the overscroll effect is turned off, default layout params
 * are set, and this container's background, if it has one, is also set on the content view.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import org.velreren.basecore.properties.QYProperties;
import com.iqiyi.basefinance.widget.ptr.widget.PinnedSectionRecyclerView;

public class RecommendPtrRecyclerView  extends CommonPtrRecyclerView {

    public RecommendPtrRecyclerView(Context context) {
        super(context);
    }

    public RecommendPtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendPtrRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RecyclerView initContentView(Context context) {
        RecyclerView contentView = null;
        if(QYProperties.isClientPad()){
            contentView = new RecyclerView(context);
        }else {
            // The cast requires the layout's root to be a PinnedSectionRecyclerView. Passing
            // attachToRoot false returns the view without adding it, so it is returned to the
            // caller here instead.
            contentView = (PinnedSectionRecyclerView) LayoutInflater.from(context).inflate(R.layout.vertical_recycler_view, this, false);
        }
        // disable over scroll
        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentView.setLayoutParams(generateDefaultLayoutParams());
        // copy background setting to the content view
        Drawable bgDrawable = getBackground();
        // When this container has no background, the content view keeps its own.
        if (bgDrawable != null) {
            contentView.setBackgroundDrawable(bgDrawable);
        }
        return contentView;
    }
}
