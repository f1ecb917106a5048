/*
 * Renders a long post's detail page as one RecyclerView list of mixed content, with sticky comment
 * section titles. The shared list `datas` holds many kinds of object: the post model, content
 * blocks, image lists, comment beans and bare Integer markers. getItemViewType maps each element's
 * runtime class, or marker value, to a view type, onCreateViewHolder builds the matching view, and
 * onBindViewHolder casts the element and pushes it into that view. Sticky headers come from the
 * beans added through addHeaderData; their position ranges are found by rescanning `datas` for
 * comment beans. Update methods change the held beans in place and then notify, and the ids of
 * expanded comments live in mExpandStateList until changeData clears them.
 */
package com.iqiyi.acg.commentcomponent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.commentcomponent.widget.LongFeedAlbumDetailView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailAlbumFeedItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCircleItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentDividerView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentHotMoreItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentTitleItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailHeaderView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailOutLinkItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTopicTagItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedShareContentItemView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.commentcomponent.widget.flat.LongFeedCommentListEmptyView;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.feed.FeedForwardContentView;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedRelationInfoDetailView;
import com.iqiyi.commonwidget.feed.FeedShareContentView;
import com.iqiyi.commonwidget.feed.NineFeedPictureView;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean;
import com.iqiyi.dataloader.beans.community.LongFeedCircleItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works as the sticky-header adapter, a share-click listener (whose handler does nothing) and a
 * FeedItemActionListener, so every holder forwards pingback events back here.
 */
public class LongFeedDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, FeedShareContentView.OnShareContentClickListener, FeedItemActionListener {
    /**
     * Three of these values also appear as Integer elements in datas: getItemViewType turns the
     * Integer 8, 9 and TYPE_DIVIDER_ITEM (10) into the empty, hot-more and divider rows.
     */
    static final int TYPE_FEED_HEADER    = 1;  //长动态的头部
    static final int TYPE_FEED_TEXT      = 2;  //访问段落
    static final int TYPE_FEED_IMAGE     = 3;  //访问图片
    static final int TYPE_FEED_NINE_IMAGE= 4;  //访问多图
    static final int TYPE_ALBUM_FEED_LIST = 5;  //视频合集列表
    static final int TYPE_COMMENT_HEADER = 6; //长动态的评论列表标题
    public static final int TYPE_COMMENT_ITEM  = 7;  //评论列表项
    public static final int TYPE_COMMENT_EMPTY = 8; //评论空态列表项
    public static final int TYPE_COMMENT_HOT_MORE = 9; //评论热议更多列表项
    public static final int TYPE_DIVIDER_ITEM =10;//分割线类型
    static final int TYPE_OUT_LINK = 11; // 关联文章
    static final int TYPE_TOPIC_TAG = 12; // 讨论话题
    public static final int TYPE_CIRCLE_INFO = 13; //社团信息
    public static final int TYPE_FORWARD_FEED = 54; //转发类型的长动态
    public static final int TYPE_SHARE_CONTENT = 44; // 分享内容
    public static final int TYPE_ALBUM_DETAIL = 55; //视频合集信息

    //关系信息
    public static final int TYPE_RELATION_INFO_ITEM = 14;


    /**
     * Sticky header ids returned by getHeaderId, where -1 means no header. COMMENT_TITLE_ID marks
     * the section titled by header bean 0, and COMMENT_HOT_TITLE_ID marks the section titled by
     * header bean 1.
     */
    static final int COMMENT_TITLE_ID = 100;
    static final int COMMENT_HOT_TITLE_ID = 99;
    /**
     * The list passed to changeData is kept as is, not copied, and the update methods below change
     * its elements in place.
     */
    List<Object> datas;
    /**
     * Passed to every text paragraph view at bind time so it can build its @-user spans.
     */
    List<AtInfo> mAtInfos;
    private FeedItemListener mOnFeedItemListener;
    private LongFeedDetailTextItemView.AtUserClickListener mItemClickListener;

