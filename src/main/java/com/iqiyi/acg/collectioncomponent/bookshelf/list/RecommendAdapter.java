/*
 * Shows a recommendation list with a header at position 0 and one row per recommended comic after
 * it. As a result, adapter position p maps to list index p - 1, and an empty list shows no header
 * either. Follow state is kept as a list of comic IDs. Each row's follow icon is derived from that
 * list at bind time, and the header text depends on whether it has any entries. Click events go
 * through RecommendItemClickListener with the adapter position. The callers can then pass that
 * position back to getRecommendComic, toggleFollowItem or removeItem, which use the same header
 * offset.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.RecommendComicBean;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 3, VIEW_TYPE_RECOMMEND = 4;
    private List<RecommendComicBean> mRecommendComicList = new ArrayList<>();
    /**
     * Holds comic IDs, not beans; membership decides the follow icon of a row.
     */
    private List<String> mCollectionList = new ArrayList<>();
    private RecommendItemClickListener mRecommendItemClickListener;

    public RecommendAdapter(RecommendItemClickListener recommendItemClickListener) {
        mRecommendItemClickListener = recommendItemClickListener;
    }

    public void addRecommendComicList(List<RecommendComicBean> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // pos is the count before adding. Starting empty, adding 3 gives pos 0 and 4 inserted
            // items, header included. Starting with 3 comics (count 4), adding 2 inserts 2 items
            // at position 4.
            int pos = getItemCount();
            mRecommendComicList.addAll(list);
            notifyItemRangeInserted(pos, getItemCount() - pos);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, and it exists only while there is at least one comic.
        return mRecommendComicList == null || mRecommendComicList.isEmpty()? 0 : mRecommendComicList.size() + 1;
    }

    public RecommendComicBean getRecommendComic(int index) {
        // Index 0 is the header, so it and anything past the end yield null.
        if (index <= 0 || index >= getItemCount()) {
            return null;
        }

        return mRecommendComicList.get(index - 1);
    }

    public boolean isFollowed(int index) {
        RecommendComicBean bean = getRecommendComic(index);
        // A comic without an ID can never count as followed.
        if (bean == null || TextUtils.isEmpty(bean.getComicId())) {
            return false;
        }
        return mCollectionList.contains(bean.getComicId());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendViewHolder) {
            // Positions other than 0 are recommendation holders, so this lookup stays within the
            // list.
            RecommendComicBean comic = getRecommendComic(position);
            ((RecommendViewHolder) holder).bind(comic);
            ((RecommendViewHolder) holder).setFollowed(mCollectionList.contains(comic.getComicId()));
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setHasCollections(mCollectionList.size() > 0);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_RECOMMEND gets the header layout.
        if (viewType == VIEW_TYPE_RECOMMEND) {
            RecommendViewHolder holder = new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookshelf_recommend, parent, false));
            holder.setClickListener(mRecommendItemClickListener);
            return holder;
        } else {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookshelf_recommend_header, parent, false));
        }
    }

    public void removeItem(int index) {
        if (index <= 0 || index >= getItemCount()) {
            return;
        }
        mRecommendComicList.remove(index - 1);
        // When the last comic goes, the header goes too: the 2 removed items are the header and
        // that comic's row.
        if (mRecommendComicList.isEmpty()) {
            notifyItemRangeRemoved(0, 2);
        } else {
            notifyItemRemoved(index);
        }
    }

    public void setCollectionList(List<String> list) {
        mCollectionList.clear();
        if (list != null) {
            mCollectionList.addAll(list);
        }
        // Only the header is refreshed here, since its text depends on whether the ID list is
        // empty.
        notifyItemChanged(0);
    }

    public void setRecommendComicList(List<RecommendComicBean> list) {
        if (mRecommendComicList.size() > 0) {
            // The count includes the header, matching what getItemCount reported before the clear.
            notifyItemRangeRemoved(0, mRecommendComicList.size() + 1);
            mRecommendComicList.clear();
        }
        if (!CollectionUtils.isEmpty(list)) {
            mRecommendComicList.addAll(list);
            // The added 1 accounts for the header that reappears with the new list.
            notifyItemRangeInserted(0, list.size() + 1);
        }
    }

    public void toggleFollowItem(int index) {
        RecommendComicBean bean = getRecommendComic(index);
        if (bean == null || TextUtils.isEmpty(bean.getComicId())) {
            return;
        }

        // Toggling flips membership of the comic ID, and notifyItemChanged rebinds the row so its
        // icon follows.
        if (mCollectionList.contains(bean.getComicId())) {
            mCollectionList.remove(bean.getComicId());
        } else {
            mCollectionList.add(bean.getComicId());
        }

        notifyItemChanged(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; the view type drives which holder onCreateViewHolder
        // inflates.
        return position == 0? VIEW_TYPE_HEADER : VIEW_TYPE_RECOMMEND;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tv_header_recommend_collection);
            // Under a staggered parent the header spans all columns.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }

        public void setHasCollections(boolean has) {
            if (has) {
                headerText.setText(R.string.recommend_title_for_user);
            } else {
                headerText.setText(R.string.recommend_title);
            }
        }
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView coverImage;
        private SimpleDraweeView tagImage;
        private TextView followText, descText, titleText, tagText;
        private ImageView followIcon, actionIcon;
        private boolean mFollowed = false;
        private RecommendItemClickListener mClickListener;
        private RecommendComicBean mComic;

        RecommendViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover_recommend_collection);
            tagImage = itemView.findViewById(R.id.iv_tag_recommend_collection);
            followText = itemView.findViewById(R.id.tv_follow_recommend_collection);
            descText = itemView.findViewById(R.id.tv_desc_recommend_collection);
            followIcon = itemView.findViewById(R.id.iv_follow_recommend_collection);
            titleText = itemView.findViewById(R.id.tv_title_recommend_collection);
            tagText = itemView.findViewById(R.id.tv_tag_recommend_collection);
            actionIcon = itemView.findViewById(R.id.iv_action_recommend_collection);
            followIcon.setOnClickListener(this);
            actionIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks before the holder is bound, or with no listener set, are ignored.
            if (mClickListener == null || mComic == null) {
                return;
            }

            // The clicked view's ID picks the callback; any view other than the two icons counts
            // as a click on the whole item.
            if (v.getId() == R.id.iv_action_recommend_collection) {
                mClickListener.onActionClick(getBindingAdapterPosition(), mComic, v);
            } else if (v.getId() == R.id.iv_follow_recommend_collection) {
                mClickListener.onFollowClick(getBindingAdapterPosition(), mComic);
            } else {
                mClickListener.onItemClick(getBindingAdapterPosition(), mComic);
            }
        }

        private void setClickListener(RecommendItemClickListener clickListener) {
            mClickListener = clickListener;
        }

        public void bind(RecommendComicBean bean) {
            mComic = bean;
            if (bean == null) {
                return;
            }
            // Fresco shows the first request that succeeds: the sized URL from ImageUtils is tried
            // before the original image URL.
            ImageRequest[] requests = new ImageRequest[] {
                    ImageRequest.fromUri(ImageUtils.getSizedImageUrl(bean.getImage(), "_330_440")),
                    ImageRequest.fromUri(mComic.getImage())
            };
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setFirstAvailableImageRequests(requests)
                    .setOldController(coverImage.getController())
                    .build();
            coverImage.setController(controller);

            // The tag icon is hidden when the comic has no icon URL, so a recycled row does not
            // keep an old one.
            if (TextUtils.isEmpty(mComic.getIcon())) {
                tagImage.setVisibility(View.GONE);
            } else {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageURI(mComic.getIcon());
            }
            followText.setText(mComic.getFollow());
            descText.setText(mComic.getDesc());
            titleText.setText(mComic.getTitle());
            tagText.setText(joinTags(mComic.getComicTags()));
        }

        private String joinTags(String tags) {
            // Empty pieces are skipped and kept pieces are joined with a space. For example,
            // "a,,b,c" becomes "a b". Null or empty input is returned unchanged.
            if (!TextUtils.isEmpty(tags)) {
                StringBuilder builder = new StringBuilder();
                String[] tagArray = tags.split(","); // 最多两个标签
                int count = 0;
                for (String tag : tagArray) {
                    if (!TextUtils.isEmpty(tag)) {
                        if (builder.length() > 0) {
                            builder.append(" ");
                        }
                        builder.append(tag);
                        count++;
                    }
                    if (count >= 2) {
                        break;
                    }
                }
                tags = builder.toString();
            }
            return tags;
        }

        public void setFollowed(boolean followed) {
            // The icon changes only when the state differs from the cached one, so a first call
            // with false leaves the layout's image in place.
            if (mFollowed == followed) {
                return;
            }

            mFollowed = followed;
            if (mFollowed) {
                followIcon.setImageResource(R.drawable.collection_ic_followed);
            } else {
                followIcon.setImageResource(R.drawable.collection_ic_unfollow);
            }
        }
    }

    /**
     * Each position passed here is an adapter position, with the header counted as 0.
     */
    public interface RecommendItemClickListener {
        void onItemClick(int position, RecommendComicBean comic);
        void onFollowClick(int position, RecommendComicBean comic);
        void onActionClick(int position, RecommendComicBean comic, View actionView);
    }
}
