/*
 * A RecyclerView adapter that shows FunctionBean rows, each with a title, an optional subtitle, an
 * icon and a red dot. The caller supplies the list through setBeanList, and the adapter keeps that
 * same reference. changeFuncBeanInfo and changeReddot change beans in place: each finds the first
 * bean with a given tag and refreshes only that row. A null list counts as zero items, and null
 * entries are drawn as hidden rows.
 */
package com.iqiyi.acg.usercenter.function;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.usercenter.R;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {
    /**
     * The caller's list itself, assigned without copying, so outside changes to it show up after
     * the next notify; null until setBeanList.
     */
    private List<FunctionBean> mBeanList;

    static class FunctionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, subtitleText;
        private ImageView iconImage, redDot;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title_function);
            subtitleText = itemView.findViewById(R.id.tv_subtitle_function);
            iconImage = itemView.findViewById(R.id.iv_icon_function);
            redDot = itemView.findViewById(R.id.iv_reddot_function);
        }

        private void bindItem(FunctionBean bean) {
            // A null bean hides the row. The else branch restores VISIBLE because a recycled
            // holder may come from a row that was hidden.
            if (bean == null) {
                itemView.setVisibility(View.GONE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            titleText.setText(bean.getTitle());
            // items tagged 4 never show a subtitle
            if (!TextUtils.isEmpty(bean.getSubtitle()) && bean.getTag() != 4) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(bean.getSubtitle());
            } else {
                subtitleText.setVisibility(View.GONE);
            }
            iconImage.setImageResource(bean.getResId());

            // Both branches set visibility because recycled holders keep the red dot state of the
            // last bean they showed.
            if (bean.getShowRed()) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
        }
    }

    public FunctionBean getItem(int position) {
        // Out-of-range positions give null, which bindItem turns into a hidden row rather than an
        // exception.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mBeanList.get(position);
    }

    @Override
    public int getItemCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FunctionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_view_function_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        holder.bindItem(getItem(position));
    }

    /**
     * Only the first bean whose tag matches is changed. The subtitle is always replaced, but the
     * url only when it is non-empty. For example, changeFuncBeanInfo(2, "", null) hides row 2's
     * subtitle and keeps its url.
     */
    public void changeFuncBeanInfo(int tag, String infoText, String url) {
        if (CollectionUtils.isEmpty(mBeanList)) {
            return;
        }
        for (int i = 0; i < mBeanList.size(); i++) {
            FunctionBean bean = mBeanList.get(i);
            if (bean == null || bean.getTag() != tag) {
                continue;
            }
            bean.setSubtitle(infoText);
            if (!TextUtils.isEmpty(url)) {
                bean.setUrl(url);
            }
            notifyItemChanged(i);
            return;
        }
    }

    /**
     * This works like changeFuncBeanInfo for the red dot. When no bean has the tag, position stays
     * -1 and no row is refreshed.
     */
    public void changeReddot(int tag, boolean hasReddot) {
        if (mBeanList == null || mBeanList.isEmpty()) return;
        int position = -1;
        for (int i = 0; i < mBeanList.size(); i++) {
            FunctionBean bean = mBeanList.get(i);
            if (bean != null && bean.getTag() == tag) {
                bean.setShowRed(hasReddot);
                position = i;
                break;
            }
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the whole list and redraws everything; passing null leaves the adapter with zero
     * items.
     */
    public void setBeanList(List<FunctionBean> beanList) {
        mBeanList = beanList;
        notifyDataSetChanged();
    }
}
