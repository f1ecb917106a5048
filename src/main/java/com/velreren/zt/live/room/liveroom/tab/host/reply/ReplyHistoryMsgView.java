/*
 * Hosts the reply-history list with its loading, empty and error states and loads it page by page.
 * When built, it inflates its layout, wires the adapter and a load-more listener, resets the host
 * reply unread count and posts a history-update notification. loadHistory requests pages of 20
 * after a cursor kept in lastHistoryId and hands each page to the adapter. On the first page it
 * also passes the server's last seq number so the adapter can place its divider.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.widget.ProgressContent;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.widget.PtrSimpleRecyclerView;

import com.velreren.zt.live.player.util.NetworkUtils;

public class ReplyHistoryMsgView extends FrameLayout {

    private ProgressContent progressContent = null;
    private PtrSimpleRecyclerView recyclerView = null;
    private ReplyHistoryMsgAdapter adapter = null;
    /**
     * Paging cursor sent with each request; empty means the first page, then it holds the history
     * id of the last item received.
     */
    private String lastHistoryId = "";

    public ReplyHistoryMsgView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ReplyHistoryMsgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyHistoryMsgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Forwards the theme flag to the adapter, where it only reaches rows created afterwards, so
     * call it before the first load.
     */
    public void setThemeStyle(boolean isFull) {
        if (adapter != null) {
            adapter.setThemeStyle(isFull);
        }
    }

    public void setOnMsgClickCallback(ReplyHistoryMsgAdapter.OnMsgClickCallback callback) {
        if (adapter != null) {
            adapter.setOnMsgClickCallback(callback);
        }
    }

    public void loadHistory() {
        // With no network the request is skipped and the progress view shows its error state.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            progressContent.setVisibility(View.VISIBLE);
            progressContent.showError();
            return;
        }

        // Each call requests 20 items after the current cursor for the current live track id.
        long id = LiveRoomDataManager.getInstance().getLiveTrackId2();
        HttpManager.getApiService(ReplyApi.class)
                .getReplyHistory(id, lastHistoryId, 20)
                .compose(new HttpManager.BackgroundTransformer<>())
                .subscribe(new APISubscriber<ReplyHistoryInfo>() {
                    @Override
                    public void onAPIError(APIException error) {
                        recyclerView.stop();
                        progressContent.showEmpty();
                    }

                    @Override
                    public void onSystemError(APIException error) {
                        recyclerView.stop();
                        progressContent.showEmpty();
                    }

                    @Override
                    public void onNext(ReplyHistoryInfo replyHistoryInfo) {
                        // The pull-to-load animation is stopped on every outcome, success or
                        // error.
                        recyclerView.stop();
                        // A null or empty page shows the empty state and leaves the cursor
                        // unchanged.
                        if (replyHistoryInfo == null || replyHistoryInfo.getItems() == null || replyHistoryInfo.getItems().size() == 0) {
                            progressContent.showEmpty();
                            return;
                        }

                        // Only the first page sets the divider marker, since the cursor is still
                        // empty then.
                        if (TextUtils.isEmpty(lastHistoryId) && !TextUtils.isEmpty(replyHistoryInfo.getLastSeqNo())) {
                            adapter.setLatestNewMsgId(replyHistoryInfo.getLastSeqNo());
                        }

                        progressContent.setVisibility(View.GONE);
                        // Load-more stays enabled only while the response reports more items
                        // remaining.
                        recyclerView.setPullLoadEnable(replyHistoryInfo.isRemaining());
                        if (replyHistoryInfo.getItems() != null) {
                            int size = replyHistoryInfo.getItems().size();
                            if (size > 0) {
                                // The cursor moves to the last item's history id so the next
                                // load-more asks for the following page.
                                lastHistoryId = replyHistoryInfo.getItems().get(size - 1).getHistoryId();
                            }
                            adapter.appendItems(replyHistoryInfo.getItems());
                        }
                    }
                });
    }

    private void init(Context context) {
        inflate(context, R.layout.zt_reply_history_msg_view, this);

        progressContent = (ProgressContent) findViewById(R.id.progress_content);
        // The loading state stays until the first response hides or replaces it.
        progressContent.showLoading();
        recyclerView = (PtrSimpleRecyclerView) findViewById(R.id.recycler_view);

        adapter = new ReplyHistoryMsgAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh does nothing; only load-more fetches, and it fetches the next page.
        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadHistory();
            }
        });

        // Creating this view clears the unread count and notifies listeners of reply-history
        // changes.
        HostReplyManager.getInstance().setUnreadCount(0);
        NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_REPLY_HISTORY);
    }
}
