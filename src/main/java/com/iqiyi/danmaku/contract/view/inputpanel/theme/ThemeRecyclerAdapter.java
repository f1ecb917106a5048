/*
 * Adapts the theme list to RecyclerView rows and keeps the selection state on the beans
 * themselves. The panel fills it with setData, clears every flag with resetSelect, finds a bean
 * with getItemByID, and calls changeSelectStatus after flipping one bean so the others are
 * cleared. Selection changes are sent as Boolean payloads, so the partial bind only rescales a row
 * instead of rebinding it fully.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.theme;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
class ThemeRecyclerAdapter extends RecyclerView.Adapter<ThemeViewHolder> {
    private List<ThemeOfTv.MetaBean.ThemeListBean> mThemeListBeans;
    private ThemeCallback                          mThemeCallback;

    public ThemeRecyclerAdapter(ThemeCallback callback) {
        mThemeListBeans = new ArrayList<>();
        mThemeCallback = callback;
    }

    /**
     * item must be a bean in this list whose flag was already flipped. Its row is notified with
     * its current state, and every other selected bean is set to false and notified. Example: with
     * rows A (selected) and B, after B is flipped on, B gets payload true and A is cleared and
     * gets payload false.
     */
    public void changeSelectStatus(ThemeOfTv.MetaBean.ThemeListBean item) {
        for (int i = 0; i < mThemeListBeans.size(); i++) {
            ThemeOfTv.MetaBean.ThemeListBean themeListBean = mThemeListBeans.get(i);
            if (themeListBean == null) {
                continue;
            }
            if (TextUtils.equals(item.getId(), themeListBean.getId())) {
                notifyItemChanged(i, themeListBean.isSelect());
            }
            if (themeListBean.isSelect() && !TextUtils.equals(item.getId(), themeListBean.getId())) {
                themeListBean.setSelect(false);
                notifyItemChanged(i, false);
            }
        }
    }

    /**
     * Linear search using TextUtils.equals, so a null id matches the first bean whose id is null;
     * returns null when nothing matches.
     */
    public ThemeOfTv.MetaBean.ThemeListBean getItemByID(String id) {
        for (int i = 0; i < mThemeListBeans.size(); i++) {
            ThemeOfTv.MetaBean.ThemeListBean themeListBean = mThemeListBeans.get(i);
            if (themeListBean == null) {
                continue;
            }
            if (TextUtils.equals(themeListBean.getId(), id)) {
                return themeListBean;
            }
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return mThemeListBeans.size();
    }

    public void resetSelect() {
        for (int i = 0; i < mThemeListBeans.size(); i++) {
            ThemeOfTv.MetaBean.ThemeListBean themeListBean = mThemeListBeans.get(i);
            if (themeListBean == null) {
                continue;
            }
            themeListBean.setSelect(false);
        }
        // Rebinds every row because any row may have changed; the rows then read the cleared flags
        // in bind.
        notifyDataSetChanged();
    }

    public void setData(@NonNull List<ThemeOfTv.MetaBean.ThemeListBean> data) {
        mThemeListBeans.clear();
        // Copies references into the adapter's own list, so later changes to the caller's list
        // don't reach it, though the bean objects themselves are shared.
        mThemeListBeans.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.danmaku_send_theme_item, parent, false);
        return new ThemeViewHolder(view, mThemeCallback);
    }

    @Override
    public void onViewRecycled(@NonNull ThemeViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        holder.bind(mThemeListBeans.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the call falls back to a full rebind, which the base class routes to
        // the two-argument onBindViewHolder.
        if (CollectionUtils.isNullOrEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the last payload counts when several notifications were merged before layout; a
        // payload that isn't a Boolean leaves the row unchanged.
        Object finalObj = payloads.get(payloads.size() - 1);
        if (finalObj instanceof Boolean) {
            holder.setHighlighted((Boolean) finalObj);
        }
    }
}
