/*
 * Lists a live room's host messages in a RecyclerView, with an empty or error state and a button
 * that jumps back to the newest message. HostPresenter loads the list into showMsgList, while
 * LiveRoomDataManager pushes single changes (added, removed, pinned, replaced), and
 * NotificationCenter and ChatRoomManager events trigger reloads or clear the reply history.
 * Listeners added in onCreate are removed in onDestroy. While the tab is visible, refreshTask
 * redraws the list every 60 seconds. The last idle scroll position is kept in scrollPosition and
 * restored when the list reloads.
 */
package com.velreren.zt.live.room.liveroom.tab.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.liveroom.tab.host.reply.HostInputCallback;
import com.velreren.zt.live.room.liveroom.tab.host.reply.HostReplyManager;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HostFragment extends BaseTabFragment
        implements HostView, LiveRoomDataManager.HostMsgListener, View.OnClickListener,
        ChatMessageListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HostMsgAdapter adapter;
    private View emptyView;
    private View retryView;
    private TextView emptyText;
    private ImageView emptyImage;
    private TextView viewMoreView;// 查看更多消息
    private HostPresenterApi presenter;
    /**
     * Main-looper handler that runs refreshTask. Removing pending posts before each post keeps
     * only one refresh chain alive.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int scrollPosition = 0;

    public static HostFragment newInstance(long chatId) {
        Bundle args = new Bundle();
        args.putLong("CHAT_ID", chatId);

        HostFragment fragment = new HostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reschedules itself only while the adapter exists and the tab is visible. Once hidden, the
     * loop stops until onResume or setUserVisibleHint(true) posts it again.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && getUserVisibleHint()) {
                // 每60秒手动刷新recyclerView
                adapter.notifyDataSetChanged();
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 60000);
            }
        }
    };


    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        super.didReceivedNotification(id, args);

        // && binds tighter than ||, so a login change reloads only when the user is now logged in;
        // NID_UPDATE_HOST_MSG always reloads.
        if (id == R.id.NID_LOGIN_STATUS_CHANGE && LoginHelper.isLogin() ||
                id == R.id.NID_UPDATE_HOST_MSG) {
            presenter.loadHostMsgs(false);
        }
    }

    @Override
    public void showMsgList(List<HostMsgData.HostMsg> msgList) {
        // An empty or null list clears the adapter with a fresh list and shows the non-error empty
        // state, without the retry button.
        if (msgList == null || msgList.size() == 0) {
            adapter.setData(new ArrayList<HostMsgData.HostMsg>());
            showEmptyState(false);
        } else {
            emptyView.setVisibility(View.GONE);

            adapter.setData(msgList);
            if (msgList.size() > 0) {
                // Restores the saved position. scrollPosition can be -1, the no-position value
                // from findFirstVisibleItemPosition when the list was empty, and it then falls
                // back to 0.
                if (scrollPosition > 0) {
                    recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
                } else {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }

        }

    }

    /**
     * Replaces the data directly and leaves the empty view and scroll position unchanged.
     */
    @Override
    public void onHostMsgsChanged(List<HostMsgData.HostMsg> rawMsgs) {
        if (null != adapter) {
            adapter.setData(rawMsgs);
        }
    }

    @Override
    public void initData() {
        presenter.loadHostMsgs(false);
    }

    /**
     * Hides the button first, then jumps to the adapter's newest-message position.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_view_more) {
            if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                viewMoreView.setVisibility(View.GONE);
                recyclerView.getLayoutManager()
                        .scrollToPosition(adapter.getNewMsgPosition());
            }
        }

    }


    /**
     * Creates and attaches the presenter before checking the arguments, so it exists even if the
     * missing-argument exception is thrown. Each listener registered here is removed in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HostPresenter();
        presenter.attachView(this);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException();
        }

        long chatId = bundle.getLong("CHAT_ID");
        // Uses the chat id from the arguments; submitVote instead reads the current chat from
        // LiveRoomDataManager.
        presenter.ignoreVote(chatId);
        LiveRoomDataManager.getInstance().addHostMsgListener(this);

        ChatRoomManager.getInstance().addTypedListener(52, this);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UPDATE_HOST_MSG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.zt_fragment_host, container, false);

        recyclerView = rootView.findViewById(R.id.fh_list);
        emptyView = rootView.findViewById(R.id.fh_empty);
        emptyText = rootView.findViewById(R.id.fh_empty_text);
        emptyImage = rootView.findViewById(R.id.fh_empty_img);
        viewMoreView = rootView.findViewById(R.id.tv_view_more);
        viewMoreView.setOnClickListener(this);
        viewMoreView.setVisibility(View.GONE);
        ViewUtils2.applySecondaryButtonStyle(viewMoreView);
        retryView = rootView.findViewById(R.id.fh_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads without clearing the current error state; showMsgList or
                // showEmptyState replaces it when the load returns.
                presenter.loadHostMsgs(false);
            }
        });

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HostMsgAdapter(recyclerView, 0);
        recyclerView.setAdapter(adapter);

        ViewUtils2.applyBackground(recyclerView, 0.0F);
        ViewUtils2.applyBackground(emptyView, 0.0F);
        ViewUtils2.applyTextStyle(emptyText);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滚动到最新消息位置时隐藏查看更多按钮
                if (viewMoreView != null && viewMoreView.getVisibility() == View.VISIBLE
                        && layoutManager != null && layoutManager.findFirstVisibleItemPosition()
                        <= adapter.getNewMsgPosition()) {
                    viewMoreView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saves the position only when scrolling stops, so mid-fling positions are not
                // kept.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 保存RecyclerView当前的滚动位置
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
        LiveRoomDataManager.getInstance().removeHostMsgListener(this);
        ChatRoomManager.getInstance().removeTypedListener(52, this);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UPDATE_HOST_MSG);
        // Detaching the adapter lets the RecyclerView release the adapter's views; the null check
        // covers a fragment whose view was never created.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Can be called before onCreate, so presenter may be null here. Until the view exists, adapter
     * is null and refreshTask does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
            if (null != presenter) {
                presenter.loadHostMsgs(false);
            }
        } else {
           handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils2.show(getActivity(), msg);
    }

    /**
     * Needs the view to exist, because it touches emptyView and layoutManager without null checks.
     * If the newest message is at 0 and the first visible item is 5, the button appears.
     */
    public void appendMsg(HostMsgData.HostMsg hostMsg) {
        emptyView.setVisibility(View.GONE);
        adapter.appendMsg(hostMsg);
        int position = adapter.getNewMsgPosition();
        //首个可见项在最新消息之后时，显示回到最新消息按钮
        if (layoutManager.findFirstVisibleItemPosition() > position) {
            viewMoreView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showEmptyState(boolean isError) {
        emptyView.setVisibility(View.VISIBLE);

        if (isError) {
            emptyText.setText(R.string.host_msg_err);
            emptyImage.setImageResource(R.drawable.network_error);
            retryView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(R.string.host_msg_empty);
            emptyImage.setImageResource(R.drawable.page_empty);
            retryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHostMsgAdded(HostMsgData.HostMsg msg) {
        appendMsg(msg);
    }

    public void submitVote(ExtraInfo.VoteOption vote) {
        long chatId = LiveRoomDataManager.getInstance().getChatInfo().getChatId();
        presenter.vote(chatId, vote.getVoteTime(), vote.getVoteId());
    }

    /**
     * Puts the message's row at the top with offset 0 and saves that position, so a later reload
     * returns to it. With showReply, the adapter's input window is pointed at this message and its
     * hint shows the author's nickname.
     */
    public void scrollToMsg(@NonNull HostMsgData.HostMsg hostMsg, boolean showReply) {
        int pos = adapter.getMsgPos(hostMsg);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            scrollPosition = pos;
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }

        if (showReply) {
            adapter.scrollToComment(hostMsg);
            InputWindow inputWindow = adapter.getInputWindow(getActivity());
            inputWindow.setCallback(new HostInputCallback(inputWindow, hostMsg));
            inputWindow.setHint(String.format(getContext().getString(R.string.reply_to_tlp),
                    hostMsg.getNickName()));
        }
    }

    /**
     * 置顶消息
     */
    @Override
    public void onStickChanged(List<HostMsgData.HostMsg> rawStickMsgs) {
        // Pinning messages can move the newest-message position, so the jump button is checked
        // again as in appendMsg.
        if (adapter != null) {
            adapter.setStickData(rawStickMsgs);
            int position = adapter.getNewMsgPosition();
            //首个可见项在最新消息之后时，显示回到最新消息按钮
            if (layoutManager.findFirstVisibleItemPosition() > position) {
                viewMoreView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 根据id删除消息
     */
    @Override
    public void onHostMsgRemoved(String msgId) {
        if (adapter != null) {
            adapter.removeMsg(msgId);
        }
    }

    /**
     * Only notify type 34000 is handled: it clears HostReplyManager and posts
     * NID_UPDATE_REPLY_HISTORY, so HistoryItemViewHolder redraws its unread count.
     */
    @Override
    public void onMessage(MsgInfo msgInfo) {
        if (msgInfo.getExtraInfo() != null
                && msgInfo.getExtraInfo().getNotifyType() == 34000) {// 清空历史记录

            HostReplyManager.getInstance().clear();
            NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_REPLY_HISTORY);
        }

    }
}
