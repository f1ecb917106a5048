package com.velreren.zt.live.room.chat.ui.chatlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.ChatConfigManager;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ItemViewConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天列表的adapter
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatBaseViewHolder> {
    /**
     * At most 50 unread messages are kept. Older ones are dropped first.
     */
    private final static int MAX_SIZE_UNREAD = 50;
    private List<MsgInfo> mMessageList = new ArrayList<>(150);
    private LinkedList<MsgInfo> mUnreadMessageList = new LinkedList<>();
    private MessageClickListener mOnUserClickListener = null;
    private ItemViewConfig mItemViewConfigRes = ChatConfigManager.getInstance().getDefaultItemViewConfig();
    private MsgViewFactory mMsgViewFactory = new DefaultMsgViewFactory();

    void setOnItemClickListener(MessageClickListener listener) {
        this.mOnUserClickListener = listener;
    }

    /**
     * 清空adapter里所有内容
     */
    public void clean() {
        mMessageList.clear();
        mUnreadMessageList.clear();
        notifyDataSetChanged();
    }

    /**
     * 清空未读消息
     */
    void clearUnreadMessage() {
        mUnreadMessageList.clear();
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type passed to the factory in onCreateViewHolder.
        return mMessageList.get(position).getType();
    }

    /**
     * 获取未读消息列表
     */
    List<MsgInfo> getUnreadMessageList() {
        return mUnreadMessageList;
    }

    /**
     * 是否存在未读消息
     */
    boolean hasUnreadMessage() {
        return !mUnreadMessageList.isEmpty();
    }

    /**
     * 添加消息但不通知刷新，超过200条时移除最早的消息
     */
    public void onMessageArrived(List<MsgInfo> messages) {
        // Trims to the newest 200 without notifying, so the caller must refresh. For example, 190
        // + 25 = 215 removes the first 15.
        mMessageList.addAll(messages);
        if (mMessageList.size() > 200) {
            int start = 0;
            int end = mMessageList.size() - 200;
            mMessageList.subList(start, end).clear();
        }
    }

    /**
     * 添加消息并通知插入，超过230条时裁剪到200条
     */
    public void onMessageInserted(List<MsgInfo> messages) {
        // The 30-item margin lets trimming happen in batches rather than on every insert. For
        // example, 225 + 10 = 235 removes 35 items, leaving 190, and the insert brings it to 200.
        if (mMessageList.size() + messages.size() > 230) {   // remove(0, n)
            int total = mMessageList.size() + messages.size() - 200;
            mMessageList.subList(0, total).clear();
            notifyItemRangeRemoved(0, total);
        }

        // Taken after the trim, so the insert range matches the list after removal.
        int positionStart = mMessageList.size();
        mMessageList.addAll(messages);
        notifyItemRangeInserted(positionStart, messages.size());
    }

    /**
     * 加进未读列表
     */
    public void onUnreadMessageArrived(List<MsgInfo> messages) {
        // For example, 45 unread + 12 new = 57, so the oldest 7 are dropped.
        mUnreadMessageList.addAll(messages);
        if (mUnreadMessageList.size() > MAX_SIZE_UNREAD) {
            int size = mUnreadMessageList.size() - MAX_SIZE_UNREAD;
            for (int i = 0; i < size; i++) {
                mUnreadMessageList.pollFirst();
            }
        }
    }

    void removeMessageList(List<MsgInfo> list) {
        // Removal matches by equals and does not notify, so the caller must refresh.
        mMessageList.removeAll(list);
    }

    /**
     * 设置itemview的config
     */
    void setItemViewConfigRes(ItemViewConfig config) {
        // Only views created after this call use the new factory. Existing holders keep their old
        // views.
        this.mItemViewConfigRes = config;
        this.mMsgViewFactory = mItemViewConfigRes.getMsgViewFactory();
    }

    @Override
    public void onBindViewHolder(ChatBaseViewHolder holder, final int position) {
        final MsgInfo info = mMessageList.get(position);
        holder.getChatItemView().bind(info, mItemViewConfigRes);
        ((View) holder.getChatItemView()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnUserClickListener != null) {
                    // position is the one captured at bind time, and the listener is replaced on
                    // every bind.
                    mOnUserClickListener.onMessageClick(view, info, position);
                }
            }
        });
    }

    /**
     * 构建ChatItemView
     */
    @Override
    public ChatBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatItemView itemView = mMsgViewFactory.createView(viewType, parent.getContext());
        ChatBaseViewHolder holder = new ChatBaseViewHolder(itemView);
        return holder;
    }
}
