/*
 * Backs a RecyclerView of mixed community feed rows from one list of BaseFeedDataBean items, where
 * each bean's type picks both the view type and the view holder that onCreateViewHolder builds.
 * Callers fill the list with addData, appendData or the cache inserts, then change it in place
 * through the follow, update and delete methods, which mutate beans and send notifyItemChanged
 * payloads. The payload overload of onBindViewHolder turns those payloads into small per-holder
 * updates instead of a full rebind. Listener setters only store fields: some are handed to holders
 * when they are created and others on each bind, so setters should run before rows are shown.
 * Holders given this adapter as listener report pingback events back through onBind, onBlock and
 * onClick, which forward them to the IFeedPingback listener with the bean at that position.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.AlbumItemCardViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.AlbumLoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.BannerViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.ChannelNoticesViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FollowAlbumListViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.HistoryViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.IPChannelCircleOneHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.IPChannelCircleViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.IPChannelCombineViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.InterestedUserViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.KingkongViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.MoodListViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.PopFeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendAlbumTitleViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendAlbumViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendCircleVoListViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendDividerViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.RecommendTitleViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TagListViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopAreaItemViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicsViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.UserGiftViewHolder;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.RecommendAlbumItemView;
import com.iqiyi.acg.communitycomponent.widget.TopicItemView;
import com.iqiyi.acg.communitycomponent.widget.FollowStatePayload;
import com.iqiyi.acg.communitycomponent.widget.ItemTypeId;
import com.iqiyi.acg.communitycomponent.widget.IpChannelClickListener;
import com.iqiyi.acg.communitycomponent.widget.LoginClickListener;
import com.iqiyi.acg.communitycomponent.widget.album.card.AlbumItemCardClickListener;
import com.iqiyi.acg.communitycomponent.widget.album.follow.CommunityFollowAlbumClickListener;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.listener.ItemKey;
import com.iqiyi.commonwidget.community.BannerClickListener;
import com.iqiyi.commonwidget.community.ChannelNoticeView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedPingbackSender;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.ChannelNoticeBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendAlbumInfo;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeedItemActionListener, UserGiftViewHolder.RemoveItemListener {
    /**
     * Layout flags, tested with FeedTextUtils.isWaterfall when holders are created and passed to
     * feed holders on every bind; a change reaches bound holders on their next bind but does not
     * re-inflate holders that already exist.
     */
    private int mFeedFlags = 1;

    /** False clears the feed items' like count text after each bind (the manga square's feeds). */
    private boolean mShowLikeCount = true;

    /**
     * Payload codes for notifyItemChanged, read back in the payload overload of onBindViewHolder.
     * Follow changes for feeds and recommended users send this code as a bare Integer, while
     * interested-user and album follow changes wrap it in ItemKey or FollowStatePayload, so each
     * receiving holder branch must cast to the matching shape.
     */
    private static final int NOTIFY_FOLLOW_STATUS = 0x04;
    /**
     * Sent by notifyCacheFeedStatueChange; in the payload bind only a FeedItemViewHolder reacts to
     * it, by running pauseFeed.
     */
    private static final int NOTIFY_CACHE_STATU_CHANGE = 0x05;//缓存feed状态改变
    /**
     * Sent by notifyVideoUploadProgress; in the payload bind only a FeedItemViewHolder reacts to
     * it, by running destroyFeed.
     */
    private static final int NOTIFY_VIDEO_UPLOAD_PROGRESS = 0x06;//视频上传进度
    /**
     * Sent by followAlbumSuccess; only an AlbumItemCardViewHolder reacts to it, by calling recycle
     * instead of a full rebind.
     */
    private static final int NOTIFY_FOLLOW_ALBUM_SUCCESS = 0x07;//追剧成功
    /**
     * Equals 8, the item type that updateRecommendCircleList writes into its ItemTypeId payload;
     * the RecommendCircleVoListViewHolder payload branch matches on this constant, so changing
     * either value alone stops circle updates from being applied.
     */
    private static final int NOTIFY_SHOW_DETAIL_STATUS = 0x08;

    /**
     * The adapter's only data store, one bean per row, indexed by adapter position. addData
     * installs the caller's own list object rather than a copy, so later appends and removals here
     * also change that list. Several methods still check it for null before use.
     */
    private List<BaseFeedDataBean> mBaseFeedDataBeanList = new ArrayList<>();
    /**
     * Given to feed, pop feed, top area and recommended-user holders on each bind, and only when
     * non-null, so a holder keeps whatever listener it already had if this field is later cleared.
     */
    private FeedItemListener mOnFeedItemListener;
    private MoodListViewHolder.MoodClickListener mOnMoodFeedClickListener;
    private CommunityFollowAlbumClickListener mOnFollowAlbumListClickListener;
    private AlbumItemCardClickListener mOnAlbumItemCardClickListener;
    /**
     * Given to the three IP channel holder types only when they are created, and also called from
     * onViewAttachedToWindow each time a FeedItemViewHolder is attached.
     */
    private IpChannelClickListener mOnIPChannelItemListener;
    private RecommendAlbumItemView.RecommendAlbumItemListener mOnRecommendAlbumItemListener;
    /**
     * Pingback sender passed at bind time to feed, pop feed, interested-user and recommend-album
     * holders, each through its own setter name; skipped while null.
     */
    private FeedPingbackSender mBabelPingbackListener;
    private LoginClickListener onLoginTipListener;
    private InterestedItemView.InterestedUserListener mOnInterestedItemUserListener;
    private TopicItemView.OnTopicItemClickListener onTopicItemClickListener;
    /**
     * Read only in onCreateViewHolder, so it reaches banner holders created after it is set;
     * banner holders that already exist keep the value they were built with.
     */
    private BannerClickListener onCommunityBannerClickListener;
    private ChannelNoticeView.NoticeClickListener mNoticeViewClickListener;
    /**
     * Read only when tag list holders are created; unlike most listeners here it is never
     * re-applied on bind.
     */
    private TagListViewHolder.TagClickListener mOnTagClickListener;
    /**
     * Set on circle list holders both at creation and, when non-null, again on every bind.
     */
    private RecommendCircleVoListViewHolder.CircleListener mOnRecommendCicleListListener;
    /**
     * Receives the show, block and click pingbacks that onBind, onBlock and onClick forward,
     * together with the bean at the reported position.
     */
    private IFeedPingback mIFeedShowListener;

    public BaseFeedListAdapter(Context context) {

    }

    /**
     * Replaces the whole list: every old row is reported removed and then every new row inserted,
     * so RecyclerView animates a full swap rather than per-row changes. Example: 5 old rows and 3
     * new ones give notifyItemRangeRemoved(0, 5) followed by notifyItemRangeInserted(0, 3). The
     * given list object becomes the backing store.
     */
    public void addData(@NonNull List<BaseFeedDataBean> baseFeedDataBeanList) {
        //如果之前有数据，先删掉
        if (!CollectionUtils.isEmpty(mBaseFeedDataBeanList)) {
            // The removal must be reported while the old list is still in place, because its size
            // gives the removed count and RecyclerView still expects the old item count at this
            // point.
            notifyItemRangeRemoved(0, mBaseFeedDataBeanList.size());
        }
        mBaseFeedDataBeanList = baseFeedDataBeanList;
        if (!CollectionUtils.isEmpty(mBaseFeedDataBeanList)) {
            notifyItemRangeInserted(0, mBaseFeedDataBeanList.size());
        }
    }

    /**
     * Adds rows after the current ones and reports only the new range, so existing rows are not
     * rebound; a null or empty argument returns before anything changes. Example: 10 rows plus 4
     * new gives notifyItemRangeInserted(10, 4).
     */
    public void appendData(@NonNull List<BaseFeedDataBean> baseFeedDataBeanList) {
        if (CollectionUtils.isEmpty(baseFeedDataBeanList)) return;

        if (mBaseFeedDataBeanList == null) {
            mBaseFeedDataBeanList = new ArrayList<>();
        }

        // Captured before addAll, so it is both the old row count and the index of the first new
        // row.
        int itemCount = mBaseFeedDataBeanList.size();
        mBaseFeedDataBeanList.addAll(baseFeedDataBeanList);
        notifyItemRangeInserted(itemCount, baseFeedDataBeanList.size());
    }

    //缓存数据插入
    public void appendDataFromCache(@Nullable FeedModel feedModel) {
        // Wraps one cached FeedModel in a new bean and either refreshes an existing row or inserts
        // a new one. The contains check relies on BaseFeedDataBean.equals; when it reports a
        // match, the loop replaces only the first row whose FeedModel has the same feedId and
        // rebinds it, and if no row has that feedId nothing changes.
        if (feedModel == null) {
            return;
        }
        if (mBaseFeedDataBeanList == null) {
            mBaseFeedDataBeanList = new ArrayList<>();
        }
        BaseFeedDataBean baseFeedDataBean = new BaseFeedDataBean(feedModel);
        if (mBaseFeedDataBeanList.contains(baseFeedDataBean)) {
            //如果列表里有这条数据
            for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
                BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);
                if (bean != null && bean.getFeedModel() != null && bean.getFeedModel().feedId == feedModel.feedId) {
                    //如果feedid相同，则刷新这个item
                    mBaseFeedDataBeanList.set(i, baseFeedDataBean);
                    notifyItemChanged(i);
                    break;
                }
            }
        } else {
            // A new cached feed goes just before the first row that holds a FeedModel, so rows
            // without one, such as headers, stay above it. Example: if rows 0 and 1 hold no
            // FeedModel and row 2 does, position is 2. With no feed rows at all, position stays 0
            // and the item lands at the top.
            int position = 0;
            for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
                FeedModel itemFeedModel = getFeedModelByPosition(i);
                if (itemFeedModel != null) {
                    position = i;
                    break;
                }
            }
            mBaseFeedDataBeanList.add(position, baseFeedDataBean);
            notifyItemRangeInserted(position, 1);
            //缓存数据只有一条
        }
    }

    /**
     * Inserts cached feeds one at a time through appendDataFromCache, in list order. Because each
     * new feed goes before the first feed row, which by then is the feed inserted just before it,
     * the given order ends up reversed. Example: [A, B], neither already present, with the first
     * feed row at 2, gives B at 2 and A at 3. A null or empty list does nothing.
     */
    public void appendFeedListFromCache(@Nullable List<FeedModel> feedModelList) {
        if (feedModelList != null && feedModelList.size() > 0) {
            for (int i = 0 ; i < feedModelList.size() ; i++) {
                appendDataFromCache(feedModelList.get(i));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBaseFeedDataBeanList == null ? 0 : mBaseFeedDataBeanList.size();
    }

    /**
     * Bounds-checked lookup that returns null for positions outside 0..getItemCount()-1 instead of
     * throwing; getItemViewType, the pingback callbacks and every position accessor below build on
     * it.
     */
    public BaseFeedDataBean getItem(int position) {
        BaseFeedDataBean bean = null;
        if (position >= 0 && position < getItemCount())
            bean = mBaseFeedDataBeanList.get(position);
        return bean;
    }

    /**
     * Collects beans in the inclusive range fromPos..endPos whose view type is 21, 24, 32 or 34,
     * stopping early at the end of the list. Example: range 3..6 over view types 21, 22, 24, 37 at
     * positions 3 to 6 returns the beans at 3 and 5. Negative bounds or an empty list give an
     * empty result.
     */
    public List<BaseFeedDataBean> getPingbackBeanList(int fromPos, int endPos) {
        List<BaseFeedDataBean> feedModelList = new ArrayList<>();
        if (fromPos >= 0 && endPos >= 0 && !CollectionUtils.isEmpty(mBaseFeedDataBeanList)) {
            int position = fromPos;
            while (position <= endPos && position < getItemCount()) {
                // Going through getItemViewType means a null bean reads as type 20 and is skipped
                // rather than added.
                int itemType = getItemViewType(position);
                switch (itemType) {
                    case 21:
                    case 24:
                    case 32:
                    case 34:
                        BaseFeedDataBean bean = mBaseFeedDataBeanList.get(position);
                        feedModelList.add(bean);
                        break;
                }
                position++;
            }
        }
        return feedModelList;
    }

    /**
     * Returns every bean in the inclusive range, of any type and including null entries, clipped
     * at the list end; fromPos greater than endPos, or either bound negative, gives an empty list.
     */
    public List<BaseFeedDataBean> getBeanList(int fromPos, int endPos) {
        List<BaseFeedDataBean> feedModelList = new ArrayList<>();

        if (fromPos >= 0 && endPos >= 0 && mBaseFeedDataBeanList != null) {
            int position = fromPos;

            while (position <= endPos && position < getItemCount()) {
                feedModelList.add(mBaseFeedDataBeanList.get(position));
                position++;
            }
        }

        return feedModelList;
    }

    /**
     * Each position accessor from here on returns one part of the bean at a position through
     * getItem, or null when the position is out of range; a part that is null inside an existing
     * bean is passed through unchanged.
     */
    @Nullable
    public List<FeedModel> getTopFeedModels(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getFeedModelList();
        }
        return null;
    }

    @Nullable
    private List<TopicBean> getTopicItemByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getTopicBeans();
        }
        return null;
    }

    @Nullable
    private List<CommunityBannerItemBean> getBannerItemByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getBannerItemBeanList();
        }
        return null;
    }

    @Nullable
    private ChannelNoticeBean getChannelNoticesByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getChannelNoticeBean();
        }
        return null;
    }

    @Nullable
    private CommunityListData getMoodFeedDataByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getMoodFeedList();
        }
        return null;
    }

    @Nullable
    private List<FeedAlbumBean> getFollowAlbumDataByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getFeedAlbumBeanList();
        }
        return null;
    }

    @Nullable
    private FeedAlbumBean getFeedAlbumDataByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getFeedAlbumBean();
        }
        return null;
    }

    @Nullable
    public InterestedUserListBean getInterestedUserInfoListByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getInterestedUserInfoList();
        }
        return null;
    }

    @Nullable
    public RecommendAlbumListBean getRecommendAlbumInfoListByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getRecommendAlbumList();
        }
        return null;
    }

    @Nullable
    public RecommendUserInfo getRecommendUserInfoByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getRecommendUserInfo();
        }
        return null;
    }

    @Nullable
    public FeedModel getFeedModelByPosition(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null) {
            return bean.getFeedModel();
        }
        return null;
    }

    /**
     * Feed ids are compared as String.valueOf(getFeedid()) against the given text. Matches are
     * removed by their index, and the scan rechecks that index after each removal. A null entry
     * ends the scan and returns false. The method returns true only when the list is empty
     * afterwards.
     */
    public boolean deleteFeedByFeedId(String feedId) {
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return false;
        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);
            if (bean == null) {
                return false;
            }
            FeedModel feedModel = bean.getFeedModel();
            if (feedModel != null && TextUtils.equals(feedId, String.valueOf(feedModel.getFeedid()))) {
                mBaseFeedDataBeanList.remove(i);
                // Each removal is announced at the index the row had at that moment. Example: rows
                // [A, B, A] and deleting A give notifyItemRemoved(0), then notifyItemRemoved(1)
                // for the second A, which has shifted down to index 1.
                notifyItemRemoved(i);
                i--;
            }
        }
        return mBaseFeedDataBeanList.size() <= 0;
    }

    /***本地关注作者，改变缓存所在列表的数据**/
    public void followAuthor(String uid, int followState) {
        // Applies one user's follow change to every row that shows that user, through three
        // independent checks per bean: its feed's author, its recommended user and each user in
        // its interested-user list. One bean can therefore receive more than one notifyItemChanged
        // call. Only TYPE_PICTEXT and TYPE_NONE set the followed flag; any other state value is
        // stored but leaves the flag as it was.
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return;
        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);
            if (bean != null) {
                FeedModel feedModel = bean.getFeedModel();
                if (feedModel != null && feedModel.getUser() != null) {
                    // The author's uid is turned into text with String.valueOf and compared with
                    // equals, so a null uid argument matches nothing instead of throwing.
                    if (String.valueOf(feedModel.getUser().uid).equals(uid)) {
                        feedModel.setFollowState(followState);
                        // The follow animation flag is switched together with the followed flag,
                        // on for TYPE_PICTEXT and off for TYPE_NONE, and untouched for other
                        // states.
                        if (followState == FeedTypeConstants.TYPE_PICTEXT) {
                            feedModel.setFollowed(true);
                            feedModel.setIsFollowAnim(true);
                        } else if (followState == FeedTypeConstants.TYPE_NONE) {
                            feedModel.setFollowed(false);
                            feedModel.setIsFollowAnim(false);
                        }
                        // Sends the bare Integer code; in the payload bind a FeedItemViewHolder
                        // maps this code to resumeFeed rather than rebinding the row.
                        notifyItemChanged(i, NOTIFY_FOLLOW_STATUS);
                    }
                }

                RecommendUserInfo recommendUserInfo = bean.getRecommendUserInfo();
                if (recommendUserInfo != null && String.valueOf(recommendUserInfo.getUid()).equals(uid)) {
                    recommendUserInfo.setFollowState(followState);
                    if (followState == FeedTypeConstants.TYPE_PICTEXT) {
                        recommendUserInfo.setFollowed(true);
                    } else if (followState == FeedTypeConstants.TYPE_NONE) {
                        recommendUserInfo.setFollowed(false);
                    }
                    // A RecommendItemViewHolder receiving this Integer payload runs clear in the
                    // payload bind.
                    notifyItemChanged(i, NOTIFY_FOLLOW_STATUS);
                }

                InterestedUserListBean interestedUserListBean = bean.getInterestedUserInfoList();
                if (interestedUserListBean != null) {
                    List<InterestedUserInfo> userInfos = interestedUserListBean.getUserInfos();
                    if (userInfos != null && userInfos.size() > 0) {
                        for (int size = 0; size < userInfos.size(); size++) {
                            InterestedUserInfo bean1 = userInfos.get(size);
                            if (bean1 != null && String.valueOf(bean1.getUid()).equals(uid)) {
                                bean1.setFollowState(followState);
                                if (followState == FeedTypeConstants.TYPE_PICTEXT) {
                                    bean1.setFollowed(true);
                                } else if (followState == FeedTypeConstants.TYPE_NONE) {
                                    bean1.setFollowed(false);
                                }
                            }
                        }
                        // Fires for every non-empty interested-user list, even when no user in it
                        // matched, and carries the code, uid and state so the
                        // InterestedUserViewHolder payload branch can update that user through
                        // followUser.
                        notifyItemChanged(i, new ItemKey(NOTIFY_FOLLOW_STATUS, uid, followState));
                    }
                }
            }
        }
    }

    /***关注专辑，改变缓存所在列表的数据**/
    public void followAlbum(String albumId, int followState) {
        // Updates every recommended album with the given id in each bean's album list; followed
        // becomes true only for TYPE_PICTEXT and false only for TYPE_NONE, while other values
        // change just the stored state.
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return;

        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);

            if (bean != null) {
                RecommendAlbumListBean recommendAlbumListBean = bean.getRecommendAlbumList();
                if (recommendAlbumListBean != null) {
                    List<RecommendAlbumInfo> albumInfoList = recommendAlbumListBean.content;
                    if (albumInfoList != null && albumInfoList.size() > 0) {
                        for (int size = 0; size < albumInfoList.size(); size++) {
                            RecommendAlbumInfo bean1 = albumInfoList.get(size);
                            if (bean1 != null && String.valueOf(bean1.getAlbumId()).equals(albumId)) {
                                bean1.setFollowState(followState);
                                if (followState == FeedTypeConstants.TYPE_PICTEXT) {
                                    bean1.setFollowed(true);
                                } else if (followState == FeedTypeConstants.TYPE_NONE) {
                                    bean1.setFollowed(false);
                                }
                            }
                        }
                        // Sent for each non-empty album list whether or not an id in it matched;
                        // the RecommendAlbumViewHolder payload branch reads the album id and state
                        // back from it and calls followAlbum on the holder.
                        notifyItemChanged(i, new FollowStatePayload(NOTIFY_FOLLOW_STATUS, albumId, followState));
                    }
                }

            }
        }
    }

    /**
     * 追剧添加数据发生变化
     */
    public void followAlbumSuccess(String albumId) {
        // Marks every album card row, type 30, whose album id equals the given one as followed; an
        // empty id or an empty list returns at once. Only the followed flag is set here, never
        // cleared.
        if (TextUtils.isEmpty(albumId) || CollectionUtils.isEmpty(mBaseFeedDataBeanList)) {
            return;
        }
        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);
            if (bean != null && bean.getType() == 30 && bean.getFeedAlbumBean() != null
                    && !TextUtils.isEmpty(bean.getFeedAlbumBean().getAlbumId())
                    && bean.getFeedAlbumBean().getAlbumId().equals(albumId)) {
                bean.getFeedAlbumBean().setFollowed(true);
                notifyItemChanged(i, NOTIFY_FOLLOW_ALBUM_SUCCESS);
            }
        }
    }

    /**
     * Updates the product follow state on every feed whose fatherId equals chaseModel's, compared
     * with ==; chaseModel supplies only that id. Only TYPE_PICTEXT and TYPE_NONE touch the
     * followed and animation flags.
     */
    public void followProduct(@NonNull FeedModel chaseModel, int followState) {
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return;
        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);
            if (bean != null) {
                FeedModel feedModel = bean.getFeedModel();
                if (feedModel != null && feedModel.fatherId == chaseModel.fatherId) {
                    feedModel.setProductFollowState(followState);
                    if (followState == FeedTypeConstants.TYPE_PICTEXT) {
                        feedModel.setProductFollowed(true);
                        feedModel.setIsChaseAnim(true);//在看的时候需要动画
                    } else if (followState == FeedTypeConstants.TYPE_NONE) {
                        feedModel.setProductFollowed(false);
                        feedModel.setIsChaseAnim(false);
                    }
                    // This Integer payload reaches a FeedItemViewHolder as resumeFeed, the same as
                    // an author follow change.
                    notifyItemChanged(i, NOTIFY_FOLLOW_STATUS);
                }
            }

        }
    }

    /**
     * Gives every type 24 bean the same list object as its user list and rebinds those rows in
     * full; beans of other types, and type 24 beans without a user list, are left alone.
     */
    public void updateInterestedUserList(List<InterestedUserInfo> infoList) {
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return;

        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);

            if (bean != null && bean.getType() == 24 && bean.getInterestedUserInfoList() != null) {
                bean.getInterestedUserInfoList().setUserInfos(infoList);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Gives every type 32 bean the same album list object and rebinds those rows in full; beans of
     * other types, and type 32 beans without an album list, are left alone.
     */
    public void updateRecommendAlbumList(List<RecommendAlbumInfo> infoList) {
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return;

        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);

            if (bean != null && bean.getType() == 32 && bean.getRecommendAlbumList() != null) {
                bean.getRecommendAlbumList().setRecommendAlbumInfoList(infoList);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Sends a circle status update to every type 36 row that lists the given circle; a null
     * circle, a circle id of 0 or an empty list does nothing. No bean is changed here; the holder
     * applies the change itself through notifyCircleStatusChanged.
     */
    public void updateRecommendCircleList(CircleVo circleVo) {
        if (circleVo == null || circleVo.getCircleId() == 0 || CollectionUtils.isEmpty(mBaseFeedDataBeanList))
            return;

        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);

            if (bean != null && bean.getType() == 36 && !CollectionUtils.isEmpty(bean.getCircleList())) {

                List<CircleVo> circleVos = bean.getCircleList();
                for (int index = 0; index < circleVos.size(); index++) {
                    CircleVo circleVo1 = circleVos.get(index);
                    if (circleVo1 != null && circleVo1.getCircleId() == circleVo.getCircleId()) {
                        // One payload is sent per matching entry, so a circle listed twice in one
                        // row triggers two updates for that row.
                        notifyItemChanged(i, new ItemTypeId(8, circleVo.getCircleId()));
                    }
                }
            }
        }
    }

    /**
     * Counts how many incoming rows would be new feed content: beans of type 21, 30 or 33 that are
     * not already in the list under BaseFeedDataBean.equals. The input is copied first, so the
     * caller's list is not altered. Example: incoming [21 A, 22 X, 30 B, 21 C] with A already
     * shown keeps A, B and C, then drops A as present, and returns 2.
     */
    public int getRefreshCount(List<BaseFeedDataBean> list) {
        if (CollectionUtils.isEmpty(list)) return 0;
        List<BaseFeedDataBean> realList = new ArrayList<>(list);

        Iterator<BaseFeedDataBean> iterator = realList.iterator();
        while (iterator.hasNext()) {
            BaseFeedDataBean bean = iterator.next();

            // Every incoming bean is read here without a null check, so the incoming list must not
            // hold null entries.
            if (bean.getType() != 21 && bean.getType() != 30 && bean.getType() != 33) {
                iterator.remove();
            }
        }

        if (mBaseFeedDataBeanList != null)
            realList.removeAll(mBaseFeedDataBeanList);

        return realList.size();
    }

    /**
     * Returns the index of the first row whose feed id, turned into text with String.valueOf,
     * equals feedId; -1 for an empty id, an empty list or no match. Rows without a FeedModel are
     * skipped.
     */
    public int getPositionByFeedId(String feedId) {
        if (TextUtils.isEmpty(feedId) || CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return -1;
        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);

            if (bean != null && bean.getFeedModel() != null && String.valueOf(bean.getFeedModel().getFeedid()).equals(feedId)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Same search as getPositionByFeedId, but returns the first matching bean itself, or null
     * where that method returns -1.
     */
    @Nullable
    public BaseFeedDataBean getDataBeanByFeedId(String feedId) {
        if (TextUtils.isEmpty(feedId) || CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return null;
        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);
            if (bean != null && bean.getFeedModel() != null && String.valueOf(bean.getFeedModel().getFeedid()).equals(feedId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The bean's own type is the view type; an out-of-range position or a null bean gives 20,
     * which has no case in onCreateViewHolder and so falls to its default title holder.
     */
    @Override
    public int getItemViewType(int position) {
        BaseFeedDataBean bean = getItem(position);
        if (bean != null)
            return bean.getType();
        return 20;
    }

    /**
     * Removes only the first album login tip row, type 31, and stops; an empty list or no such row
     * changes nothing.
     */
    public void deleteAlbumLoginTip() {
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return;
        for (int i = 0; i < mBaseFeedDataBeanList.size(); i++) {
            BaseFeedDataBean bean = mBaseFeedDataBeanList.get(i);
            if (bean != null && bean.getType() == 31) {
                mBaseFeedDataBeanList.remove(bean);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Builds the holder for a view type; any type without a case, including 20, gets a
     * RecommendTitleViewHolder. The banner, tag, circle and IP channel listeners are read here, so
     * they must be set before holders are created. In waterfall mode, wide rows get
     * StaggeredGridLayoutManager params with full span, so they cross every column of the grid.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 21:
                // Type 21 depends on the waterfall flag: a shadowed pop card wired through
                // setFeedListener, or a list row wired through setFeedHolderListener, both with
                // this adapter as the listener.
                if (FeedTextUtils.isWaterfall(mFeedFlags)) {
                    PopFeedItemViewHolder feedItemViewHolder = new PopFeedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_feed_view_holder_with_shadow, parent, false));
                    feedItemViewHolder.setFeedListener(this);
                    viewHolder = feedItemViewHolder;
                } else {
                    FeedItemViewHolder feedItemViewHolder = new FeedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_layout, parent, false));
                    feedItemViewHolder.setFeedHolderListener(this);
                    viewHolder = feedItemViewHolder;
                }
                break;
            case 33:
                // Type 33 always uses the pop card layout without shadow and, unlike type 21, is
                // given no listener at creation.
                viewHolder = new PopFeedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_feed_view_holder, parent, false));
                break;
            case 22:
                viewHolder = new RecommendItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_item_layout, parent, false));
                break;
            case 23:
                viewHolder = new LoginTipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_topic_login_tip, parent, false));
                break;
            case 31:
                viewHolder = new AlbumLoginTipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_topic_login_tip, parent, false));
                break;

            case 25:
                View bannerLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_banner_view_layout, parent, false);
                // Full span makes the banner take a whole row of the staggered grid; the
                // background color is set only in this mode, so list mode keeps the layout's own
                // background.
                if (FeedTextUtils.isWaterfall(mFeedFlags)) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                    layoutParams.setFullSpan(true);

                    bannerLayout.setBackgroundColor(AppGlobals.appContext.getResources().getColor(R.color.recommend_page_start_color));
                    bannerLayout.setLayoutParams(layoutParams);
                }

                BannerViewHolder bannerViewHolder = new BannerViewHolder(bannerLayout);
                bannerViewHolder.setBannerClickListener(onCommunityBannerClickListener);
                bannerViewHolder.setFeedEventListener(this);
                viewHolder = bannerViewHolder;
                break;
            case 26:
                viewHolder = new TopicsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.topices_view_layout, parent, false));
                break;
            case 24:
                // The flags pick the waterfall or list layout here and are also passed to the
                // holder's constructor, so a later flag change does not reach this holder.
                InterestedUserViewHolder interestedUserViewHolder = new InterestedUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(FeedTextUtils.isWaterfall(mFeedFlags) ? R.layout.list_interested_user_waterfall_layout : R.layout.list_interested_user_layout, parent, false), mFeedFlags);
                interestedUserViewHolder.setFeedListener(this);
                viewHolder = interestedUserViewHolder;
                break;
            case 27:
                View channelNoticeLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_notices_view_holder_layout, parent, false);
                // Unlike the other wide rows, the notice row always gets full-span staggered
                // params, whatever the flags say.
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                channelNoticeLayout.setLayoutParams(params);
                viewHolder = new ChannelNoticesViewHolder(channelNoticeLayout);
                break;
            case 28:
                viewHolder = new MoodListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mood_list_item_view_holder_layout, parent, false));
                break;
            case 29:
                viewHolder = new FollowAlbumListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_album_list_view_holder, parent, false));
                break;
            case 30:
                viewHolder = new AlbumItemCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_view_holder, parent, false));
                break;
            case 32:
                // As with interested users, the flags pick the layout and are handed to the
                // constructor, which happens only once per holder.
                RecommendAlbumViewHolder recommendAlbumViewHolder = new RecommendAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(FeedTextUtils.isWaterfall(mFeedFlags) ? R.layout.list_recommend_albums_waterfall_layout : R.layout.list_recommend_albums_layout, parent, false), mFeedFlags);
                recommendAlbumViewHolder.setPingbackListener(this);
                viewHolder = recommendAlbumViewHolder;
                break;
            case 34:
                View tagsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_tag_list, parent, false);
                if (FeedTextUtils.isWaterfall(mFeedFlags)) {
                    StaggeredGridLayoutManager.LayoutParams tagParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                    tagParams.setFullSpan(true);

                    tagsView.setBackgroundColor(AppGlobals.appContext.getResources().getColor(R.color.recommend_page_start_color));
                    tagsView.setLayoutParams(tagParams);
                }

                TagListViewHolder tagListViewHolder = new TagListViewHolder(tagsView);
                // The tag listener is read now and not re-applied on bind, so only tag holders
                // created after setOnTagClickListener get it.
                tagListViewHolder.setTagClickListener(mOnTagClickListener);
                tagListViewHolder.setFeedListener(this);
                viewHolder = tagListViewHolder;
                break;
            case 35:
                viewHolder = new RecommendAlbumTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_channel_recommend_album_title_layout, parent, false));
                break;
            case 36:
                View circleListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_circle_list, parent, false);

                if (FeedTextUtils.isWaterfall(mFeedFlags)) {
                    StaggeredGridLayoutManager.LayoutParams tagParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                    tagParams.setFullSpan(true);

                    circleListView.setBackgroundColor(AppGlobals.appContext.getResources().getColor(R.color.recommend_page_start_color));
                    circleListView.setLayoutParams(tagParams);
                }

                RecommendCircleVoListViewHolder circleListViewHolder = new RecommendCircleVoListViewHolder(circleListView, mFeedFlags);
                // Set now and again on bind when non-null, so a circle listener set later still
                // reaches existing holders at their next bind.
                circleListViewHolder.setListener(mOnRecommendCicleListListener);
                circleListViewHolder.setPingbackListener(this);
                viewHolder = circleListViewHolder;
                break;
            case 37:
                View dividerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_divider, parent, false);

                if (FeedTextUtils.isWaterfall(mFeedFlags)) {
                    StaggeredGridLayoutManager.LayoutParams tagParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                    tagParams.setFullSpan(true);

                    dividerView.setBackgroundColor(AppGlobals.appContext.getResources().getColor(R.color.recommend_page_start_color));
                    dividerView.setLayoutParams(tagParams);
                }
                viewHolder = new RecommendDividerViewHolder(dividerView);
                break;
            case 38:
                // The three IP channel holders get the listener only here; none of them is given
                // it again on bind.
                IPChannelCircleViewHolder IPChannelCircleViewHolder = new IPChannelCircleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipchannel_circle_layout, parent, false));
                IPChannelCircleViewHolder.setListener(mOnIPChannelItemListener);
                viewHolder = IPChannelCircleViewHolder;
                break;
            case 40:
                IPChannelCombineViewHolder IPChannelCombineViewHolder = new IPChannelCombineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipchannel_combine_layout, parent, false));
                IPChannelCombineViewHolder.setItemClickListener(mOnIPChannelItemListener);
                viewHolder = IPChannelCombineViewHolder;
                break;
            case 39:
                IPChannelCircleOneHolder IPChannelCircleOneHolder = new IPChannelCircleOneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ipchannel_circle_one_layout, parent, false));
                IPChannelCircleOneHolder.setListener(mOnIPChannelItemListener);
                viewHolder = IPChannelCircleOneHolder;
                break;

            case 43:
                // Top area, kingkong and history holders get this adapter as their listener at
                // creation.
                TopAreaItemViewHolder topAreaViewHolder = new TopAreaItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_area, parent, false));
                topAreaViewHolder.setFeedListener(this);
                viewHolder = topAreaViewHolder;
                break;
            case 44:
                KingkongViewHolder kingkongViewHolder = new KingkongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.community_view_holder_kingkong, parent, false));
                kingkongViewHolder.setFeedListener(this);
                viewHolder = kingkongViewHolder;
                break;

            case 45:
                HistoryViewHolder historyViewHolder = new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_view_history, parent, false));
                historyViewHolder.setListener(this);
                viewHolder = historyViewHolder;
                break;

            default:
                viewHolder = new RecommendTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_title_layout, parent, false));
                break;
        }

        return viewHolder;
    }

    /**
     * Attach acts as a trigger that runs each time a row enters the window, not only once: an
     * IPChannelCircleOneHolder runs notifyClick, and a FeedItemViewHolder is reported to the IP
     * channel listener with its current adapter position.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if(holder instanceof IPChannelCircleOneHolder) {
            ((IPChannelCircleOneHolder)holder).notifyClick();
        }
        else if (holder instanceof FeedItemViewHolder) {
            // Only FeedItemViewHolder rows are reported here; pop feed cards and other rows are
            // not, and nothing is sent while the listener is null.
            if (mOnIPChannelItemListener != null)
                mOnIPChannelItemListener.onViewHolderClick(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Full bind: the first instanceof branch that matches decides how the holder is filled, and
     * each branch pulls its data from the bean at this position. Listeners are applied only when
     * non-null. The tag, circle, IP channel and history branches read from getItem(position)
     * without a null check, so position must be in range.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendItemViewHolder) {
            RecommendItemViewHolder recommendItemViewHolder = (RecommendItemViewHolder) holder;
            if (mOnFeedItemListener != null) {
                recommendItemViewHolder.setFeedItemListener(mOnFeedItemListener);
            }
            recommendItemViewHolder.bind(getRecommendUserInfoByPosition(position), position);
        } else if (holder instanceof TopAreaItemViewHolder) {
            TopAreaItemViewHolder topAreaMultiViewHolder = (TopAreaItemViewHolder) holder;
            topAreaMultiViewHolder.bindFeeds(getTopFeedModels(position));
            if (mOnFeedItemListener != null) {
                topAreaMultiViewHolder.setFeedContentListener(mOnFeedItemListener);
            }

        } else if (holder instanceof FeedItemViewHolder) {
            FeedItemViewHolder feedItemViewHolder = (FeedItemViewHolder) holder;
            if (mOnFeedItemListener != null)
                feedItemViewHolder.setFeedItemListener(mOnFeedItemListener);

            if (mBabelPingbackListener != null)
                feedItemViewHolder.setBabelPingbackListener(mBabelPingbackListener);

            // Flags are set before bindModel so the bind sees the current layout mode.
            feedItemViewHolder.setFeedItemFlags(mFeedFlags);
            feedItemViewHolder.bindModel(getFeedModelByPosition(position), position);
            // Runs after bindModel so it overwrites the like count text that the bind just wrote;
            // the view is looked up by id on each bind.
            if (!mShowLikeCount) {
                ((TextView) feedItemViewHolder.itemView.findViewById(R.id.feed_item_like)).setText("");
            }
        } else if (holder instanceof PopFeedItemViewHolder) {
            PopFeedItemViewHolder popFeedItemViewHolder = (PopFeedItemViewHolder) holder;

            if (mOnFeedItemListener != null)
                popFeedItemViewHolder.setFeedItemListener(mOnFeedItemListener);

            if (mBabelPingbackListener != null)
                popFeedItemViewHolder.setPingbackListener(mBabelPingbackListener);

            popFeedItemViewHolder.setFlags(mFeedFlags);
            // The pop card receives only the FeedModel, not its position.
            popFeedItemViewHolder.bindData(getFeedModelByPosition(position));

        } else if (holder instanceof LoginTipViewHolder) {
            LoginTipViewHolder loginTipViewHolder = (LoginTipViewHolder) holder;

            if (onLoginTipListener != null) {
                loginTipViewHolder.setListener(onLoginTipListener);
            }
        } else if (holder instanceof InterestedUserViewHolder) {
            InterestedUserViewHolder interestedUserViewHolder = (InterestedUserViewHolder) holder;
            if (mOnInterestedItemUserListener != null)
                interestedUserViewHolder.setListener(mOnInterestedItemUserListener);

            if (mBabelPingbackListener != null)
                interestedUserViewHolder.setBabelPingbackListener2(mBabelPingbackListener);

            // A null user list from an out-of-range position is passed on to the holder as is.
            interestedUserViewHolder.bindData(getInterestedUserInfoListByPosition(position));
        } else if (holder instanceof RecommendAlbumViewHolder) {
            RecommendAlbumViewHolder albumViewHolder = (RecommendAlbumViewHolder) holder;
            if (mOnRecommendAlbumItemListener != null)
                albumViewHolder.setListener(mOnRecommendAlbumItemListener);

            if (mBabelPingbackListener != null)
                albumViewHolder.setBabelPingbackListener3(mBabelPingbackListener);

            albumViewHolder.addAlbums(getRecommendAlbumInfoListByPosition(position));
        } else if (holder instanceof TopicsViewHolder) {
            TopicsViewHolder topicsViewHolder = (TopicsViewHolder) holder;

            if (onTopicItemClickListener != null)
                topicsViewHolder.setMoreClickListener(onTopicItemClickListener);

            topicsViewHolder.bindTopics(getTopicItemByPosition(position));
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.setBanners(getBannerItemByPosition(position));

        } else if (holder instanceof ChannelNoticesViewHolder) {
            ChannelNoticesViewHolder noticesViewHolder = (ChannelNoticesViewHolder) holder;
            noticesViewHolder.bindNotices(getChannelNoticesByPosition(position));
            if (mNoticeViewClickListener != null) {
                noticesViewHolder.setNoticeViewClickListener(mNoticeViewClickListener);
            }
        } else if (holder instanceof MoodListViewHolder) {
            MoodListViewHolder moodListViewHolder = (MoodListViewHolder) holder;
            // A null mood data leaves the holder showing whatever it bound before, while the click
            // handler below is still reset.
            CommunityListData data = getMoodFeedDataByPosition(position);
            if (data != null) {
                moodListViewHolder.bindData(data.feeds);
            }
            // The lambda reads the listener field at click time, so a listener set after binding
            // still takes effect without a rebind.
            moodListViewHolder.itemView.setOnClickListener(v -> {
                if (mOnMoodFeedClickListener != null) {
                    mOnMoodFeedClickListener.onMoodClick();
                }
            });
        } else if (holder instanceof FollowAlbumListViewHolder) {
            FollowAlbumListViewHolder followAlbumListViewHolder = (FollowAlbumListViewHolder) holder;
            followAlbumListViewHolder.setAlbums(getFollowAlbumDataByPosition(position));
            if (mOnFollowAlbumListClickListener != null) {
                followAlbumListViewHolder.setItemClickListener(mOnFollowAlbumListClickListener);
            }
        } else if (holder instanceof AlbumItemCardViewHolder) {
            AlbumItemCardViewHolder albumItemCardViewHolder = (AlbumItemCardViewHolder) holder;
            albumItemCardViewHolder.bindAlbum(getFeedAlbumDataByPosition(position));
            if (mOnAlbumItemCardClickListener != null) {
                albumItemCardViewHolder.setCardClickListener(mOnAlbumItemCardClickListener);
            }
        } else if (holder instanceof AlbumLoginTipViewHolder) {
            AlbumLoginTipViewHolder loginTipViewHolder = (AlbumLoginTipViewHolder) holder;

            if (onLoginTipListener != null) {
                loginTipViewHolder.setLoginListener(onLoginTipListener);
            }
        } else if (holder instanceof TagListViewHolder) {
            // This holder needs a bean at position; its tag click listener was attached at
            // creation, not here.
            BaseFeedDataBean bean = getItem(position);

            TagListViewHolder tagListViewHolder = (TagListViewHolder) holder;
            tagListViewHolder.bindTags(bean.getFeedTagListBean());
        } else if (holder instanceof RecommendCircleVoListViewHolder) {
            RecommendCircleVoListViewHolder listViewHolder = (RecommendCircleVoListViewHolder) holder;
            // Circles are added before the listener is re-applied, and both happen on every bind.
            List<CircleVo> circleVos = getItem(position).getCircleList();
            listViewHolder.addCircles(circleVos);
            if (mOnRecommendCicleListListener != null) {
                listViewHolder.setListener(mOnRecommendCicleListListener);
            }
        } else if (holder instanceof IPChannelCombineViewHolder) {
            // All three IP channel holder types read getIPChannelBean from the bean; they differ
            // only in the holder method they call.
            BaseFeedDataBean bean = getItem(position);
            ((IPChannelCombineViewHolder) holder).bindData(bean.getIPChannelBean());
        } else if (holder instanceof IPChannelCircleOneHolder) {
            BaseFeedDataBean bean = getItem(position);
            ((IPChannelCircleOneHolder) holder).bind(bean.getIPChannelBean());
        } else if (holder instanceof IPChannelCircleViewHolder) {
            BaseFeedDataBean bean = getItem(position);
            ((IPChannelCircleViewHolder) holder).bind(bean.getIPChannelBean());
        } else if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;

            BaseFeedDataBean bean = getItem(position);

            // The history list is read from the bean's field directly rather than through a
            // getter.
            historyViewHolder.setHistoryList(bean.mAcgHistoryItemDataList);
        } else if (holder instanceof KingkongViewHolder) {
            KingkongViewHolder kingkongViewHolder = (KingkongViewHolder) holder;
            kingkongViewHolder.bindData(getItem(position));
        } else if (holder instanceof UserGiftViewHolder) {
            // The gift holder binds the whole bean; its removal requests come back to this adapter
            // through removeItem.
            UserGiftViewHolder userGiftViewHolder = (UserGiftViewHolder) holder;
            userGiftViewHolder.bindData(getItem(position));
        }
    }

    /**
     * Partial bind: an empty payload list, which RecyclerView passes when a full rebind is needed,
     * falls back to the full bind. Otherwise each holder type reads its own payload shape, and
     * holders without a branch here, PopFeedItemViewHolder included, are left unchanged.
     * RecyclerView can merge several payloads for one row, so each loop handles every entry in
     * order.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof FeedItemViewHolder) {
                if (payloads.size() > 0) {
                    FeedItemViewHolder viewHolder = (FeedItemViewHolder) holder;
                    for (int i = 0; i < payloads.size(); i++) {
                        // Payloads for a feed row are cast to int, so only Integer codes may be
                        // sent to one; codes not listed below fall through the switch and do
                        // nothing.
                        int offset = (int) payloads.get(i);

                        switch (offset) {
                            case NOTIFY_FOLLOW_STATUS:
                                // The follow code resumes the feed, the cache status code pauses
                                // it and the upload progress code destroys it, each on the holder
                                // instead of a rebind.
                                viewHolder.resumeFeed();
                                break;
                            case NOTIFY_CACHE_STATU_CHANGE:
                                viewHolder.pauseFeed();
                                break;
                            case NOTIFY_VIDEO_UPLOAD_PROGRESS:
                                viewHolder.destroyFeed();
                                break;
                        }
                    }
                }
            } else if (holder instanceof PopFeedItemViewHolder) {

            } else if (holder instanceof RecommendItemViewHolder) {
                RecommendItemViewHolder viewHolder = (RecommendItemViewHolder) holder;
                if (payloads.size() > 0) {
                    for (int i = 0; i < payloads.size(); i++) {
                        int offset = (int) payloads.get(i);

                        switch (offset) {
                            case NOTIFY_FOLLOW_STATUS:
                                // Only the follow code acts on a recommended-user row, by calling
                                // clear on the holder.
                                viewHolder.clear();
                                break;
                        }
                    }
                }
            } else if (holder instanceof InterestedUserViewHolder) {
                InterestedUserViewHolder viewHolder = (InterestedUserViewHolder) holder;
                if (payloads.size() > 0) {
                    for (int i = 0; i < payloads.size(); i++) {

                        // This branch expects ItemKey payloads; followUser runs only when the kind
                        // is the follow code, using the id and index fields the key carries.
                        ItemKey itemKey = (ItemKey) payloads.get(i);
                        if (itemKey != null && itemKey.kind == NOTIFY_FOLLOW_STATUS) {
                            viewHolder.followUser(itemKey.id, itemKey.index);
                        }
                    }
                }
            } else if (holder instanceof AlbumItemCardViewHolder) {
                AlbumItemCardViewHolder viewHolder = (AlbumItemCardViewHolder) holder;
                if (payloads.size() > 0) {
                    for (int i = 0; i < payloads.size(); i++) {
                        // Only the follow-album-success code acts on an album card, by calling
                        // recycle on the holder.
                        int offset = (int) payloads.get(i);

                        switch (offset) {
                            case NOTIFY_FOLLOW_ALBUM_SUCCESS:
                                viewHolder.recycle();
                                break;
                        }
                    }
                }
            } else if (holder instanceof RecommendAlbumViewHolder) {
                RecommendAlbumViewHolder viewHolder = (RecommendAlbumViewHolder) holder;
                if (payloads.size() > 0) {
                    for (int i = 0; i < payloads.size(); i++) {
                        // This branch expects the FollowStatePayload objects sent by followAlbum
                        // and passes their album id and state on.
                        FollowStatePayload itemKey = (FollowStatePayload) payloads.get(i);

                        if (itemKey != null && itemKey.type == NOTIFY_FOLLOW_STATUS) {
                            viewHolder.followAlbum(itemKey.albumId, itemKey.followState);
                        }
                    }
                }
            } else if (holder instanceof RecommendCircleVoListViewHolder) {
                RecommendCircleVoListViewHolder viewHolder = (RecommendCircleVoListViewHolder) holder;
                if (payloads.size() > 0) {
                    for (int i = 0; i < payloads.size(); i++) {
                        ItemTypeId itemTypeId = (ItemTypeId) payloads.get(i);
                        // Matches the ItemTypeId type 8 sent by updateRecommendCircleList and
                        // passes the circle id on to the holder.
                        if (itemTypeId != null && itemTypeId.itemType == NOTIFY_SHOW_DETAIL_STATUS) {
                            viewHolder.notifyCircleStatusChanged(itemTypeId.itemId, 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by holders that were given this adapter as listener. Forwards the bean at position,
     * which is null when the position is out of range, together with the builder; skipped when no
     * pingback listener is set or the builder is null.
     */
    @Override
    public void onBind(PingbackManager2.PingbackBuilder builder, int position) {
        if (mIFeedShowListener != null && builder != null)
            mIFeedShowListener.onShow(getItem(position), builder);
    }

    /**
     * Same forwarding as onBind, for the block event.
     */
    @Override
    public void onBlock(PingbackManager2.PingbackBuilder builder, int position) {
        if (mIFeedShowListener != null && builder != null)
            mIFeedShowListener.onBlock(getItem(position), builder);
    }

    /**
     * Same forwarding as onBind, for the click event.
     */
    @Override
    public void onClick(PingbackManager2.PingbackBuilder builder, int position) {
        if (mIFeedShowListener != null && builder != null)
            mIFeedShowListener.onClick(getItem(position), builder);
    }

    public void setOnFeedItemListener(FeedItemListener onFeedItemListener) {
        this.mOnFeedItemListener = onFeedItemListener;
    }

    /**
     * Takes effect at the next bind of each FeedItemViewHolder; rows already bound keep their like
     * text until rebound.
     */
    public void setShowLikeCount(boolean showLikeCount) {
        this.mShowLikeCount = showLikeCount;
    }

    public void setOnMoodFeedClickListener(MoodListViewHolder.MoodClickListener listener) {
        this.mOnMoodFeedClickListener = listener;
    }

    public void setOnFollowAlbumListClickListener(CommunityFollowAlbumClickListener moodFollowAlbumViewHolder) {
        this.mOnFollowAlbumListClickListener = moodFollowAlbumViewHolder;
    }

    public void setOnAlbumItemCardClickListener(AlbumItemCardClickListener cardClickListener) {
        this.mOnAlbumItemCardClickListener = cardClickListener;
    }

    public void setOnIPChannelItemClickListener(IpChannelClickListener cardClickListener) {
        this.mOnIPChannelItemListener = cardClickListener;
    }

    /**
     * New flags reach feed holders on their next bind, but layouts and constructor arguments
     * chosen in onCreateViewHolder stay until holders are recreated, so flags should be set before
     * the first data arrives.
     */
    public void setFeedFlags(int flags) {
        this.mFeedFlags = flags;
    }

    public int getFeedFlags() {
        return this.mFeedFlags;
    }

    public void setOnRecommendAlbumItemListener(RecommendAlbumItemView.RecommendAlbumItemListener recommendAlbumItemListener) {
        this.mOnRecommendAlbumItemListener = recommendAlbumItemListener;
    }

    public void setBabelPingbackListener(FeedPingbackSender babelPingbackListener) {
        this.mBabelPingbackListener = babelPingbackListener;
    }

    public FeedPingbackSender getBabelPingbackListener() {
        return mBabelPingbackListener;
    }

    public void setOnLoginTipListener(LoginClickListener loginClickListener) {
        this.onLoginTipListener = loginClickListener;
    }

    public void setOnInterestedItemUserListener(InterestedItemView.InterestedUserListener mOnInterestedItemUserListener) {
        this.mOnInterestedItemUserListener = mOnInterestedItemUserListener;
    }

    public FeedItemListener getOnFeedItemListener() {
        return mOnFeedItemListener;
    }

    /**
     * Bounds-checked removal requested by UserGiftViewHolder; out-of-range positions are ignored
     * rather than throwing.
     */
    @Override
    public void removeItem(int delPos) {
        if (delPos >= 0 && delPos < getItemCount()) {
            mBaseFeedDataBeanList.remove(delPos);
            notifyItemRemoved(delPos);
        }
    }

    /**
     * Sends the cache status payload for one row; only a FeedItemViewHolder at that position
     * reacts, by running pauseFeed.
     */
    public void notifyCacheFeedStatueChange(int position) {
        notifyItemChanged(position, NOTIFY_CACHE_STATU_CHANGE);
    }

    /**
     * Sends the upload progress payload for one row; only a FeedItemViewHolder at that position
     * reacts, by running destroyFeed.
     */
    public void notifyVideoUploadProgress(int position) {
        notifyItemChanged(position, NOTIFY_VIDEO_UPLOAD_PROGRESS);
    }

    public void setOnTopicItemClickListener(TopicItemView.OnTopicItemClickListener loginClickListener) {
        this.onTopicItemClickListener = loginClickListener;
    }

    /**
     * Reaches only banner holders created after this call, since the listener is read in
     * onCreateViewHolder.
     */
    public void setOnCommunityBannerClickListener(BannerClickListener bannerClickListener) {
        this.onCommunityBannerClickListener = bannerClickListener;
    }

    public void setNoticeViewClickListener(ChannelNoticeView.NoticeClickListener listener) {
        this.mNoticeViewClickListener = listener;
    }

    /**
     * Reaches only tag list holders created after this call, since the listener is never applied
     * on bind.
     */
    public void setOnTagClickListener(TagListViewHolder.TagClickListener listener) {
        this.mOnTagClickListener = listener;
    }

    public void setOnRecommendCircleListListener(RecommendCircleVoListViewHolder.CircleListener mOnRecommendCicleListListener) {
        this.mOnRecommendCicleListListener = mOnRecommendCicleListListener;
    }

    /**
     * Once set, the adapter's onBind, onBlock and onClick callbacks forward pingbacks to this
     * listener.
     */
    public void setIFeedPingback(IFeedPingback showListener) {
        this.mIFeedShowListener = showListener;
    }

    /**
     * True as soon as any row is a recommended-user row, type 22; an empty list gives false, and
     * null entries are skipped.
     */
    public boolean containsRecommendUser() {
        if (CollectionUtils.isEmpty(mBaseFeedDataBeanList)) return false;

        for (BaseFeedDataBean beanData : mBaseFeedDataBeanList) {
            if (beanData != null && beanData.getType() == 22) {
                return true;
            }
        }

        return false;
    }
}
