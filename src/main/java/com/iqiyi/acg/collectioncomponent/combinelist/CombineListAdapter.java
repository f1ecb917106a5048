/*
 * Binds a list of IPBookBean works into grid cards showing a cover, an optional corner icon, a
 * title, a follow-count line and an update line, all chosen by the work's type code. Clicks are
 * forwarded to one OnCombineItemClickListener together with the bound position and bean. Each
 * holder keeps the bean it was last bound to. When the holder's view attaches to the window, that
 * bean is reported as shown, but only if its type matches the tab currently selected in
 * CombineListActivity.
 */
package com.iqiyi.acg.collectioncomponent.combinelist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.iqiyi.acg.runtime.TopEndScaleType;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.collection.R;
import com.iqiyi.dataloader.beans.combine.IPBookBean;

import java.util.List;

public class CombineListAdapter extends RecyclerView.Adapter<CombineListAdapter.CombineListViewHolder> {
    public static class CombineListViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout;
        private CommonCoverDraweeView coverView;
        private CommonCoverDraweeView funIconView;
        private TextView starText;
        private TextView titleText;
        private TextView updateText;
        /**
         * Set in onBindViewHolder and read back in onViewAttachedToWindow for show reporting.
         */
        private IPBookBean bean;

        public CombineListViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            itemLayout = itemView.findViewById(R.id.item_combine);
            coverView = itemView.findViewById(R.id.item_combine_cover);
            funIconView = itemView.findViewById(R.id.img_fun);
            starText = itemView.findViewById(R.id.tv_book_star);
            titleText = itemView.findViewById(R.id.tv_book_title);
            updateText = itemView.findViewById(R.id.tv_book_update_info);
        }

        public IPBookBean getBean() {
            return bean;
        }

        private void setBean(IPBookBean bean) {
            this.bean = bean;
        }
    }

    /**
     * Type codes compared against IPBookBean.getType(). Only COMIC and NOVEL map to their own tab;
     * ALBUM, CARTOON and any other value are grouped with the anim tab when reporting.
     */
    public static int TYPE_BOOK_COMIC = 1;
    public static int TYPE_BOOK_ALBUM = 2;
    public static int TYPE_BOOK_CARTOON = 3;
    public static int TYPE_BOOK_NOVEL = 4;

    private List<IPBookBean> ipBookBeans;
    private OnCombineItemClickListener itemClickListener;

    /**
     * Novel cards leave this line empty. Every other type shows the formatted follow count with a
     * fixed suffix.
     */
    private String getStarInfo(IPBookBean bean) {
        if (bean.getType() == TYPE_BOOK_NOVEL)
            return "";
        else
            return CountFormatUtils.formatCount(bean.getFollowCount()) + "关注";
    }

    /**
     * Novels show a formatted word count, and cartoons always show the same fixed text. Other
     * types depend on serialize status: status 1 with totalEpisode 24 gives "全24集", while any
     * other status with lastEpisodeOrder 12 gives "更新至12集".
     */
    private String getUpdateInfo(IPBookBean bean) {
        String text = "";
        if (bean.getType() == TYPE_BOOK_NOVEL) {
            text = CountFormatUtils.formatCount(bean.getTotalWords()) + "字";
        } else if (bean.getType() == TYPE_BOOK_CARTOON) {
            text = "全1集";
        } else {
            if (bean.getSerializeStatus() == 1) {
                text += "全";
                text += bean.getTotalEpisode() + "集";
            } else {
                text += "更新至";
                text += bean.getLastEpisodeOrder() + "集";
            }
        }
        return text;
    }

    public List<IPBookBean> getDatas() {
        return ipBookBeans;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items.
        return CollectionUtils.isEmpty(ipBookBeans) ? 0 : ipBookBeans.size();
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to
     * that list appear on the next bind.
     */
    public void setData(List<IPBookBean> ipBookBeans) {
        this.ipBookBeans = ipBookBeans;
        notifyDataSetChanged();
    }

    public void setOnCombineItemClickListener(OnCombineItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CombineListViewHolder holder, int position) {
        IPBookBean bean = null;
        if (!CollectionUtils.isEmpty(ipBookBeans)) {
            bean = ipBookBeans.get(position);
            holder.setBean(bean);
        }

        // With no data the bean stays null, and the holder's views are left as they were.
        if (bean == null) {
            return;
        }

        // Cartoon covers use a different resize suffix from the other types.
        if (bean.getType() == TYPE_BOOK_CARTOON)
            holder.coverView.setImageURI(ImageUtils.getResizedUrl(bean.getImageUrl(), "_440_608"));
        else
            holder.coverView.setImageURI(ImageUtils.getResizedUrl(bean.getImageUrl(), "_330_440"));
        // Forces the top-end scale type on the icon on every bind, building a hierarchy first if
        // the view has none.
        GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) holder.funIconView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(holder.funIconView.getResources()).setActualImageScaleType(TopEndScaleType.getTopEndFromCompanion()).build();
            holder.funIconView.setHierarchy(hierarchy);
        } else {
            hierarchy.setActualImageScaleType(TopEndScaleType.getTopEndFromCompanion());
        }

        if(TextUtils.isEmpty(bean.getFunIcon())){
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the card does
            // not shift when no icon is present.
            holder.funIconView.setVisibility(View.INVISIBLE);
        } else{
            holder.funIconView.setVisibility(View.VISIBLE);
            holder.funIconView.setImageURI(bean.getFunIcon());
        }
        holder.titleText.setText(bean.getTitle());

        holder.starText.setText(getStarInfo(bean));

        holder.updateText.setText(getUpdateInfo(bean));

        if(itemClickListener != null) {
            // The position is captured at bind time, and the list is read at that index when the
            // click happens. No listener is set at all while itemClickListener is null.
            holder.itemLayout.setOnClickListener(view -> itemClickListener.onItemClick(position, ipBookBeans.get(position)));
        }
    }

    @NonNull
    @Override
    public CombineListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CombineListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_combine_list_layout, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CombineListViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        IPBookBean bean = holder.getBean();
        boolean isCurrentType;
        String t;

        // only items belonging to the selected tab are reported as shown
        if (bean.getType() == TYPE_BOOK_COMIC) {
            isCurrentType = CombineListActivity.currentTabType == CombineListActivity.COMBINE_PAGE_COMIC;
            t = "bt_wl_comic";
        } else if (bean.getType() == TYPE_BOOK_NOVEL) {
            isCurrentType = CombineListActivity.currentTabType == CombineListActivity.COMBINE_PAGE_NOVEL;
            t = "bt_wl_novel";
        } else {
            isCurrentType = CombineListActivity.currentTabType == CombineListActivity.COMBINE_PAGE_ANIM;
            t = "bt_wl_animation";
        }
        AcgLog2.verboseObject("combine:" + isCurrentType + "   " + bean.getTitle());
        if (!isCurrentType) {
            return;
        }
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(holder.itemView.getContext());
        builder.setRseat("0");
        builder.setBlock(t);
        builder.setRpage("work_list");
        builder.setItemId(bean.getId());
        builder.setPosition(String.valueOf(holder.getAdapterPosition()));
        builder.markBlockShow();
        builder.sendWithType("36");
    }

    public interface OnCombineItemClickListener{
        void onItemClick(int position, IPBookBean bean);
    }
}
