/*
 * Shows the live room's host messages in a scrolling list and keeps it in step with
 * LiveRoomDataManager and NotificationCenter while the panel is attached to a window. On attach it
 * loads the messages once and shows either the list, an empty state or an error state. It also
 * registers as the host message listener and as the observer of the reply history notification,
 * and on detach it unregisters them and drops the adapter. Added, removed, replaced and sticky
 * messages arrive through the listener callbacks and go to the adapter; after an add or a sticky
 * change, a "view more" control appears if the list is scrolled past the adapter's new message
 * position. A header shows the unread reply count or a plain history title, and opens the reply
 * history dialog for users who are logged in. The panel hides itself while a dialog is up, and
 * scrollPosition records where scrolling last came to rest.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.host.HostMsgAdapter;
import com.velreren.zt.live.room.liveroom.tab.host.reply.HostReplyManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyHistoryDialog;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.DrawableUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.List;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Both interfaces are registered in onAttachedToWindow and unregistered in onDetachedFromWindow,
 * so their callbacks reach the panel while it is attached.
 */
public class HostMsgPanel extends LinearLayout implements
    LiveRoomDataManager.HostMsgListener, NotificationCenter.NotificationObserver
{
    private RecyclerView msgList;
    private TextView historyText;
    private View historyContainer;
    private ImageView historyArrow;
    private HostMsgAdapter adapter;
    private View viewMoreView;
    private TextView emptyText;
    private ImageView emptyImage;
    private View emptyRetryView;
    private View emptyView;
    /**
     * Clicks on the close area are passed on to this listener, and they are ignored while it is
     * null.
     */
    private OnClickListener closeListener;
    /**
     * Holds the first visible adapter position from the last time scrolling stopped. showMsgList
     * scrolls back to it after a load when it is above zero, so a value given through
     * setScrollPosition before attach decides where the list opens.
     */
    private int scrollPosition = 0;

    public HostMsgPanel(Context context)
    {
        this(context, null);
    }

    public HostMsgPanel(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HostMsgPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with attachToRoot set to true, so its views become children of
        // this panel and the findViewById calls below find them on this.
        LayoutInflater.from(context).inflate(R.layout.zt_player_landscape_host_msg, this, true);

        msgList = findViewById(R.id.panel_list);
        historyContainer = findViewById(R.id.container_history);
        historyText = findViewById(R.id.tv_history);
        historyArrow = findViewById(R.id.img_history_arrow);
        // updateHistory uses historyContainer, historyText and historyArrow, so it must run after
        // these three lookups.
        updateHistory();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
            LinearLayout.VERTICAL, false);
        msgList.setLayoutManager(linearLayoutManager);
        findViewById(R.id.close_area).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (closeListener != null)
                {
                    closeListener.onClick(v);
                }
            }
        });

        adapter = new HostMsgAdapter(msgList, 3);
        // While a dialog opened from the adapter is showing, the panel goes INVISIBLE rather than
        // GONE, so it keeps its space in the parent layout and comes back in place on dismiss.
        adapter.setOnBackShowListener(new DialogBackListener()
        {
            @Override
            public void onDialogShow()
            {
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDialogDismiss()
            {
                setVisibility(VISIBLE);
            }
        });
        msgList.setAdapter(adapter);
        viewMoreView = findViewById(R.id.tv_view_more);
        viewMoreView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the control and jumps straight to the adapter's new message position
                // instead of scrolling there smoothly.
                if (msgList != null && msgList.getLayoutManager() != null)
                {
                    viewMoreView.setVisibility(GONE);
                    msgList.getLayoutManager().scrollToPosition(adapter.getNewMsgPosition());
                }
            }
        });
        emptyView = findViewById(R.id.panel_empty);
        emptyImage = findViewById(R.id.panel_empty_img);
        emptyText = findViewById(R.id.panel_empty_text);
        emptyRetryView = findViewById(R.id.panel_empty_retry);
        msgList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The position is stored only when scrolling comes to rest, not on every frame.
                // For example, a fling that settles with row 12 at the top stores 12.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    LinearLayoutManager layoutManager =
                        (LinearLayoutManager)msgList.getLayoutManager();
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // This runs only while the control is visible. With a new message position of 4,
                // the control is hidden once the first visible row is 4 or less, because the new
                // message is then in view.
                if (viewMoreView != null && viewMoreView.getVisibility() == View.VISIBLE)
                {
                    LinearLayoutManager layoutManager =
                        (LinearLayoutManager)recyclerView.getLayoutManager();
                    if (layoutManager != null)
                    {
                        int firstMsgPosition = layoutManager.findFirstVisibleItemPosition();
                        if (firstMsgPosition <= adapter.getNewMsgPosition())
                        {
                            viewMoreView.setVisibility(GONE);
                        }
                    }
                }
            }
        });

        // Report that the host layer was shown
        Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder();
        builder.setRpage("full_screen");
        builder.setBlock("host_layer");
        Analytics.sendShowPingback(builder.build());
    }

    private void showGotoHistory()
    {
        // Resets the header to the plain title, the theme text style, a 15 dp rounded background
        // and an arrow tinted with text colour 1. It is used both when there are no unread replies
        // and after the user opens the history.
        historyText.setText(R.string.goto_history_title);
        ViewUtils2.applyTextStyle(historyText);
        ViewUtils2.applyBackground(historyContainer, DensityUtils.dpToPx(15.0F));
        historyArrow.setColorFilter(ViewUtils2.getTheme().getTxtColor1(), PorterDuff.Mode.SRC_IN);
    }

    private void updateHistory()
    {
        // Visibility is taken again from the switcher's isMCCommentEnable flag on every call, so a
        // notification can show or hide the whole header.
        historyContainer.setVisibility(LiveRoomDataManager.getInstance().getSwitcher().isMCCommentEnable() ? VISIBLE : GONE);
        int redCount = HostReplyManager.getInstance().getUnreadCount();
        // With 3 unread replies, the title is formatted from new_history_count with 3, and the
        // header uses button colour 2 with button text colour 2 on the arrow. A count of zero or
        // less falls back to showGotoHistory.
        if (redCount > 0)
        {
            historyText.setText(historyText.getContext().getResources().getString(R.string.new_history_count, redCount));
            ViewUtils2.applySecondaryTextColor(historyText);
            historyContainer.setBackground(DrawableUtils.createRoundRectDrawable(ViewUtils2.getTheme()
                .getBtColor2(), DensityUtils.dpToPx(15.0F)));
            historyArrow.setColorFilter(ViewUtils2.getTheme().getBtTxtColor2(), PorterDuff.Mode.SRC_IN);
        }
        else
        {
            showGotoHistory();
        }

        // Each call replaces the previous click listener, so repeated updates do not stack
        // listeners.
        historyContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a SimpleLiveRoomActivity context is handled, because its support fragment
                // manager is needed to show the dialog; in any other context the click does
                // nothing.
                if (v.getContext() instanceof SimpleLiveRoomActivity)
                {
                    // A user who is not logged in is sent to the login flow, and the unread count
                    // and header stay as they are.
                    if (!LoginHelper.isLoggedIn())
                    {
                        LoginHelper.login(v.getContext());
                        return;
                    }
                    // The unread count is cleared and the header reset before the dialog opens, so
                    // the header shows the plain title when the panel reappears.
                    HostReplyManager.getInstance().setUnreadCount(0);
                    showGotoHistory();
                    setVisibility(INVISIBLE);

                    ReplyHistoryDialog replyHistoryDialog = new ReplyHistoryDialog();
                    // The show callback is empty because the panel was already hidden just above.
                    // Only the dismiss callback brings it back.
                    replyHistoryDialog.setHostListener(new DialogBackListener()
                    {
                        @Override
                        public void onDialogShow()
                        {

                        }

                        @Override
                        public void onDialogDismiss()
                        {
                            setVisibility(VISIBLE);
                        }
                    });
                    replyHistoryDialog.show(((SimpleLiveRoomActivity)v.getContext()).getSupportFragmentManager(), "ReplyHistoryDialog");
                }

            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> map)
    {
        // Only the reply history notification id is acted on, and the map is not read.
        if (id == R.id.NID_UPDATE_REPLY_HISTORY)
        {
            updateHistory();
        }
    }

    @Override
    public void onHostMsgRemoved(String msgId)
    {
        if (adapter != null)
        {
            adapter.removeMsg(msgId);
        }
    }

    public int getScrollPosition()
    {
        return scrollPosition;
    }

    @Override
    public void onHostMsgAdded(HostMsgData.HostMsg newMsg)
    {
        if (adapter != null)
        {
            // appendMsg also leaves the empty state, which a bare adapter call would not.
            appendMsg(newMsg);
        }
    }

    @Override
    public void onHostMsgsChanged(List<HostMsgData.HostMsg> msgs)
    {
        if (adapter != null)
        {
            // The data is replaced, but the empty and list visibility set by the last load is left
            // unchanged.
            adapter.setData(msgs);
        }
    }

    @Override
    public void onStickChanged(List<HostMsgData.HostMsg> stickyMsgs)
    {
        if (adapter != null)
        {
            // After new sticky data, the new message position is read again. If it is 2 and row 5
            // is at the top, view more is shown. The control is never hidden here; the scroll
            // listener and its click handler do that.
            adapter.setStickData(stickyMsgs);
            int newPosition = adapter.getNewMsgPosition();
            LinearLayoutManager manager = (LinearLayoutManager)msgList.getLayoutManager();
            int firstVisible = manager.findFirstVisibleItemPosition();
            if (firstVisible > newPosition)
            {
                viewMoreView.setVisibility(VISIBLE);
            }
        }
    }

    private void appendMsg(HostMsgData.HostMsg newMsg)
    {
        // The panel may still show the empty state from an empty or failed load, so a live message
        // brings the list back before it is appended.
        emptyView.setVisibility(GONE);
        msgList.setVisibility(VISIBLE);
        adapter.appendMsg(newMsg);
        int newPosition = adapter.getNewMsgPosition();
        LinearLayoutManager manager = (LinearLayoutManager)msgList.getLayoutManager();
        int firstVisible = manager.findFirstVisibleItemPosition();
        // This is the same test as in onStickChanged: a first visible row past the new message
        // position means the new message is out of view.
        if (firstVisible > newPosition)
        {
            viewMoreView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Errors show the error state and data goes to showMsgList. The adapter check drops a
        // result that arrives after detach has cleared the adapter.
        LiveRoomDataManager.getInstance()
            .loadHostMsgs(false)
            .subscribe(new APISubscriber<List<HostMsgData.HostMsg>>()
            {
                @Override
                public void onAPIError(APIException e)
                {
                    showEmptyState(true);
                }

                @Override
                public void onNext(List<HostMsgData.HostMsg> msgs)
                {
                    if (adapter != null)
                    {
                        showMsgList(msgs);
                    }
                }
            });
        LiveRoomDataManager.getInstance().addHostMsgListener(this);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);
    }

    private void showMsgList(List<HostMsgData.HostMsg> msgs)
    {
        // A null or empty result shows the empty state as a non-error, with the retry view hidden.
        if (msgs == null || msgs.size() == 0)
        {
            showEmptyState(false);
        }
        else
        {
            emptyView.setVisibility(GONE);
            msgList.setVisibility(VISIBLE);
            adapter.setData(msgs);
            if (msgs.size() > 0)
            {
                // A stored 7 puts row 7 at the top. Zero, or the -1 (RecyclerView.NO_POSITION)
                // that findFirstVisibleItemPosition gives for an empty list, scrolls to the top
                // instead.
                if (scrollPosition > 0)
                {
                    msgList.getLayoutManager().scrollToPosition(scrollPosition);
                }
                else
                {
                    msgList.getLayoutManager().scrollToPosition(0);
                }
            }
        }
    }

    private void showEmptyState(boolean isError)
    {
        emptyView.setVisibility(VISIBLE);
        // The list is hidden here. showMsgList and appendMsg show it again.
        msgList.setVisibility(GONE);

        // The error state uses the network error image and shows the retry view, while the empty
        // state hides the retry view.
        if (isError)
        {
            emptyText.setText(R.string.host_msg_err);
            emptyImage.setImageResource(R.drawable.network_error);
            emptyRetryView.setVisibility(VISIBLE);
        }
        else
        {
            emptyText.setText(R.string.host_msg_empty);
            emptyImage.setImageResource(R.drawable.page_empty);
            emptyRetryView.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Once detached, adapter is null, so the listener callbacks (onHostMsgRemoved, onHostMsgAdded,
        // onHostMsgsChanged, onStickChanged) do nothing even if one arrives late.
        super.onDetachedFromWindow();
        adapter = null;
        LiveRoomDataManager.getInstance().removeHostMsgListener(this);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);
        if (msgList != null)
        {
            // Clears the RecyclerView's reference to the adapter that was dropped above.
            msgList.setAdapter(null);
        }
    }

    public void setCloseListener(OnClickListener closeListener)
    {
        this.closeListener = closeListener;
    }

    /**
     * The scroll listener overwrites this value whenever scrolling stops; until then it takes
     * effect on the next load in onAttachedToWindow.
     */
    public void setScrollPosition(int scrollPosition)
    {
        this.scrollPosition = scrollPosition;
    }
}
