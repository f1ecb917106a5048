/*
 * Backs a bookshelf list with two row layouts: a general collection row and, on tab 3, a row for
 * items of type "3" whose cover and title come from the item's ext JSON. The adapter owns the item
 * list, the edit flag and a check map keyed by position. onBindViewHolder hands each holder its
 * item, the edit flag and that position's check mark. Holders report taps through one
 * OnItemActionListener, which they capture when created, so it must be set before rows are built.
 * setCollectionList, setEditState, updateChecked and removeUpdateByPosition change that state and
 * then notify the affected range so the rows rebind.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the row driven by the ext JSON. It is chosen only when the adapter's tab type
     * is 3 and the item's type is "3".
     */
    private static final int VIEW_TYPE_SCM = 3;

    /**
     * View type for every other row, including type "3" items on tabs other than 3.
     */
    public static final int VIEW_TYPE_COLLECTION = 2;

    private List<ComicCollectOperationDBean> mCollectionList = new ArrayList<>();

    private boolean mEditState = false;

    /**
     * Check marks are keyed by adapter position, not by item, so they only match the right rows
     * while the list order is unchanged. A missing key reads as unchecked.
     */
    private SparseBooleanArray mCheckedArray = new SparseBooleanArray();

    /**
     * Set once at construction. It decides which view type an item gets and whether collection
     * rows show a type label.
     */
    private int mTabType = 0;

    /**
     * Passed to each holder when the holder is created, so replacing it later does not reach
     * holders that already exist.
     */
    private OnItemActionListener mItemClickListener;

    public CollectionAdapter(int tabType) {
        this.mTabType = tabType;
    }

    /**
     * Returns null for any position outside 0..size-1, so bind and getItemViewType can pass
     * positions without checking them first. An item stored as null also comes back as null.
     */
    public ComicCollectOperationDBean getCollectionItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return mCollectionList.get(position);
    }

    @Override
    public int getItemCount() {
        return mCollectionList == null ? 0 : mCollectionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        ComicCollectOperationDBean item = getCollectionItem(position);
        if (item == null) {
            return super.getItemViewType(position);
        }

        String type = item.type;

        // Example: on tab 3 an item with type "3" gets VIEW_TYPE_SCM. The same item on tab 0 gets
        // VIEW_TYPE_COLLECTION and is drawn as a collection row with a type label.
        if (mTabType == 3 && TextUtils.equals("3", type)) {
            return VIEW_TYPE_SCM;
        } else {
            return VIEW_TYPE_COLLECTION;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holders get the item, the adapter-wide edit flag and this position's mark from
        // mCheckedArray. The mark is false when the array has no entry for the position.
        if (holder instanceof ScmViewHolder) {
            ((ScmViewHolder)holder).bind(this.getCollectionItem(position), mEditState, mCheckedArray.get(position));
        } else if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder)holder).bind(this.getCollectionItem(position), mEditState, mCheckedArray.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout and holder follow the view type from getItemViewType. Only the collection
        // holder receives the tab type, which it uses for the type label.
        switch (viewType) {
            case VIEW_TYPE_COLLECTION: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookshelf_collection, parent, false);
                return new CollectionViewHolder(view, mTabType, mItemClickListener);
            }
            case VIEW_TYPE_SCM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scm, parent, false);
                return new ScmViewHolder(view, mItemClickListener);
            }
            default:
             return null;
        }
    }

    /**
     * Clears the new-update badge by setting showNew = false on the stored item itself and
     * rebinding just that row. Nothing is notified when the flag is already false or the position
     * is out of range.
     */
    public void removeUpdateByPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ComicCollectOperationDBean item = getCollectionItem(position);
        if (item != null && item.showNew) {
            item.showNew = false;
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the whole list. Removal is announced while the old size is still known, and
     * insertion after the new items are added. Items are copied into the adapter's own list, and
     * null or empty input leaves the adapter empty. Check marks are kept only when the same items
     * are bound again.
     */
    public void setCollectionList(List<ComicCollectOperationDBean> collectionList) {
        // Check marks are positional, so they are dropped whenever the incoming list is not equal
        // to the current one by List.equals. This comparison runs before the old list is cleared,
        // so it still sees the old content.
        if (!mCollectionList.equals(collectionList)) {
            mCheckedArray.clear();
        }
        if (!mCollectionList.isEmpty()) {
            notifyItemRangeRemoved(0, mCollectionList.size());
            mCollectionList.clear();
        }

        if (collectionList != null && !collectionList.isEmpty()) {
            mCollectionList.addAll(collectionList);
            notifyItemRangeInserted(0, mCollectionList.size());
        }
    }

    /**
     * Switches edit mode for all rows. Leaving edit mode drops every check mark, while entering it
     * keeps the existing ones. With an empty list the call does nothing, so mEditState keeps its
     * old value until the method is called again with items present.
     */
    public void setEditState(boolean shouldEdit) {
        if (shouldEdit == mEditState) {
            return;
        }

        if (getItemCount() > 0) {
            if (!shouldEdit) {
                mCheckedArray.clear();
            }
            mEditState = shouldEdit;
            // Rebinds every row so that each holder shows or hides its EditView to match the new
            // flag.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void setItemClickListener(OnItemActionListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Flips the mark at one position. A checked entry is deleted, so get() falls back to false,
     * and an unchecked position is stored as true. Out-of-range positions are ignored, including
     * RecyclerView.NO_POSITION (-1) coming from a holder.
     */
    public void updateChecked(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        if (mCheckedArray.get(position)) {
            mCheckedArray.delete(position);
        } else {
            mCheckedArray.append(position, true);
        }

        notifyItemChanged(position);
    }

    /**
     * Refreshes rows startPos through endPos. It returns early when the change map or the list is
     * empty, when either bound is negative, or when endPos is not greater than startPos.
     */
    public void updateItems(Map<String, ComicCollectOperationDBean> changedItems, int startPos, int endPos) {
        if (CollectionUtils.isEmpty(changedItems) || CollectionUtils.isEmpty(mCollectionList)) {
            return;
        }

        if (startPos < 0 || endPos < 0 || endPos <= startPos) {
            return;
        }

        for (ComicCollectOperationDBean item : mCollectionList) {
            if (item == null || TextUtils.isEmpty(item.id)) {
                continue;
            }

            if (changedItems.containsKey(item.id)) {
                ComicCollectOperationDBean updateItem = changedItems.get(item.id);
            }
        }

        // The count includes both ends: startPos 2 and endPos 5 notify 4 rows (2, 3, 4 and 5).
        notifyItemRangeChanged(startPos, endPos - startPos + 1);
    }

    /**
     * Callback for row taps. Every method receives the holder's binding position and the item it
     * is bound to.
     */
    public interface OnItemActionListener {
        void onCoverClick(int pos, ComicCollectOperationDBean item);

        void onItemClick(int position, ComicCollectOperationDBean item);

        void onItemCheck(int position, boolean isCheck, ComicCollectOperationDBean item);
    }

    /**
     * Row for ordinary collection items. It keeps the item and the edit flag from its last bind so
     * that onClick can route taps.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView cover;
        private ImageView updateIcon;
        private TextView typeLabel;
        private EditView editView;
        private TextView title;
        private TextView subtitle;

        private int tabType = 0;

        private boolean editState = false;

        private ComicCollectOperationDBean collectionItem;

        private OnItemActionListener listener;

        CollectionViewHolder(View itemView, int tabType, OnItemActionListener listener) {
            super(itemView);

            cover = itemView.findViewById(R.id.iv_cover_collection);
            updateIcon = itemView.findViewById(R.id.iv_update_icon);
            typeLabel = itemView.findViewById(R.id.tv_type_collection);
            editView = itemView.findViewById(R.id.ev_collection);
            title = itemView.findViewById(R.id.tv_title_collection);
            subtitle = itemView.findViewById(R.id.tv_subtitle_collection);

            this.tabType = tabType;
            this.listener = listener;

            cover.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Builds the progress line. Type "3" items show "更新至" followed by the last chapter title.
         * Other types show current/latest, each with a unit from getEpisodeUnit. For example, type
         * "1" with current "5" and latest "12" gives "5集/12集", and an empty current title gives
         * "0集/12集".
         */
        private String buildSubtitle() {
            if (TextUtils.equals("3", collectionItem.type)) {
                return "更新至" + collectionItem.lastChapterTitle;
            }

            StringBuilder stringBuilder = new StringBuilder();
            if (TextUtils.isEmpty(collectionItem.currentEpisodeTitle)) {
                stringBuilder.append("0");
            } else {
                stringBuilder.append(collectionItem.currentEpisodeTitle);
            }
            stringBuilder.append(getEpisodeUnit(collectionItem.type))
                    .append("/")
                    .append(collectionItem.latestEpisodeTitle)
                    .append(getEpisodeUnit(collectionItem.type));

            return stringBuilder.toString();
        }

        /**
         * The item and edit flag are stored before the null check. A null item therefore leaves
         * the views showing the previous binding, while onClick ignores taps.
         */
        public void bind(ComicCollectOperationDBean item, boolean editState, boolean isChecked) {
            this.collectionItem = item;
            this.editState = editState;

            if (item == null) {
                return;
            }

            String coverUrl = collectionItem.imageUrl;
            // Type "3" items take their cover from the "cover" key of the ext JSON when it parses.
            // Otherwise imageUrl is kept.
            if (TextUtils.equals("3", item.type)) {
                JSONObject jObj = JsonUtils.parseJsonObject(collectionItem.ext);
                if (jObj != null) {
                    coverUrl = jObj.optString("cover");
                }
            }

            // Fresco tries these requests in order: the "_330_440" sized URL first, then the plain
            // URL if the sized one cannot be loaded.
            ImageRequest[] imageRequests = new ImageRequest[2];
            imageRequests[0] = ImageRequest.fromUri(ImageUtils.getSizedImageUrl(coverUrl, "_330_440"));
            imageRequests[1] = ImageRequest.fromUri(coverUrl);

            // Passing the old controller lets Fresco reuse it when this holder is recycled,
            // instead of building a fresh controller on each bind.
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setFirstAvailableImageRequests(imageRequests)
                    .setOldController(cover.getController())
                    .build();
            cover.setController(draweeController);
            // Any availableStatus other than 1 dims the cover with an overlay and shows the
            // off-shelf tag, whatever showNew says. Status 1 clears an overlay that a recycled
            // holder may still carry, and shows the new tag only when showNew is set.
            if (collectionItem.availableStatus != 1) {
                cover.getHierarchy().setOverlayImage(itemView.getResources().getDrawable(R.drawable.collection_bg_99000000_1111_6));
                updateIcon.setVisibility(View.VISIBLE);
                updateIcon.setImageResource(R.drawable.collection_tag_off_shelf);
            } else {
                cover.getHierarchy().setOverlayImage(null);
                updateIcon.setVisibility(collectionItem.showNew ? View.VISIBLE : View.GONE);
                updateIcon.setImageResource(R.drawable.collection_tag_cm);
            }

            // Only tab 0 shows a type label, and only for types "1", "0" and "3", which get "动画",
            // "漫画" and "社区". Any other type hides the label.
            if (tabType == 0) {
                if (TextUtils.equals("1", collectionItem.type)
                        || TextUtils.equals("3", collectionItem.type)
                        || TextUtils.equals("0", collectionItem.type)) {
                    typeLabel.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", collectionItem.type)) {
                        typeLabel.setText("动画");
                    } else if (TextUtils.equals("0", collectionItem.type)) {
                        typeLabel.setText("漫画");
                    } else {
                        typeLabel.setText("社区");
                    }
                } else {
                    typeLabel.setVisibility(View.GONE);
                }
            } else {
                typeLabel.setVisibility(View.GONE);
            }

            if (this.editState) {
                editView.setVisibility(View.VISIBLE);
                editView.setCheckedState(isChecked);
            } else {
                editView.setVisibility(View.GONE);
            }

            title.setText(collectionItem.title);
            subtitle.setText(buildSubtitle());
        }

        /**
         * Type "1" uses "集". Every other type, null included, uses "话".
         */
        private String getEpisodeUnit(String type) {
            if (TextUtils.equals("1", type)) {
                return "集";
            } else {
                return "话";
            }
        }

        /**
         * In edit mode every tap, on the cover or elsewhere, reports onItemCheck with whatever
         * editView.isChecked() currently returns. The adapter's check map changes only if the
         * listener then calls updateChecked. Outside edit mode, a tap on the cover id calls
         * onCoverClick and any other tap calls onItemClick.
         */
        @Override
        public void onClick(View v) {
            if (listener != null && collectionItem != null) {
                if (editState) {
                    listener.onItemCheck(getBindingAdapterPosition(), editView.isChecked(), collectionItem);
                } else if (v.getId() == R.id.iv_cover_collection) {
                    listener.onCoverClick(getBindingAdapterPosition(), collectionItem);
                } else {
                    listener.onItemClick(getBindingAdapterPosition(), collectionItem);
                }
            }
        }
    }

    /**
     * Row for type "3" items on tab 3. Its title and cover come from the ext JSON instead of the
     * item's own fields.
     */
    public class ScmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView cover;

        private TextView nameLabel;

        private TextView updateInfo;

        private TextView author;

        private ImageView updateIcon;

        private EditView editView;

        private ComicCollectOperationDBean item;

        private boolean editState = false;

        private OnItemActionListener listener;

        ScmViewHolder(View itemView, OnItemActionListener listener) {
            super(itemView);

            cover = itemView.findViewById(R.id.bookcover);
            nameLabel = itemView.findViewById(R.id.collection_name);
            updateIcon = itemView.findViewById(R.id.update_icon);
            updateInfo = itemView.findViewById(R.id.tv_update_info);
            author = itemView.findViewById(R.id.tv_author);
            editView = itemView.findViewById(R.id.ev_scm);

            this.listener = listener;

            cover.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * As in the collection holder, the item and edit flag are stored before the null check so
         * that onClick sees the current binding.
         */
        void bind(ComicCollectOperationDBean scmItem, boolean isEditing, boolean isChecked) {
            this.editState = isEditing;
            this.item = scmItem;

            if (item == null) {
                return;
            }

            String coverUrl = "";
            String title = "";
            // If ext does not parse, the cover and title stay empty strings, so the row shows no
            // image and a blank name.
            JSONObject jObj = JsonUtils.parseJsonObject(item.ext);
            if (jObj != null) {
                coverUrl = jObj.optString("cover");
                title = jObj.optString("title");
            }

            cover.setImageURI(coverUrl);

            // Same status rule as the collection row, but without a cover overlay.
            if (item.availableStatus != 1) {
                updateIcon.setVisibility(View.VISIBLE);
                updateIcon.setImageResource(R.drawable.collection_tag_off_shelf);
            } else {
                updateIcon.setVisibility(item.showNew ? View.VISIBLE : View.GONE);
                updateIcon.setImageResource(R.drawable.collection_tag_cm);
            }

            if (this.editState) {
                editView.setVisibility(View.VISIBLE);
                editView.setCheckedState(isChecked);
            } else {
                editView.setVisibility(View.GONE);
            }

            nameLabel.setText(title);

            author.setText(item.author);

            // Joins the time and the chapter. For example, a timestamp from three hours ago and
            // chapter "第5话" give "今天 • 更新至  第5话", with two spaces because buildLastChapterText
            // adds its own leading space. With no time text, only the chapter part remains.
            StringBuilder stringBuilder = new StringBuilder();
            String updateTimeText = formatUpdateTime(item.lastUpdateTime);
            if (!TextUtils.isEmpty(updateTimeText)) {
                stringBuilder.append(updateTimeText)
                    .append(" • ")
                    .append("更新至 ");
            }

            String chapterTitle = buildLastChapterText();
            if (!TextUtils.isEmpty(chapterTitle)) {
                stringBuilder.append(chapterTitle);
            }

            updateInfo.setText(stringBuilder);
        }

        private String buildLastChapterText() {
            if (!TextUtils.isEmpty(item.lastChapterTitle)) {
                return " " + item.lastChapterTitle;
            }
            return "";
        }

        /**
         * Maps a millisecond timestamp to a relative label. Zero or negative gives an empty
         * string, and less than one day old gives "今天". From one up to seven days gives whole
         * days, so 3.5 days old gives 3 and "3天前". Seven days or more, and any timestamp later
         * than now, gives "1周前".
         */
        private String formatUpdateTime(long updateTimeMills) {
            if (updateTimeMills <= 0) {
                return "";
            }

            long nowTime = System.currentTimeMillis();
            if (nowTime >= updateTimeMills && nowTime < updateTimeMills + 24 * 60 * 60 * 1000L) {
                return "今天";
            } else if (nowTime >= updateTimeMills + 24 * 60 * 60 * 1000L && nowTime < updateTimeMills + 7 * 24 * 60 * 60 * 1000L) {
                long delta = (nowTime - updateTimeMills) / (24 * 60 * 60 * 1000L);
                return delta + "天前";
            } else {
                return "1周前";
            }
        }

        /**
         * Routes taps the same way as the collection row, using the bookcover id to detect cover
         * taps.
         */
        @Override
        public void onClick(View v) {
            if (listener != null && item != null) {
                if (editState) {
                    listener.onItemCheck(getBindingAdapterPosition(), editView.isChecked(), item);
                } else if (v.getId() == R.id.bookcover) {
                    listener.onCoverClick(getBindingAdapterPosition(), item);
                } else {
                    listener.onItemClick(getBindingAdapterPosition(), item);
                }
            }
        }
    }
}
