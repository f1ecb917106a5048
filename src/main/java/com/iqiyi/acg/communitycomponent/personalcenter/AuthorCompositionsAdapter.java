/*
 * Shows an author's comics as a RecyclerView grid of equal-width cells, with an optional full-row
 * footer after the last comic. Callers size the grid through the static width, height and spacing
 * helpers, feed data through appendComics or replaceComics, and switch the footer with
 * setFooterThreshold and setLoading. The moreMode flag is set only in the constructor and picks
 * one of two cell layouts and binders, so the holder created for an item row is always the kind
 * its binder casts to. Composition cells send a click pingback through the listener before opening
 * the reader, while more-mode cells open the comic detail page directly.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.dataloader.beans.ComicList;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Item positions map one-to-one onto indexes of comics; when the footer is shown it takes the
 * single extra position after them.
 */
public class AuthorCompositionsAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_FOOTER = 2;

    private List<ComicList.Comic> comics;
    private int itemWidth;
    /**
     * Number of comics that must be exceeded before the footer row appears; -1, or any value not
     * above 0, keeps it hidden.
     */
    private int footerThreshold = -1;

    private CompositionPingbackListener listener;
    /**
     * Both sizes start at -1 and are filled once, on the first onCreateViewHolder call, from
     * itemWidth and the parent's resources.
     */
    private int itemHeight = -1;
    private int coverHeight = -1;

    /**
     * Set through setLoading; the footer is bound with the inverse of this flag.
     */
    private boolean loading = false;
    private boolean moreMode = true;


    public AuthorCompositionsAdapter(int itemWidth, CompositionPingbackListener listener, boolean moreMode) {
        this.listener = listener;
        comics = new ArrayList<>();
        this.itemWidth = itemWidth;
        this.moreMode = moreMode;
    }

    public static int getDefaultMargin(Context context) {
        return DisplayUtils.dpToPxSafe(context, 0);
    }

    public static int getItemWidth(Context context) {
        // Takes two 5dp gaps (density × 2 × 5) and both horizontal paddings from the screen width,
        // then rounds a third up; e.g. width 1080, density 3 and padding 36px give 1080 − 30 − 72
        // = 978, so 326px per cell.
        double screenWidth = DisplayUtils.getScreenWidth(context) - context.getResources().getDisplayMetrics().density * 2 * 5;
        screenWidth -= (context.getResources().getDimensionPixelSize(R.dimen.personal_center_composition_padding_horizontal) * 2);
        return (int) Math.ceil(screenWidth / 3.0);
    }

    /** The gap between two items of the three-column grid: the 5dp that getItemWidth leaves per gap. */
    public static int getItemSpacing(Context context) {
        // Truncates, while getItemOffset rounds up: at density 2.625, 5dp is 13.125, giving 13
        // here and 14 there.
        return (int) (context.getResources().getDisplayMetrics().density * 5);
    }

    public static int getHorizontalSpacing(Context context) {
        return getItemSpacing(context);
    }

    public static int getVerticalSpacing(Context context) {
        return getItemSpacing(context);
    }

    public static int getItemHeight(Context context) {
        // A 3:4 width-to-height ratio; e.g. a width of 326 gives (int) 434.66 = 434.
        return (int) (getItemWidth(context) * 1.3333);
    }

    private boolean showFooter() {
        // With threshold 9 the footer shows from the tenth comic on; with -1 or 0 it never shows.
        return footerThreshold > 0 && getComicCount() > footerThreshold;
    }

    public synchronized void appendComics(List<ComicList.Comic> comics) {
        // Taken before the add because the count afterwards may include a newly shown footer; e.g.
        // 9 comics, threshold 9, appending 3 gives oldCount 9 and a new count of 13, so 4 rows are
        // inserted from index 9.
        int oldCount = getItemCount();
        this.comics.addAll(comics);
        // The count grows by one more than the comics when this add makes the footer appear.
        notifyItemRangeInserted(this.comics.size() - comics.size(), getItemCount() - oldCount);
    }

    /**
     * Replaces the whole list and rebinds every row; footer visibility is recomputed from the new
     * size.
     */
    public synchronized void replaceComics(List<ComicList.Comic> comics) {
        this.comics.clear();
        this.comics.addAll(comics);
        notifyDataSetChanged();
    }

    @Override
    public synchronized int getItemCount() {
        if (showFooter()) {
            // The footer sits at the index equal to the comic count.
            return getComicCount() + 1;
        }
        return getComicCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter()) {
            // Every position before the last is a comic; the last one is the footer.
            if (position < getItemCount() - 1) {
                return VIEW_TYPE_ITEM;
            }
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // moreMode matches the choice made in onCreateViewHolder, so each binder receives the
        // holder type it casts to.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            if (moreMode) {
                bindMoreItem(holder, position);
            } else {
                bindCompositionItem(holder, position);
            }
        } else if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            ((FooterViewHolder) holder).setLoading(!isLoading());
        }
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A negative itemHeight marks the sizes as not yet computed; they are derived once and
        // reused for every later holder. E.g. itemWidth 326 gives coverHeight (int) 443.36 = 443,
        // and itemHeight adds the title height and both title margins to that.
        if (itemHeight < 0) {
            coverHeight = (int) (itemWidth * 1.36);
            Resources resources = parent.getContext().getResources();
            itemHeight = coverHeight
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_title_height)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top)
                    + resources.getDimensionPixelSize(R.dimen.author_composition_item_title_margin_bottom);
        }

        if (viewType == VIEW_TYPE_ITEM) {
            if (moreMode) {
                return new MoreViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_comic_more_list_item, parent, false));
            } else {
                return createCompositionViewHolder(parent, viewType);
            }
        } else if (viewType == VIEW_TYPE_FOOTER) {
            // The footer is a CommentFooterView built in code rather than inflated.
            return new FooterViewHolder(new CommentFooterView(parent.getContext()));
        }
        // Reached only for a view type that getItemViewType never returns.
        return null;
    }

    /**
     * Rebinds every row, including the footer, so the footer picks up the new flag.
     */
    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    private void bindMoreItem(final RecyclerView.ViewHolder viewHolder, int position) {
        // The position equals the comic index because this path runs only for item rows, which all
        // precede the footer.
        final ComicList.Comic comic = comics.get(position);
        MoreViewHolder holder = (MoreViewHolder) viewHolder;

        String icon = comic.pic;

        if (icon != null) {
            holder.cover.setImageURI(Uri.parse(icon));
        }

        String title = comic.title;
        if (title != null) {
            holder.title.setText(title);
        }

        // Author text falls back in order: authorsName, then the first entry of the author list,
        // then a fixed placeholder text.
        String author = comic.authorsName;
        if (author != null) {
            holder.author.setText(author);
        } else {
            if (!CollectionUtils.isEmpty(comic.author)) {
                holder.author.setText(comic.author.get(0).name);
            }else {
                holder.author.setText("佚名");
            }
        }

        // badge takes precedence over icon; when the chosen value is empty, loadCoverTag hides the
        // tag view.
        if (!TextUtils.isEmpty(comic.badge)) {
            holder.loadCoverTag(comic.badge);
        }else {
            holder.loadCoverTag(comic.icon);;
        }

        // All three tags are reset first because holders are recycled, so a comic with fewer tags
        // shows none of another comic's leftovers.
        holder.tag1.setVisibility(View.INVISIBLE);
        holder.tag2.setVisibility(View.INVISIBLE);
        holder.tag3.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(comic.comicTags)) {
            // At most the first three comma-separated values are shown; e.g. "a,b" fills tag1 and
            // tag2 and leaves tag3 invisible, and since split drops trailing empty strings, "a,,"
            // yields one tag.
            String[] tags = comic.comicTags.split(",");
            if (tags.length > 0) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag1.setText(tags[0]);
            }
            if (tags.length > 1) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setText(tags[1]);
            }
            if (tags.length > 2) {
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setText(tags[2]);
            }
        }

        // Status 2 shows the episode count, 1 a completed label, and any other value an
        // unknown-status label.
        switch (comic.serializeStatus) {
            case 2:
                holder.latestEpisode.setText("更新到" + comic.episodeCount + "话");
                break;
            case 1:
                holder.latestEpisode.setText("已完结 ");
                break;
            default:
                holder.latestEpisode.setText("未知状态 ");
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More-mode clicks open the detail page without sending a pingback.
                PersonalCenterRouter.openComicDetail(v.getContext(), comic.comicId);
            }
        });
    }

    /**
     * Stores the value without notifying, so the footer changes only at the next data or loading
     * update.
     */
    public void setFooterThreshold(int threshold) {
        footerThreshold = threshold;
    }

    private CompositionViewHolder createCompositionViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.personal_center_composition_item, parent, false);
        // The cast holds only when the parent RecyclerView uses a GridLayoutManager, because
        // inflating against the parent takes the layout params from its layout manager.
        GridLayoutManager.LayoutParams rlp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        rlp.width = itemWidth;
        rlp.height = itemHeight;
        itemView.setLayoutParams(rlp);
        CompositionViewHolder viewHolder = new CompositionViewHolder(itemView);
        // The cover's params are changed in place before the view is laid out, giving it the full
        // cell width and the 1.36-ratio cover height.
        RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) viewHolder.cover.getLayoutParams();
        rlp2.width = itemWidth;
        rlp2.height = coverHeight;
        return viewHolder;
    }

    private void bindCompositionItem(RecyclerView.ViewHolder viewHolder, int position) {
        final ComicList.Comic comic = comics.get(position);
        final CompositionViewHolder holder = (CompositionViewHolder) viewHolder;
        holder.cover.setImageURI(comic.pic);
        holder.name.setText(comic.title);
        holder.typeTag.setText("漫画");
        holder.setItemClickListener((v) -> {
            // The pingback is sent before navigation, tagged with the page source found from the
            // clicked view.
            reportEvent("2100102", "clickcomic", RPageSourceUtils.getPageSourceTag(v));
            PersonalCenterRouter.openReader(holder.cover.getContext(), comic.comicId);
        });
    }

    /**
     * Holder for the grid cell used when moreMode is false.
     */
    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView cover;
        private TextView typeTag;
        private TextView name;

        public CompositionViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.composition_cover);
            typeTag = itemView.findViewById(R.id.type_tag);
            name = itemView.findViewById(R.id.composition_name);
        }

        public void setItemClickListener(View.OnClickListener listener) {
            itemView.setClickable(true);
            itemView.setOnClickListener(listener);
        }
    }

    /**
     * Holder for the list layout used when moreMode is true; its views are looked up once, in the
     * constructor.
     */
    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView author;
        TextView tag1;
        TextView tag2;
        TextView tag3;
        SimpleDraweeView coverTag;
        TextView latestEpisode;

        MoreViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            author = itemView.findViewById(R.id.author);
            tag1 = itemView.findViewById(R.id.tag1);
            tag2 = itemView.findViewById(R.id.tag2);
            tag3 = itemView.findViewById(R.id.tag3);
            coverTag = itemView.findViewById(R.id.cover_tag);
            latestEpisode = itemView.findViewById(R.id.latestEpisode);

        }

        /**
         * An empty url hides the tag; otherwise a new Fresco controller loads it and resizes the
         * view on both intermediate and final images.
         */
        void loadCoverTag(String url) {
            if (TextUtils.isEmpty(url)) {
                coverTag.setVisibility(View.GONE);
            } else {
                coverTag.setVisibility(View.VISIBLE);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(url)
                        .setControllerListener(new ControllerListener<ImageInfo>() {
                            @Override
                            public void onSubmit(String id, Object callerContext) {

                            }

                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                adjustCoverTagSize(imageInfo);
                            }

                            @Override
                            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                adjustCoverTagSize(imageInfo);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {

                            }

                            @Override
                            public void onIntermediateImageFailed(String id, Throwable throwable) {

                            }

                            @Override
                            public void onRelease(String id) {

                            }
                        })
                        .build();
                coverTag.setController(controller);
            }
        }

        // Scales the tag width to keep the image's aspect ratio at the layout's fixed height
        private void adjustCoverTagSize(@Nullable ImageInfo imageInfo) {
            if (imageInfo != null && coverTag != null) {
                DisplayMetrics dm = coverTag.getContext().getResources().getDisplayMetrics();
                // Halves the pixel sizes with integer division and then scales by density, so a
                // 60×30 image at density 3 gives 90×45.
                int coverTagWidth = (int) (imageInfo.getWidth() / 2 * dm.density);
                int coverTagHeight = (int) (imageInfo.getHeight() / 2 * dm.density);
                RelativeLayout.LayoutParams coverTagRlp = (RelativeLayout.LayoutParams) coverTag.getLayoutParams();
                // With a 48px layout height, 90×45 becomes a width of 90 × 48 / 45 = 96.
                coverTagRlp.width = coverTagWidth * coverTagRlp.height / coverTagHeight;
                coverTag.setLayoutParams(coverTagRlp);

            }
        }
    }

    /**
     * Wraps the footer view so onBindViewHolder can pass it the loading state.
     */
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

    public synchronized int getComicCount() {
        // Returns 0 when the list is null.
        return comics != null ? comics.size() : 0;
    }

    /**
     * Sends a click pingback with the fixed rpage "profile_detail" and a null click position; the
     * rpage argument is passed on as the listener's last argument. Does nothing without a
     * listener.
     */
    public void reportEvent(String block, String rseat, String rpage){
        if (listener != null) {
            listener.sendPingback(RPageRegistry.clickType, "profile_detail", block, rseat, null, rpage);
        }
    }

    /**
     * Implemented by the host screen to forward pingbacks, with the arguments passed through in
     * order.
     */
    public interface CompositionPingbackListener {
        void sendPingback(String type, String rpage, String block, String rseat, String rclkpos, String r);
    }

    /**
     * A static height estimate from the screen size, usable before any holder exists; it starts
     * from the 4:3 getItemHeight, not from the 1.36 cover ratio that onCreateViewHolder uses.
     */
    public static int getItemTotalHeight(Context context) {
        int itemHeight = getItemHeight(context);
        itemHeight += context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_height);
        itemHeight += context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top);
        itemHeight += context.getResources().getDimensionPixelSize(R.dimen.author_composition_item_title_margin_top);
        return itemHeight;
    }

    public static int getItemOffset(Context context) {
        return (int) Math.ceil(context.getResources().getDisplayMetrics().density * 5);
    }
}
