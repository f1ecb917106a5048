/*
 * Lists the room's subscribable programs in a bottom-anchored dialog, fetches more pages as the
 * user scrolls, and sends subscribe or unsubscribe actions. initView requests page 1 through
 * loadPage. onNext stores hasMore, and bindItems replaces the list on page 1 and appends on later
 * pages. If a subscribe tap happens while logged out, the item is kept as pendingItem and login
 * starts. The login-status notification, observed between onViewCreated and onDestroyView, sends
 * that pending action, reloads from page 1 after 500 ms, and then scrollToPendingItem brings the
 * item into view or dismisses the dialog.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.RoomRequestCenter;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Map;

public class MoreNoticeDialogFragment extends BaseDialogFragment implements NotificationCenter.NotificationObserver {
    private RecyclerView recyclerView;
    private IntroduceFragAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Page most recently requested; it is incremented before each request and decremented in
     * onAPIError.
     */
    private int pageIndex;
    private boolean hasMore;
    /**
     * Set for the life of a request so the scroll listener does not start overlapping page loads.
     */
    private boolean loading = false;
    /**
     * Item tapped while logged out; after reloading it is cleared once found in the adapter.
     */
    private SubscribeList.SubscribeListItem pendingItem;
    private int height;

    /**
     * The height is kept in a field rather than in fragment arguments.
     */
    public MoreNoticeDialogFragment(int height) {
        this.height = height;
    }

    /**
     * Changes the background and title colour only in PORTRAIT_FULL mode; in every other mode the
     * layout's own styling stays.
     */
    private void applyTheme() {
        if (LiveRoomDataManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT_FULL) {
            return;
        }
        findViewById(R.id.panel_ly).setBackgroundResource(R.drawable.zt_bg_ef1e1e1e_r8);
        TextView txtTitle = (TextView) findViewById(R.id.room_title_txt);
        txtTitle.setTextColor(this.getResources().getColor(R.color.color_white));
    }

    /**
     * Acts only after a page-1 load and only with a pending item. A found item outside the visible
     * range is scrolled to and cleared; an item missing from the reloaded list closes the dialog.
     */
    private void scrollToPendingItem() {
        if (pageIndex != 1) {
            return;
        }
        if (pendingItem != null) {
            int index = adapter.findTargetIndex(pendingItem.getLiveTrackId());
            if (index >= 0) {
                if (index < layoutManager.findFirstVisibleItemPosition() ||
                        index > layoutManager.findLastVisibleItemPosition()) {
                    layoutManager.scrollToPositionWithOffset(index, Integer.MIN_VALUE);
                }
                pendingItem = null;
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * onAPIError rolls pageIndex back. For example, if page 3 fails, pageIndex returns to 2 and
     * the next scroll asks for page 3 again.
     */
    private void loadPage(int page) {
        loading = true;
        HttpManager.createService(ApiService.class).getSubscribeList(LiveRoomDataManager.getInstance().getRoomKey(), page).
                compose(new HttpManager.BackgroundTransformer<>())
                .subscribe(new APISubscriber<SubscribeList>() {
                    @Override
                    public void onAPIError(APIException e) {
                        pageIndex--;
                        loading = false;
                    }

                    @Override
                    public void onNext(SubscribeList subscribeList) {
                        // hasMore is updated before binding, so the scroll listener sees the new
                        // value for the next load.
                        hasMore = subscribeList.hasMore();
                        bindItems(subscribeList);
                        loading = false;
                        scrollToPendingItem();
                    }
                });
    }

    /**
     * Sends action "0" if the pending item is already subscribed and "1" otherwise, the same rule
     * as the click listener. pendingItem is not cleared here; scrollToPendingItem does that after
     * the reload.
     */
    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            if (pendingItem != null) {
                RoomRequestCenter.subscribeAction(new ActionBean().setAction(pendingItem.isSubscribed() ?
                                        "0" : "1")
                                .setLiveStudioId(LiveRoomDataManager.getInstance().getRoomKey())
                                .setLiveTrackId(pendingItem.getLiveTrackId())
                                .setProgramName(pendingItem.getProgramName())
                                .setStartTime(pendingItem.getStartTime()),
                        null);
            }
            // Posted on the main looper 500 ms later. Resetting to 0 and pre-incrementing requests
            // page 1, so bindItems replaces the list.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageIndex = 0;
                    loadPage(++pageIndex);
                }
            }, 500);
        }
    }

    @Override
    protected void findViews(View view) {
        recyclerView = (RecyclerView) findViewById(R.id.notice_rlv);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_layout_more_notice;
    }

    @Override
    protected void initView() {
        applyTheme();
        SubscribeList subScribeList = LiveRoomDataManager.getInstance().getInitialAttachInfo().getSubScribeList();
        if (subScribeList != null) {
            TextView title = (TextView) findViewById(R.id.room_title_txt);
            title.setText(subScribeList.getTitle());
        }
        View closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IntroduceFragAdapter();
        adapter.setOnSubscribeClickListener(subscribeListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only on a downward scroll that shows the last row, with
                // hasMore true and no request in flight.
                if (dy > 0) {
                    int position = layoutManager.findLastVisibleItemPosition();
                    if (position == adapter.getItemCount() - 1) {
                        if (hasMore) {
                            if (loading) {
                                return;
                            }
                            loadPage(++pageIndex);
                        }
                    }
                }
            }
        });
        // Same 0-then-increment pattern, so the first request is page 1 and pageIndex equals 1
        // when bindItems runs.
        pageIndex = 0;
        loadPage(++pageIndex);
        MoreNoticeTracker.trackShow();
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.dimAmount = 0f;
        params.windowAnimations = android.R.style.Animation_InputMethod;
        setCanceledOnTouchOutside(true);
    }

    /**
     * Paired with the registration in onViewCreated, so notifications reach this dialog only while
     * its view exists.
     */
    @Override
    public void onDestroyView() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
    }

    public static void show(FragmentManager manager) {
        showWithHeight(manager, LiveRoomDataManager.getInstance().getPanelHeight());
    }

    public static void showWithHeight(FragmentManager manager, int height) {
        MoreNoticeDialogFragment fragment = new MoreNoticeDialogFragment(height);
        fragment.show(manager, "MoreNoticeDialogFragment");
    }

    /**
     * Null or empty results change nothing, so an empty page-1 reload leaves the old list in
     * place. trackRank counts from 1 within each page (tmp.size() + 1 gives 1, 2, 3 and so on) and
     * restarts on every page.
     */
    private void bindItems(SubscribeList data) {
        if (data != null) {
            if (data.getItems() != null) {
                if (data.getItems().size() > 0) {
                    ArrayList<IntroduceData> tmp = new ArrayList<>();
                    for (SubscribeList.SubscribeListItem item : data.getItems()) {
                        IntroduceData data1 = new IntroduceData();
                        data1.setType(4);
                        item.setTrackBlock("more_subscription");
                        item.setTrackRank(tmp.size() + 1);
                        data1.setData(item);
                        tmp.add(data1);
                    }
                    if (pageIndex == 1) {
                        adapter.update(tmp);
                    } else {
                        adapter.append(tmp);
                    }
                }
            }
        }
    }

    /**
     * Logged-in taps send the action at once. Logged-out taps keep the item and start login, and
     * the login notification finishes the action.
     */
    private IntroduceFragment.SubscribeClickListener subscribeListener = new IntroduceFragment.SubscribeClickListener() {
        @Override
        public void onSubscribeClick(SubscribeList.SubscribeListItem item) {
            if (!LoginHelper.isLogin()) {
                pendingItem = item;
                LoginHelper.login(getContext());
            } else {
                RoomRequestCenter.subscribeAction(new ActionBean()
                                .setAction(item.isSubscribed() ? "0"
                                        : "1")
                                .setLiveStudioId(LiveRoomDataManager.getInstance().getRoomKey())
                                .setLiveTrackId(item.getLiveTrackId())
                                .setProgramName(item.getProgramName())
                                .setStartTime(item.getStartTime()),
                        null);
            }
        }
    };
}
