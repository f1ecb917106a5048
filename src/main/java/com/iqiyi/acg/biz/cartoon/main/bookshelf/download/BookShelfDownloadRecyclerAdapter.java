/*
 * Drives the bookshelf download list: it keeps the item list, an edit-mode flag and a selection
 * set, and binds rows to them through holders created per view type. Outside callers replace or
 * extend the list with setData and appendData and switch modes with setEditMode and
 * toggleSelectAll. Every such change re-notifies RecyclerView and reports the current selection to
 * DownloadActionListener. Row clicks either go to the listener or, in edit mode, toggle the row's
 * membership in the shared selection set. Recommendation holders read a separate recommendComics
 * list and show exactly three slots.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.download;

import android.content.Context;
import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.model.BookShelfDownloadItemData;
import com.iqiyi.acg.biz.cartoon.model.DownloadRecommendData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookShelfDownloadRecyclerAdapter extends RecyclerView.Adapter {
    private LayoutInflater layoutInflater;
    private DownloadActionListener listener;
    /**
     * When true, rows show their select mark and a tap toggles selection; when false, taps and
     * long presses are forwarded to the listener.
     */
    private boolean editMode;
    /**
     * Membership relies on BookShelfDownloadItemData's equals/hashCode. setData drops entries no
     * longer in the list and appendData leaves this set untouched; only setEditMode and
     * toggleSelectAll clear it.
     */
    private final Set<BookShelfDownloadItemData> selectedItems = new HashSet<>();
    /**
     * Adapter positions index this list directly, so getItemCount and bind stay consistent only if
     * every change is followed by a notify call.
     */
    private final List<BookShelfDownloadItemData> mData = new ArrayList<>();
    /**
     * Read only by DownloadRecommendHolder, which needs at least three entries before it shows
     * anything.
     */
    private final List<DownloadRecommendData.RecommendComicsBean> recommendComics = new ArrayList<>();

    public BookShelfDownloadRecyclerAdapter(Context context, DownloadActionListener listener) {
        layoutInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * A null or empty list adds nothing but still triggers a full refresh and a selection
     * callback, so listener-side controls are recomputed after every load.
     */
    public void appendData(List<BookShelfDownloadItemData> list) {
        if (list != null && list.size() > 0) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    /**
     * A linear scan using TextUtils.equals, so a null comicId matches an item whose comicId is
     * also null.
     */
    public boolean contains(String comicId) {
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(comicId, mData.get(i).comicId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list must be non-null, because ArrayList.addAll throws on null. retainAll prunes
     * selections that vanished; for example, selected {A, B} with new data [B, C] leaves {B}.
     */
    public void setData(List<BookShelfDownloadItemData> list) {
        mData.clear();
        mData.addAll(list);
        selectedItems.retainAll(mData);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    public int getDataSize() {
        return mData.size();
    }

    public void setEditMode(boolean editMode) {
        // only react when the mode actually changes
        if (this.editMode ^ editMode) {
            this.editMode = editMode;
            // Any mode switch starts from an empty selection, so entering edit mode shows no marks
            // and leaving it forgets earlier picks.
            selectedItems.clear();
            // Existing rows are rebound in place so their select marks appear or disappear; with
            // no rows, a full refresh is issued instead.
            if (mData.size() > 0) {
                notifyItemRangeChanged(0, mData.size());
            } else {
                notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onSelectionChanged(selectedItems);
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Decides by count alone: with 3 items and 1 selected, addAll brings the selection to 3, and a
     * second call clears it. This relies on the selection staying a subset of mData, which setData
     * maintains through retainAll.
     */
    public void toggleSelectAll() {
        if (selectedItems.size() == mData.size()) {
            selectedItems.clear();
        } else {
            selectedItems.addAll(mData);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    /**
     * Returns a new list each time, ordered by HashSet iteration rather than by row position.
     */
    public List<BookShelfDownloadItemData> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, which createHolder maps to the download item layout.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds subclasses of BaseDownloadHolder.
        bindHolder((BaseDownloadHolder) holder, position);
    }

    /**
     * A view type other than 0 or 1 leaves holder null and returns it.
     */
    public BaseDownloadHolder createHolder(ViewGroup parent, int viewId) {
        BaseDownloadHolder holder = null;
        switch (viewId) {
            case 0:
                holder = new DownloadItemHolder(layoutInflater.inflate(R.layout.item_list_download_bookshelf, parent, false));
                break;
            case 1:
                holder = new DownloadRecommendHolder(layoutInflater.inflate(R.layout.view_book_shelf_download_recommend, parent, false));
                break;
        }
        return holder;
    }

    public void bindHolder(BaseDownloadHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Base for both row kinds; bind does nothing unless a subclass overrides it.
     */
    class BaseDownloadHolder extends RecyclerView.ViewHolder{
        public BaseDownloadHolder(View itemView) {
            super(itemView);
        }

        void bind(int position) {
        }
    }

    class DownloadItemHolder extends BaseDownloadHolder {
        TextView titleView;
        SimpleDraweeView coverView;
        TextView statusView;
        ProgressBar progressBar;
        ImageView selectMark;

        public DownloadItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.bookname_item_download_bookshelf);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.bookcover_item_download_bookshelf);
            statusView = (TextView) itemView.findViewById(R.id.downloadstatus_item_download_bookshelf);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_item_download_bookshelf);
            selectMark = (ImageView) itemView.findViewById(R.id.selectmark_item_download_bookshelf);
        }

        @Override
        void bind(final int position) {
            // mData.get throws if the position is out of range; a null entry returns early and
            // leaves the recycled view showing its previous content.
            final BookShelfDownloadItemData item = mData.get(position);
            if (item == null) {
                return;
            }

            // The handlers capture the position and item at bind time. They read editMode and
            // selectedItems when clicked, so a mode switch takes effect without rebinding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelected = false;
                    if (!editMode) {
                        if (listener != null) {
                            listener.onItemClick(position, item);
                        }
                    } else {
                        // The mark is flipped directly instead of notifying the adapter, then the
                        // listener gets the new state of this item and the whole selection.
                        isSelected = selectedItems.contains(item);
                        if (isSelected) {
                            selectedItems.remove(item);
                        } else {
                            selectedItems.add(item);
                        }
                        selectMark.setSelected(!isSelected);
                        if (listener != null) {
                            listener.onItemSelectChanged(position, item, !isSelected);
                            listener.onSelectionChanged(selectedItems);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null && !editMode) {
                        listener.onItemLongClick(position, item);
                    }
                    // Returning false leaves the long press unconsumed, so Android also delivers a
                    // click on release; if the listener just enabled edit mode, that click selects
                    // the pressed item.
                    return false;
                }
            });
            String coverUrl = item.book_cover;
            Resources res = ComicsApplication.applicationContext.getResources();
            // The mark is reset on every bind because holders are recycled across items and modes.
            selectMark.setVisibility(editMode ? View.VISIBLE : View.GONE);
            selectMark.setSelected(selectedItems != null && selectedItems.contains(item));
            titleView.setText(item.title);
            coverView.setImageURI(coverUrl);
            // The progress bar is always hidden, and the status always reads as downloaded with
            // doneEpisodeCount filled into the string resource.
            progressBar.setProgressDrawable(res.getDrawable(R.drawable.progressbar_other_download_bookshelf));
            statusView.setTextColor(res.getColor(R.color.fontcolor_otherstatus_item_download_bookshelf));
            progressBar.setVisibility(View.GONE);
            statusView.setText(res.getString(R.string.status_downloaded_item_download_bookshelf, item.doneEpisodeCount));
        }
    }

    /**
     * Holds three fixed recommendation slots, each made of a clickable container, a cover and a
     * title, and filled from the first three entries of recommendComics.
     */
    public class DownloadRecommendHolder extends BaseDownloadHolder {
        View recommendText;
        View titleSplit;
        View recommendLayout;
        View[] recommendItems;
        SimpleDraweeView[] recommendCovers;
        TextView[] recommendTitles;

        public DownloadRecommendHolder(View itemView) {
            super(itemView);
            recommendText = itemView.findViewById(R.id.comicRecommendText);
            titleSplit = itemView.findViewById(R.id.comicRecommendTitleSplit);
            recommendLayout = itemView.findViewById(R.id.comicRecommendLayout);
            recommendItems = new View[]{itemView.findViewById(R.id.comicRecommend1), itemView.findViewById(R.id.comicRecommend2), itemView.findViewById(R.id.comicRecommend3)};
            recommendCovers = new SimpleDraweeView[]{(SimpleDraweeView) itemView.findViewById(R.id.comicRecommendCover1),
                    (SimpleDraweeView) itemView.findViewById(R.id.comicRecommendCover2), (SimpleDraweeView) itemView.findViewById(R.id.comicRecommendCover3)};
            recommendTitles = new TextView[]{(TextView) itemView.findViewById(R.id.comicRecommendTitle1),
                    (TextView) itemView.findViewById(R.id.comicRecommendTitle2), (TextView) itemView.findViewById(R.id.comicRecommendTitle3)};
        }

        @Override
        void bind(int position) {
            // With fewer than three recommendations the whole row is hidden and the slot listeners
            // are cleared, so a recycled view cannot fire a stale callback. With more than three,
            // only the first three are shown.
            if (recommendComics.size() < 3) {
                itemView.setVisibility(View.GONE);
                for (int i = 0; i < 3; i++) {
                    recommendItems[i].setOnClickListener(null);
                }
            } else {
                itemView.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    final DownloadRecommendData.RecommendComicsBean recommendComic = recommendComics.get(i);
                    recommendCovers[i].setImageURI(recommendComic.pic);
                    recommendTitles[i].setText(recommendComic.title);
                    // A final copy of the loop index, captured by the click handler and reported
                    // as slot 0, 1 or 2.
                    final int index = i;
                    recommendItems[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onRecommendClick(recommendComic, index);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Callbacks from the adapter; onSelectionChanged receives the adapter's live set rather than a
     * copy.
     */
    public interface DownloadActionListener {
        void onItemClick(int position, BookShelfDownloadItemData item);
        void onItemSelectChanged(int position, BookShelfDownloadItemData item, boolean isSelected);
        void onItemLongClick(int position, BookShelfDownloadItemData item);
        void onSelectionChanged(Set<BookShelfDownloadItemData> selected);
        void onRecommendClick(DownloadRecommendData.RecommendComicsBean item, int index);
    }
}
