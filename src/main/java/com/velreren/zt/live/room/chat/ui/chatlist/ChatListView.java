package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.chat.ui.ConnectFailureHelpDialogFragment;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ItemViewConfig;
import com.velreren.zt.live.room.chat.ui.userview.UserInfoDialogFragment;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 聊天界面托管类
 */
public class ChatListView extends FrameLayout implements ChatMessageManager.ChatListListener {
    private Context context;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    protected TextView newMsgButton;
    protected ChatMessageAdapter adapter;
    protected boolean autoScroll = true;
    private String welcomeMsg;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    @Override
    public void addMessages(List<MsgInfo> messages) {
        showMessages(messages);
    }

    @Override
    public void removeMessages(List<MsgInfo> messages) {
        removeFromAdapter(messages);
    }

    /**
     * At the bottom with autoScroll, messages are inserted and the list follows them. At the
     * bottom without autoScroll, they are only added and not notified. Away from the bottom, they
     * are held as unread and the new-message button is shown.
     */
    public void showMessages(List<MsgInfo> messages) {
        if (messages == null || messages.isEmpty() || adapter == null) {
            return;
        }

        if (isAtBottom()) {
            if (autoScroll) {
                adapter.onMessageInserted(messages);
                scrollToBottom();
            } else {
                adapter.onMessageArrived(messages);
            }
        } else {
            adapter.onUnreadMessageArrived(messages);
            newMsgButton.setVisibility(VISIBLE);
        }
    }

    public void sendWelcomeMessage() {
        if (adapter == null) {
            return;
        }

        // A welcome message is only queued when there is one and the list is empty. It goes
        // through ChatMessageManager like any other message, with type -301.
        if (!TextUtils.isEmpty(welcomeMsg) && adapter.getItemCount() == 0) {
            MsgInfo info = new MsgInfo();
            info.setType(-301);
            info.setContent(welcomeMsg);
            ArrayList<MsgInfo> list = new ArrayList<>();
            list.add(info);
            ChatMessageManager.getInstance().addMessages(list);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with unregisterListener in onDetachedFromWindow, so this view listens only while
        // attached.
        ChatMessageManager.getInstance().registerListener(this);
        sendWelcomeMessage();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChatMessageManager.getInstance().unregisterListener(this);
    }

    public void setItemViewConfig(ItemViewConfig config) {
        if (adapter != null) {
            adapter.setItemViewConfigRes(config);
        }
    }

    /**
     * The RecyclerView must sit in a RelativeLayout for this cast. Wrapping content and aligning
     * it to the parent bottom makes a short list sit at the bottom.
     */
    public void setMessagesFromBottom() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        recyclerView.setLayoutParams(params);
    }

    public void setMoreBtnStyle(int style) {
        if (newMsgButton == null) {
            return;
        }
        // Only styles 1 and 3 restyle the button, and style 1 also aligns it left. Other values
        // leave it unchanged.
        if (style == 1 || style == 3) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newMsgButton.getLayoutParams();
            newMsgButton.setBackgroundResource(R.drawable.zt_chat_bg_ffffff_r4);
            newMsgButton.setGravity(Gravity.CENTER_VERTICAL);
            newMsgButton.setTextColor(getResources().getColor(R.color.zt_color_theme));
            newMsgButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            newMsgButton.setText(getResources().getString(R.string.more_new_message_tips));
            newMsgButton.setPadding(DensityUtils.dpToPx(8), DensityUtils.dpToPx(4), DensityUtils.dpToPx(8), DensityUtils.dpToPx(4));
            Drawable editImg = getResources().getDrawable(R.drawable.zt_chat_ic_msg_more);
            editImg.setBounds(0, 0, DensityUtils.dpToPx(12), DensityUtils.dpToPx(12));
            newMsgButton.setCompoundDrawables(null, null, editImg, null);
            newMsgButton.setCompoundDrawablePadding(DensityUtils.dpToPx(2));
            if (style == 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = 0;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            newMsgButton.setLayoutParams(params);
        } else if (style == 1) {
            resetMoreButton();
        }
    }

