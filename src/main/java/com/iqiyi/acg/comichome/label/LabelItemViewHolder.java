/*
 * Grid cell for one label that toggles its own selected state on click and tells a
 * LabelSelectionCallback to add or remove that label.
 */
package com.iqiyi.acg.comichome.label;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;

public class LabelItemViewHolder extends RecyclerView.ViewHolder {
    LabelSelectionCallback callback;
    TextView labelText;
    View itemRoot;

    public LabelItemViewHolder(View itemView, LabelSelectionCallback callback) {
        super(itemView);
        this.callback = callback;
        this.itemRoot = itemView;
        this.labelText = itemView.findViewById(R.id.tv_label);

    }

    public void bindLabel(final String label) {
        labelText.setText(label);
        // Each bind replaces the listener, so a click reports the label currently bound, which is
        // captured as final.
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag lives on the view and is flipped before it is read, so a first
                // click selects and adds and a second click deselects and removes. A null callback
                // still toggles the look.
                itemRoot.setSelected(!itemRoot.isSelected());
                if (callback != null) {
                    if (itemRoot.isSelected()) {
                        callback.addLabel(label);
                    } else {
                        callback.removeLabel(label);
                    }
                }
            }
        });

    }
}
