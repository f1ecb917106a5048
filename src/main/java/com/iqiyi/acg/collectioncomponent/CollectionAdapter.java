/*
 * Feeds a RecyclerView with one flat list of saved items and, optionally, recommendation items,
 * choosing a row layout for each position. setCollectionList and setRecommendList each replace
 * both lists and may put a synthetic header bean at position 0: a login guide when the user is
 * signed out, or an empty-state row when signed in with no items. Collection beans always come
 * first and recommendations follow, so adapter positions below getCollectionCount() index
 * mCollectionList directly and later ones are offset into mRecommendList. Edit mode and the
 * checked set are adapter state that each bind passes into the holders. Clicks go back out through
 * ItemClickListener.
 */
package com.iqiyi.acg.collectioncomponent;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.commonwidget.collection.UnLoginGuideView;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. The login
     * type is 0, the same value the base Adapter returns by default.
     */
    private static final int VIEW_TYPE_LOGIN = 0;
    public static final int VIEW_TYPE_EMPTY = 1;
    public static final int VIEW_TYPE_COLLECTION = 2;
    private static final int VIEW_TYPE_SCM = 3;
    public static final int VIEW_TYPE_RECOMMEND = 4;

    /**
     * Callbacks the row holders fire. Each holder copies the listener when it is created, so a
     * listener set after views exist does not reach those holders.
     */
    public interface ItemClickListener {
        void onItemClick(int position, ComicCollectOperationDBean bean);
        void onCoverClick(int position, ComicCollectOperationDBean bean);
        void onCheckToggle(int position, boolean toggle);
        void onLoginClick();
        void onJumpHomeHotClick();
        void onRecommendClick(int position, HisColOperationBean bean);
    }

    /**
     * Holds real items, plus any synthetic header bean that addHeader puts at index 0.
     */
    private List<ComicCollectOperationDBean> mCollectionList = new ArrayList<>();
    private List<HisColOperationBean> mRecommendList = new ArrayList<>();
    private ItemClickListener mItemClickListener;
    private boolean mEditState = false;
    /**
     * Checked flags keyed by adapter position, not by item id. Because collection items come
     * first, a key is also an index into mCollectionList.
     */
    private SparseBooleanArray mCheckedArray = new SparseBooleanArray();
    /**
     * When this is 3, type "3" items use the SCM row and the empty row uses the SCM hint strings.
     */
    private int mTabType = 0;

    public CollectionAdapter(int tabType) {
        this.mTabType = tabType;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Clears the recommendation list too, so after this call the adapter shows only collection
     * rows and at most one header.
     */
    public void setCollectionList(List<ComicCollectOperationDBean> collectionList) {
        this.mCollectionList.clear();
        this.mRecommendList.clear();
        if (!CollectionUtils.isEmpty(collectionList)) {
            this.mCollectionList.addAll(collectionList);
        }
        addHeader();
        notifyDataSetChanged();
    }

    /**
     * Clears the collection list first, so addHeader always finds it empty. The result is a login
     * header (signed out) or an empty-state header (signed in) at position 0, with the
     * recommendations at positions 1..n.
     */
    public void setRecommendList(List<HisColOperationBean> recommendList) {
        this.mRecommendList.clear();
        this.mCollectionList.clear();
        if (!CollectionUtils.isEmpty(recommendList)) {
            this.mRecommendList.addAll(recommendList);
        }
        addHeader();
        notifyDataSetChanged();
    }

    public void setEditState(boolean standby) {
        // Returning when the state is unchanged avoids a needless full rebind. Leaving edit mode
        // drops every checked flag, while entering it keeps the existing ones.
        if (standby == this.mEditState) {
            return;
        }
        if (!standby) {
            mCheckedArray.clear();
        }
        mEditState = standby;
        notifyDataSetChanged();
    }

    public ComicCollectOperationDBean getCollectionItem(int position) {
        if (position >= 0 && position < getCollectionCount()) {
            return mCollectionList.get(position);
        }
        return null;
    }
    /**
     * Maps an adapter position past the collection block into mRecommendList. For example, with 1
     * header and 4 recommendations, position 3 returns mRecommendList.get(2).
     */
    public HisColOperationBean getRecommend(int position){
        if (position >= getCollectionCount() && position < getItemCount()) {
            return mRecommendList.get(position - getCollectionCount());
        }
        return null;
    }

    /**
     * Excludes the synthetic header, which can only sit at position 0. For example, signed out
     * with 3 saved items the list holds 4 beans and this returns 3.
     */
    public int getRealCollectionCount() {
        if (getCollectionCount() > 0) {
            int type = getItemViewType(0);
            return (type == VIEW_TYPE_LOGIN || type == VIEW_TYPE_EMPTY) ?
                getCollectionCount() - 1 : getCollectionCount();
        }
        return 0;
    }

    public int getCollectionCount() {
        return mCollectionList == null ? 0 : mCollectionList.size();
    }

    public int getRecommendCount(){
        return mRecommendList == null ? 0 : mRecommendList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        switch (type) {
            case VIEW_TYPE_LOGIN:
                UnLoginGuideView loginGuideView = new UnLoginGuideView(viewGroup.getContext());
                return new WrapViewHolder(loginGuideView, mItemClickListener);

            case VIEW_TYPE_EMPTY:
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loading_layout_empty, viewGroup, false);
                return new EmptyViewHolder(inflate, mTabType, mItemClickListener);

            case VIEW_TYPE_COLLECTION:
                inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bookshelf_collection, viewGroup, false);
                return new CollectionViewHolder(inflate, mTabType, mItemClickListener);

            case VIEW_TYPE_SCM:
                inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scm, viewGroup, false);
                return new ScmViewHolder(inflate, mItemClickListener);

            case VIEW_TYPE_RECOMMEND:
                inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bookshelf_recommend, viewGroup, false);
                return new RecommendViewHolder(inflate, mItemClickListener);

            // Unknown type ids, including the default 0 from a null bean, fall back to a login
            // guide row.
            default:
                loginGuideView = new UnLoginGuideView(viewGroup.getContext());
                return new WrapViewHolder(loginGuideView, mItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The SCM check must come before CollectionViewHolder. Checked state is read by adapter
        // position, which equals the bean's list index.
        if (holder instanceof ScmViewHolder) {
            ((ScmViewHolder) holder).bind(getCollectionItem(position), mEditState, mCheckedArray.get(position));
        } else if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).bind(getCollectionItem(position), mEditState, mCheckedArray.get(position));
        } else if (holder instanceof RecommendViewHolder){
            ((RecommendViewHolder)holder).bind(getRecommend(position));
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).setCompactLayout(getRecommendCount() > 0);
        }
    }

    @Override
    public int getItemCount() {
        // The synthetic header counts as a collection item here.
        return getCollectionCount() + getRecommendCount();
    }



    @Override
    public int getItemViewType(int position) {
        // Headers are recognised only by the reserved ids "-1" and "-2" that addHeader assigns.
        if (position < getCollectionCount()) {
            ComicCollectOperationDBean item = getCollectionItem(position);
            if (item == null) {
                // The base implementation returns 0, so a null bean at this position is built as a
                // login guide row.
                return super.getItemViewType(position);
            }
            if (TextUtils.equals("-1", item.id)) { // 未登录头
                return VIEW_TYPE_LOGIN;
            }
            if (TextUtils.equals("-2", item.id)) { // 空头
                return VIEW_TYPE_EMPTY;
            }
            String type = item.type;
            // A type "3" item gets the SCM layout only in tab 3. In other tabs it uses the regular
            // collection row, which reads its cover from the ext JSON.
            if (mTabType == 3 && "3".equals(type)){
                return VIEW_TYPE_SCM;
            }
            return VIEW_TYPE_COLLECTION;
        }
        HisColOperationBean bean = getRecommend(position);
        if (bean == null) {
            return super.getItemViewType(position);
        }
        return VIEW_TYPE_RECOMMEND;
    }

    // 状态变化带来的局部变化，刷新界面
    public void updateItems(Map<String, ComicCollectOperationDBean> changedMap, int start, int end) {
        // Returns without notifying anything when either the map or the list is empty.
        if (CollectionUtils.isEmpty(changedMap) || CollectionUtils.isEmpty(mCollectionList)) {
            return;
        }
        // The range is inclusive. For example, start 2 and end 5 refresh 4 rows, and end equal to
        // start returns with no refresh.
        if (start < 0 || end < 0 || end <= start) {
            return;
        }
        for (ComicCollectOperationDBean bean : mCollectionList) {
            if (bean == null || TextUtils.isEmpty(bean.id) || !changedMap.containsKey(bean.id)) {
                continue;
            }
            ComicCollectOperationDBean wrapper = changedMap.get(bean.id);
        }
        // refresh到界面
        notifyItemRangeChanged(start, end - start + 1);
    }

    // 取消new状态
    public void removeUpdateByPosition(int position) {
        // Positions in the recommendation block pass this bounds check, but getCollectionItem
        // returns null for them, so nothing changes.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ComicCollectOperationDBean item = getCollectionItem(position);
        if (item != null && item.showNew) {
            item.showNew = false;
            notifyItemChanged(position);
        }
    }

    // 选中变化
    public int updateChecked(int position) {
        // Returns the change in the checked count so callers can keep a running total. It returns
        // 1 when a row becomes checked, -1 when it is unchecked, and 0 for an out-of-range
        // position.
        if (position < 0 || position >= getItemCount()){
            return 0;
        }
        boolean checked = mCheckedArray.get(position);
        if (checked) {
            // Deleting rather than storing false keeps only checked positions as keys in the
            // array.
            mCheckedArray.delete(position);
        } else {
            mCheckedArray.append(position, true);
        }
        notifyItemChanged(position);
        return checked ? -1 : 1;
    }

    public List<String> getRemoveIds() {
        // Returns null when the adapter has no rows, and otherwise a possibly empty list.
        if (getItemCount() <= 0){ return null;}

        List<String> ids = new ArrayList<>();
        // List index i equals the adapter position, because collection beans occupy positions
        // 0..n-1. This lets the checked flags be read directly by index.
        for (int i = 0; i < mCollectionList.size(); i++) {
            ComicCollectOperationDBean item = mCollectionList.get(i);
            if (item != null && !TextUtils.isEmpty(item.id) && mCheckedArray.get(i)) {
                ids.add(item.id);
            }
        }
        return ids;
    }

    // 未登录时插入登录头（id为-1），列表为空时插入空态头（id为-2）
    private void addHeader() {
        ComicCollectOperationDBean bean = null;
        // Checks login first, so a signed-out user sees the login header even with an empty list.
        // The empty-state header appears only when the user is signed in.
        if (!UserInfoModule.isLogin()) {
            bean = new ComicCollectOperationDBean();
            bean.id = "-1";
        } else if (CollectionUtils.isEmpty(mCollectionList)) {
            bean = new ComicCollectOperationDBean();
            bean.id = "-2";
        }
        if (bean != null) {
            mCollectionList.add(0, bean);
        }
    }

    /**
     * Wraps the login guide view and routes its guide click to onLoginClick. Any other view gets
     * no click handling.
     */
    public class WrapViewHolder extends RecyclerView.ViewHolder {
        WrapViewHolder(@NonNull View view, ItemClickListener listener) {
            super(view);
            if (view instanceof UnLoginGuideView) {
                ((UnLoginGuideView) view).setGuideClickListener(() -> {
                    if (listener != null) {
                        listener.onLoginClick();
                    }
                });
            }
        }
    }

    /**
     * Row holder for regular saved items. It keeps the last bound bean and edit flag so that
     * onClick can decide which callback to fire.
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView typeLabel;
        private SimpleDraweeView cover;
        private EditView checkBox;
        private TextView title;
        private ImageView updateIcon;
        private TextView subtitle;

        private int tabType = 0;
        private ItemClickListener clickListener;
        private ComicCollectOperationDBean bean;
        private boolean editState = false;

        CollectionViewHolder(@NonNull View itemView, int tabType, ItemClickListener listener) {
            super(itemView);
            this.cover = itemView.findViewById(R.id.iv_cover_collection);
            this.updateIcon = itemView.findViewById(R.id.iv_update_icon);
            this.typeLabel = itemView.findViewById(R.id.tv_type_collection);
            this.checkBox = itemView.findViewById(R.id.ev_collection);

            this.title = itemView.findViewById(R.id.tv_title_collection);
            this.subtitle = itemView.findViewById(R.id.tv_subtitle_collection);

            this.tabType = tabType;
            this.clickListener = listener;

            cover.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * The bean and edit flag are stored before the null check, so a later click on a row bound
         * with null does nothing.
         */
        public void bind(ComicCollectOperationDBean bean, boolean standby, boolean checked) {
            this.bean = bean;
            this.editState = standby;
            if (this.bean == null) {
                return;
            }

            String coverUrl = this.bean.imageUrl;
            // For type "3" the cover comes from the "cover" key of the ext JSON. If ext does not
            // parse, imageUrl is kept.
            if (TextUtils.equals("3", this.bean.type)){
                JSONObject jsonObject = JsonUtils.parseJsonObject(this.bean.ext);
                if (jsonObject != null){
                    coverUrl = jsonObject.optString("cover");
                }
            }

            // Lists the sized URL before the full-size URL. Fresco's first-available mode uses the
            // first of these it can serve, and passing the old controller lets Fresco reuse it on
            // rebinding.
            ImageRequest[] requests =
                {ImageRequest.fromUri(ImageUtils.getSizedImageUrl(coverUrl, "_330_440")),
                    ImageRequest.fromUri(coverUrl)};

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setOldController(cover.getController()).build();
            cover.setController(controller);
            // Any availableStatus other than 1 gets the dark overlay and the off-shelf tag. Only
            // available items show the new tag, and only when showNew is set.
            if (this.bean.availableStatus != 1){
                cover.getHierarchy().setOverlayImage(itemView.getResources().getDrawable(R.drawable.collection_bg_99000000_1111_6));
                updateIcon.setVisibility(View.VISIBLE);
                updateIcon.setImageResource(R.drawable.collection_tag_off_shelf);
            } else {
                cover.getHierarchy().setOverlayImage(null);
                updateIcon.setVisibility(this.bean.showNew ? View.VISIBLE : View.GONE);
                updateIcon.setImageResource(R.drawable.collection_tag_cm);
            }
            // Type labels appear only in tab 0 and only for types "1" and "3". Labels are cleared
            // in every branch because recycled views keep their old visibility.
            if(tabType == 0) {
                if(TextUtils.equals("1",this.bean.type)||TextUtils.equals("3",(this.bean.type))) {
                    typeLabel.setVisibility(View.VISIBLE);

                    if(TextUtils.equals("1",this.bean.type)) {
                        typeLabel.setText("动画");
                    } else {
                        typeLabel.setText("社区");
                    }

                } else {
                    typeLabel.setVisibility(View.GONE);
                }
            } else {
                typeLabel.setVisibility(View.GONE);
            }

            if (editState) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.updateChecked(checked);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            title.setText(this.bean.title);
            subtitle.setText(buildSubtitle());
        }

        /**
         * For a regular item with currentEpisodeTitle "12" and latestEpisodeTitle "20", this gives
         * "12话/20话". Type "1" uses "集" as the unit instead, and type "3" shows only "更新至" plus
         * lastChapterTitle.
         */
        private String buildSubtitle() {
            if(TextUtils.equals("3", bean.type)){
                return "更新至" + bean.lastChapterTitle;
            }

            String epiText;
            //动画
            if(TextUtils.equals("1",this.bean.type)) {
                epiText = "集";
            } else {
                epiText = "话";
            }

            return bean.currentEpisodeTitle + epiText + "/" + bean.latestEpisodeTitle + epiText;
        }

        @Override
        public void onClick(View view) {
            if (clickListener == null || bean == null) {
                return;
            }
            if (editState) {
                // In edit mode any tap, cover included, reports the value the checkbox would
                // toggle to. The adapter does not change mCheckedArray here.
                clickListener.onCheckToggle(getAdapterPosition(), !checkBox.isChecked());
            } else {
                // Outside edit mode, a tap on the cover and a tap elsewhere on the row are told
                // apart by view id.
                if (view.getId() == R.id.iv_cover_collection) {
                    clickListener.onCoverClick(getAdapterPosition(), bean);
                } else {
                    clickListener.onItemClick(getAdapterPosition(), bean);
                }
            }
        }
    }

    /**
     * Row holder for type "3" items in tab 3. Its title and cover come from the ext JSON, and its
     * author and update time come from bean fields.
     */
    public class ScmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private boolean editState = false;
        private SimpleDraweeView cover;
        private EditView checkBox;
        private TextView title;
        private TextView author;
        private ImageView updateIcon;
        private TextView updateInfo;

        private ItemClickListener listener;
        private ComicCollectOperationDBean bean;


        ScmViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            this.cover = itemView.findViewById(R.id.bookcover);
            this.title = itemView.findViewById(R.id.collection_name);
            this.updateIcon = itemView.findViewById(R.id.update_icon);
            this.updateInfo = itemView.findViewById(R.id.tv_update_info);
            this.author = itemView.findViewById(R.id.tv_author);
            this.checkBox = itemView.findViewById(R.id.ev_scm);
            this.listener = listener;

            cover.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(ComicCollectOperationDBean bean, boolean standby, boolean checked){
            this.editState = standby;
            this.bean = bean;

            if (this.bean == null) {
                return;
            }

            // Both values default to empty, so an unparseable ext gives a blank title and an empty
            // image URI.
            String coverUrl = "";
            String titleStr = "";
            JSONObject jsonObject = JsonUtils.parseJsonObject(this.bean.ext);
            if (jsonObject != null){
                coverUrl = jsonObject.optString("cover");
                titleStr = jsonObject.optString("title");
            }
            cover.setImageURI(coverUrl);

            if (this.bean.availableStatus != 1){
                updateIcon.setVisibility(View.VISIBLE);
                updateIcon.setImageResource(R.drawable.collection_tag_off_shelf);
            } else {
                updateIcon.setVisibility(this.bean.showNew ? View.VISIBLE : View.GONE);
                updateIcon.setImageResource(R.drawable.collection_tag_cm);
            }

            if (editState) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.updateChecked(checked);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            title.setText(titleStr);
            author.setText(this.bean.author);

            // For example, with a lastUpdateTime earlier today and lastChapterTitle "X", the text
            // is "今天 • 更新至  X". The prefix is skipped when lastUpdateTime is 0 or less.
            StringBuilder updateStr = new StringBuilder();
            String updateTime = formatUpdateTime(this.bean.lastUpdateTime);
            if (!TextUtils.isEmpty(updateTime)){
                updateStr.append(updateTime);
                updateStr.append(" • ");
                updateStr.append("更新至 ");
            }
            String lastTitle = buildLastChapterText();
            if (!TextUtils.isEmpty(lastTitle)){
                updateStr.append(lastTitle);
            }

            updateInfo.setText(updateStr);
        }

        /**
         * Returns the title with a leading space, or an empty string when there is none.
         */
        private String buildLastChapterText(){
            String lastTitle = this.bean.lastChapterTitle;
            if (TextUtils.isEmpty(lastTitle)){
                return "";
            }
            return " " + lastTitle;
        }

        /**
         * Compares whole 24-hour spans from the timestamp, not calendar days. For example, 3.5
         * days ago gives 3 * 86,400,000 ms difference, which divides to "3天前".
         */
        private String formatUpdateTime(long time){
            if (time <= 0){
                return "";
            }
            long now = System.currentTimeMillis();
            // 今天
            if (now >= time && now < time + 24 * 3600 * 1000){
                return "今天";
            }
            // 1-7天前
            if (now >= time + 24 * 3600 * 1000 && now < time + 24 * 3600 * 1000 * 7){
                return (now - time) / (24 * 3600 * 1000) + "天前";
            }
            // 1周前
            return "1周前";
        }

        @Override
        public void onClick(View v) {
            if (listener == null || bean == null) {
                return;
            }
            if (editState) {
                listener.onCheckToggle(getAdapterPosition(), !checkBox.isChecked());
            } else {
                if (v.getId() == R.id.bookcover) {
                    listener.onCoverClick(getAdapterPosition(), bean);
                } else {
                    listener.onItemClick(getAdapterPosition(), bean);
                }
            }
        }
    }

    /**
     * Empty-state row with a single action button that fires onJumpHomeHotClick. Its image, text
     * and button label are set once at creation, based on the tab.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView emptyImage;
        TextView emptyText;
        TextView actionButton;

        private ItemClickListener listener;

        EmptyViewHolder(@NonNull View itemView, int tabType, ItemClickListener listener) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);

            emptyImage = itemView.findViewById(R.id.cartoon_empty);
            if (emptyImage != null) {
                emptyImage.setImageResource(R.drawable.collection_emptystate_guide);
            }
            emptyText = itemView.findViewById(R.id.cartoon_empty_tv);
            actionButton = itemView.findViewById(R.id.tv_action);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(this);

            // Tab 3 uses the SCM-specific hint strings, and every other tab uses the generic ones.
            if (tabType == 3) {
                emptyText.setText(itemView.getResources().getString(R.string.scm_collection_hint_empty));
                actionButton.setText(itemView.getResources().getString(R.string.scm_hint_to_hot));
            } else {
                emptyText.setText(itemView.getResources().getString(R.string.collection_hint_empty));
                actionButton.setText(itemView.getResources().getString(R.string.hint_to_hot));
            }
            this.listener = listener;
        }

        /**
         * New MarginLayoutParams replace whatever the parent gave the row. The margins are raw
         * pixel values passed to setMargins.
         */
        public void setCompactLayout(boolean isCompact){
            ViewGroup.MarginLayoutParams layoutParams;
            if (isCompact){
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 30);
            } else {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0,0,0,0);
            }
            itemView.setLayoutParams(layoutParams);
        }
        @Override
        public void onClick(View v) {
            if(listener == null)
                return;

            listener.onJumpHomeHotClick();
        }
    }

    /**
     * Row holder for recommendation items. The whole row is clickable and reports the bound
     * HisColOperationBean.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView typeLabel;
        private SimpleDraweeView cover;
        private TextView title;
        private TextView tagLabel;

        /**
         * Never assigned after initialisation, so the type label always follows the item type.
         */
        private boolean typeHidden = false;
        private ItemClickListener listener;
        private HisColOperationBean recommendItem;

        RecommendViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            this.cover = itemView.findViewById(R.id.iv_cover_recommend_collection);
            this.typeLabel = itemView.findViewById(R.id.tv_type_recommend_collection);
            this.title = itemView.findViewById(R.id.tv_title_recommend_collection);
            this.tagLabel = itemView.findViewById(R.id.tv_tag_recommend_collection);

            this.listener = listener;
            this.itemView.setOnClickListener(this);
        }

        public void bind(HisColOperationBean bean) {
            this.recommendItem = bean;
            if (this.recommendItem == null) {
                return;
            }


            ImageRequest[] requests =
                {ImageRequest.fromUri(ImageUtils.getSizedImageUrl(recommendItem.getCoverUrl(), "_330_440")),
                    ImageRequest.fromUri(recommendItem.getCoverUrl())};
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setOldController(cover.getController()).build();
            cover.setController(controller);

            if(typeHidden) {
                typeLabel.setVisibility(View.GONE);
            } else {
                // getType() is turned into a string so that it can be compared with "1" and "3"
                // the same way the collection row does.
                if(TextUtils.equals("1",""+recommendItem.getType())||TextUtils.equals("3",""+(recommendItem.getType()))) {
                    typeLabel.setVisibility(View.VISIBLE);

                    if(TextUtils.equals("1",""+recommendItem.getType())) {
                        typeLabel.setText("动画");
                    } else {
                        typeLabel.setText("社区");
                    }

                } else {
                    typeLabel.setVisibility(View.GONE);
                }
            }

            title.setText(recommendItem.getTitle());
            tagLabel.setText(formatCategories(bean.getCategory()));

        }

        /**
         * Keeps at most two non-empty comma-separated categories and joins them with a space. For
         * example, "a,,b,c" gives "a b", and a null or empty input is returned unchanged.
         */
        private String formatCategories(String categoryStr){
            if (TextUtils.isEmpty(categoryStr)){
                return categoryStr;
            }
            int maxNum = 2;
            //以 , 为分隔符
            StringBuilder sb = new StringBuilder();
            String[] categories = categoryStr.split(",");
            for (int i = 0, count = 0; i < categories.length; ++i){
                String category = categories[i];
                if(!TextUtils.isEmpty(category)){
                    if (sb.length() > 0){
                        sb.append(" ");
                    }
                    sb.append(category);
                    ++count;
                }
                if (count >= maxNum){
                    break;
                }
            }
            categoryStr = sb.toString();
            return categoryStr;
        }


        @Override
        public void onClick(View v) {
            // Passes the adapter position, which for recommendations includes the preceding
            // collection and header rows.
            if(listener != null && recommendItem!= null)
                listener.onRecommendClick(getAdapterPosition(),recommendItem);
        }
    }
}
