/*
 * Binds a user's related works, comics and animations, into equal-width grid cells with an
 * optional full-row footer. The host supplies the cell width from getItemWidth, feeds pages
 * through appendWorks, and controls the footer with setFooterThreshold and setLoading. Each bound
 * comic or animation cell gets a type label, an episode-progress text and a click handler that
 * sends a pingback and then opens either the comic detail page or the video player. The portrait
 * flag, fixed at construction, picks between two cell layouts, and both must carry the view ids
 * that RelatedWorksViewHolder looks up.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.dataloader.beans.RelatedWorks;

import java.util.ArrayList;
import java.util.List;

public class AuthorRelatedWorksAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    private List<RelatedWorks.RelatedWork> works;
    private int itemWidth;
    /**
     * The footer stays hidden unless this is positive and the work count exceeds it.
     */
    private int footerThreshold = -1;

    private boolean loading = false;
    /**
     * Chooses the portrait or landscape cell layout; the two-argument constructor uses portrait.
     */
    private boolean portrait = true;

    private RelatedWorksPingbackListener listener;

    public AuthorRelatedWorksAdapter(int itemWidth, RelatedWorksPingbackListener listener) {
        this(true, itemWidth, listener);
    }

    public AuthorRelatedWorksAdapter(boolean portrait, int itemWidth, RelatedWorksPingbackListener listener) {
        this.portrait = portrait;
        this.listener = listener;
        works = new ArrayList<>();
        this.itemWidth = itemWidth;
    }

    public static int getDefaultMargin(Context context) {
        return DisplayUtils.dpToPxSafe(context, 0);
    }

    public static int getItemWidth(Context context) {
        // Subtracts 18dp of margin and rounds a third up, so 1080px at density 3 gives (1080 − 54)
        // / 3 = 342.
        int screenWidth = DisplayUtils.getScreenWidth(context) - /*margin*/ DisplayUtils.dpToPxSafe(context, 18.0F);
        return (int) Math.ceil(screenWidth / 3.0);
    }

    public static int getItemHeight(Context context) {
        // A 3:4 width-to-height ratio; a width of 342 gives (int) 455.99 = 455.
        return (int) (getItemWidth(context) * 1.3333);
    }

    private boolean showFooter() {
        // With threshold 9 the footer shows once a tenth work is added.
        return footerThreshold > 0 && getWorkCount() > footerThreshold;
    }

    public synchronized void appendWorks(List<RelatedWorks.RelatedWork> works) {
        this.works.addAll(works);
        // The inserted range starts at the old work count and covers only the new works.
        notifyItemRangeInserted(this.works.size() - works.size(), works.size());
    }

    public synchronized void replaceWorks(List<RelatedWorks.RelatedWork> works) {
        this.works.clear();
        this.works.addAll(works);
        // Rebinds every row, so footer visibility follows the new size.
        notifyDataSetChanged();
    }

    @Override
    public synchronized int getItemCount() {
        if (showFooter()) {
            // The footer sits at the index equal to the work count.
            return getWorkCount() + 1;
        }
        return getWorkCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter()) {
            if (position < getItemCount() - 1) {
                return VIEW_TYPE_ITEM;
            }
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // Item positions equal list indexes because the footer, if any, is last.
            final RelatedWorks.RelatedWork work = works.get(position);
            final RelatedWorksViewHolder viewHolder = (RelatedWorksViewHolder) holder;
            viewHolder.cover.setImageURI(work.imageUrl);
            viewHolder.name.setText(work.title);

            // Type 1 is bound as a comic with chapter text, and 2 or 3 as animation with episode
            // text; any other type only gets an empty label, with no new progress text or click
            // handler.
            switch (work.type) {
                case 1:
                    viewHolder.typeTag.setText("漫画");
                    // serializeStatus 1 shows a total count and any other value an up-to count,
                    // both built from lastEpisodeOrder.
                    if (work.serializeStatus == 1) {
                        viewHolder.update.setText("全" + work.lastEpisodeOrder + "章");
                    } else {
                        viewHolder.update.setText("更新至" + work.lastEpisodeOrder + "章");
                    }
                    viewHolder.setItemClickListener((v) -> {
                        // Both types send the same pingback block and seat; only the destination
                        // differs.
                        reportEvent("2100102", "clickcomic", RPageSourceUtils.getPageSourceTag(v));
                        PersonalCenterRouter.openComicDetail(viewHolder.cover.getContext(), work.id);
                    });
                    break;
                case 2:
                case 3:
                    viewHolder.typeTag.setText("动画");
                    if (work.serializeStatus == 1) {
                        viewHolder.update.setText("全" + work.lastEpisodeOrder + "集");
                    } else {
                        viewHolder.update.setText("更新至" + work.lastEpisodeOrder + "集");
                    }
                    viewHolder.setItemClickListener((v) -> {
                        reportEvent("2100102", "clickcomic", RPageSourceUtils.getPageSourceTag(v));
                        PersonalCenterRouter.openVideoPlayer(viewHolder.cover.getContext(), work.id);
                    });
                    break;
                default:
                    viewHolder.typeTag.setText("");
                    break;
            }
        } else if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            ((FooterViewHolder) holder).setLoading(!isLoading());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            int layoutId = portrait ? R.layout.personal_center_related_work_port_item : R.layout.personal_center_related_work_land_item;
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            // Only the width is fixed and the height wraps the content; plain
            // ViewGroup.LayoutParams keeps this independent of the layout manager type.
            ViewGroup.LayoutParams vlp = itemView.getLayoutParams();
            vlp.width = itemWidth;
            vlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(vlp);
            RelatedWorksViewHolder viewHolder = new RelatedWorksViewHolder(itemView);
            return viewHolder;
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(new CommentFooterView(parent.getContext()));
        }
        // Reached only for a view type that getItemViewType never returns.
        return null;
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
        // Rebinds every row so the footer picks up the new flag.
        notifyDataSetChanged();
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public void setFooterThreshold(int threshold) {
        // Sends no notification, so the value takes effect at the next data or loading change.
        footerThreshold = threshold;
    }

    public static class RelatedWorksViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView typeTag;
        private TextView name;
        private TextView update;

        public RelatedWorksViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.related_work_cover);
            typeTag = itemView.findViewById(R.id.type_tag);
            name = itemView.findViewById(R.id.related_work_name);
            update = itemView.findViewById(R.id.related_work_update);
        }

        public void setItemClickListener(View.OnClickListener listener) {
            itemView.setClickable(true);
            itemView.setOnClickListener(listener);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private CommentFooterView footerView;

        public FooterViewHolder(CommentFooterView footerView) {
            super(footerView);
            this.footerView = footerView;
        }

        public void setLoading(boolean loading) {
            footerView.setLoading(loading);
        }
    }

    public static int getItemOffset(Context context) {
        // Rounds 5dp up; density 2.625 gives 13.125, so 14px.
        return (int) Math.ceil(context.getResources().getDisplayMetrics().density * 5);
    }

    public synchronized int getWorkCount() {
        // Returns 0 when the list is null.
        return works != null ? works.size() : 0;
    }

    /**
     * Fixed rpage "profile_detail" and a null click position; does nothing without a listener.
     */
    public void reportEvent(String block, String rseat, String rpage) {
        if (listener != null) {
            listener.sendPingback(RPageRegistry.clickType, "profile_detail", block, rseat, null, rpage);
        }
    }

    public interface RelatedWorksPingbackListener {
        void sendPingback(String type, String rpage, String block, String rseat, String rclkpos, String r);
    }

    /**
     * Starts from the 3:4 getItemHeight and adds the title dimensions; the activity divides the
     * usable screen height by this to estimate how many rows fit.
     */
    public static int getItemTotalHeight(Context context) {
        int itemHeight = getItemHeight(context);
        itemHeight += context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_height);
        itemHeight += context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top);
        itemHeight += context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top);
        return itemHeight;
    }
}