    private void resetMoreButton() {
    }

    public void setWelMsg(String msg) {
        this.welcomeMsg = msg;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_chat_view_chatfrag_list, this, true);
        recyclerView = findViewById(R.id.chat_rlv);
        newMsgButton = (TextView) findViewById(R.id.new_msg_btn);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(8), 0));
        disableItemAnimations(recyclerView);
        //监听列表滑动到底部的监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // Once the user scrolls back to the bottom, unread messages are merged into
                    // the list and shown with a full refresh. With nothing unread, the button is
                    // hidden.
                    if (isAtBottom()) {
                        if (adapter.hasUnreadMessage()) {
                            // The unread list is passed by reference, so it must be merged before
                            // clearUnreadMessage empties it.
                            adapter.onMessageArrived(adapter.getUnreadMessageList());
                            adapter.clearUnreadMessage();
                            adapter.notifyDataSetChanged();
                        } else {
                            newMsgButton.setVisibility(INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // When every item fits on screen, the list stacks from the top. Otherwise
                        // it stacks from the end and jumps to the newest item. With no items both
                        // positions are NO_POSITION, so the else branch runs.
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                                && layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                            if (layoutManager.getStackFromEnd()) {
                                layoutManager.setStackFromEnd(false);
                            }
                        } else {
                            if (!layoutManager.getStackFromEnd()) {
                                layoutManager.setStackFromEnd(true);
                                scrollToBottom();
                            }
                        }
                    }
                }
        );

        adapter = new ChatMessageAdapter();
        adapter.setOnItemClickListener(new MessageClickListener() {
            @Override
            public void onMessageClick(View view, MsgInfo info, int position) {
                // Clicks do nothing unless the service listener exists and is enabled.
                if (ChatRoomManager.getServiceListener() == null) {
                    return;
                }
                if (!ChatRoomManager.getServiceListener().isEnabled()) {
                    return;
                }
                if (info == null) {
                    return;
                }
                // 弹出关于队列重试弹窗
                if(info.getStatus() == -303) {
                    // Needs this view to be hosted in a FragmentActivity, as does the user-info
                    // dialog below.
                    ConnectFailureHelpDialogFragment.showHelp(((FragmentActivity)getContext()).getSupportFragmentManager());
                    return;
                }
                // Only these message types open the user info dialog.
                if (info.getType() == 51 ||
                        info.getType() == 1000 ||
                        info.getType() == 1002 ||
                        info.getType() == 1001 ||
                        info.getType() == 2000) {
                    UserInfoDialogFragment.newInstance(info, ChatRoomManager.getEventListener().getLiveStudioId(),
                            ChatRoomManager.getEventListener().getChatId())
                            .show(((FragmentActivity) context).getSupportFragmentManager(), "user_info");
                }
            }
        });

        recyclerView.setAdapter(adapter);

        newMsgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same merge as reaching the bottom by scrolling, followed by a jump to the newest
                // message.
                adapter.onMessageArrived(adapter.getUnreadMessageList());
                adapter.clearUnreadMessage();
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
    }

    private void removeFromAdapter(List<MsgInfo> messages) {
        if (adapter != null) {
            adapter.removeMessageList(messages);
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToBottom() {
        if (layoutManager != null && adapter != null) {
            // Targets the last item. With no items the position is -1.
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
        }
        if (newMsgButton != null && newMsgButton.getVisibility() != INVISIBLE) {
            newMsgButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * 判断RecyclerView是否滚动到底部
     */
    protected boolean isAtBottom() {
        // Also true when the content does not fill the view, since nothing can scroll down.
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

    /**
     * 关闭列表的item动画
     */
    private void disableItemAnimations(RecyclerView recyclerView) {
        // All item animations are zeroed so frequent inserts and full refreshes redraw immediately
        // instead of animating.
        if (recyclerView == null || recyclerView.getItemAnimator() == null) {
            return;
        }

        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
    }

    /**
     * 清空消息列表
     */
    public void clearMessages() {
        if (adapter != null) {
            adapter.clean();
        }
    }
}
