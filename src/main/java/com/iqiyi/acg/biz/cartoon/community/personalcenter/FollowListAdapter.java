/*
 * Adapts two user lists into one RecyclerView: the users already loaded as follows (or fans) and,
 * when enabled, a list of recommended users. Callers add items with addFollowUsers and
 * addRecommendUsers, and each source is converted into the shared FollowItem model. getItemCount
 * and getItemViewType turn the two list sizes and the visibility flags into positions: follow rows
 * first, then one separator or "no follow" row, then recommendation rows. ItemHolder draws a row,
 * sends click pingbacks and reports follow toggles to OnFollowActionListener. The caller later
 * reports the result through onFollowSucceeded or onUnfollowSucceeded, which look the row up by
 * uid and clear its pending flag.
 */
package com.iqiyi.acg.biz.cartoon.community.personalcenter;

import android.content.res.Resources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.community.ComicRouter;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class FollowListAdapter extends RecyclerView.Adapter {
    /**
     * Position layout with N follow rows and recommendations enabled: positions 0..N-1 are follow
     * rows, position N is the separator or no-follow row, and later positions are recommendation
     * rows.
     */
    private final static int VIEW_TYPE_FOLLOW_USER = 0x01;
    private final static int VIEW_TYPE_NO_FOLLOW = 0x02;
    private final static int VIEW_TYPE_RECOMMEND_SEPARATOR = 0x03;
    private final static int VIEW_TYPE_RECOMMEND_USER = 0x04;
    private final static String TAG = FollowListAdapter.class.getSimpleName();
    
    private OnFollowActionListener actionListener;
    private List<FollowItem> followList;
    /**
     * Only has an effect when recommendEnabled is true and followList is empty: the row at
     * position 0 then becomes the no-follow notice instead of the separator.
     */
    private boolean followEmptyVisible = false;
    private List<FollowItem> recommendList;
    /**
     * When true, getItemCount adds one separator or notice row plus every recommendList item; when
     * false, recommendation rows are never counted, even if recommendList is not empty.
     */
    private boolean recommendEnabled = false;
    /**
     * Only stored, changed with a notify and returned by its getter; no position or view type here
     * depends on it.
     */
    private boolean recommendEmptyVisible = false;
    /**
     * Compared with 1 and 2 to pick the page and block names for pingbacks; the comments at those
     * checks call 1 the fans list and 2 the follow list.
     */
    private int pageType;
    private boolean isSelfPage;
    /**
     * Static cache shared by every holder of every adapter instance. A value of -1 means the
     * horizontal space taken by the avatar, margins and button has not been summed yet.
     */
    private static int sContentMarginWidth = -1;
    
    /**
     * A row model shared by both sources. The source string ("follow" or "recommend") decides
     * which pingbacks a click sends. isFollowed and actionPending are changed in place by the
     * adapter.
     */
    public static class FollowItem {
        public String uid;
        public String nickName;
        public int type;
        public int level;
        public boolean vip;
        public String icon;
        public boolean isFollowed;
        public String selfDesc;
        public String talentDesc;
        
        public String source;
        
        /**
         * Set when a toggle is sent to the listener and cleared by onFollowSucceeded or
         * onUnfollowSucceeded, so further taps on the same row are ignored until the caller
         * reports a result.
         */
        public boolean actionPending = false;
        
        /**
         * Returns null for null input. Otherwise it copies the fields one to one, tags the item as
         * "follow", and keeps the uid as given.
         */
        public static FollowItem fromFollowUser(FollowedModel.UserInfo followUser) {
            if (followUser == null) {
                return null;
            }
            
            FollowItem item = new FollowItem();
            item.source = "follow";
            item.uid = followUser.uid;
            item.nickName = followUser.nickName;
            item.type = followUser.type;
            item.level = Integer.valueOf(followUser.level);
            item.vip = followUser.vip;
            item.icon = followUser.icon;
            item.isFollowed = followUser.isFollowed;
            item.selfDesc = followUser.selfDesc;
            item.talentDesc = followUser.talentDesc;
            
            return item;
        }
        
        /**
         * The recommendation uid is turned into a String with String.valueOf, so findUserById and
         * the listener can handle both sources as strings.
         */
        public static FollowItem fromRecommendUser(RecommendUsersBean.UserInfo recommendUser) {
            if (recommendUser == null) {
                return null;
            }
            
            FollowItem item = new FollowItem();
            item.source = "recommend";
            item.uid = String.valueOf(recommendUser.uid);
            item.nickName = recommendUser.nickName;
            item.type = recommendUser.type;
            item.level = recommendUser.level;
            item.vip = recommendUser.vip;
            item.icon = recommendUser.icon;
            item.isFollowed = recommendUser.followed;
            item.selfDesc = recommendUser.selfDesc;
            item.talentDesc = recommendUser.talentDesc;
            
            return item;
        }
    }
    
    /**
     * Both lists start empty, so the count methods return 0 until users are added.
     */
    public FollowListAdapter(int pageType, boolean isSelfPage) {
        this.pageType = pageType;
        this.isSelfPage = isSelfPage;
        followList = new ArrayList<>();
        recommendList = new ArrayList<>();
    }
    
    /**
     * Does not notify. The new row layout appears on the next notifyDataSetChanged, for example
     * from addRecommendUsers or one of the setters.
     */
    public synchronized void setRecommendEnabled(boolean enabled) {
        recommendEnabled = enabled;
    }
    
    /**
     * Appends to the existing rows, so paging calls add up. The whole list is redrawn afterwards,
     * not just the inserted range.
     */
    public synchronized void addFollowUsers(List<FollowedModel.UserInfo> users) {
        for (FollowedModel.UserInfo user : users) {
            followList.add(FollowItem.fromFollowUser(user));
        }
        notifyDataSetChanged();
    }
    
    /**
     * Notifies only when the value actually changes, which avoids a full redraw when the same
     * value is set again.
     */
    public synchronized void setFollowEmptyVisible(boolean visible) {
        if (followEmptyVisible != visible) {
            followEmptyVisible = visible;
            notifyDataSetChanged();
        }
    }
    
    public synchronized boolean isFollowEmptyVisible() {
        return followEmptyVisible;
    }
    
    /**
     * Recommendation rows start after the follow rows and the extra row, so appending here never
     * moves any follow row.
     */
    public synchronized void addRecommendUsers(List<RecommendUsersBean.UserInfo> users) {
        for (RecommendUsersBean.UserInfo user : users) {
            recommendList.add(FollowItem.fromRecommendUser(user));
        }
        notifyDataSetChanged();
    }
    
    public synchronized void setRecommendEmptyVisible(boolean visible) {
        if (recommendEmptyVisible != visible) {
            recommendEmptyVisible = visible;
            notifyDataSetChanged();
        }
    }
    
    public synchronized boolean isRecommendEmptyVisible() {
        return recommendEmptyVisible;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        
        if (viewType == VIEW_TYPE_FOLLOW_USER || viewType == VIEW_TYPE_RECOMMEND_USER) {
            View itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_item,
                    parent, false);
            holder = new FollowListAdapter.ItemHolder(itemRoot);
            
        } else if (viewType == VIEW_TYPE_RECOMMEND_SEPARATOR) {
            View itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_separator,
                    parent, false);
            holder = new FollowListAdapter.SeparatorHolder(itemRoot);
            
        } else if (viewType == VIEW_TYPE_NO_FOLLOW) {
            View itemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_list_follow_empty,
                    parent, false);
            holder = new FollowListAdapter.SeparatorHolder(itemRoot);
            
        }
        
        return holder;
    }
    
    @Override
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        
        if (viewType == VIEW_TYPE_FOLLOW_USER) {
            FollowListAdapter.ItemHolder itemHolder = (FollowListAdapter.ItemHolder) holder;
            FollowItem item = followList.get(position);
            itemHolder.bind(item);
            
        } else if (viewType == VIEW_TYPE_RECOMMEND_SEPARATOR) {
            // the separator has no data to bind
            
        } else if (viewType == VIEW_TYPE_RECOMMEND_USER) {
            FollowListAdapter.ItemHolder itemHolder = (FollowListAdapter.ItemHolder) holder;
            // Subtracts the follow rows and the one extra row. For example, with 3 follows,
            // position 4 maps to recommendList index 0.
            FollowItem item = recommendList.get(position - getFollowCount() - 1);
            itemHolder.bind(item);
        }
    }
    
    @Override
    public synchronized int getItemViewType(int position) {
        if (position < getFollowCount()) {
            return VIEW_TYPE_FOLLOW_USER;
        } else {
            // When recommendations are disabled, every position past the follow rows falls to the
            // last branch, but getItemCount never counts such positions in that case.
            if (position == getFollowCount() && recommendEnabled) {
                if (followEmptyVisible && getFollowCount() < 1) {
                    return VIEW_TYPE_NO_FOLLOW;
                } else {
                    return VIEW_TYPE_RECOMMEND_SEPARATOR;
                }
            } else {
                return VIEW_TYPE_RECOMMEND_USER;
            }
        }
    }
    
    @Override
    public synchronized int getItemCount() {
        // Example: 3 follows and 5 recommendations with recommendations enabled give 3 + 5 + 1 = 9
        // rows; with recommendations disabled, 3.
        return getFollowCount()
                + (recommendEnabled ? getRecommendCount() + 1 : 0);
    }
    
    public synchronized int getFollowCount() {
        return followList != null ? followList.size() : 0;
    }
    
    public synchronized int getRecommendCount() {
        return recommendList != null ? recommendList.size() : 0;
    }
    
    public void setActionListener(OnFollowActionListener actionListener) {
        this.actionListener = actionListener;
    }
    
    /**
     * Clears the pending flag and redraws whether or not the follow worked. On failure, the redraw
     * puts the button back to its follow state after the click handler set it to processing.
     */
    public synchronized void onFollowSucceeded(String uid, boolean success) {
        FollowItem user = findUserById(uid);
        if (user != null) {
            if (success) {
                user.isFollowed = true;
            }
            user.actionPending = false;
            notifyDataSetChanged();
        }
    }
    
    /**
     * Only a successful unfollow redraws. The unfollow path never switches the button to
     * processing, so a failed unfollow leaves nothing on screen to reset, and only the pending
     * flag is cleared.
     */
    public synchronized void onUnfollowSucceeded(String uid, boolean success) {
        FollowItem user = findUserById(uid);
        if (user != null) {
            if (success) {
                user.isFollowed = false;
                notifyDataSetChanged();
            }
            user.actionPending = false;
        }
    }
    
    /**
     * Searches followList first and then recommendList, and returns the first uid match. If a user
     * is in both lists, only the follow row is updated. Returns null when the uid is not found,
     * and the callers then do nothing.
     */
    private FollowItem findUserById(String uid) {
        for (FollowItem user : followList) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        for (FollowItem user : recommendList) {
            if (String.valueOf(user.uid).equals(uid)) {
                return user;
            }
        }
        
        return null;
    }
    
    public interface OnFollowActionListener {
        /**
         * @param uniqueKey     关注或取关的用户key
         * @param newState      要切换到的状态。
         *                      true:关注；false:取关
         */
        void onFollowToggle(String uniqueKey, boolean newState);
    }
    
    public static class SeparatorHolder extends RecyclerView.ViewHolder {
        public SeparatorHolder(View itemRoot) {
            super(itemRoot);
        }
    }
    
    /**
     * Not static, so the click handlers can read the adapter's pageType, isSelfPage,
     * actionListener and follow count.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private FollowUserAvatarView avatarView;
        private TextView mName;
        private TextView mDesc;
        private FollowListItemActionButton actionButton;
        private ImageView levelIcon;
        
        public ItemHolder(View itemRoot) {
            super(itemRoot);
            avatarView = (FollowUserAvatarView) itemRoot.findViewById(R.id.follow_list_item_avatar);
            mName = (TextView) itemRoot.findViewById(R.id.user_name);
            mDesc = (TextView) itemRoot.findViewById(R.id.desc);
            actionButton = (FollowListItemActionButton) itemRoot.findViewById(R.id.follow_action_btn);
            levelIcon = (ImageView) itemRoot.findViewById(R.id.icon_user_level);
        }
        
        /**
         * Called on every bind, including for recycled views. Each visible property (name colour,
         * level icon, badges, description, button) is set on both branches, so nothing is left
         * over from a previously bound item.
         */
        public void bind(FollowItem item) {
            //数据绑定
            Resources resources = mDesc.getResources();
            int screenWidth = DensityUtils.getScreenWidth(mDesc.getContext());
            
            // The sum is computed once, from the first context that binds a row, and reused after
            // that.
            if (sContentMarginWidth < 0) {
                sContentMarginWidth = resources.getDimensionPixelSize(R.dimen.follow_list_item_avatar_margin_left)
                        + resources.getDimensionPixelSize(R.dimen.follow_list_item_avatar_width)
                        + resources.getDimensionPixelSize(R.dimen.follow_list_item_info_margin_left)
                        + resources.getDimensionPixelSize(R.dimen.follow_list_item_info_margin_right)
                        + resources.getDimensionPixelSize(R.dimen.follow_list_item_btn_width)
                        + resources.getDimensionPixelSize(R.dimen.follow_list_item_btn_margin_right);
            }
            
            mName.setText(item.nickName);
            mName.setTextColor(item.vip
                    ? mName.getResources().getColor(R.color.follow_list_vip_user_name_text_color)
                    : mName.getResources().getColor(R.color.follow_list_user_name_text_color));
            // The name may take the screen width minus the fixed parts of the row. When the level
            // icon is shown, the icon width and its margin are also subtracted so the icon stays
            // on screen.
            int maxWidth = screenWidth - sContentMarginWidth;
            // Only levels 0 to 15 show the icon, with the level passed to setImageLevel. Any other
            // value hides the icon with GONE, so the name can use that space.
            if (item.level >= 0 && item.level < 16) {
                mName.setMaxWidth(maxWidth - resources.getDimensionPixelSize(R.dimen.follow_list_item_level_icon_size)
                        - resources.getDimensionPixelSize(R.dimen.follow_list_item_level_icon_margin_left));
                levelIcon.setImageLevel(item.level);
                levelIcon.setVisibility(View.VISIBLE);
            } else {
                mName.setMaxWidth(maxWidth);
                levelIcon.setVisibility(View.GONE);
            }
            
            avatarView.setImageURI(item.icon);
            
            if (item.vip) {
                avatarView.setVipIcon(true, true);
            } else {
                avatarView.setVipIcon(false, false);
            }
            
            // Bit value 2 of type marks a talent user: type 3 gives 3 & 2 = 2 and shows the talent
            // badge with talentDesc preferred, while type 1 gives 0 and uses only selfDesc. Both
            // paths fall back to the default text when the descriptions are empty.
            if ((item.type & 2) > 0) {
                avatarView.setTalentIcon(true);
                if (!TextUtils.isEmpty(item.talentDesc)) {
                    mDesc.setText(item.talentDesc);
                } else if (!TextUtils.isEmpty(item.selfDesc)) {
                    mDesc.setText(item.selfDesc);
                } else {
                    mDesc.setText(resources.getString(R.string.follow_user_default_desc));
                }
            } else {
                avatarView.setTalentIcon(false);
                if (!TextUtils.isEmpty(item.selfDesc)) {
                    mDesc.setText(item.selfDesc);
                } else {
                    mDesc.setText(resources.getString(R.string.follow_user_default_desc));
                }
            }
            
            // Hides the button on the user's own row with INVISIBLE rather than GONE, so the row
            // keeps the width that sContentMarginWidth reserves for it.
            if (item.uid.equals(UserManager.getUserId())) { //自己
                actionButton.setVisibility(View.INVISIBLE);
            } else {
                if (item.isFollowed) {
                    actionButton.setState(FollowListItemActionButton.STATE_FOLLOWED);
                } else {
                    actionButton.setState(FollowListItemActionButton.STATE_FOLLOW);
                }
                actionButton.setVisibility(View.VISIBLE);
            }
            
            //事件绑定
            itemView.setClickable(true);
            // A new listener is set on each bind, capturing the current item, so a recycled view
            // never opens the previous user.
            itemView.setOnClickListener((v) -> {
                if ("follow".equals(item.source)) {
                    if (pageType == 1) { // fans list
                        if (isSelfPage) {
                            sendClickPingback("fans", "2100301", "fans_usercenter");
                        } else {
                            sendClickPingback("tafans", "hdfa0101", "tafans_user");
                        }
                    } else {
                        if (isSelfPage) {
                            sendClickPingback("follow", "2100201", "follow_usercenter");
                        } else {
                            sendClickPingback("tafollow", "hdtf0101", "tafollow_user");
                        }
                    }
                } else {
                    // For recommendation rows, the block name depends on whether any follow rows
                    // are loaded, so clicks are told apart when the list is shown under an empty
                    // follow list.
                    if (getFollowCount() > 0) {
                        sendClickPingback("follow", "hdfo0101", "recommend_user");
                    } else {
                        sendClickPingback("follow", "hdfo0201", "nofollow_user");
                    }
                }
                ComicRouter.openPersonalCenter(v.getContext(), String.valueOf(item.uid));
            });
            
            actionButton.setClickable(true);
            // Like the row listener, this is rebound for each item. The isFollowed value at tap
            // time chooses both the pingback name and the requested state.
            actionButton.setOnClickListener((v) -> {
                // Taps are dropped while a request is pending, and also while no listener is set;
                // in that case actionPending is not set, so a later tap after setting a listener
                // still works.
                if (!item.actionPending) {
                    if (actionListener != null) {
                        item.actionPending = true;
                        if (isSelfPage) {
                            if (pageType == 2) { // follow list
                                if ("follow".equals(item.source)) {
                                    sendClickPingback("follow", "2100201", item.isFollowed ? "fol_unfollow" : "fol_follow");
                                } else {
                                    if (getFollowCount() > 0) {
                                        sendClickPingback("follow", "hdfo0101", item.isFollowed ? "reco_unfollow" : "reco_follow");
                                    } else {
                                        sendClickPingback("follow", "hdfo0201", item.isFollowed ? "nof_unfollow" : "nof_follow");
                                    }
                                }
                            } else {
                                sendClickPingback("fans", "2100301", item.isFollowed ? "fans_unfollow" : "fans_follow");
                            }
                        } else {
                            if (pageType == 2) { // follow list
                                sendClickPingback("tafollow", "hdtf0101", item.isFollowed ? "tafollow_unfollow" : "tafollow_follow");
                            } else {
                                sendClickPingback("tafans", "hdfa0101", item.isFollowed ? "tafans_unfollow" : "tafans_follow");
                            }
                        }
                        // Only a follow request shows the processing state. Unfollow keeps the
                        // followed look until onUnfollowSucceeded redraws the row.
                        if (!item.isFollowed) {
                            actionButton.setState(FollowListItemActionButton.STATE_PROCESSING);
                        }
                        // Asks for the opposite of the current state. isFollowed itself changes
                        // only when the caller reports success.
                        actionListener.onFollowToggle(item.uid, !item.isFollowed);
                    }
                }
            });
        }
    }
    
    /**
     * Logs the page, block and rseat values, then sends them as a click behaviour pingback with no
     * extra parameters.
     */
    private void sendClickPingback(String page, String block, String rseat) {
        LogUtils.d(TAG, "click "
                + "[page] " + page
                + "  [block] " + block
                + "  [rseat] " + rseat);
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK_EVENT, page, block, rseat, null);
    }
}
