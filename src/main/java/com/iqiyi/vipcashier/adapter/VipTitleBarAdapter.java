/*
 * Shows the main title row from a list of VipTitle, with exactly the item at mSelectIndex marked
 * selected on each bind. setData takes the initial selection from the first item already flagged
 * isSelected. onBindViewHolder then overwrites every item's flag from mSelectIndex before
 * showTitle draws the gradient text and underline and setListner wires clicks. Clicking an
 * unselected title stores its position, rebinds all rows and then calls mSelectedCallback.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.VipTitle;

import java.util.List;

public class VipTitleBarAdapter extends RecyclerView.Adapter<VipTitleBarAdapter.TitleViewHolder> {

    private Context mContext;
    private int mSelectIndex = 0;
    private List<VipTitle> mList;
    public OnTitleSelectedListener mSelectedCallback;

    public VipTitleBarAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * If the list is null or has no flagged item, mSelectIndex keeps its previous value. The
     * method does not notify the adapter itself.
     */
    public void setData(List<VipTitle> list) {
        this.mList = list;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                VipTitle item = mList.get(i);
                if (item.isSelected) {
                    mSelectIndex = i;
                    break;
                }
            }
        }

    }

    private void showTitle(final TitleViewHolder holder, final VipTitle item, final int position) {
        int startColor;
        int endColor;

        // gradient colors depend on the vip type
        if ("13".equals(item.vipType)) {
            startColor = -1596256;
            endColor = -1740695;
        } else if ("56".equals(item.vipType)) {
            startColor = -36813;
            endColor = -369596;
        } else {
            startColor = -5686;
            endColor = -1590408;
        }

        // The selected title uses the gradient chosen by vipType, and its underline is shown only
        // when there is more than one title. Unselected titles get one flat colour at both
        // gradient ends and no underline.
        if (item.isSelected) {
            holder.titleView.setColor(startColor, endColor);
            mSelectIndex = position;
            if (getItemCount() > 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
            TextImageHelper.setGradientBackground(holder.bottomLine
                    , startColor, endColor, 1, 1, 1, 1);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
            holder.titleView.setColor(-603979777, -603979777);
        }
        holder.titleView.setText(item.name);
        // Text size depends only on ActivityUtils.useOldLayout: 24dp when it is set, 17dp
        // otherwise.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ActivityUtils.useOldLayout ? 24 : 17);
    }

    /**
     * The selected title's listener is cleared so recycled views cannot keep an old handler.
     * mSelectIndex changes before notifyDataSetChanged so the rebind marks the new title, and
     * mSelectedCallback must be set before any click.
     */
    private void setListner(TitleViewHolder holder, final VipTitle item, final int position) {
        if (!item.isSelected) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectIndex = position;
                    notifyDataSetChanged();
                    mSelectedCallback.onTitleSelected(item, position);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Nullable
    private VipTitle getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Safe before setData or after setData(null), when it reports zero rows.
        return mList == null ? 0 : mList.size();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * Only stores the index; the views change on the next bind.
     */
    public void setSelectIndex(int index) {
        this.mSelectIndex = index;
    }

    /**
     * 设置主标题被选中监听器
     *
     * @param listener
     */
    public void setOnSelectedCallback(OnTitleSelectedListener listener) {
        this.mSelectedCallback = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, int position) {
        VipTitle item = getItem(position);
        if (item == null) {
            return;
        }
        if (mSelectIndex == position) {
            item.isSelected = true;
        } else {
            item.isSelected = false;
        }
        showTitle(holder, item, position);
        setListner(holder, item, position);
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View unit = LayoutInflater.from(mContext).inflate(R.layout.p_vip_title_unit, parent, false);
        return new TitleViewHolder(unit);
    }

    public interface OnTitleSelectedListener {
        void onTitleSelected(VipTitle item, int index);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        private LinearTextView titleView;
        private View bottomLine;

        TitleViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.viptitle);
            bottomLine = v.findViewById(R.id.bottomLine);
        }


    }

}