    /**
     * Only sizes 1 and 2 produce sticky headers; empty, null or three or more beans make
     * getHeaderId return -1 for every row.
     */
    List<LongFeedDetailCommentHeaderBean> mLongFeedDetailCommentHeaderBeans;

    /**
     * Sent as the payload for like updates. This adapter does not override the payload overload of
     * onBindViewHolder, so RecyclerView's default hands the holder to the two-argument bind and it
     * is fully rebound.
     */
    private final int PAYLOAD_LIKE_COMMENT = 1000;
    /**
     * Text views receive this fixed delegate rather than the listener itself. It reads
     * mItemClickListener at click time, so a listener set after binding still gets the clicks, and
     * a null listener makes clicks do nothing.
     */
    private LongFeedDetailTextItemView.AtUserClickListener mDelegate = new LongFeedDetailTextItemView.AtUserClickListener() {
        @Override
        public void onAtUserClick(String userNu) {
            if(mItemClickListener != null){
                mItemClickListener.onAtUserClick(userNu);
            }
        }
    };

    /**
     * Returns the index of the first comment bean, which is the number of rows before the comment
     * section. For example [post, text, text, title, comment, ...] gives 4. It returns 0 when
     * there is no data or no header bean, and datas.size() when there is no comment at all.
     */
    public int getFirstCommentTitleFrontItemCount() {
        if (datas == null
                || datas.size() == 0
                || mLongFeedDetailCommentHeaderBeans == null
                || mLongFeedDetailCommentHeaderBeans.size() < 1) {
            return 0;
        }
        for (Object object : datas) {
            if (object instanceof CommentDetailModel.ContentListBean) {
                return datas.indexOf(object);
            }
        }
        return datas.size();
    }


