/*
 * Shows a comic's episode catalog in a popup, either as text rows or as a grid of numbered cells,
 * and reports taps through a weakly held listener. Pages from setCatalogList are merged into one
 * backing list in load order, and when reversed order is on, each display position p is read from
 * backing index size - p - 1. If any episode is counting down to a wait-free unlock, an observer
 * registered with WaitFreeTimeManager decrements its remaining time on every callback and rebinds
 * the list. The current episode id should be set before pages arrive, because whether it appears
 * in the list is computed only as each page is merged. Attach and detach callbacks for that
 * episode's row drive isShowLocalIcon.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.WaitFreeTimeManager;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PopupCatalogRecyclerAdapter extends RecyclerView.Adapter<PopupCatalogRecyclerAdapter.BaseCatalogViewHolder> {
    /**
     * View type returned for every position when grid mode is on; the two types never mix in one
     * list.
     */
    private final int VIEW_TYPE_NORMAL = 0;
    private final int VIEW_TYPE_GRID = 1;

    /**
     * Held weakly so the adapter does not keep the listener alive; a cleared reference makes taps
     * do nothing.
     */
    private WeakReference<CatalogClickListener> mCallbackWeakReference;

    /**
     * Backing list in load order, not display order; the first page's list object is kept as it
     * is, so later addAll and clear calls change that catalog's episodeItemList.
     */
    private List<EpisodeItem> mEpisodeList;
    private String mCurrentEpisodeId;
    private boolean isReversedOrder = true;
    private boolean isGrid = false;
    /**
     * Episode ids shown dimmed to half alpha, except the current episode.
     */
    private List<String> mEpisodeHistoryList;
    /**
     * Read only when a holder is created: 2 selects the plain row layout, any other value the row
     * layout with cover and date.
     */
    private int mComicSource;

    private final Set<String> downloaded = new HashSet<>();

    private boolean mIsFunOnly = false;//是否会员专享

    private boolean isShowLocalIcon = false;
    /**
     * Set once the current episode id is found in a merged page; cleared when the list is replaced
     * or the order flips, so the search runs again.
     */
    private boolean hasHistoryEpisodeInList = false;

    /**
     * Tag of the last registered countdown observer, kept so detaching from the RecyclerView can
     * unregister it.
     */
    private String mWaitFreeTag;

    public PopupCatalogRecyclerAdapter(@Nullable CatalogClickListener callback) {
        mCallbackWeakReference = new WeakReference<>(callback);
    }

    public EpisodeItem getItem(int position) {
        return mEpisodeList.get(position);
    }

    @Override
    public int getItemCount() {
        return !CollectionUtils.isEmpty(mEpisodeList) ? mEpisodeList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isGrid)
            return VIEW_TYPE_GRID;

        return VIEW_TYPE_NORMAL;
    }

    /**
     * True only when the current episode's row has been detached and not re-attached since, and
     * that episode was found in a loaded page.
     */
    public boolean isShowLocalIcon() {
        return isShowLocalIcon && hasHistoryEpisodeInList;
    }

    /**
     * A null or empty catalog is ignored, so the source type and the member-only flag keep their
     * old values. With an empty backing list the page becomes the list; otherwise loadMode 1
     * prepends, 2 appends and any other value replaces.
     */
    public void setCatalogList(ComicCatalog catalog, int loadMode, int sourceType) {
        if (catalog == null || CollectionUtils.isEmpty(catalog.episodeItemList))
            return;

        mComicSource = sourceType;
        mIsFunOnly = catalog.memberBookType == 4;

        if (CollectionUtils.isEmpty(mEpisodeList)) {
            mEpisodeList = catalog.episodeItemList;
            updateHistoryEpisodeInList(mEpisodeList);
            notifyDataSetChanged();
        } else {
            int oriItemCount = mEpisodeList.size();
            // Prepending puts the new items at the bottom of a reversed display: with 20 items and
            // a page of 10, backing 0..9 are new and appear at display positions 20..29.
            if (loadMode == 1) {
                mEpisodeList.addAll(0, catalog.episodeItemList);
                updateHistoryEpisodeInList(catalog.episodeItemList);
                if (isReversedOrder) {
                    notifyItemRangeInserted(oriItemCount, catalog.episodeItemList.size());
                } else {
                    notifyItemRangeInserted(0, catalog.episodeItemList.size());
                    notifyItemRangeChanged(0, catalog.episodeItemList.size());
                }
            } else if (loadMode == 2) {
                mEpisodeList.addAll(catalog.episodeItemList);
                updateHistoryEpisodeInList(catalog.episodeItemList);
                // Appending puts the new items at the top of a reversed display: backing 20..29
                // map to display positions 9..0.
                if (isReversedOrder) {
                    notifyItemRangeInserted(0, catalog.episodeItemList.size());
                    notifyItemRangeChanged(0, catalog.episodeItemList.size());
                } else {
                    notifyItemRangeInserted(oriItemCount, catalog.episodeItemList.size());
                }
            } else {
                // The flag is reset before the new items are scanned, so
                // updateHistoryEpisodeInList does not skip them.
                mEpisodeList.clear();
                hasHistoryEpisodeInList = false;
                mEpisodeList.addAll(catalog.episodeItemList);
                updateHistoryEpisodeInList(catalog.episodeItemList);
                notifyDataSetChanged();
            }
        }

        if (ComicCatalog.containWaitFreeCountDownEpisode(mEpisodeList)) {
            // The tag is built from the comic id, and removing it first keeps repeated calls for
            // the same comic down to one observer.
            final String tag = PopupCatalogRecyclerAdapter.class.getSimpleName() + catalog.comicId;
            mWaitFreeTag = tag;
            WaitFreeTimeManager waitFreeTimeManager = WaitFreeTimeManager.getInstance();
            waitFreeTimeManager.removeObserver(tag);
            waitFreeTimeManager.addObserver(tag, () -> {
                if (ComicCatalog.containWaitFreeCountDownEpisode(mEpisodeList)) {
                    for (int i = 0; i < mEpisodeList.size(); i++) {
                        EpisodeItem item = mEpisodeList.get(i);
                        // Only episodes still counting down are changed; once the remaining time
                        // reaches zero or below the episode is marked unlocked, and the holders
                        // then show the ready icon or label.
                        if (item == null || !item.needWaitFreeCountDown())
                            continue;
                        //更新显示
                        item.comicWaitReadUnlockRemainTime--;
                        if (item.comicWaitReadUnlockRemainTime <= 0) {
                            item.comicWaitReadUnlocked = true;
                        }
                        notifyDataSetChanged();
                    }
                } else {
                    // The observer removes itself once no episode in the list is counting down.
                    waitFreeTimeManager.removeObserver(tag);
                }
            });
        }
    }

    public void setCurrentEpisodeId(String episodeId) {
        // Empty or unchanged ids are ignored to avoid a full rebind; hasHistoryEpisodeInList is
        // not recomputed here.
        if (TextUtils.isEmpty(episodeId) || TextUtils.equals(episodeId, mCurrentEpisodeId))
            return;

        mCurrentEpisodeId = episodeId;
        notifyDataSetChanged();
    }


    /**
     * Does not notify, so it takes effect for holders created after the call.
     */
    public void setGrid(boolean grid) {
        this.isGrid = grid;
    }

    public void setHistoryList(List<String> historyEpisodeIdList) {
        mEpisodeHistoryList = historyEpisodeIdList;
        notifyDataSetChanged();
    }

    /**
     * The argument is the new reversed flag. Flipping it empties the backing list, so the caller
     * has to load pages again; the next page then takes the empty-list branch in setCatalogList.
     */
    public void setOrder(boolean order) {
        if (isReversedOrder ^ order) {
            isReversedOrder = order;
            if (!CollectionUtils.isEmpty(mEpisodeList)) {
                mEpisodeList.clear();
                hasHistoryEpisodeInList = false;
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Returns at once once a match has been found, so only unmatched lists are scanned, up to the
     * first episode whose id equals the current one.
     */
    public void updateHistoryEpisodeInList(List<EpisodeItem> itemList) {
        if (itemList == null || hasHistoryEpisodeInList) {
            return;
        }

        for (EpisodeItem mEpisodeItem : itemList) {
            if (mEpisodeItem != null && TextUtils.equals(mEpisodeItem.episodeId, mCurrentEpisodeId)) {
                hasHistoryEpisodeInList = true;
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseCatalogViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public BaseCatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Grid takes priority over the comic source; otherwise source 2 gets the base holder and
        // any other source the cover holder.
        if (viewType == VIEW_TYPE_GRID) {
            return new GridCatalogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comic_catalog_grid_item, parent, false));
        }

        if (mComicSource == 2) {
            return new BaseCatalogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comm_comic_catalog_item, parent, false));
        }

        return new CPCatalogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comic_catalog_item, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseCatalogViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attachment of the current episode's row hides the icon and detachment shows it, so the
        // flag follows whether that row is on screen.
        if (holder.isCurrentEpisode()) {
            isShowLocalIcon = false;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseCatalogViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.isCurrentEpisode()) {
            isShowLocalIcon = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregisters only the last tag set by setCatalogList.
        if (mWaitFreeTag != null) {
            WaitFreeTimeManager.getInstance().removeObserver(mWaitFreeTag);
        }
    }

    /**
     * Binds the title, selection colour, status icon and history dimming shared by list rows; the
     * grid and cover holders build on it.
     */
    public class BaseCatalogViewHolder extends RecyclerView.ViewHolder {
        ImageView statusView;
        TextView titleView;
        View rootView;
        EpisodeItem episode;

        public BaseCatalogViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.catalogEpisodeTitle);
            statusView = itemView.findViewById(R.id.catalogEpisodeStatus);
        }

        void bind(final int position) {
            try {
                // Maps the display position to a backing index; with 5 items in reversed order,
                // position 0 reads index 4 and position 4 reads index 0.
                episode = isReversedOrder ? mEpisodeList.get(mEpisodeList.size() - position - 1) : mEpisodeList.get(position);
            } catch (Exception e) {
                //IndexOutOfBoundsException
            }

            if (episode == null)
                return;

            // Episode numbers start at zero in the data, so index 0 shows as "1 - title".
            titleView.setText((episode.episodeIndex + 1) + " - " + episode.episodeTitle);

            if (mCurrentEpisodeId != null && mCurrentEpisodeId.equals(episode.episodeId)) {
                rootView.setSelected(true);
                titleView.setTextColor(Color.parseColor("#8A61FF"));
            } else {
                rootView.setSelected(false);
                titleView.setTextColor(Color.parseColor("#333333"));
            }

            // The position is read when the click happens and is the display position, not the
            // backing index. The episode is read from the holder field when the click happens.
            rootView.setOnClickListener(v -> {
                CatalogClickListener callback;

                if ((callback = mCallbackWeakReference.get()) != null)
                    callback.onCatalogItemClick(getAdapterPosition(), episode);
            });

            // A negative value from getStatusIcon hides the icon, and the view is reset on every
            // bind because holders are recycled.
            int statusRes = getStatusIcon(episode);
            if (statusRes < 0) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(statusRes);
            }

            // Episodes already read are drawn at half alpha, but the current episode keeps full
            // alpha even if it is in the history.
            if (!TextUtils.equals(episode.episodeId, mCurrentEpisodeId)
                    && !CollectionUtils.isEmpty(mEpisodeHistoryList) && mEpisodeHistoryList.contains(episode.episodeId)) {
                rootView.setAlpha(0.5f);
            } else {
                rootView.setAlpha(1f);
            }
        }

        /**
         * Uses the episode from the last bind, so it returns false for a holder that has not been
         * bound yet.
         */
        public boolean isCurrentEpisode() {
            if (episode == null) {
                return false;
            }

            return TextUtils.equals(episode.episodeId, mCurrentEpisodeId);
        }

        /**
         * authStatus 4 overrides the benefit type; type 0 shows the lock only when payment is
         * needed, types 1, 2 and 4 map to their own drawables, and any other type gives -1.
         */
        private int getStatusIcon(EpisodeItem item) {
            int resId = -1;
            if (item.authStatus == 4) {
                resId = R.drawable.details_catalog_lock;
            } else {
                switch (item.memberBenefitType) {
                    case 0:
                        if (item.isNeedPay()) {
                            resId = R.drawable.details_catalog_lock;
                        }
                        break;
                    case 1:
                        resId = R.drawable.details_catalog_free;
                        break;
                    case 2:
                        resId = R.drawable.details_catalog_sale;
                        break;
                    case 4:
                        resId = R.drawable.details_catalog_first;
                        break;
                }
            }
            return resId;
        }
    }

    /**
     * Shows only the episode number, with small icons for lock, wait-free state or member benefit;
     * it rebinds everything itself instead of calling the base bind.
     */
    public class GridCatalogViewHolder extends BaseCatalogViewHolder {
        View background;
        View funIcon;
        View lockIcon;
        View roundIcon;
        TextView numberText;

        public GridCatalogViewHolder(View itemView) {
            super(itemView);
            funIcon = itemView.findViewById(R.id.catalog_grid_item_icon_fun);
            lockIcon = itemView.findViewById(R.id.catalog_grid_item_icon_lock);
            roundIcon = itemView.findViewById(R.id.catalog_grid_item_icon_round);
            numberText = itemView.findViewById(R.id.catalog_grid_item_num);
            background = itemView.findViewById(R.id.catalog_grid_item_bg);
        }

        @Override
        void bind(final int position) {
            try {
                episode = isReversedOrder ? mEpisodeList.get(mEpisodeList.size() - position - 1) : mEpisodeList.get(position);
            } catch (Exception e) {
                //IndexOutOfBoundsException
            }

            if (episode == null)
                return;

            numberText.setText("" + (episode.episodeIndex + 1));

            if (mCurrentEpisodeId != null && mCurrentEpisodeId.equals(episode.episodeId)) {
                background.setSelected(true);
                numberText.setSelected(true);
            } else {
                background.setSelected(false);
                numberText.setSelected(false);
            }

            rootView.setOnClickListener(v -> {
                CatalogClickListener callback;
                if ((callback = mCallbackWeakReference.get()) != null)
                    callback.onCatalogItemClick(getAdapterPosition(), episode);
            });

            // All three icons are hidden first so a recycled cell keeps no icon from an earlier
            // episode; at most one is shown again below.
            funIcon.setVisibility(View.GONE);
            lockIcon.setVisibility(View.GONE);
            roundIcon.setVisibility(View.GONE);

            // Priority order: authStatus 4 shows the lock, then a wait-free countdown or unlock
            // shows the round icon, then the benefit type decides.
            if (episode.authStatus == 4) {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setBackgroundResource(R.drawable.details_catalog_lock_grid);
            } else if (episode.needWaitFreeCountDown() || episode.comicWaitReadUnlocked) {
                roundIcon.setVisibility(View.VISIBLE);
                if (episode.comicWaitReadUnlocked)
                    roundIcon.setBackgroundResource(R.drawable.ic_waitfree_ready);
                else
                    roundIcon.setBackgroundResource(R.drawable.ic_waitfree_default);
            } else {
                switch (episode.memberBenefitType) {
                    case 0:
                        if (episode.isNeedPay()) {
                            lockIcon.setVisibility(View.VISIBLE);
                            lockIcon.setBackgroundResource(R.drawable.details_catalog_lock_grid);
                        }
                        break;
                    case 1:
                    // Benefit types 1, 2 and 4 all share the same member icon in the grid.
                    case 2:
                    case 4:
                        funIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }

            if (!TextUtils.equals(episode.episodeId, mCurrentEpisodeId)
                    && !CollectionUtils.isEmpty(mEpisodeHistoryList) && mEpisodeHistoryList.contains(episode.episodeId)) {
                rootView.setAlpha(0.5f);
            } else {
                rootView.setAlpha(1f);
            }
        }
    }

    /**
     * Adds the cover image, last update date and a coloured label to the base row.
     */
    public class CPCatalogViewHolder extends BaseCatalogViewHolder {
        SimpleDraweeView coverView;
        TextView updateTimeView;
        TextView funTypeView;

        public CPCatalogViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.catalogEpisodeCover);
            updateTimeView = itemView.findViewById(R.id.catalogEpisodeUpdateTime);
            funTypeView = itemView.findViewById(R.id.catalogEpisodeFunType);
        }

        /**
         * Clears any wait-free drawable left by an earlier bind before showing a plain red label.
         */
        private void showFunType(String typeStr) {
            funTypeView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_ffff6464));
            funTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            funTypeView.setVisibility(View.VISIBLE);
            funTypeView.setText(typeStr);
        }

        /**
         * Only authStatus 3 gives a label, and the member-only flag wins over the benefit type;
         * other cases return null.
         */
        private String getFunTypeLabel() {
            if (episode.authStatus == 3) {
                if (mIsFunOnly) {
                    return "会员专享";
                }

                switch (episode.memberBenefitType) {
                    case 1:
                        return "会员免费看";
                    case 2:
                        return "会员折扣";
                    case 4:
                        return "会员抢先看";
                }
            }

            return null;
        }

        @Override
        public void bind(int position) {
            // The base bind resolves the episode, so the checks below read the field it set.
            super.bind(position);

            if (episode == null)
                return;

            loadCover(episode.episodeCover);

            if (episode.lastUpdateTime > 0) {
                // The date is shown only for a positive timestamp, formatted like 2020.01.31.
                updateTimeView.setText(DateTimeUtils.formatWithPattern(episode.lastUpdateTime, "yyyy.MM.dd"));
                updateTimeView.setVisibility(View.VISIBLE);
            } else {
                updateTimeView.setVisibility(View.GONE);
            }

            // Same priority as the grid: authStatus 4 first, then the wait-free state, then member
            // benefits.
            if (episode.authStatus == 4) {
                showFunType("已下架");
            } else if (episode.needWaitFreeCountDown() || episode.comicWaitReadUnlocked) {
                funTypeView.setVisibility(View.VISIBLE);
                funTypeView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_ffc0f427));
                if (episode.comicWaitReadUnlocked) {
                    funTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waitfree_ready, 0, 0, 0);
                    funTypeView.setText("开始阅读");
                } else {
                    funTypeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waitfree_default, 0, 0, 0);
                    // While locked, the label shows the remaining time that the countdown observer
                    // decrements, so it updates on each rebind.
                    funTypeView.setText(DateTimeUtils.formatDuration(episode.comicWaitReadUnlockRemainTime, true));
                }
            } else {
                // A label appears only for a positive benefit type or a member-only comic, and
                // then only when authStatus is 3.
                if (episode.memberBenefitType > 0 || mIsFunOnly) {
                    if (episode.authStatus == 3) {
                        showFunType(getFunTypeLabel());
                    } else {
                        funTypeView.setVisibility(View.GONE);
                    }
                } else {
                    funTypeView.setVisibility(View.GONE);
                }
            }
        }


        private void loadCover(String coverUrl) {
            // An empty cover URL clears the view's controller and returns.
            if (TextUtils.isEmpty(coverUrl)) {
                coverView.setController(null);
                return;
            }

            // Passing the old controller lets Fresco reuse it when the same holder loads a new
            // cover.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(coverUrl)
                    .setTapToRetryEnabled(false)
                    .setOldController(coverView.getController())
                    .build();
            coverView.setController(controller);
        }
    }

    /**
     * The position passed is the adapter (display) position at tap time, and the item is the
     * episode the holder last bound.
     */
    public interface CatalogClickListener {
        void onCatalogItemClick(int position, EpisodeItem item);
    }
}
