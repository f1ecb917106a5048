/*
 * Backs a RecyclerView that lists followed users (or fans, by pageMode) and can append recommended
 * users below them. Followed items take positions 0..n-1. When recommendations are shown, position
 * n holds either a separator or an empty-state placeholder, and the recommendations follow it.
 * Each row is bound by ItemHolder, which reports clicks as pingbacks through the presenter and
 * passes follow-toggle requests to the OnFollowActionListener. The caller then reports the outcome
 * back through onFollowResult or onUnfollowResult, which find the item by uid and clear its
 * pending flag.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.AuthTypeUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends RecyclerView.Adapter {
    private static final String logTag = "FollowListAdapter";
    //-1表示未初始化
    private static int reservedWidth = -1;
    private boolean ownPage;
    /**
     * Selects the pingback set: in a row click 1 means the fans list and anything else the follow
     * list; in a button click 2 means the follow list and anything else the fans list.
     */
    private int pageMode;
    private BaseActionBarPresenter presenter;

    /**
     * One row's data, copied from either bean type; source is "follow" or "recommend" and decides
     * which pingback a click sends.
     */
    public static class FollowItem {
        public String uid;
        public String nickName;
        public int level;
        public boolean vip;
        public String icon;
        public String iconFrameUrl;
        public String selfDesc;
        public String talentDesc;
        public String authType;
        public boolean followed;
        public String source;
        /**
         * Set when a toggle request is sent and cleared by onFollowResult or onUnfollowResult;
         * while set, further button taps are ignored.
         */
        public boolean pending = false;

        /**
         * Returns null for null input, and addFollowedUsers adds whatever comes back to the list
         * as is.
         */
        public static FollowItem fromFollowed(FollowedModel.UserInfo userInfo) {
            if (userInfo == null) {
                return null;
            }

            FollowItem item = new FollowItem();
            item.source = "follow";
            item.authType = userInfo.authType;
            item.uid = userInfo.uid;
            item.nickName = userInfo.nickName;
            int type = userInfo.type;
            item.level = Integer.valueOf(userInfo.level);
            item.vip = userInfo.vip;
            //icon
            item.icon = userInfo.icon;
            item.iconFrameUrl = userInfo.iconFrameUrl;
            long iconFrameId = userInfo.iconFrameId;
            item.followed = userInfo.isFollowed;
            item.selfDesc = userInfo.selfDesc;
            item.talentDesc = userInfo.talentDesc;
            return item;
        }

        public static FollowItem fromRecommend(RecommendUsersBean.UserInfo userInfo) {
            if (userInfo == null) {
                return null;
            }

            FollowItem item = new FollowItem();
            item.source = "recommend";
            item.authType = userInfo.authType;
            // The recommend bean's uid is turned into a String so that bind and findItem can
            // compare uids the same way for both sources.
            item.uid = String.valueOf(userInfo.uid);
            item.nickName = userInfo.nickName;
            int type = userInfo.type;
            item.level = userInfo.level;
            item.vip = userInfo.vip;
            //icon
            item.icon = userInfo.icon;
            item.iconFrameUrl = userInfo.iconFrameUrl;
            long iconFrameId = userInfo.iconFrameId;
            item.followed = userInfo.followed;
            item.selfDesc = userInfo.selfDesc;
            item.talentDesc = userInfo.talentDesc;
            return item;
        }
    }

    /**
     * follow is true for a follow request and false for an unfollow request; the answer should
     * come back through onFollowResult or onUnfollowResult with the same uid.
     */
    public interface OnFollowActionListener {
        void onFollowToggled(String uid, boolean follow);
    }

    /**
     * Non-static so that its click handlers can read the adapter's pageMode, ownPage, listener and
     * followed count.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private FollowUserAvatarView avatarView;
        private TextView nameView;
        private TextView descView;
        private ImageView levelIcon;
        private FollowListItemActionButton actionButton;

        public ItemHolder(View itemview) {
            super(itemview);
            avatarView = itemview.findViewById(R.id.follow_list_item_avatar);
            nameView = itemview.findViewById(R.id.user_name);
            descView = itemview.findViewById(R.id.desc);
            actionButton = itemview.findViewById(R.id.follow_action_btn);
            levelIcon = itemview.findViewById(R.id.icon_user_level);
        }

        public void bind(FollowItem item) {
            Resources resources = descView.getResources();
            int screenWidth = DisplayUtils.getScreenWidth(descView.getContext());
            // The width is computed once, from the first bound row's resources, and then shared by
            // every adapter because the field is static: it is the sum of the avatar, info and
            // button widths and margins that sit beside the name.
            if (reservedWidth < 0){
                //初始化
                reservedWidth =
                                resources.getDimensionPixelSize(R.dimen.follow_list_item_avatar_margin_left) +
                                resources.getDimensionPixelSize(R.dimen.follow_list_item_avatar_width) +
                                resources.getDimensionPixelSize(R.dimen.follow_list_item_info_margin_left) +
                                resources.getDimensionPixelSize(R.dimen.follow_list_item_info_margin_right) +
                                resources.getDimensionPixelSize(R.dimen.follow_list_item_btn_width) +
                                resources.getDimensionPixelSize(R.dimen.follow_list_item_btn_margin_right);
            }
            nameView.setText(item.nickName);
            if (item.vip) {
                nameView.setTextColor(nameView.getResources().getColor(R.color.follow_list_vip_user_name_text_color));
            } else {
                nameView.setTextColor(nameView.getResources().getColor(R.color.follow_list_user_name_text_color));
            }
            // With a 1080px screen and 600px reserved, the name gets 480px, less the level icon
            // size and margin when the icon is shown.
            int maxWidth = screenWidth - reservedWidth;
            // Only levels 0 to 15 show the icon, with the level passed as the drawable level; any
            // other value hides the icon and gives its width back to the name.
            if (item.level >=0 && item.level <16) {
                nameView.setMaxWidth(maxWidth - resources.getDimensionPixelSize(R.dimen.follow_list_item_level_icon_size)
                        - resources.getDimensionPixelSize(R.dimen.follow_list_item_level_icon_margin_left));
                levelIcon.setImageLevel(item.level);
                levelIcon.setVisibility(View.VISIBLE);
            } else {
                nameView.setMaxWidth(maxWidth);
                levelIcon.setVisibility(View.GONE);
            }

            avatarView.setImageURI(item.icon);
            avatarView.setIconFrame(item.iconFrameUrl);
            avatarView.setTalentIcon(item.authType);

            if (item.vip) {
                avatarView.setVipIcon(true, true);
            } else {
                avatarView.setVipIcon(false, false);
            }

            // With a valid auth type the description prefers talentDesc, then selfDesc, then the
            // default text; otherwise talentDesc is skipped and the talent badge is cleared.
            if (AuthTypeUtils.isValidAuthType(item.authType)) {
                avatarView.setTalentIcon(item.authType);
                if (!TextUtils.isEmpty(item.talentDesc)) {
                    descView.setText(item.talentDesc);
                } else if (!TextUtils.isEmpty(item.selfDesc)) {
                    descView.setText(item.selfDesc);
                } else {
                    descView.setText(resources.getString(R.string.follow_user_default_desc));
                }
            } else {
                avatarView.setTalentIcon(null);
                if (!TextUtils.isEmpty(item.selfDesc)) {
                    descView.setText(item.selfDesc);
                } else {
                    descView.setText(resources.getString(R.string.follow_user_default_desc));
                }
            }

            // The signed-in user's own row hides the button with INVISIBLE, so the layout keeps
            // its space and the name width still matches reservedWidth.
            if (item.uid.equals(UserInfoModule.getUserId())) {
                actionButton.setVisibility(View.INVISIBLE);
            } else {
                if (item.followed) {
                    actionButton.setState(FollowListItemActionButton.STATE_FOLLOWED);
                } else {
                    actionButton.setState(FollowListItemActionButton.STATE_NOT_FOLLOWED);
                }

                actionButton.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind, so a recycled view always acts on the item
            // it currently shows.
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> {
                String pageSource = RPageSourceUtils.getPageSourceTag(v);
                if ("follow".equals(item.source)) {
                    if (pageMode == 1) {
                        if (ownPage) {
                            sendClickPingback("fans", "2100301", "fans_usercenter", pageSource);
                        } else {
                            sendClickPingback("tafans", "hdfa0101", "tafans_user", pageSource);
                        }
                    } else {
                        if (ownPage) {
                            sendClickPingback("follow", "2100201", "follow_usercenter", pageSource);
                        } else {
                            sendClickPingback("tafollow", "hdtf0101", "tafollow_user", pageSource);
                        }
                    }
                } else {
                    // For recommended rows, the pingback depends on whether any followed items
                    // exist, which tells a list that has recommendations below it apart from one
                    // with no follows.
                    if (getFollowedCount() > 0) {
                        sendClickPingback("follow", "hdfo0101", "recommend_user", pageSource);
                    } else {
                        sendClickPingback("follow", "hdfo0201", "nofollow_user", pageSource);
                    }
                }
                PersonalCenterRouter.openPersonalCenter(itemView.getContext(),
                        String.valueOf(item.uid));
            });

            actionButton.setClickable(true);
            // The order of checks matters: a user who is not logged in is sent to login, a pending
            // item is ignored, and only with a listener set is pending raised and the request
            // sent.
            actionButton.setOnClickListener(v -> {
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(actionButton.getContext());
                    return;
                }
                if (item.pending) {
                    return;
                }
                String pageSource = RPageSourceUtils.getPageSourceTag(v);
                if (listener != null) {
                    item.pending = true;
                    if (ownPage) {
                        if (pageMode == 2) {
                            if("follow".equals(item.source)){
                                sendClickPingback("follow", "2100201", item.followed ? "fol_unfollow" : "fol_follow", pageSource);
                            }else{
                                if(getFollowedCount() > 0){
                                    sendClickPingback("follow", "hdfo0101", item.followed ? "reco_unfollow" : "reco_follow", pageSource);
                                }else{
                                    sendClickPingback("follow", "hdfo0201", item.followed ? "nof_unfollow" : "nof_follow", pageSource);
                                }
                            }
                        } else {
                            sendClickPingback("fans", "2100301", item.followed ? "fans_unfollow" : "fans_follow", pageSource);
                        }
                    } else {
                        if (pageMode == 2) {
                            sendClickPingback("tafollow", "hdtf0101", item.followed ? "tafollow_unfollow" : "tafollow_follow", pageSource);
                        }else{
                            sendClickPingback("tafans", "hdfa0101", item.followed ? "tafans_unfollow" : "tafans_follow", pageSource);
                        }
                    }
                    // The spinner-like pending look is shown only when following; an unfollow
                    // keeps the followed look until onUnfollowResult refreshes the row.
                    if (!item.followed) {
                        actionButton.setState(FollowListItemActionButton.STATE_PENDING);
                    }
                    // Asks for the opposite of the current state; item.followed itself changes
                    // only when the result comes back.
                    listener.onFollowToggled(item.uid, !item.followed);
                }
            });
        }
    }

    public static class SeparatorHolder extends RecyclerView.ViewHolder {

        public SeparatorHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row kinds: followed rows and recommended rows share one layout, while the separator and the
     * empty placeholder carry no data.
     */
    private static final int TYPE_ITEM_FOLLOWED = 1;
    private static final int TYPE_ITEM_FOLLOWED_EMPTY = 2;
    private static final int TYPE_SEPARATOR = 3;
    private static final int TYPE_ITEM_RECOMMEND = 4;
    private List<FollowItem> followedItems;
    private List<FollowItem> recommendItems;
    /**
     * showRecommend adds the middle row and the recommended rows to the count; showEmptyView turns
     * that middle row into the placeholder when there are no followed items.
     */
    private boolean showEmptyView = false;
    private boolean showRecommend = false;
    private boolean loading = false;

    public FollowListAdapter(int pageMode, boolean ownPage, BaseActionBarPresenter presenter) {
        this.presenter = presenter;
        this.pageMode = pageMode;
        this.ownPage = ownPage;
        followedItems = new ArrayList<>();
        recommendItems = new ArrayList<>();
    }

    private OnFollowActionListener listener;

    public void setListener(OnFollowActionListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the list only when the value actually changes.
     */
    public synchronized void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized void setShowEmptyView(boolean showEmptyView) {
        if (this.showEmptyView != showEmptyView) {
            this.showEmptyView = showEmptyView;
            notifyDataSetChanged();
        }
    }

    public synchronized boolean isShowEmptyView() {
        return showEmptyView;
    }

    /**
     * Does not notify, so the new layout appears at the next refresh, such as the one
     * addRecommendUsers triggers.
     */
    public synchronized void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    /**
     * Appends to the list, keeping earlier pages, and redraws everything.
     */
    public synchronized void addFollowedUsers(List<FollowedModel.UserInfo> users) {
        for (FollowedModel.UserInfo user : users) {
            followedItems.add(FollowItem.fromFollowed(user));
        }
        notifyDataSetChanged();
    }

    /**
     * followed reports whether the request succeeded. pending is cleared and the list is refreshed
     * either way. Unknown uids are ignored.
     */
    public synchronized void onFollowResult(String uid, boolean followed) {
        FollowItem item = findItem(uid);
        if (item == null) {
            return;
        }
        if (followed) {
            item.followed = true;
        }
        item.pending = false;
        notifyDataSetChanged();
    }

    /**
     * On success the row is marked unfollowed and redrawn; on failure nothing is redrawn, because
     * an unfollow never switched the button to pending, and only pending is cleared.
     */
    public synchronized void onUnfollowResult(String uid, boolean followed) {
        FollowItem item = findItem(uid);
        if (item == null) {
            return;
        }
        if (followed) {
            item.followed = false;
            notifyDataSetChanged();
        }
        item.pending = false;
    }

    /**
     * Followed items are searched before recommended ones, so if a uid appears in both lists, only
     * its followed entry is updated.
     */
    private FollowItem findItem(String uid) {
        for (FollowItem item : followedItems) {
            if (item.uid.equals(uid)) {
                return item;
            }
        }
        for (FollowItem item : recommendItems) {
            if (String.valueOf(item.uid).equals(uid)) {
                return item;
            }
        }
        return null;
    }

    public synchronized void addRecommendUsers(List<RecommendUsersBean.UserInfo> users) {
        for (RecommendUsersBean.UserInfo user : users) {
            recommendItems.add(FollowItem.fromRecommend(user));
        }
        notifyDataSetChanged();
    }

    public synchronized int getFollowedCount() {
        return followedItems != null ? followedItems.size() : 0;
    }

    public synchronized int getRecommendCount() {
        return recommendItems != null ? recommendItems.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty placeholder reuses SeparatorHolder because it binds no data; an unknown view
        // type returns null.
        if (viewType == TYPE_ITEM_FOLLOWED || viewType == TYPE_ITEM_RECOMMEND) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.follow_list_item, parent, false);
            return new ItemHolder(view);
        }

        if (viewType == TYPE_SEPARATOR) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.follow_list_separator, parent, false);
            return new SeparatorHolder(view);
        }

        if (viewType == TYPE_ITEM_FOLLOWED_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.follow_list_follow_empty, parent, false);
            return new SeparatorHolder(view);
        }

        return null;
    }

    @Override
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM_FOLLOWED) {
            ((ItemHolder) holder).bind(followedItems.get(position));
        } else if (viewType == TYPE_SEPARATOR){
            //do nothing
        } else if (viewType == TYPE_ITEM_RECOMMEND) {
            // With 3 followed items, position 4 maps to recommendItems index 0, since position 3
            // holds the middle row.
            int recommendIdx = position - getFollowedCount() - 1;
            FollowItem item = recommendItems.get(recommendIdx);
            ((ItemHolder) holder).bind(item);
        }
    }

    @Override
    public synchronized int getItemViewType(int position) {
        if (position < getFollowedCount()) {
            return TYPE_ITEM_FOLLOWED;
        } else if (position == getFollowedCount() && showRecommend) {
            if (showEmptyView && getFollowedCount()<1) {
                return TYPE_ITEM_FOLLOWED_EMPTY;
            } else {
                return TYPE_SEPARATOR;
            }
        } else {
            return TYPE_ITEM_RECOMMEND;
        }
    }

    @Override
    public synchronized int getItemCount() {
        int count = getFollowedCount();
        if (showRecommend) {
            count += getRecommendCount() + 1;
        }

        return count;
    }

    /**
     * Logs the page, block and rseat, then forwards them with the click type and page source;
     * presenter comes from the constructor and is used without a null check.
     */
    private void sendClickPingback(String page, String block, String rseat, String pageSource) {
        String msg = "click [page] " + page + "  [block] " + block + "  [rseat] " + rseat;
        AcgLog2.verbose(logTag, msg);
        presenter.sendBehaviorPingback(RPageRegistry.clickType, page, block, rseat, null, pageSource);
    }
}
