/*
 * LinearLayout that fills itself from a BaseAdapter once, building a child view per item and
 * forwarding taps as item positions to an optional ItemClickListener.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;

public class LinearLayoutForListView extends LinearLayout {
    private ItemClickListener itemClickListener;
    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds every row eagerly with no convertView and registers no data observer, so after the
     * adapter's data changes setAdapter must be called again; existing children are removed first
     * so rows do not pile up.
     */
    public void setAdapter(BaseAdapter adapter) {
        int count = adapter.getCount();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, null);
            // Copied into a final local so each row's listener keeps its own index; e.g. the third
            // row always reports 2.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPingbackMonitor.onViewClick(v);
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            addView(view, i);
        }
    }

    public void setOnItemClickListener(@Nullable ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
