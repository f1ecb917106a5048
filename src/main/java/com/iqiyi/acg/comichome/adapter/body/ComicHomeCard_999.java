package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * Defines a card that moves its item root up by 8dp and wires a refresh button to the listener's
 * recommendRefresh, binding no data.
 */
public class ComicHomeCard_999 extends AbsCommonCard {
    public ComicHomeCard_999(int viewType, ViewGroup parent) {
        super(viewType, parent);
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 0.0F);
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);
        View layout = v.findViewById(R.id.container_root_history_common);
        // The container's grandparent is treated as the RecyclerView item; its layout params are
        // cast to RecyclerView.LayoutParams, so this throws if that view is not a direct
        // RecyclerView child.
        ViewGroup parent = (ViewGroup) layout.getParent().getParent();

        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) parent.getLayoutParams();
        // A negative top margin pulls this item up over the end of the previous one;
        // setLayoutParams is called so the change takes effect.
        layoutParams.topMargin = DisplayUtils.dpToPxSafe(context, -8.0F);
        parent.setLayoutParams(layoutParams);

        View refreshView = v.findViewById(R.id.fl_refresh);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so it must be set before the refresh
                // view is tapped.
                listener.recommendRefresh();
            }
        });
    }

    @Override
    void bindBody() {
    }

}