    /**
     * Recomputes the section boundaries for every position, each time with a full scan. With one
     * header bean, every row from the first comment onward shares COMMENT_TITLE_ID. With two, for
     * example first=5 and second=10: position 3 gives -1, position 7 gives 100 and position 12
     * gives 99.
     */
    @Override
    public long getHeaderId(int position) {
        if (datas == null
                || datas.size() == 0
                || mLongFeedDetailCommentHeaderBeans == null
                || mLongFeedDetailCommentHeaderBeans.size() == 0) {
            return -1;
        }
        if (mLongFeedDetailCommentHeaderBeans.size() == 1) {
            if (position < getFirstCommentTitleFrontItemCount()) {
                return -1;
            } else {
                return COMMENT_TITLE_ID;
            }

        } else if (mLongFeedDetailCommentHeaderBeans.size() == 2) {
            if (position >= getSecondCommentTitleFrontItemCount()) {
                return COMMENT_HOT_TITLE_ID;
            } else if (position >= getFirstCommentTitleFrontItemCount() && position < getSecondCommentTitleFrontItemCount()) {
                return COMMENT_TITLE_ID;
            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }

    /**
     * Always builds a comment title view, whatever the viewType, because onBindHeaderViewHolder
     * casts itemView to that class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        LinearLayout linearLayout = new LongFeedDetailCommentTitleItemView(parent.getContext());
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(linearLayout) {};
    }

    /**
     * Picks the header bean with the same range tests as getHeaderId. With two beans and a
     * position before the first comment, bean stays null and setData receives null.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        LongFeedDetailCommentHeaderBean bean = null;
        if (mLongFeedDetailCommentHeaderBeans.size() == 1) {
            bean = mLongFeedDetailCommentHeaderBeans.get(0);
        } else if (mLongFeedDetailCommentHeaderBeans.size() == 2) {
            if (position >= getSecondCommentTitleFrontItemCount()) {
                bean = mLongFeedDetailCommentHeaderBeans.get(1);
            } else if (position >= getFirstCommentTitleFrontItemCount() && position < getSecondCommentTitleFrontItemCount()) {
                bean = mLongFeedDetailCommentHeaderBeans.get(0);
            }
        }
        ((LongFeedDetailCommentTitleItemView) viewholder.itemView).setData(bean);
    }

    /**
     * Swaps in the new list and clears the expand states, so every comment starts collapsed, then
     * refreshes everything. Header beans are left alone; callers reset them with clearHeaderData
     * and addHeaderData.
     */
    public void changeData(List<Object> datas,List<AtInfo> atInfos){
        this.datas = datas;
        this.mAtInfos = atInfos;
        if (mExpandStateList == null)
            mExpandStateList = new CopyOnWriteArrayList<>();
        mExpandStateList.clear();
        notifyDataSetChanged();
    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Comment rows get their own holder so that each one's expand or collapse state is
        // recorded by comment id; every other type uses LongFeedViewHolder.
        if (viewType == TYPE_COMMENT_ITEM) {
            return new FeedCommentViewHolder(new FlatCommentItem(parent.getContext()), this);
        }
        View view = null;
        if (viewType == TYPE_FEED_HEADER) {
            view = new LongFeedDetailHeaderView(parent.getContext());
        } else if (viewType == TYPE_FEED_TEXT) {
            view = new LongFeedDetailTextItemView(parent.getContext());
        } else if (viewType == TYPE_FEED_IMAGE) {
            view = new LongFeedDetailImageItemView(parent.getContext());
        } else if (viewType == TYPE_OUT_LINK) {
            view = new LongFeedDetailOutLinkItemView(parent.getContext());
        } else if (viewType == TYPE_TOPIC_TAG) {
            view = new LongFeedDetailTopicTagItemView(parent.getContext());
        } else if (viewType == TYPE_CIRCLE_INFO) {
            view = new LongFeedDetailCircleItemView(parent.getContext());
        } else if (viewType == TYPE_ALBUM_FEED_LIST) {
            view = new LongFeedDetailAlbumFeedItemView(parent.getContext());
        } else if (viewType == TYPE_COMMENT_HEADER) {
            view = new LongFeedDetailCommentTitleItemView(parent.getContext());
        } else if (viewType == TYPE_COMMENT_EMPTY) {
            view = new LongFeedCommentListEmptyView(parent.getContext());
        } else if (viewType == TYPE_COMMENT_HOT_MORE) {
            view = new LongFeedDetailCommentHotMoreItemView(parent.getContext());
        } else if (viewType == TYPE_DIVIDER_ITEM) {
            view = new LongFeedDetailCommentDividerView(parent.getContext());
        } else if (viewType == TYPE_SHARE_CONTENT) {
            view = new LongFeedShareContentItemView(parent.getContext());
        } else if (viewType == TYPE_ALBUM_DETAIL) {
            view = new LongFeedAlbumDetailView(parent.getContext());
        } else if (viewType == TYPE_FEED_NINE_IMAGE) {
            view = new NineFeedPictureView(parent.getContext());
        } else if (viewType == TYPE_FORWARD_FEED) {
            // Marks the forward view as shown on the detail page.
            FeedForwardContentView forwardContentView = new FeedForwardContentView(parent.getContext());
            forwardContentView.setDetailPage(true);
            view = forwardContentView;
        } else if (viewType == TYPE_RELATION_INFO_ITEM) {
            view = new FeedRelationInfoDetailView(parent.getContext());
        }


        // Every non-comment view gets full-width, wrap-content RecyclerView params. The forward
        // branch of onBindViewHolder depends on that class when it sets the top margin.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The adapter itself is the holder's action listener, so pingback events from the view end
        // up in onBind, onBlock and onClick below.
        return new LongFeedViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Comment and post-header rows read their item through getItemByPosition, which returns
        // null when out of range. The other branches index datas directly and cast the element to
        // the type that getItemViewType chose for it.
        if (holder instanceof FeedCommentViewHolder) {
            ((FeedCommentViewHolder) holder).bindComment((CommentDetailModel.ContentListBean) getItemByPosition(position));
        } else {
            if (holder.itemView instanceof LongFeedDetailHeaderView) {
                ((LongFeedDetailHeaderView) holder.itemView).setData((FeedModel) getItemByPosition(position));
            } else if (holder.itemView instanceof LongFeedDetailTextItemView) {
                ((LongFeedDetailTextItemView) holder.itemView).setData((FeedContentsBean) datas.get(position),mAtInfos,mDelegate);
            } else if (holder.itemView instanceof LongFeedDetailImageItemView) {
                ((LongFeedDetailImageItemView) holder.itemView).setData(position, (FeedContentsBean) datas.get(position));
            } else if (holder.itemView instanceof LongFeedDetailOutLinkItemView) {
                ((LongFeedDetailOutLinkItemView) holder.itemView).setData(position, (LongFeedOutLinkItemBean) datas.get(position));
            } else if (holder.itemView instanceof LongFeedDetailTopicTagItemView) {
                ((LongFeedDetailTopicTagItemView) holder.itemView).setData(position, (LongFeedTopicTagItemBean) datas.get(position));
            } else if (holder.itemView instanceof LongFeedDetailCircleItemView) {
                // The listener is only passed on when one is set, so a recycled view keeps
                // whatever listener it had before.
                if(mOnFeedItemListener != null){
                    ((LongFeedDetailCircleItemView) holder.itemView).setOnFeedItemListener(mOnFeedItemListener);
                }
                ((LongFeedDetailCircleItemView) holder.itemView).setData(position, (LongFeedCircleItemBean) datas.get(position));
            } else if (holder.itemView instanceof LongFeedDetailAlbumFeedItemView) {
                ((LongFeedDetailAlbumFeedItemView) holder.itemView).setData((AlbumFeedModel) datas.get(position));
            } else if (holder.itemView instanceof LongFeedDetailCommentDividerView) {
                // Tells the divider whether a circle info row sits directly above it; for position
                // 0 this is false.
                boolean isAbove = position > 0 && datas.get(position - 1) instanceof LongFeedCircleItemBean;
                ((LongFeedDetailCommentDividerView) holder.itemView).setData(isAbove);
            } else if (holder.itemView instanceof LongFeedDetailCommentTitleItemView) {
                ((LongFeedDetailCommentTitleItemView) holder.itemView).setData((LongFeedDetailCommentHeaderBean) datas.get(position));
            } else if (holder.itemView instanceof LongFeedShareContentItemView) {
                ((LongFeedShareContentItemView) holder.itemView).setShareContent((FeedShareContentBean) datas.get(position));
            } else if (holder.itemView instanceof LongFeedAlbumDetailView) {
                ((LongFeedAlbumDetailView) holder.itemView).setData((FeedAlbumBean) datas.get(position));
            } else if (holder.itemView instanceof NineFeedPictureView) {//九宫格图片
                ((NineFeedPictureView) holder.itemView).setPictureList((List) datas.get(position));
            } else if (holder.itemView instanceof FeedForwardContentView) {
                // As with the circle view, a null listener leaves the view's previous listener in
                // place.
                if(mOnFeedItemListener != null){
                    ((FeedForwardContentView) holder.itemView).setOnFeedItemListener(mOnFeedItemListener);
                }
                // Reapplies a 9dp top margin on every bind. It only takes effect when the params
                // are RecyclerView.LayoutParams, which onCreateViewHolder assigns.
                if (holder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = DisplayUtils.dpToPxSafe(holder.itemView.getContext(), 9.0F);
                }
                ((FeedForwardContentView) holder.itemView).setFeedModel((FeedModel) datas.get(position));
            }else if (holder.itemView instanceof FeedRelationInfoDetailView) {
                // The post model is only available when the view's context is the detail activity;
                // otherwise the view gets just its relation bean.
                if(holder.itemView.getContext() instanceof LongFeedDetailActivity){
                    ((FeedRelationInfoDetailView)holder.itemView).setFeedModel(((LongFeedDetailActivity)holder.itemView.getContext()).getFeedModel());
                }
                ((FeedRelationInfoDetailView) holder.itemView).setData((FeedRelationInfoBean) datas.get(position));
            }
        }
    }

    /**
     * Bounds-checked access: returns null for any position outside [0, getItemCount()).
     */
    public Object getItemByPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            return datas.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Counts the rows before the first comment bean, or all rows when there is none, and returns 0
     * for a null or empty list. Unlike getFirstCommentTitleFrontItemCount it does not require any
     * header bean.
     */
    public int getItemCountBeforeComment() {
        int count = 0;
        if(CollectionUtils.isEmpty(datas))return 0;
        for (Object object : datas) {
            if (object instanceof CommentDetailModel.ContentListBean) {
                break;
            }
            count++;
        }
        return count;
    }

    /**
     * Finds comments with the same id through TextUtils.equals, so two null ids also match. It
     * copies the like count and like flag into the held bean and notifies that row with the like
     * payload. The index grows for every element, so it stays equal to the adapter position.
     */
    public void updateCommentLikeState(CommentDetailModel.ContentListBean bean){
        if(CollectionUtils.isEmpty(datas) || bean == null)return;
        int index = 0;
        for(Object o:datas){
            if(o instanceof CommentDetailModel.ContentListBean){
                if(TextUtils.equals(bean.getId(),((CommentDetailModel.ContentListBean) o).getId())) {
                    ((CommentDetailModel.ContentListBean) o).setLikes(bean.getLikes());
                    ((CommentDetailModel.ContentListBean) o).setIsLike(bean.getIsLike());
                    notifyItemChanged(index,PAYLOAD_LIKE_COMMENT);
                }
            }
            index++;
        }
    }

    public void setOnFeedItemListener(FeedItemListener onFeedItemListener) {
        mOnFeedItemListener = onFeedItemListener;
    }



    /**
     * Order matters: the first bean added titles the first comment section and the second titles
     * the second section. A third bean makes getHeaderId return -1 for every row. Nothing is
     * notified here.
     */
    public void addHeaderData(LongFeedDetailCommentHeaderBean bean) {
        if (mLongFeedDetailCommentHeaderBeans == null) {
            mLongFeedDetailCommentHeaderBeans = new ArrayList<>();
        }
        mLongFeedDetailCommentHeaderBeans.add(bean);
    }

    /**
     * Empties the beans without notifying, so headers only change once the list is rebound.
     */
    public void clearHeaderData() {
        if (mLongFeedDetailCommentHeaderBeans != null) {
            mLongFeedDetailCommentHeaderBeans.clear();
        }
    }

    /**
     * Checks are tried in order, and the first match wins. A FeedContentsBean with item type 1 is
     * a text row and any other item type is an image row. A FeedModel becomes a forward row when
     * isForwardFeed is true. Anything that matches no check gets RecyclerView's default type 0,
     * which none of the constants use.
     */
    @Override
    public int getItemViewType(int i) {
        if (datas.get(i) instanceof FeedModel) {
            if (((FeedModel) datas.get(i)).isForwardFeed()) {
                return TYPE_FORWARD_FEED;
            }
            return TYPE_FEED_HEADER;
        } else if (datas.get(i) instanceof FeedContentsBean) {
            FeedContentsBean itemBean = (FeedContentsBean) datas.get(i);
            if(itemBean == null)return TYPE_FEED_TEXT;
            return ((FeedContentsBean) datas.get(i)).getItemType() == 1 ? TYPE_FEED_TEXT : TYPE_FEED_IMAGE;
        } else if (datas.get(i) instanceof AlbumFeedModel) {
            return TYPE_ALBUM_FEED_LIST;
        } else if (datas.get(i) instanceof LongFeedDetailCommentHeaderBean) {
            return TYPE_COMMENT_HEADER;
        } else if (datas.get(i) instanceof CommentDetailModel.ContentListBean) {
            return TYPE_COMMENT_ITEM;
        } else if (datas.get(i) instanceof Integer && ((Integer) datas.get(i)).intValue() == 8) {
            return TYPE_COMMENT_EMPTY;
        }else if (datas.get(i) instanceof Integer && ((Integer) datas.get(i)).intValue() == 9) {
            return TYPE_COMMENT_HOT_MORE;
        } else if (datas.get(i) instanceof LongFeedOutLinkItemBean) {
            return TYPE_OUT_LINK;
        } else if (datas.get(i) instanceof LongFeedTopicTagItemBean) {
            return TYPE_TOPIC_TAG;
        } else if (datas.get(i) instanceof LongFeedCircleItemBean) {
            return TYPE_CIRCLE_INFO;
        } else if (datas.get(i) instanceof Integer && ((Integer) datas.get(i)).intValue() == TYPE_DIVIDER_ITEM) {
            return TYPE_DIVIDER_ITEM;
        } else if (datas.get(i) instanceof FeedShareContentBean) {
            return TYPE_SHARE_CONTENT;
        } else if (datas.get(i) instanceof FeedAlbumBean) {
            return TYPE_ALBUM_DETAIL;
        } else if (datas.get(i) instanceof List) { //多图类型
            return TYPE_FEED_NINE_IMAGE;
        }else if (datas.get(i) instanceof FeedRelationInfoBean) { //关系信息
            return TYPE_RELATION_INFO_ITEM;
        }
        return super.getItemViewType(i);
    }

    /**
     * Share content clicks are accepted and ignored.
     */
    @Override
    public void onFeedShareContentClick(ClickEventBean bean) {

    }

    /**
     * Copies the current user's icon frame URL and id from UserInfoModule into every comment by
     * that user. The beans are updated even when no refresh follows. The range covers [start,
     * start_end): start=4 and start_end=9 refresh rows 4 to 8, and either value at -1 skips the
     * notify.
     */
    public void updateIconFrame(int start, int start_end) {
        if (datas == null || datas.isEmpty()) return;
        String userId = UserInfoModule.getUserId();
        String imgFrameUrl = UserInfoModule.getIconFrameUrl();
        long iconFrameId = UserInfoModule.getIconFrameId();
        for (Object o : datas) {
            if (o instanceof CommentDetailModel.ContentListBean) {
                CommentDetailModel.ContentListBean bean = (CommentDetailModel.ContentListBean) o;
                if (bean.getUserInfo() == null || !TextUtils.equals(userId, bean.getUserInfo().getUid()))
                    continue;
                bean.getUserInfo().setIconFrameUrl(imgFrameUrl);
                bean.getUserInfo().setIconFrameId(iconFrameId);
            }
        }
        if (start != -1 && start_end != -1) {
            notifyItemRangeChanged(start, start_end - start);
        }
    }

    /**
     * Same pass as updateIconFrame, but it sets the given comment background on the current user's
     * comments, with the same [start, start_end) refresh rule.
     */
    public void updateCommentBg(CommentBgBean info, int start, int start_end) {
        if (datas == null || datas.isEmpty()) return;
        String userId = UserInfoModule.getUserId();
        for (Object o : datas) {
            if (o instanceof CommentDetailModel.ContentListBean) {
                CommentDetailModel.ContentListBean bean = (CommentDetailModel.ContentListBean) o;
                if (bean.getUserInfo() == null || !TextUtils.equals(userId, bean.getUserInfo().getUid()))
                    continue;
                bean.getUserInfo().setCommentBgInfo(info);
            }
        }
        if (start != -1 && start_end != -1) {
            notifyItemRangeChanged(start, start_end - start);
        }
    }

    /**
     * Sets the follow flag on every album detail bean in the list and refreshes each of those rows
     * separately.
     */
    public void updateAlbumFollowStateById(boolean state) {
        int i = 0;
        for (Object item : this.datas) {
            if (item instanceof FeedAlbumBean) {
                ((FeedAlbumBean) item).setFollowed(state);
                notifyItemChanged(i);
            }
            i++;
        }
    }

    /**
     * Applies both the background and the icon frame to the current user's comments in a single
     * pass, then refreshes with the same [start, start_end) rule as the two methods above.
     */
    public void updateUserInfo(CommentBgBean info, int start, int start_end) {
        if (datas == null || datas.isEmpty()) return;
        String userId = UserInfoModule.getUserId();
        String imgFrameUrl = UserInfoModule.getIconFrameUrl();
        long iconFrameId = UserInfoModule.getIconFrameId();
        for (Object o : datas) {
            if (o instanceof CommentDetailModel.ContentListBean) {
                CommentDetailModel.ContentListBean bean = (CommentDetailModel.ContentListBean) o;
                if (bean.getUserInfo() == null || !TextUtils.equals(userId, bean.getUserInfo().getUid()))
                    continue;
                bean.getUserInfo().setCommentBgInfo(info);
                bean.getUserInfo().setIconFrameUrl(imgFrameUrl);
                bean.getUserInfo().setIconFrameId(iconFrameId);
            }
        }
        if (start != -1 && start_end != -1) {
            notifyItemRangeChanged(start, start_end - start);
        }
    }

    /**
     * Returns the index of the first comment whose index minus one equals the first comment's
     * index plus N. N is 4 when datas holds the Integer 9 marker, otherwise header bean 0's total.
     * Example: first comment at 5, no marker and a total of 3 give a match at index 9. It returns
     * 0 with fewer than two header beans or no data, and datas.size() when no comment matches, so
     * no row gets COMMENT_HOT_TITLE_ID.
     */
    int getSecondCommentTitleFrontItemCount() {
        if (datas == null
                || datas.size() == 0
                || mLongFeedDetailCommentHeaderBeans == null
                || mLongFeedDetailCommentHeaderBeans.size() < 2) {
            return 0;
        }
        LongFeedDetailCommentHeaderBean headerBean1 = mLongFeedDetailCommentHeaderBeans.get(0);

        for (Object object : datas) {
            if (object instanceof CommentDetailModel.ContentListBean) {
                // with a "more" item only 4 hot comments are listed before the second title
                if (datas.indexOf(object) - 1 == getFirstCommentTitleFrontItemCount() + (datas.contains(Integer.valueOf(9)) ? 4 : headerBean1.total)) {
                    return datas.indexOf(object);
                }
            }
        }

        return datas.size();
    }

    /**
     * The listener is reached through mDelegate, so it can be replaced at any time.
     */
    public void setItemClickListener(LongFeedDetailTextItemView.AtUserClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Ids of comments the user has expanded. add does not skip an id already present, and remove
     * drops only one occurrence.
     */
    private List<String> mExpandStateList;

    /**
     * Creates the expand-state list up front; changeData also recreates it if it is null.
     */
    public LongFeedDetailAdapter() {
        mExpandStateList = new CopyOnWriteArrayList<>();
    }

    /**
     * Bind pingbacks get no extra fields at adapter level; the holder has already set the 1-based
     * position.
     */
    @Override
    public void onBind(PingbackManager2.PingbackBuilder pingBack, int position) {

    }

    /**
     * Fills in the page, block and type fields on a click pingback after the holder has set its
     * position.
     */
    @Override
    public void onClick(PingbackManager2.PingbackBuilder pingBack, int position) {
        pingBack.setPage("pictext_detail");
        pingBack.setBlock("pictext_detail");
        pingBack.setType("20");
    }

    /**
     * Resets the position to 0, replacing the holder's 1-based value, before preparing the block
     * pingback and setting its type.
     */
    @Override
    public void onBlock(PingbackManager2.PingbackBuilder pingBack, int position) {
        if (pingBack == null) {
            return;
        }
        pingBack.setPosition(0);
        pingBack.prepareBlock();
        pingBack.setType("36");
    }

    /**
     * Registers itself as the pingback listener on forward, share and relation views, so their
     * events arrive here, get a 1-based list position and are passed on to the adapter.
     */
    protected class LongFeedViewHolder extends RecyclerView.ViewHolder implements FeedItemActionListener {
        private FeedItemActionListener feedListener;

        public LongFeedViewHolder(@NonNull View itemView, FeedItemActionListener feedItemActionListener) {
            super(itemView);
            feedListener = feedItemActionListener;
            if (itemView instanceof FeedForwardContentView) {
                ((FeedForwardContentView) itemView).setIFeedHolderListener(this);
            } else if (itemView instanceof LongFeedShareContentItemView) {
                ((LongFeedShareContentItemView) itemView).setIFeedHolderListener(this);
            } else if (itemView instanceof FeedRelationInfoDetailView) {
                ((FeedRelationInfoDetailView) itemView).setIFeedHolderListener(this);
            }
        }

        @Override
        public void onBind(PingbackManager2.PingbackBuilder pingBack, int position) {
            if (pingBack == null || feedListener == null) {
                return;
            }
            // getBindingAdapterPosition returns NO_POSITION (-1) for a row no longer bound, so the
            // reported position would then be 0.
            pingBack.setPosition(getBindingAdapterPosition() + 1);
            feedListener.onBind(pingBack, getBindingAdapterPosition());
        }

        @Override
        public void onBlock(PingbackManager2.PingbackBuilder pingBack, int position) {
            if (pingBack == null || feedListener == null) {
                return;
            }
            pingBack.setPosition(getBindingAdapterPosition() + 1);
            feedListener.onBlock(pingBack, getBindingAdapterPosition());
        }

        @Override
        public void onClick(PingbackManager2.PingbackBuilder pingBack, int position) {
            if (pingBack == null || feedListener == null) {
                return;
            }
            pingBack.setPosition(getBindingAdapterPosition() + 1);
            feedListener.onClick(pingBack, getBindingAdapterPosition());
        }
    }

    /**
     * Comment row holder that restores each comment's expanded or collapsed state across recycling
     * by looking up its id in the adapter's shared list.
     */
    protected class FeedCommentViewHolder extends LongFeedViewHolder {
        private CommentDetailModel.ContentListBean comment;

        public FeedCommentViewHolder(@NonNull View itemView, FeedItemActionListener feedItemActionListener) {
            super(itemView, feedItemActionListener);
            if (itemView instanceof FlatCommentItem) {
                ((FlatCommentItem) itemView).setOnExpandStateChangeListener((view, isExpand) -> {
                    if (mExpandStateList == null || comment == null || TextUtils.isEmpty(comment.getId()))
                        return;
                    if (isExpand) {
                        mExpandStateList.add(comment.getId());
                    } else {
                        mExpandStateList.remove(comment.getId());
                    }
                });
            }
        }

        /**
         * Stores the bean first so the expand listener can see it. A null bean hides the row, and
         * a real one shows it again, because recycled holders may have been hidden.
         */
        void bindComment(CommentDetailModel.ContentListBean bean) {
            comment = bean;
            if (bean == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            itemView.setVisibility(View.VISIBLE);
            boolean isCollapsed = true;
            if (comment != null && mExpandStateList != null) {
                // The list always exists here, so the flag is false only for ids currently
                // recorded.
                isCollapsed = !mExpandStateList.contains(comment.getId());
            }
            ((FlatCommentItem) itemView).setCollapsed(isCollapsed);
            ((FlatCommentItem) itemView).setData(comment);
        }
    }
}
