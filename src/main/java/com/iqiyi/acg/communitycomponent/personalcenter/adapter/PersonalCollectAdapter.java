/*
 * Displays a user's collected works in a RecyclerView, choosing one of three row layouts from each
 * item's business code string. All rows come from one item list that setData, appendData and
 * showEmptyState replace or extend, always re-notifying the whole list. Sorting runs two passes:
 * newest collection first, then a stable pass by availability status, so time order survives
 * within each status. Rows forward clicks to the PersonalCenterViewModel of the hosting context.
 * An empty result becomes a single placeholder bean whose business "0" maps to the empty layout.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.viewmodel.PersonalCenterViewModel;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;

import imageloader.SimpleImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.iqiyi.acg.march.March;

public class PersonalCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; every mutation below is followed by notifyDataSetChanged, so no
     * finer-grained change notices are ever sent.
     */
    private List<AcgCollectionPullBean> items = new ArrayList<>();
    /**
     * Handed to every row holder, where its collectionId decides whether the type label is shown.
     */
    private CoverTabBean coverTab;

    /**
     * Orders newer collectTime first: left 200 and right 100 give subTime 100, so -1 puts left
     * ahead.
     */
    private int compareByCollectTime(AcgCollectionPullBean left, AcgCollectionPullBean right){
        long subTime = left.collectTime - right.collectTime;

        if(subTime > 0){
            return -1;
        }

        if(subTime <0){
            return 1;
        }

        // collectTime一样
        if(left.collectTime != 0 && left.collectTime == right.collectTime){
            subTime =  left.opTime - right.opTime;

            if(subTime > 0){
                return -1;
            }

            if(subTime <0){
                return 1;
            }
        }

        return 0;
    }

    //状态10视为0，按状态从大到小排列
    private static int compareByStatus(AcgCollectionPullBean left, AcgCollectionPullBean right){
        int s1 = (left.availableStatus == 10)? 0 : left.availableStatus;
        int s2 = (right.availableStatus == 10)? 0 : right.availableStatus;

        return s2 - s1;
    }

    /**
     * Exposes the status ordering used as the second pass of sortItems.
     */
    public final Comparator<AcgCollectionPullBean> statusComparator = (l, r) -> compareByStatus(l, r);

    public PersonalCollectAdapter(CoverTabBean bean) {
        this.coverTab = bean;
    }

    @Override
    public int getItemViewType(int position) {
        // This mapping must match onCreateViewHolder. "1", "2" and "4" use the list row, "7" and
        // "8" use the square card, and anything else uses the empty layout, including the "0"
        // placeholder.
        AcgCollectionPullBean item = items.get(position);
        if (TextUtils.equals(item.business, "1") || // 动画
                TextUtils.equals(item.business, "2") || //漫画
                TextUtils.equals(item.business, "4") ){ //话题

            return 1;
        } else if (TextUtils.equals(item.business, "7") ||
                TextUtils.equals(item.business, "8")) {

            return 2;
        }
        return 0;
    }

    /**
     * The whole list is re-sorted, so appended items are interleaved by time and status rather
     * than placed at the end. An empty argument still triggers a sort and a full refresh.
     */
    public void appendData(List<AcgCollectionPullBean> items) {
        if (!CollectionUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        sortItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty holder binds nothing, since its view is fully set up in its constructor.
        if (holder instanceof CollectViewHolder) {
            CollectViewHolder collectionHolder = (CollectViewHolder) holder;
            collectionHolder.bind(items.get(position));
        } else if (holder instanceof CollectSquareViewHolder) {
            CollectSquareViewHolder collectSquareViewHolder = (CollectSquareViewHolder) holder;
            collectSquareViewHolder.bind(items.get(position));
        } else if (holder instanceof CollectEmptyViewHolder) {
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CollectViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_bookshelf_collection, parent, false), coverTab);
        } else if (viewType == 2) {
            return new CollectSquareViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bookshelf_square, parent, false), coverTab);
        } else {
            return new CollectEmptyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bookshelf_empty, parent, false));
        }
    }

    /**
     * Leaves exactly one item, so getItemCount returns 1 and the empty layout fills the list.
     */
    public void showEmptyState() {
        items.clear();
        AcgCollectionPullBean empty = new AcgCollectionPullBean();
        empty.business = "0";
        items.add(empty);
        notifyDataSetChanged();
    }

    public void sortItems(){
        // Collections.sort is stable, so the status pass keeps time order among equal statuses.
        // Example: (t300, s0), (t200, s1), (t100, s1) after the time pass become (t200, s1),
        // (t100, s1), (t300, s0).
        Collections.sort(items, (l, r) -> compareByCollectTime(l, r));

        //在时间排好序的基础上，按照状态排序
        Collections.sort(items,statusComparator);
    }

    /**
     * Replaces the list. When CollectionUtils.isEmpty reports the input empty, the placeholder row
     * is shown instead; showEmptyState sends its own refresh.
     */
    public void setData(List<AcgCollectionPullBean> data) {
        items.clear();
        if(!CollectionUtils.isEmpty(data)){
            items.addAll(data);

            sortItems();

            notifyDataSetChanged();
        }else{
            showEmptyState();
        }
    }

    /**
     * Card row for business "7" and "8"; it has no availability check, unlike CollectViewHolder.
     */
    public static class CollectSquareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView coverImage;
        private CoverTabBean coverTab;

        private TextView titleText;
        private TextView subtitleText;
        private TextView typeText;

        private AcgCollectionPullBean collection;

        private ImageView iconView;

        public CollectSquareViewHolder(@NonNull View itemView, CoverTabBean bean) {
            super(itemView);

            coverTab = bean;

            coverImage = itemView.findViewById(R.id.collection_square_cover);
            typeText = itemView.findViewById(R.id.collection_square_type);
            titleText = itemView.findViewById(R.id.collection_square_title);
            subtitleText = itemView.findViewById(R.id.collection_square_subtitle);
            iconView = itemView.findViewById(R.id.collection_square_icon);

            itemView.setOnClickListener(this);
        }

        /**
         * True only when the cover tab's collectionId is exactly "1,2"; any other value or a null
         * tab hides the type label.
         */
        private boolean hasCollectionTag() {
            if (coverTab == null) {
                return false;
            }

            return TextUtils.equals(coverTab.collectionId, "1,2");
        }

        @Override
        public void onClick(View v) {
            // The row's context must be a ViewModelStoreOwner or the cast throws.
            // ViewModelProvider returns the model already scoped to that owner, so the click
            // reaches the same instance the screen observes.
            if (collection == null) {
                return;
            }

            ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) v.getContext());
            PersonalCenterViewModel model = viewModelProvider.get(PersonalCenterViewModel.class);
            model.onCollectionClicked(collection);
        }

        public void bind(AcgCollectionPullBean item) {
            collection = item;
            if (item == null) {
                return;
            }

            // The icon is hidden again on every bind, so a recycled view never shows it.
            iconView.setVisibility(View.GONE);

            // The label is set only for "7" and "8", the only codes routed to this holder.
            if(TextUtils.equals(item.business,"7")){
                typeText.setText("漫单");
            }else if(TextUtils.equals(item.business,"8")){
                typeText.setText("漫荒");
            }

            if(hasCollectionTag()){
                typeText.setVisibility(View.VISIBLE);
            }else{
                typeText.setVisibility(View.GONE);
            }

            String cover = item.image;
            if (!TextUtils.isEmpty(cover)) {
                SimpleImageLoader.load(coverImage, ImageUtils.getSizedUrl(cover, "_330_440"));
            } else {
                coverImage.setImageURI("res:///" + R.drawable.bg_default_image_3_4);
            }
            titleText.setText(item.name);
            // Example: chapterCount "12" produces "共12部".
            String msg = "共" + item.chapterCount + "部";
            subtitleText.setText(msg);
        }
    }

    /**
     * List row for business "1", "2" and "4"; off-shelf items are dimmed and open a notice instead
     * of navigating.
     */
    public static class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView coverImage;
        private CoverTabBean coverTab;

        private TextView titleText;
        private TextView subtitleText;
        private TextView typeText;
        private ImageView updateIcon;

        private AcgCollectionPullBean collection;


        public CollectViewHolder(@NonNull View itemView, CoverTabBean bean) {
            super(itemView);

            coverTab = bean;

            coverImage = itemView.findViewById(R.id.iv_cover_collection);
            typeText = itemView.findViewById(R.id.tv_type_collection);
            titleText = itemView.findViewById(R.id.tv_title_collection);
            subtitleText = itemView.findViewById(R.id.tv_subtitle_collection);
            updateIcon = itemView.findViewById(R.id.iv_update_icon);
            // Hidden until bind decides from availableStatus.
            updateIcon.setVisibility(View.GONE);

            itemView.setOnClickListener(this);
        }

        private boolean hasCollectionTag() {
            if (coverTab == null) {
                return false;
            }

            return TextUtils.equals(coverTab.collectionId, "1,2");
        }

        /**
         * Business "1" counts in "集"; every other code counts in "话".
         */
        private String typeLabel(String type) {
            if (TextUtils.equals("1", type)) {
                return "集";
            }

            return "话";
        }

        private boolean isPost(){
            if(collection == null){
                return false;
            }

            return TextUtils.equals("4",collection.business);
        }

        /**
         * Reads the collection field, so it must run after bind has set it. Example: business "2",
         * chapterOrder "5" and lastChapterOrder 20 give "5话/20话"; an empty chapterOrder becomes
         * "0".
         */
        private String buildSubtitle() {
            if(isPost()){
                return "共" + (TextUtils.isEmpty(collection.chapterCount) ?"0":collection.chapterCount)+"个帖子";
            }

            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(collection.chapterOrder)) {
                builder.append("0");
            } else {
                builder.append(collection.chapterOrder);
            }

            builder.append(typeLabel(collection.business));
            builder.append("/");
            builder.append(collection.lastChapterOrder);
            builder.append(typeLabel(collection.business));
            return builder.toString();
        }

        @Override
        public void onClick(View v) {

            if (collection == null) {
                return;
            }

            // Any status other than 1 is treated as off-shelf. The March component shows a
            // withdrawal dialog and the click ends without reaching the view model.
            if(collection.availableStatus != 1){
                March.obtainBuilder("AcgCollectionComponent", v.getContext(), "dialog_withdraw")
                        .extra("content_withdraw", "由于版权或政策原因，该作品已下架，已购买章节可在【我的】→【我的钱包】→【已购漫画】中继续阅读")
                        .build().run();
                return;
            }

            ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) v.getContext());
            PersonalCenterViewModel model = viewModelProvider.get(PersonalCenterViewModel.class);
            model.onCollectionClicked(collection);
        }

        public void bind(AcgCollectionPullBean item) {
            this.collection = item;

            if(item == null){
                return;
            }

            if (!TextUtils.isEmpty(item.image)) {
                SimpleImageLoader.load(coverImage, ImageUtils.getSizedUrl(item.image, "_330_440"));
            } else {
                coverImage.setImageURI("res:///" + R.drawable.bg_default_image_3_4);
            }

            // Both branches set the overlay, because holders are recycled. Without the null reset,
            // a dark overlay from an earlier off-shelf item would stay on an available one.
            if (item.availableStatus != 1) {
                updateIcon.setVisibility(View.VISIBLE);
                GenericDraweeHierarchy hierarchy = coverImage.getHierarchy();
                hierarchy.setOverlayImage(ContextCompat.getDrawable(itemView.getContext(), R.drawable.collection_bg_99000000_1111_6));
                updateIcon.setImageResource(R.drawable.collection_tag_off_shelf);
            } else {
                GenericDraweeHierarchy hierarchy = coverImage.getHierarchy();
                hierarchy.setOverlayImage(null);
                updateIcon.setVisibility(View.GONE);
            }

            // Business "4" (posts) falls into the last branch and gets "专辑".
            if (TextUtils.equals(item.business, "2")) {
                typeText.setText("漫画");
            } else if (TextUtils.equals(item.business, "1")) {
                typeText.setText("动画");
            } else {
                typeText.setText("专辑");
            }

            if(hasCollectionTag()){
                typeText.setVisibility(View.VISIBLE);
            }else{
                typeText.setVisibility(View.GONE);
            }

            titleText.setText(item.name);

            // Relies on this.collection being assigned at the top of bind.
            subtitleText.setText(buildSubtitle());
        }
    }

    /**
     * The inflated layout's root must be a LoadingView or the cast throws. It is sized to the full
     * screen width and half the screen height, and requestLayout applies the changed parameters.
     */
    public static class CollectEmptyViewHolder extends RecyclerView.ViewHolder {
        public CollectEmptyViewHolder(@NonNull View itemView) {
            super(itemView);

            LoadingView emptyView = (LoadingView)itemView;
            emptyView.getLayoutParams().width = ScreenUtils.getScreenWidth();
            emptyView.getLayoutParams().height = ScreenUtils.getScreenHeight() / 2;

            emptyView.setLoadType(1);
            emptyView.requestLayout();
        }
    }
}
