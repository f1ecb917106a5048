/*
 * Builds a fixed no-results row: the constructor sets the icon, the empty message and an action
 * label, and wires the action to route to the home page.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.searchcomponent.R;

public class SearchEmptyViewHolder extends AbsSearchViewHolder {
    public ImageView iconView;
    public TextView messageView;
    public TextView actionView;

    public SearchEmptyViewHolder(View view) {
        super(view);
        iconView = (ImageView) view.findViewById(R.id.cartoon_empty);
        messageView = (TextView) view.findViewById(R.id.cartoon_empty_tv);
        actionView = (TextView) view.findViewById(R.id.tv_action);

        // Each view is null-checked, so a layout missing any of these ids still inflates without a
        // crash.
        if (iconView != null) {
            iconView.setImageResource(R.drawable.search_no_result);
        }
        if (messageView != null) {
            messageView.setText(R.string.search_result_empty);
        }

        if (actionView != null) {
            actionView.setText(R.string.hint_to_hot);
            // Routes with the key "home_page" and no extras, using the tapped view's context.
            actionView.setOnClickListener(v -> Router.route(v.getContext(), "home_page", null));
            actionView.setVisibility(View.VISIBLE);
        }
        view.setVisibility(View.VISIBLE);
    }
}
