/*
 * Shows a list of cover tabs, each with a title, an optional icon and a selected state, and
 * reports taps through CoverTabClickListener. setData replaces the list, and refreshTabs marks a
 * single position selected and rebinds every row. Each holder gets the click listener when it is
 * created, not when it is bound.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

import java.util.ArrayList;
import java.util.List;

public class PersonalCoverTabAdapter extends RecyclerView.Adapter<PersonalCoverTabAdapter.CoverTabViewHolder> {
    private List<CoverTabBeanWrap> data = new ArrayList<>();
    private CoverTabClickListener listener;

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Marks only the entry at position as selected and clears the rest; a position outside the
     * list leaves none selected. Example: position 2 in a list of 4 selects index 2 only.
     */
    public void refreshTabs(int position) {
        for (int i = 0; i < data.size(); i++) {
            CoverTabBean coverTabBean = data.get(i);
            coverTabBean.selected = (i == position);
        }

        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list. The argument must be non-null, because
     * ArrayList.addAll throws on null.
     */
    public void setData(List<CoverTabBeanWrap> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(CoverTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CoverTabViewHolder holder, int position) {
        holder.bindTab(data.get(position));
    }

    @NonNull
    @Override
    public CoverTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CoverTabViewHolder holder = new CoverTabViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_person_cover_tab_layout, parent, false));
        // Holders get the listener only here, so setListener must run before rows are created;
        // later calls reach only new holders.
        holder.setClickListener(listener);
        return holder;
    }

    public static class CoverTabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CoverTabBeanWrap tabBean;
        private TextView titleView;
        private View iconView;
        private CoverTabClickListener clickListener;

        public CoverTabViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_person_cover_tab_text);
            iconView = itemView.findViewById(R.id.item_person_cover_tab_icon);
            itemView.setOnClickListener(this);
        }

        public void bindTab(CoverTabBeanWrap tabBean) {
            // A null tab is stored as well, which makes onClick ignore taps on that row.
            this.tabBean = tabBean;
            if (tabBean == null)
                return;
            String title = tabBean.title;
            // An empty title falls back to a fixed default text.
            title = TextUtils.isEmpty(title) ? "视频帖子" : title;
            titleView.setText(title);
            titleView.setSelected(this.tabBean.selected);

            // A collection id of "-1" or empty hides the icon. Otherwise the icon is shown and
            // follows the tab's selected state.
            if (TextUtils.equals(tabBean.collectionId, "-1") || TextUtils.isEmpty(tabBean.collectionId)) {
                iconView.setVisibility(View.GONE);
                iconView.setSelected(true);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setSelected(this.tabBean.selected);
            }


            itemView.setSelected(this.tabBean.selected);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null && tabBean != null) {
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                // removed or rebound.
                clickListener.onCoverTabSelected(tabBean, getBindingAdapterPosition());
            }
        }

        public void setClickListener(CoverTabClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    public interface CoverTabClickListener {
        void onCoverTabSelected(CoverTabBeanWrap tabBean, int position);
    }
}
