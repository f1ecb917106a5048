/*
 * Drives the introduce tab. reloadItems builds the base list from LiveRoomDataManager state (a
 * header item, an optional spacer and anchor detail, and the notice section) and passes it to the
 * adapter. loadViewMoreGroups fetches groups that the adapter expands after those items. Login,
 * start, stop, room-refresh and initial-attach notifications trigger reloads or a deferred
 * subscribe, and subscribe clicks toggle the subscription or park the item until login. A scroll
 * listener sends one show pingback per track id and group title when scrolling stops. The adapter
 * is created in onViewCreated, so reloadItems and the group callback depend on the view existing.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class IntroduceFragment extends BaseTabFragment {
    private IntroduceFragAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Base items from the latest reloadItems call. The list is rebuilt as a new list each time,
     * and update copies its elements into the adapter.
     */
    private ArrayList<IntroduceData> items;
    private RecyclerView recyclerView;
    /**
     * A subscribe click made while logged out. It is replayed on the login notification and
     * dropped in onResume if the user is still logged out.
     */
    private SubscribeList.SubscribeListItem pendingSubscribeItem = null;
    private SubscribeClickListener subscribeClickListener = new SubscribeClickListener() {
        @Override
        public void onSubscribeClick(SubscribeList.SubscribeListItem subscribeListItem) {
            // When the user is logged out, the click is remembered and login is started instead of
            // sending anything.
            if (!LoginHelper.isLogin()) {
                IntroduceFragment.this.pendingSubscribeItem = subscribeListItem;
                LoginHelper.login(IntroduceFragment.this.getContext());
                return;
            }
            boolean isSubscribed = subscribeListItem.isSubscribed();
            // Toggles the subscription: action "0" for an item already subscribed, "1" otherwise,
            // sent with the room key and the item's track id, name and start time.
            RoomRequestCenter.subscribeAction(new ActionBean().setAction(isSubscribed ? "0" : "1").setLiveStudioId(LiveRoomDataManager.getInstance().getRoomKey()).setLiveTrackId(subscribeListItem.getLiveTrackId()).setProgramName(subscribeListItem.getProgramName()).setStartTime(subscribeListItem.getStartTime()), IntroduceFragment.this.getContext());
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // These lists live as long as the listener, which is a fragment field, so each track id
        // and group title is reported at most once, even across reloads.
        private List<Long> reportedTrackIds = new ArrayList<>();
        private List<String> reportedNames = new ArrayList<>();

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Reports only when the list comes to rest (state 0 is the idle state), not on every
            // scroll step.
            if (newState != 0) {
                return;
            }
            IntroduceFragAdapter introduceFragAdapter = (IntroduceFragAdapter) recyclerView.getAdapter();
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (gridLayoutManager != null && introduceFragAdapter != null) {
                int position = gridLayoutManager.findFirstVisibleItemPosition();
                int lastPosition = gridLayoutManager.findLastVisibleItemPosition();
                // Every position between the first and last visible ones is checked. Positions
                // without a laid-out holder of these classes match neither branch and are skipped.
                while (position <= lastPosition) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
                    if (holder instanceof VH.RecommendItemViewHolder) {
                        VH.RecommendItemViewHolder recommendItemViewHolder = (VH.RecommendItemViewHolder) holder;
                        long trackId = recommendItemViewHolder.getTrackId();
                        if (!this.reportedTrackIds.contains(Long.valueOf(trackId))) {
                            this.reportedTrackIds.add(Long.valueOf(trackId));
                            String title = recommendItemViewHolder.getTitle();
                            Analytics.PingbackBuilder pingbackBuilder = new Analytics.PingbackBuilder(title);
                            pingbackBuilder.setPosition("half_screen");
                            pingbackBuilder.setItemId(String.valueOf(trackId));
                            Analytics.sendShowPingback(pingbackBuilder.build());
                        }
                    } else if (holder instanceof VH.GroupTitleViewHolder) {
                        String groupTitle = ((VH.GroupTitleViewHolder) holder).getTitle();
                        if (!this.reportedNames.contains(groupTitle)) {
                            this.reportedNames.add(groupTitle);
                            Analytics.PingbackBuilder groupPingbackBuilder = new Analytics.PingbackBuilder(groupTitle);
                            groupPingbackBuilder.setPosition("half_screen");
                            Analytics.sendShowPingback(groupPingbackBuilder.build());
                        }
                    }
                    position++;
                }
            }
        }
    };

    /**
     * Inserts the notice section: a spacer, a type 3 title (the server title or a default string),
     * up to three type 4 notice items, and a type 5 "look all" item when more exist. Nothing is
     * added when the subscribe list or its items are null or empty.
     */
    private void addSubscribeSection() {
        SubscribeList subScribeList = LiveRoomDataManager.getInstance().getInitialAttachInfo().getSubScribeList();
        if (subScribeList == null || subScribeList.getItems() == null || subScribeList.getItems().size() <= 0) {
            return;
        }
        int size = this.items.size();
        int i = 0;
        // The notice section goes after the anchor detail item, or after the introduce item if there is none.
        int anchorIndex = 0;
        // Finds the first type 2 item and sets anchorIndex one past it. If there is none,
        // anchorIndex falls back to 0, and the loop below uses the first type 1 or 7 item instead.
        while (true) {
            if (anchorIndex >= size) {
                anchorIndex = 0;
                break;
            } else if (this.items.get(anchorIndex).getType() == 2) {
                anchorIndex++;
                break;
            } else {
                anchorIndex++;
            }
        }
        if (anchorIndex <= 0) {
            for (int index = 0; index < size; index++) {
                if (this.items.get(index).getType() == 1 || this.items.get(index).getType() == 7) {
                    anchorIndex = index + 1;
                    break;
                }
            }
        }
        IntroduceData introduceData = new IntroduceData();
        introduceData.setType(8);
        // The spacer is appended at the end, while the title goes to anchorIndex + 1, so the
        // spacer lands just before the title when the anchor is the last base item. Example: [7,
        // 8, 2] gives anchorIndex 3, the spacer makes [7, 8, 2, 8], and the title is inserted at
        // 4.
        this.items.add(introduceData);
        IntroduceData introduceData2 = new IntroduceData();
        introduceData2.setType(3);
        introduceData2.setTitle(TextUtils.isEmpty(subScribeList.getTitle()) ? getResources().getString(R.string.zt_notice_title) : subScribeList.getTitle());
        int insertIndex = anchorIndex + 1;
        this.items.add(insertIndex, introduceData2);
        ArrayList<SubscribeList.SubscribeListItem> items = subScribeList.getItems();
        // At most three notices are shown; each is tagged with block "streamer" and its 1-based
        // rank, in order.
        while (i < items.size() && i < 3) {
            IntroduceData introduceData3 = new IntroduceData();
            introduceData3.setType(4);
            SubscribeList.SubscribeListItem subscribeListItem = items.get(i);
            subscribeListItem.setTrackBlock("streamer");
            subscribeListItem.setTrackRank(i + 1);
            introduceData3.setData(subscribeListItem);
            insertIndex++;
            this.items.add(insertIndex, introduceData3);
            i++;
        }
        if (subScribeList.hasMore()) {
            IntroduceData introduceData4 = new IntroduceData();
            introduceData4.setType(5);
            introduceData4.setTitle(getResources().getString(R.string.zt_look_all_show));
            // insertIndex now points at the last notice item, so the type 5 item follows it
            // directly.
            this.items.add(insertIndex + 1, introduceData4);
        }
    }

    /**
     * Requests the view-more groups for this room and user, sending a null auth key as an empty
     * string. Errors are ignored, and results go to the adapter, which keeps them for later
     * updates.
     */
    private void loadViewMoreGroups() {
        String authKey = LoginHelper.getAuthKey();
        ApiService apiService = HttpManager.getApiService(ApiService.class);
        String roomKey = LiveRoomDataManager.getInstance().getRoomKey();
        String userId = LiveRoomDataManager.getInstance().getUserId();
        if (authKey == null) {
            authKey = "";
        }
        apiService.getViewMoreGroups(roomKey, userId, "0", authKey).compose(new HttpManager.BackgroundTransformer<>()).subscribe(new APISubscriber<List<ViewMoreGroup>>() {
            @Override
            public void onAPIError(APIException aPIException) {
            }

            @Override
            public void onNext(List<ViewMoreGroup> list) {
                IntroduceFragment.this.adapter.appendViewMoreGroups(list);
            }
        });
    }

    /**
     * The header is type 1 only when play status is 0 and the subscribe start time divided by 1000
     * is still greater than the server time; otherwise it is type 7. Example: a start of 5,000,000
     * becomes 5000, so a server time of 4000 gives type 1 and 5000 gives type 7.
     */
    private void reloadItems() {
        this.items = new ArrayList<>();
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus() == 0) {
            SubscribeInfo subscribeInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
            if (subscribeInfo != null) {
                long serverTime = HttpManager.getServerTime();
                if (subscribeInfo.getStartTime() / 1000L - serverTime > 0L) {
                    IntroduceData introduceData = new IntroduceData();
                    introduceData.setType(1);
                    this.items.add(introduceData);
                } else {
                    IntroduceData introduceData2 = new IntroduceData();
                    introduceData2.setType(7);
                    this.items.add(introduceData2);
                }
            } else {
                IntroduceData introduceData3 = new IntroduceData();
                introduceData3.setType(7);
                this.items.add(introduceData3);
            }
        } else {
            IntroduceData introduceData4 = new IntroduceData();
            introduceData4.setType(7);
            this.items.add(introduceData4);
        }
        // The info-layer switch adds a spacer and the type 2 anchor detail, which
        // addSubscribeSection then uses as its anchor.
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().isInfoLayer()) {
            IntroduceData introduceData5 = new IntroduceData();
            introduceData5.setType(8);
            this.items.add(introduceData5);
            IntroduceData introduceData6 = new IntroduceData();
            introduceData6.setType(2);
            this.items.add(introduceData6);
        }
        addSubscribeSection();
        // update re-expands any stored groups after these items, so the groups stay below the
        // notice section.
        this.adapter.update(this.items);
    }

    @Override
    public void didReceivedNotification(int i, Map<String, Object> map) {
        super.didReceivedNotification(i, map);
        if (i == R.id.NID_LOGIN_STATUS_CHANGE) {
            SubscribeList.SubscribeListItem subscribeListItem = this.pendingSubscribeItem;
            if (subscribeListItem != null) {
                boolean isSubscribed = subscribeListItem.isSubscribed();
                RoomRequestCenter.subscribeAction(new ActionBean().setAction(isSubscribed ? "0" : "1").setLiveStudioId(LiveRoomDataManager.getInstance().getRoomKey()).setLiveTrackId(this.pendingSubscribeItem.getLiveTrackId()).setProgramName(this.pendingSubscribeItem.getProgramName()).setStartTime(this.pendingSubscribeItem.getStartTime()), null);
                this.pendingSubscribeItem = null;
            }
        } else if (i != R.id.NID_RESPONSE_INITIAL_ATTACH) {
            if (i != R.id.NID_ON_START_LIVE && i != R.id.NID_ON_STOP_LIVE && i != R.id.NID_ON_REFRESH_ROOM_INFO) {
                return;
            }
            reloadItems();
        } else if (LiveRoomDataManager.getInstance().getInitialAttachInfo().isReqFromResume()) {
        } else {
            reloadItems();
        }
    }

    @Override
    public void initData() {
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().isRecordDisplayInHalf()) {
            loadViewMoreGroups();
        }
        reloadItems();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.zt_fragment_anchor, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginHelper.isLogin()) {
            return;
        }
        this.pendingSubscribeItem = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rlv);
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(15.0f), DensityUtils.dp2px(15.0f), DensityUtils.dp2px(10.0f)));
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.adapter = new IntroduceFragAdapter();
        this.gridLayoutManager = new GridLayoutManager(getContext(), 2);
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Type 6 is the only one-column item. This must agree with
                // GridSpacingItemDecoration, which gives column gaps to span size 1 and edge gaps
                // to type 13 at span size 2.
                return IntroduceFragment.this.adapter.getItemViewType(i) == 6 ? 1 : 2;
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnSubscribeClickListener(this.subscribeClickListener);
        this.recyclerView.setLayoutManager(this.gridLayoutManager);
        ViewUtils2.resetAlpha(this.recyclerView, 0.0f);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        super.onViewCreated(view, bundle);
    }

    /**
     * Implemented by the fragment's field and passed by the adapter into ViewIntroduce and
     * ViewNoticeItem when they are created.
     */
    public interface SubscribeClickListener {
        void onSubscribeClick(SubscribeList.SubscribeListItem subscribeListItem);
    }
}
