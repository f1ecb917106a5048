/*
 * Binds a list of GiftListBean entries to RecyclerView rows, each showing a day label, a title, a
 * cover image and a status button. The adapter keeps one just-claimed task id. setData replaces
 * the list and that id together and redraws every row, while updateTask sets only the id and
 * refreshes the first row that matches it. During binding, the holder first styles the button from
 * the gift's claimable state, then overrides it with a grey claimed look when the row's task id
 * equals that id.
 */
package com.iqiyi.commonwidget.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.commonwidget.R;

import java.util.ArrayList;
import java.util.List;

public class UserGiftAdapter extends RecyclerView.Adapter<UserGiftAdapter.UserGiftViewHolder2> {
    /**
     * setData stores the caller's list reference as given, possibly null, which is why
     * getItemCount guards against null.
     */
    private List<GiftListBean> dataList = new ArrayList<>();
    private String mDrawedTaskId = ""; // 已经领取的任务id
    private UserGiftListener mListener;

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public GiftListBean getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull UserGiftViewHolder2 holder, int position) {
        holder.bind(dataList.get(position));
    }

    @NonNull
    @Override
    public UserGiftViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserGiftViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_card_user_gift, parent, false), mListener);
    }

    /**
     * Passes null as the just-claimed id, so no row receives the claimed override after this call.
     */
    public void setData(List<GiftListBean> dataList) {
        setData(dataList, null);
    }

    public void setData(List<GiftListBean> dataList, String drawedTaskId) {
        this.dataList = dataList;
        this.mDrawedTaskId = drawedTaskId;
        notifyDataSetChanged();
    }

    public void setUserGiftCardListener(UserGiftListener listener) {
        this.mListener = listener;
    }

    // 将某个任务标记为已领取并刷新对应条目
    public void updateTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // The id is stored before the loop so that the rebind triggered by notifyItemChanged reads
        // it. Only the first row with that taskId is refreshed.
        mDrawedTaskId = taskId;
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            GiftListBean listBean = dataList.get(i);
            if (listBean != null && TextUtils.equals(mDrawedTaskId, listBean.taskId)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    class UserGiftViewHolder2 extends RecyclerView.ViewHolder {
        private TextView titleView;
        private SimpleDraweeView coverView;
        private TextView actionButton;
        private TextView dayView;
        private GiftListBean gift;

        public UserGiftViewHolder2(@NonNull View view, UserGiftListener listener) {
            super(view);
            dayView = view.findViewById(R.id.tv_day);
            actionButton = view.findViewById(R.id.view_btn);
            titleView = view.findViewById(R.id.tv_title_history_common);
            coverView = view.findViewById(R.id.iv_cover_history_common);
        }

        public void bind(GiftListBean gift) {
            this.gift = gift;
            if (this.gift == null) {
                return;
            }
            dayView.setText(gift.dayTitle);
            // 今日任务但不可领取（也就是已领取）情况下
            if (this.gift.isToday && !this.gift.isTodayReceiveEnable()) {
                actionButton.setText("已领取");
            } else {
                actionButton.setText(this.gift.statusTitle);
            }
            titleView.setText(this.gift.giftTitle);
            coverView.setImageURI(this.gift.imgUrl);
            // 可领取和不可领取按钮的样式处理
            if (this.gift.isTodayReceiveEnable()) {
                actionButton.setBackgroundResource(R.drawable.acg_base_dialog_confirm_btn);
                actionButton.setTextColor(itemView.getResources().getColor(R.color.color_white));
            } else {
                actionButton.setBackgroundResource(R.drawable.btn_white_shape_bg);
                actionButton.setTextColor(itemView.getResources().getColor(R.color.color_999999));
            }
            // Runs last, so it overrides both styling branches above. A row matching mDrawedTaskId
            // shows the grey "claimed" look even if its gift still reports itself as claimable.
            if (mDrawedTaskId != null && mDrawedTaskId.equals(this.gift.taskId)) {
                // 刚领取成功
                actionButton.setBackgroundResource(R.drawable.btn_white_shape_bg);
                actionButton.setTextColor(itemView.getResources().getColor(R.color.color_999999));
                actionButton.setText("已领取");
            }
        }
    }
}
