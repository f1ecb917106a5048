/*
 * Builds a vertical list of pop-up menu rows from a map. setData clears earlier rows and adds one
 * row for each key whose value is non-empty; the row shows the key, and clicks go to a single
 * listener.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;

import java.util.Iterator;
import java.util.Map;

/**
 * 理财产品 右上角 pop列表
 */

public class PlusHomeRigtMorePopView extends LinearLayout {

    /**
     * Only this constructor runs initView; the other two leave the default orientation and
     * background.
     */
    public PlusHomeRigtMorePopView(Context context) {
        super(context);
        initView();
    }

    public PlusHomeRigtMorePopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlusHomeRigtMorePopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.p_w_draw_5dp_black));
    }

    public void setData(final Map<String, String> map, final View.OnClickListener listener) {
        // A null or empty map returns before removeAllViews, so the existing rows stay.
        if (map == null || map.size() == 0)
            return;
        this.removeAllViews();
        // Rows appear in the map's key iteration order, for example insertion order for a
        // LinkedHashMap.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            // A row is inflated for every key, but rows whose value is empty are never added.
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_home_pop_item, this, false);
            TextView textView = (TextView) popView.findViewById(R.id.pop_item_tv);
            String key = (String) iterator.next();
            if (!TextUtils.isEmpty(map.get(key))) {
                textView.setText(key);
                // The key is stored as the tag, so the listener receives the TextView and reads
                // the key from its tag; the map value itself is not passed on.
                textView.setTag(key);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                    }
                });
                // Inflating with attachToRoot false produced LinearLayout params from the row
                // layout, and passing them keeps the row's own sizing.
                this.addView(popView, (LayoutParams) popView.getLayoutParams());
            }
        }
    }
}
