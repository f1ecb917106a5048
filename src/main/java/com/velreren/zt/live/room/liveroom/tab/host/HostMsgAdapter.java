/*
 * Feeds a RecyclerView with host messages, optionally headed by a synthetic special entry that is
 * drawn as a history row. When style is 0 and the room Switcher enables comments, setData and
 * appendMsg keep that entry at position 0. New messages go after it, and after a stick message in
 * the next slot if there is one. While attached to a RecyclerView, the adapter listens for
 * reply-completed notifications and merges the reply into entries that share its comment id.
 * scrollToComment stores a target; the next setData finds that target, appends it if absent, and
 * scrolls to it.
 */
package com.velreren.zt.live.room.liveroom.tab.host;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.host.DialogBackListener;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HostMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements NotificationCenter.NotificationObserver {

    private static final int TYPE_HISTORY_ITEM = -100;
    private static final int TYPE_NORMAL_ITEM = -101;

    private final List<HostMsgData.HostMsg> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private int mStyle;
    /**
     * Message to scroll to on the next setData; set by scrollToComment and cleared by
     * appendReplyHostMsg after one use.
     */
    private HostMsgData.HostMsg mReplyHostMsg;
    /**
     * Position of the latest insert from appendMsg, or the first message slot after setStickData.
     */
    private int newMsgIndex;
    DialogBackListener iDialogBackListener;
    /**
     * Created on first request and shared by every message view holder this adapter creates.
     */
    private InputWindow mInputWindow;

    public HostMsgAdapter(RecyclerView recyclerView, int style) {
        this.mRecyclerView = recyclerView;
        this.mStyle = style;
    }

    /**
     * Finds the pending reply target by comment id. The loop does not break, so the last matching
     * position wins. A target that is not found is inserted through appendMsg. Only positions
     * above 0 are scrolled to.
     */
    private void appendReplyHostMsg() {
        if (mReplyHostMsg != null) {
            int targetPosition = -1;
            boolean isContains = false;

            if (mData.size() > 0) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getCommentId() == mReplyHostMsg.getCommentId()) {
                        isContains = true;
                        targetPosition = i;
                    }
                }
            }

            if (!isContains) {
                targetPosition = appendMsg(mReplyHostMsg);
            }

            if (targetPosition > 0) {
                // Relies on the RecyclerView using a LinearLayoutManager; an offset of 0 aligns
                // the item with the start edge.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
            }
            mReplyHostMsg = null;
        }
    }

    /**
     * Style 0 is the host list, the only style that gets the history header.
     */
    private boolean isHostList() {
        return mStyle == 0;
    }

    /**
     * Returns false while LiveRoomDataManager has no Switcher.
     */
    public static boolean isReplyEnable() {
        Switcher switcher = LiveRoomDataManager.getInstance().getSwitcher();
        if (switcher != null) {
            return switcher.isMCCommentEnable();
        }
        return false;
    }


    /**
     * Returns the insert position. In the host list with replies on, [header, stick, a] gets the
     * new message at 2 and [header, a] gets it at 1. An empty list first gets a header, then the
     * message at 1. In other cases only a stick message at 0 pushes the new message to 1.
     */
    public int appendMsg(HostMsgData.HostMsg hostMsg) {

        int index = 0;

        if (isHostList() && isReplyEnable()) {
            if (mData.size() == 0 || (mData.size() > 0 && !mData.get(0).isSpecial())) {
                HostMsgData.HostMsg specialMsg = new HostMsgData.HostMsg();
                specialMsg.setSpecial(true);
                mData.add(0, specialMsg);
                notifyItemInserted(0);
            }

            if (mData.size() > 1 && mData.get(1).isStick()) {
                index = 2;
            } else {
                index = 1;
            }
        } else {
            if (mData.size() > 0 && mData.get(0).isStick()) {
                index = 1;
            }
        }

        mData.add(index, hostMsg);
        newMsgIndex = index;
        notifyItemInserted(index);
        return index;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // The message is read from the single-parameter key; a missing map or message is ignored.
        if (id == R.id.NID_REPLY_COMPLETED) {
            if (args == null) {
                return;
            }
            HostMsgData.HostMsg args_msg = (HostMsgData.HostMsg) args.get("notification_center_args_single_parameter");
            if (args_msg == null) {
                return;
            }
            int position = 0;

            for (HostMsgData.HostMsg hostMsg : mData) {
                // The same object only needs redrawing; other entries with the same comment id get
                // the reply merged in first.
                if (hostMsg == args_msg) {
                    notifyItemChanged(position);
                } else {
                    if (hostMsg.getCommentId() == args_msg.getCommentId()) {
                        // If the entry has no detail yet, it takes the whole detail object;
                        // otherwise only the first reply item is prepended.
                        if (hostMsg.getCommentDetail() == null) {
                            hostMsg.setCommentDetail(args_msg.getCommentDetail());
                        } else {
                            if (args_msg.getCommentDetail() != null && args_msg.getCommentDetail().items.size() > 0) {
                                hostMsg.getCommentDetail().items.add(0, args_msg.getCommentDetail().items.get(0));
                            }
                        }
                        notifyItemChanged(position);
                    }
                }
                position++;
            }
        }
    }


    public InputWindow getInputWindow(Activity activity) {
        if (mInputWindow == null) {
            mInputWindow = new InputWindow(activity);
        }
        return mInputWindow;
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only entries marked special, as inserted by setData and appendMsg, use the history
        // layout.
        if (mData != null && mData.get(position) != null) {
            if (mData.get(position).isSpecial()) {
                return TYPE_HISTORY_ITEM;
            }
        }
        return TYPE_NORMAL_ITEM;
    }

    /**
     * Matches by message id and returns 0 for a null message or when nothing matches.
     */
    public int getMsgPos(HostMsgData.HostMsg msg) {
        if (msg == null) {
            return 0;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).getMsgId(), msg.getMsgId())) {
                return i;
            }
        }
        return 0;
    }

    public int getNewMsgPosition() {
        return newMsgIndex;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The observer stays registered while the adapter is attached to a RecyclerView;
        // onDetachedFromRecyclerView removes it.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_REPLY_COMPLETED);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryItemViewHolder) {
            HistoryItemViewHolder historyItemViewHolder = (HistoryItemViewHolder) holder;
            historyItemViewHolder.refresh();
        } else {
            HostMsgViewHolder itemViewHolder = (HostMsgViewHolder) holder;
            HostMsgData.HostMsg hostMsg = mData.get(position);
            itemViewHolder.bindMessage(hostMsg);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HISTORY_ITEM) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.zt_item_reply_history_vh, parent, false);
            return new HistoryItemViewHolder(itemView);
        } else {
            // The parent's context is cast to Activity, so the list must be hosted in an Activity
            // context; the shared InputWindow is built from it.
            Activity activity = (Activity) parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(activity);
            View itemView = inflater.inflate(R.layout.zt_item_host_msg, parent, false);
            HostMsgViewHolder holder = new HostMsgViewHolder(itemView);
            holder.setDisplayMode(mStyle);
            holder.setHostCallback(iDialogBackListener);
            holder.setInputWindow(getInputWindow(activity));
            return holder;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_REPLY_COMPLETED);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (holder != null) {
            // History rows observe their updates only while on screen; onViewDetachedFromWindow
            // unregisters them.
            if (holder instanceof HistoryItemViewHolder) {
                ((HistoryItemViewHolder) holder).registerObserver();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder != null) {
            if (holder instanceof HistoryItemViewHolder) {
                ((HistoryItemViewHolder) holder).unregisterObserver();
            }
        }
    }

    public void removeMsg(String msgId) {
        boolean isRemoved = false;
        Iterator<HostMsgData.HostMsg> iterator = mData.iterator();
        while (iterator.hasNext()) {
            // Removes only the first message with that id, then redraws the whole list.
            if (TextUtils.equals(iterator.next().getMsgId(), msgId)) {
                iterator.remove();
                isRemoved = true;
                break;
            }
        }

        if (isRemoved) {
            notifyDataSetChanged();
        }
    }

    /**
     * msg must be non-null. It is stored even when found now, so the next setData scrolls to it
     * again; here the first matching comment id is used.
     */
    public void scrollToComment(HostMsgData.HostMsg msg) {
        mReplyHostMsg = msg;
        int targetPosition = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCommentId() == msg.getCommentId()) {
                targetPosition = i;
                break;
            }
        }
        if (targetPosition > 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
        }
    }

    public void setData(List<HostMsgData.HostMsg> hostMsgs) {
        mData.clear();

        // The header is rebuilt on every load, so it exists only while the style is the host list
        // and the reply switch is on.
        if (isHostList() && isReplyEnable()) {
            HostMsgData.HostMsg specialMsg = new HostMsgData.HostMsg();
            specialMsg.setSpecial(true);
            mData.add(specialMsg);
        }

        mData.addAll(hostMsgs);
        // Runs after the new data is in place, so the pending reply target can be found or
        // appended.
        appendReplyHostMsg();
        notifyDataSetChanged();
    }

    public void setOnBackShowListener(DialogBackListener iDialogBackListener) {
        this.iDialogBackListener = iDialogBackListener;
    }


    public void setStickData(List<HostMsgData.HostMsg> hostMsgs) {
        setData(hostMsgs);
        // Overrides any index set during setData: the first real message sits at 1 under the
        // header, or at 0 without it.
        newMsgIndex = isHostList() && isReplyEnable() ? 1 : 0;
    }


}
