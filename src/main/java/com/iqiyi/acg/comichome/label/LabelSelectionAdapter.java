/*
 * RecyclerView adapter that turns a list of label strings into grid cells and gives each cell the
 * same selection callback.
 */
package com.iqiyi.acg.comichome.label;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;

import java.util.ArrayList;
import java.util.List;

public class LabelSelectionAdapter extends RecyclerView.Adapter<LabelItemViewHolder> {
    LabelSelectionCallback mCallback;
    private LayoutInflater mInflater;
    /**
     * The adapter's own list of labels, filled by initData.
     */
    private List<String> mLabels = new ArrayList<>();

    public LabelSelectionAdapter(Context context, LabelSelectionCallback labelSelectionCallback) {
        mCallback = labelSelectionCallback;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mLabels.size();
    }

    public void initData(List<String> labels) {
        // Appends rather than replaces, so a second call would show both lists; a full redraw is
        // then requested.
        mLabels.addAll(labels);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LabelItemViewHolder holder, int position) {
        holder.bindLabel(mLabels.get(position));
    }

    @NonNull
    @Override
    public LabelItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is inflated against the parent but not attached, because RecyclerView attaches
        // it itself.
        return new LabelItemViewHolder(
                mInflater.inflate(R.layout.home_label_select_grid_item, parent, false), mCallback);
    }
}
