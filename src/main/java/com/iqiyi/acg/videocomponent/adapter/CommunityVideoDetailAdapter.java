/*
 * Shows a post detail page as one flat list of mixed row objects that a RecyclerView displays,
 * with comment-section titles that stay pinned while scrolling. getItemViewType maps each row
 * object's runtime class, or an Integer marker, to a view type; onCreateViewHolder builds one view
 * per type and onBindViewHolder casts the row back to feed that view. Mutators such as addAlbum,
 * addMoreRecommend, fakeWrite and deleteComment find their target position by scanning row types,
 * change the shared datas list in place and send the matching notify call. The pinned titles come
 * from the header bean list together with the positions of the first and second comment sections.
 * Which comments are expanded is kept by comment id in a list shared with the comment view
 * holders, so it survives view recycling.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailAlbumFeedItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCircleItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentHotMoreItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentTitleItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailHeaderView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailOutLinkItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailView;
import com.iqiyi.acg.commentcomponent.widget.MoreRecommendItemView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.commentcomponent.widget.flat.LongFeedCommentListEmptyView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.videocomponent.activity.community.CommunityHalfVideoActivity;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedRelationInfoDetailView;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean;
import com.iqiyi.dataloader.beans.community.LongFeedCircleItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.community.MoreRecommendModel;
import com.iqiyi.dataloader.beans.community.TopicOrTagDataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommunityVideoDetailAdapter extends RecyclerView.Adapter<CommunityVideoDetailAdapter.VideoDetailViewHolder>
        implements StickyRecyclerHeadersAdapter<CommunityVideoDetailAdapter.VideoDetailViewHolder> {

    /**
     * View type codes returned by getItemViewType; TYPE_COMMENT_EMPTY and TYPE_COMMENT_HOT_MORE
     * also serve as the Integer marker values stored in datas for the "no comments" and "see more
     * hot comments" rows.
     */
    static final int TYPE_FEED_DETAIL = 0;  //长文
    static final int TYPE_FEED_HEADER = 1; //长文头部
    static final int TYPE_FEED_TEXT = 2; //段落
    static final int TYPE_FEED_IMAGE = 3; //图片
    static final int TYPE_ALBUM_FEED_LIST = 5; //专辑即其他长文
    static final int TYPE_COMMENT_HEADER = 6; //评论区头部
    public static final int TYPE_COMMENT_ITEM = 7; //评论
    public static final int TYPE_COMMENT_EMPTY = 8; //无评论
    public static final int TYPE_COMMENT_HOT_MORE = 9; //热门评论查看更多
    static final int TYPE_OUT_LINK = 11; //外链
    static final int TYPE_CIRCLE = 12; //圈子
    public static final int TYPE_MORE_RECOMMEND = 13; //更多推荐
    public static final int TYPE_RELATION_INFO_ITEM = 14; //关联信息
    /**
     * Rows in on-screen order, mixing feed, content, album, header, comment, marker and recommend
     * objects; changeData stores the caller's list itself, so later inserts and removals here also
     * change that list.
     */
    List<Object> datas;

    /**
     * Payload value recognised by the partial bind: it refreshes a comment row's data without
     * rebuilding the row.
     */
    private final int PAYLOAD_LIKE_COMMENT = 1000;
    /**
     * Handed to each album row on bind so that row can report its own scrolling.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    //评论区header
    List<LongFeedDetailCommentHeaderBean> mLongFeedDetailCommentHeaderBeans;

    /**
     * Sticky-header ids returned by getHeaderId; the header library gives rows with the same id
     * one shared pinned header.
     */
    static final int COMMENT_HOT_TITLE_ID = 99;
    static final int COMMENT_TITLE_ID = 100;
    private LongFeedDetailTextItemView.AtUserClickListener mItemClickListener;
    private FeedItemListener mOnCircleClickListener;

    public CommunityVideoDetailAdapter(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Reads mItemClickListener at click time rather than at bind time, so a listener set after
     * rows are bound still receives clicks; with no listener the click is dropped.
     */
    private LongFeedDetailTextItemView.AtUserClickListener mDelegate = new LongFeedDetailTextItemView.AtUserClickListener() {
        @Override
        public void onAtUserClick(String text) {
            if (mItemClickListener != null) {
                mItemClickListener.onAtUserClick(text);
            }
        }
    };

    public void setOnCircleClickListener(FeedItemListener onCircleClickListener) {
        mOnCircleClickListener = onCircleClickListener;
    }

    public void setItemClickListener(LongFeedDetailTextItemView.AtUserClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Replaces every row and forgets all expanded comment ids, since they belonged to the old
     * rows; the whole list then rebinds.
     */
    public void changeData(List<Object> datas) {
        this.datas = datas;
        if (mExpandStateList == null) {
            mExpandStateList = new CopyOnWriteArrayList<>();
        }
        mExpandStateList.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds where the album row goes: the index of the first circle, more-recommend or
     * comment-header row, so the album sits above them. Example: [FeedModel, FeedContentsBean,
     * LongFeedTopicTagItemBean] gives 2. With none of those rows it returns the list size, meaning
     * append, and with no data it returns 0.
     */
    private int findAlbumPosition() {
        if (CollectionUtils.isEmpty(datas)) {
            return 0;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (getItemViewType(i) == TYPE_CIRCLE || getItemViewType(i) == TYPE_MORE_RECOMMEND) {
                return i;
            }
            if (getItemViewType(i) == TYPE_COMMENT_HEADER) {
                return i;
            }
        }
        return datas.size();
    }

    /**
     * Returns the index just after the first circle row, so a row placed there follows the circle;
     * for example, a circle at index 3 gives 4. Without a circle row it gives the list size, and
     * with no data it gives 0.
     */
    private int getPositionForComHeader() {
        if (CollectionUtils.isEmpty(datas)) {
            return 0;
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (getItemViewType(i) == TYPE_CIRCLE) {
                return i + 1;
            }
        }
        return size;
    }

    /**
     * With an album row already present, the stored model is left as it is and the new model is
     * sent as a payload, which the partial bind passes to loadMore to append feeds. Otherwise the
     * model becomes a new row at findAlbumPosition. A null model, empty feeds or a null list are
     * ignored.
     */
    public void addAlbum(AlbumFeedModel albumFeedModel) {
        if (albumFeedModel == null || CollectionUtils.isEmpty(albumFeedModel.getFeeds()) || datas == null) {
            return;
        }
        int size = datas.size();
        int findItem = -1;
        for (int i = 0; i < size; i++) {
            if (getItemViewType(i) == TYPE_ALBUM_FEED_LIST) {
                findItem = i;
                break;
            }
        }
        if (findItem == -1) {
            int position = findAlbumPosition();
            datas.add(position, albumFeedModel);
            notifyItemInserted(position);
        } else {
            notifyItemChanged(findItem, albumFeedModel);
        }
    }

    /**
     * Removes only the first album row found, and stops there.
     */
    public void removeAlbum() {
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (getItemViewType(i) == TYPE_ALBUM_FEED_LIST) {
                datas.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Appends a title; the first call fills the first comment section's header and the second call
     * fills the second.
     */
    public void addHeaderData(LongFeedDetailCommentHeaderBean bean) {
        if (mLongFeedDetailCommentHeaderBeans == null) {
            mLongFeedDetailCommentHeaderBeans = new ArrayList<>();
        }
        mLongFeedDetailCommentHeaderBeans.add(bean);
    }

    /**
     * Sends no notify call; pinned headers read this list again when getHeaderId is next asked.
     */
    public void clearHeaderData() {
        if (mLongFeedDetailCommentHeaderBeans != null) {
            mLongFeedDetailCommentHeaderBeans.clear();
        }
    }

    /**
     * Appends the comments after every existing row, whatever comes last; creates the list when
     * none was set.
     */
    public void addContentList(List<CommentDetailModel.ContentListBean> contentList) {
        if (contentList == null || contentList.isEmpty()) {
            return;
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }

        int start = datas.size();
        datas.addAll(contentList);
        notifyItemRangeInserted(start, contentList.size());
    }

    /**
     * Walks backwards so each removal only shifts indices already visited. Non-comment rows,
     * including the empty marker, stay. No notify call is made here, so the caller has to refresh
     * the list afterwards.
     */
    public void clearContent() {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (datas.get(i) instanceof CommentDetailModel.ContentListBean) {
                datas.remove(i);
            }
        }
        if (mExpandStateList != null) {
            mExpandStateList.clear();
        }
    }

    /**
     * contains autoboxes the constant and compares by equals, so at most one empty marker row is
     * added, always at the end.
     */
    public void addEmpty() {
        if (datas == null) {
            return;
        }
        if (datas.contains(TYPE_COMMENT_EMPTY)) {
            return;
        }
        datas.add(Integer.valueOf(TYPE_COMMENT_EMPTY));
        notifyItemInserted(datas.size() - 1);
    }

    /**
     * Scans from the end and removes only the first matching comment found there. Afterwards, when
     * the list is empty or its last row is no longer a comment, the empty marker is appended;
     * addEmpty will not add a second one.
     */
    public void deleteComment(String commentId) {
        if (TextUtils.isEmpty(commentId) || datas == null || datas.isEmpty()) {
            return;
        }
        //如果有评论插入则需要删除
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (datas.get(i) instanceof CommentDetailModel.ContentListBean) {
                if (TextUtils.equals(((CommentDetailModel.ContentListBean) datas.get(i)).getId(), commentId)) {
                    datas.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
        if (datas.isEmpty() || !(datas.get(datas.size() - 1) instanceof CommentDetailModel.ContentListBean)) {
            //如果没有评论了需要添加 empty
            addEmpty();
        }
    }

    /**
     * Shows a newly written comment before the server returns it. index starts as the position of
     * the first top-level comment row, or -1 when there is none.
     */
    public void fakeWrite(CommentDetailModel.ContentListBean contentListBean, String parentId) {
        if (datas == null) {
            datas = new ArrayList<>();
        }

        int index = -1;
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (datas.get(i) instanceof CommentDetailModel.ContentListBean) {
                index = i;
                break;
            }
        }

        //如果是楼中楼的评论
        if (!TextUtils.isEmpty(parentId)) {
            // Reply case: finds the parent by id, creates its children holder and list when
            // missing, adds one to the reply total, and puts the reply first. Only the parent row
            // is rebound; no new row is inserted.
            int count = datas.size();
            for (int i = 0; i < count; i++) {
                if (datas.get(i) instanceof CommentDetailModel.ContentListBean) {
                    CommentDetailModel.ContentListBean parent = (CommentDetailModel.ContentListBean) datas.get(i);
                    if (TextUtils.equals(parentId, parent.getId())) {
                        if (parent.getChildrenList() == null) {
                            parent.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                        }
                        if (parent.getChildrenList().getContentList() == null) {
                            parent.getChildrenList().setContentList(new ArrayList<>());
                        }
                        parent.getChildrenList().setTotal(parent.getChildrenList().getTotal() + 1);
                        parent.getChildrenList().getContentList().add(0, contentListBean);
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0) {
                notifyItemChanged(index);
            }
            return;
        }
        //如果有评论插入则需要删除
        if (datas.contains(TYPE_COMMENT_EMPTY)) {
            notifyItemRemoved(datas.size() - 1);
            datas.remove(datas.size() - 1);
            index = datas.size();
        }
        //最新微评放在第一个评论的位置
        if (index < 0) {
            index = datas.size();
        }
        datas.add(index, contentListBean);
        notifyItemInserted(index);
    }

    /**
     * Updates the first top-level row whose id matches and rebinds it fully. Replies nested inside
     * a parent's children list are not searched, and an empty id changes nothing.
     */
    public void updateCommentLikeState(String commentId, int isLike, long like) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (datas.get(i) instanceof CommentDetailModel.ContentListBean) {
                CommentDetailModel.ContentListBean bean = (CommentDetailModel.ContentListBean) datas.get(i);
                if (bean != null && TextUtils.equals(commentId, bean.getId())) {
                    bean.setLikes(like);
                    bean.setIsLike(isLike);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }


    /**
     * 获取第一个评论精选前面部分的 item count,用于悬浮下标的判断
     *
     * @return 第一个评论精选前面部分的 item count
     */
    public int getFirstCommentTitleFrontItemCount() {
        // The index of the first comment row is also the count of rows above it, which is where
        // the first pinned title starts. Example: [Feed, Text, Header, C1] gives 3. Returns 0 when
        // there is no data or no title, and the list size when there is no comment.
        if (datas == null || datas.size() == 0
                || mLongFeedDetailCommentHeaderBeans == null || mLongFeedDetailCommentHeaderBeans.isEmpty()) {
            return 0;
        }
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (datas.get(i) instanceof CommentDetailModel.ContentListBean) {
                return i;
            }
        }
        return datas.size();
    }

    /**
     * 获取第二个评论精选前面部分的 item count,用于悬浮下标的判断
     *
     * @return 第二个评论精选前面部分的 item count
     */
    int getSecondCommentTitleFrontItemCount() {
        // Needs two titles. The second section starts at the comment whose index minus one equals
        // the first section's start plus an offset: 4 when the hot-more marker is present,
        // otherwise the first title's total. Example: first comment at 3 with the marker gives 3 +
        // 4 = 7, so the comment at index 8 is returned. With no match it returns the list size.
        if (datas == null || datas.size() == 0
                || mLongFeedDetailCommentHeaderBeans == null || mLongFeedDetailCommentHeaderBeans.size() < 2) {
            return 0;
        }
        LongFeedDetailCommentHeaderBean headerBean = mLongFeedDetailCommentHeaderBeans.get(0);
        if (headerBean == null) {
            return 0;
        }
        for (Object bean : datas) {
            if (bean instanceof CommentDetailModel.ContentListBean
                    && datas.indexOf(bean) - 1 == getFirstCommentTitleFrontItemCount() + (datas.contains(TYPE_COMMENT_HOT_MORE) ? 4 : headerBean.total)) {
                return datas.indexOf(bean);
            }
        }
        return datas.size();
    }


    //进来的Item不能全展开
    private List<String> mExpandStateList = new CopyOnWriteArrayList<>();

    /**
     * Holds no state of its own; onBindViewHolder works out the row kind by checking the class of
     * itemView.
     */
    protected class VideoDetailViewHolder extends RecyclerView.ViewHolder {

        public VideoDetailViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    /**
     * Reuses the id-based update with the bean's own like flag and count.
     */
    public void updateCommentLikeState(CommentDetailModel.ContentListBean contentListBean) {
        if (CollectionUtils.isEmpty(datas) || contentListBean == null) {
            return;
        }
        updateCommentLikeState(contentListBean.getId(), contentListBean.getIsLike(), contentListBean.getLikes());
    }

    /**
     * Keeps the bound comment so the expand listener, set up once per holder, records the id of
     * whichever comment is showing after recycling. Expanding adds the id to the shared list and
     * collapsing removes it.
     */
    protected class VideoCommentViewHolder extends VideoDetailViewHolder {
        private CommentDetailModel.ContentListBean comment;

        public VideoCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView instanceof FlatCommentItem) {
                ((FlatCommentItem) itemView).setOnExpandStateChangeListener((view, state) -> {
                    if (mExpandStateList == null || comment == null || TextUtils.isEmpty(comment.getId())) {
                        return;
                    }
                    if (state) {
                        mExpandStateList.add(comment.getId());
                    } else {
                        mExpandStateList.remove(comment.getId());
                    }
                });
            }
        }

        /**
         * A null comment hides the row. Otherwise the row starts collapsed unless its id was
         * recorded as expanded, so an expanded comment stays expanded after scrolling away and
         * back.
         */
        void bind(CommentDetailModel.ContentListBean newData) {
            this.comment = newData;
            if (newData == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                boolean isCollapsed = true;
                if (mExpandStateList != null) {
                    isCollapsed = !mExpandStateList.contains(comment.getId());
                }
                ((FlatCommentItem) itemView).setCollapsed(isCollapsed);
                ((FlatCommentItem) itemView).setData(comment);
            }
        }
    }

    /**
     * Read only when a more-recommend view is created, so it has to be set before that row is
     * first built.
     */
    private MoreRecommendItemView.MoreRecommendListener mListener;
    public void setRecommendListener(MoreRecommendItemView.MoreRecommendListener listener) {
        this.mListener = listener;
    }

    /**
     * Wraps all the feeds into one row and places it just after the first circle row, or at the
     * end.
     */
    public void addMoreRecommend(List<FeedModel> feedModels) {
        if (CollectionUtils.isEmpty(feedModels)) {
            return;
        }
        MoreRecommendModel moreRecommendModel = new MoreRecommendModel(feedModels);
        int position = getPositionForComHeader();
        datas.add(position, moreRecommendModel);
        notifyItemInserted(position);
    }

    /**
     * Returns -1 for rows with no pinned title. Example with two titles, the first comment at 3
     * and the second section at 8: rows 0–2 give -1, rows 3–7 give COMMENT_TITLE_ID and rows from
     * 8 on give COMMENT_HOT_TITLE_ID. With one title, every row from the first comment on gives
     * COMMENT_TITLE_ID.
     */
    @Override
    public long getHeaderId(int position) {
        if (datas == null || datas.size() == 0
                || mLongFeedDetailCommentHeaderBeans == null || mLongFeedDetailCommentHeaderBeans.isEmpty()) {
            return -1;
        }
        if (mLongFeedDetailCommentHeaderBeans.size() == 1) {
            if (position >= getFirstCommentTitleFrontItemCount()) {
                return COMMENT_TITLE_ID;
            }
        } else if (mLongFeedDetailCommentHeaderBeans.size() == 2) {
            if (position >= getSecondCommentTitleFrontItemCount()) {
                return COMMENT_HOT_TITLE_ID;
            }

            if (position >= getFirstCommentTitleFrontItemCount()
                    && position < getSecondCommentTitleFrontItemCount()) {
                return COMMENT_TITLE_ID;
            }
        }

        return -1;
    }

    @Override
    public VideoDetailViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        LongFeedDetailCommentTitleItemView lfdcitv = new LongFeedDetailCommentTitleItemView(parent.getContext());
        lfdcitv.setTopDividerVisible();
        return new VideoDetailViewHolder(lfdcitv);
    }

    @Override
    public void onBindHeaderViewHolder(VideoDetailViewHolder viewholder, int position) {
        // Picks the title with the same position ranges getHeaderId uses; outside those ranges the
        // bean stays null and is still passed to the view.
        LongFeedDetailCommentHeaderBean bean = null;
        if (mLongFeedDetailCommentHeaderBeans.size() == 1) {
            bean = mLongFeedDetailCommentHeaderBeans.get(0);
        } else if (mLongFeedDetailCommentHeaderBeans.size() == 2) {
            if (position >= getSecondCommentTitleFrontItemCount()) {
                bean = mLongFeedDetailCommentHeaderBeans.get(1);
            } else if (position >= getFirstCommentTitleFrontItemCount()
                    && position < getSecondCommentTitleFrontItemCount()) {
                bean = mLongFeedDetailCommentHeaderBeans.get(0);
            }
        }
        ((LongFeedDetailCommentTitleItemView) viewholder.itemView).setData(bean);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to the base adapter's value rather than reading beyond
        // the list.
        if (position >= datas.size()) {
            return super.getItemViewType(position);
        }
        if (datas.get(position) instanceof FeedModel) {
            return TYPE_FEED_DETAIL;
        } else if (datas.get(position) instanceof FeedContentsBean) {
            FeedContentsBean bean = (FeedContentsBean) datas.get(position);
            if (bean == null) {
                return TYPE_FEED_TEXT;
            }
            // An item type of 1 means a text paragraph; any other value is shown as an image.
            return ((FeedContentsBean) datas.get(position)).getItemType() == 1?
                TYPE_FEED_TEXT : TYPE_FEED_IMAGE;
        } else if (datas.get(position) instanceof AlbumFeedModel) {
            return TYPE_ALBUM_FEED_LIST;
        } else if (datas.get(position) instanceof LongFeedDetailCommentHeaderBean) {
            return TYPE_COMMENT_HEADER;
        } else if (datas.get(position) instanceof CommentDetailModel.ContentListBean) {
            return TYPE_COMMENT_ITEM;
        } else if (datas.get(position) instanceof Integer && (Integer) datas.get(position) == TYPE_COMMENT_EMPTY) {
            return TYPE_COMMENT_EMPTY;
        } else if (datas.get(position) instanceof Integer && (Integer) datas.get(position) == TYPE_COMMENT_HOT_MORE) {
            return TYPE_COMMENT_HOT_MORE;
        } else if (datas.get(position) instanceof LongFeedOutLinkItemBean) {
            return TYPE_OUT_LINK;
        } else if (datas.get(position) instanceof LongFeedTopicTagItemBean) {
            return TYPE_CIRCLE;
        } else if (datas.get(position) instanceof MoreRecommendModel) {
            return TYPE_MORE_RECOMMEND;
        } else if (datas.get(position) instanceof FeedRelationInfoBean) {
            return TYPE_RELATION_INFO_ITEM;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public VideoDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Comment rows get their own holder so expand state can follow them. Every other row is
        // full width with height wrapping its content.
        View v = null;
        if (viewType == TYPE_COMMENT_ITEM) {
            FlatCommentItem item = new FlatCommentItem(parent.getContext());
            return new VideoCommentViewHolder(item);
        } else {
            if (viewType == TYPE_FEED_DETAIL) {
                v = new LongFeedDetailView(parent.getContext());
            } else if (viewType == TYPE_FEED_HEADER) {
                v = new LongFeedDetailHeaderView(parent.getContext());
            } else if (viewType == TYPE_FEED_TEXT) {
                v = new LongFeedDetailTextItemView(parent.getContext());
            } else if (viewType == TYPE_FEED_IMAGE) {
                v = new LongFeedDetailImageItemView(parent.getContext());
            } else if (viewType == TYPE_ALBUM_FEED_LIST) {
                v = new LongFeedDetailAlbumFeedItemView(parent.getContext());
            } else if (viewType == TYPE_COMMENT_HEADER) {
                LongFeedDetailCommentTitleItemView lfdcitv = new LongFeedDetailCommentTitleItemView(parent.getContext());
                lfdcitv.setTopDividerVisible();
                v = lfdcitv;
            } else if (viewType == TYPE_OUT_LINK) {
                v = new LongFeedDetailOutLinkItemView(parent.getContext());
            } else if (viewType == TYPE_COMMENT_EMPTY) {
                v = new LongFeedCommentListEmptyView(parent.getContext());
            } else if (viewType == TYPE_COMMENT_HOT_MORE) {
                v = new LongFeedDetailCommentHotMoreItemView(parent.getContext());
            } else if (viewType == TYPE_CIRCLE) {
                v = new LongFeedDetailCircleItemView(parent.getContext());
            } else if (viewType == TYPE_MORE_RECOMMEND) {
                MoreRecommendItemView moreRecommendItemView = new MoreRecommendItemView(parent.getContext());
                moreRecommendItemView.setListener(mListener);
                v = moreRecommendItemView;
            } else if (viewType == TYPE_RELATION_INFO_ITEM) {
                v = new FeedRelationInfoDetailView(parent.getContext());
            }
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new VideoDetailViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoDetailViewHolder holder, int position) {
        // The full bind sends each row to the setter of its view class, casting the row object to
        // the type that view expects.
        if (holder instanceof VideoCommentViewHolder) {
            ((VideoCommentViewHolder) holder).bind((CommentDetailModel.ContentListBean) getItem(position));
        } else {
            if (holder.itemView instanceof LongFeedDetailView) {
                ((LongFeedDetailView) holder.itemView).setData((FeedModel) getItem(position), mDelegate);
            } else if (holder.itemView instanceof LongFeedDetailHeaderView) {
                ((LongFeedDetailHeaderView) holder.itemView).setData((FeedModel) getItem(position));
            } else if (holder.itemView instanceof LongFeedDetailTextItemView) {
                ((LongFeedDetailTextItemView) holder.itemView).setData((FeedContentsBean) getItem(position),
                    null, mDelegate);

            } else if (holder.itemView instanceof LongFeedDetailImageItemView) {
                ((LongFeedDetailImageItemView) holder.itemView).setData(position,
                    (FeedContentsBean) getItem(position));

            } else if (holder.itemView instanceof LongFeedDetailOutLinkItemView) {
                ((LongFeedDetailOutLinkItemView) holder.itemView).setData(position,
                    (LongFeedOutLinkItemBean) getItem(position));

            } else if (holder.itemView instanceof LongFeedDetailCircleItemView) {
                // Only the first topic or tag's circle is shown; an empty list gives a bean
                // holding no circle.
                List<TopicOrTagDataBean> topicOrTagDataBeans =
                    ((LongFeedTopicTagItemBean) getItem(position)).mTopicOrTagDataBeanList;
                LongFeedCircleItemBean bean;
                if (CollectionUtils.isEmpty(topicOrTagDataBeans)) {
                    bean = new LongFeedCircleItemBean(null);
                } else {
                    bean = new LongFeedCircleItemBean(topicOrTagDataBeans.get(0).getCircleBean());
                }
                LongFeedDetailCircleItemView circleItemView = (LongFeedDetailCircleItemView) holder.itemView;
                // Set on every bind, so a listener changed later reaches each circle row the next
                // time it binds.
                circleItemView.setOnFeedItemListener(mOnCircleClickListener);
                circleItemView.setData(position, bean);
            } else if (holder.itemView instanceof LongFeedDetailAlbumFeedItemView) {
                ((LongFeedDetailAlbumFeedItemView) holder.itemView).setData((AlbumFeedModel) getItem(position), mOnScrollListener);
            } else if (holder.itemView instanceof LongFeedDetailCommentTitleItemView) {
                ((LongFeedDetailCommentTitleItemView) holder.itemView).setData((LongFeedDetailCommentHeaderBean) getItem(position));
            } else if (holder.itemView instanceof MoreRecommendItemView) {
                ((MoreRecommendItemView) holder.itemView).setData(((MoreRecommendModel) getItem(position)).mFeedModels);
            } else if (holder.itemView instanceof FeedRelationInfoDetailView) {
                // The feed model comes from the hosting activity, and only when the view's context
                // is that activity.
                if (holder.itemView.getContext() instanceof CommunityHalfVideoActivity) {
                    ((FeedRelationInfoDetailView) holder.itemView).setFeedModel(
                        ((CommunityHalfVideoActivity) holder.itemView.getContext()).getFeedModel());
                }
                ((FeedRelationInfoDetailView) holder.itemView).setData((FeedRelationInfoBean) getItem(position));
            }
        }
    }

    /**
     * Each payload is examined in order. An AlbumFeedModel appends to the album row.
     * PAYLOAD_LIKE_COMMENT resets the comment's data without touching its collapsed state. With no
     * payloads, RecyclerView's default falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull VideoDetailViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!CollectionUtils.isEmpty(payloads)) {
            for (Object payload : payloads) {
                // RecyclerView can merge several pending changes to one row into one bind, so
                // every payload is applied; two addAlbum calls before a layout pass give two
                // loadMore calls.
                if (payload instanceof AlbumFeedModel) {
                    ((LongFeedDetailAlbumFeedItemView) holder.itemView).loadMore((AlbumFeedModel) payload);
                } else if (payload instanceof Integer
                        && ((Integer) payload) == PAYLOAD_LIKE_COMMENT) {
                    ((FlatCommentItem) holder.itemView).setData((CommentDetailModel.ContentListBean) getItem(position));
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Out-of-range positions give null instead of throwing; a comment holder bound with null hides
     * its row.
     */
    public Object getItem(int position) {
        return (position >= 0 && position < getItemCount()) ? datas.get(position) : null;
    }

    /**
     * Matches comment rows by id rather than by reference, and returns -1 for a null item, an
     * empty list or no match.
     */
    public int getPosition(CommentDetailModel.ContentListBean item) {
        if (item != null && getItemCount() > 0) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                Object row = datas.get(i);
                if (row instanceof CommentDetailModel.ContentListBean
                        && TextUtils.equals(((CommentDetailModel.ContentListBean) row).getId(), item.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns an empty string both for positions out of range and for rows that are not comments.
     */
    public String getIdByPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            Object row = datas.get(position);
            if (row instanceof CommentDetailModel.ContentListBean) {
                return ((CommentDetailModel.ContentListBean) row).getId();
            }
        }

        return "";
    }

}
