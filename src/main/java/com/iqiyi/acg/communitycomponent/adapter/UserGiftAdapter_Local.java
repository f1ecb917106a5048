/*
 * A RecyclerView adapter for the new-user gift cards. Each view holder binds one GiftListBean and
 * styles its button by whether today's gift can be received. While binding, it may open
 * NewUserGiftDialog by itself, at most once per formatted date, by storing that date under
 * "key_new_user_every"; NewUserGiftDialog.onShow writes the same key. The adapter is the dialog's
 * acquire callback and passes results on to an OnGiftAcquiredListener. The task id in
 * mDrawedTaskId, set through setData or updateTask, makes its row show as received whatever the
 * gift's own status says.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.basewidget.TimeUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.dialog.NewUserGiftDialog;
import com.iqiyi.acg.runtime.basemodel.GiftListBean;
import com.iqiyi.acg.runtime.pingback.PingbackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 新用户领取奖励 adapter
 */

public class UserGiftAdapter_Local extends RecyclerView.Adapter<UserGiftAdapter_Local.ComicItemViewHolder_Local_Base>
        implements NewUserGiftDialog.OnGiftAcquireCallBackListener {
    /**
     * setData replaces this reference and may set it to null, which is why getItemCount checks for
     * null and everything else reads the size through getItemCount.
     */
    private List<GiftListBean> dataList = new ArrayList<>();
    /**
     * The id of the task already claimed, whose card is drawn as received; the one-argument
     * setData sets it to null, and then no row is overridden.
     */
    private String mDrawedTaskId = "";

    private OnGiftAcquiredListener mListener;

    /**
     * Returns null for any position outside 0 to getItemCount() - 1 instead of throwing.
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

    @NonNull
    @Override
    public ComicItemViewHolder_Local_Base onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ComicItemViewHolder_Local_Base(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.usergift_card_item_local, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComicItemViewHolder_Local_Base holder, int position) {
        holder.bindGift(dataList.get(position));
    }

    /**
     * Called by the dialog after a successful claim; the result is dropped if no listener has been
     * set.
     */
    @Override
    public void onAcquireGiftCallBack(String taskId, String leftDateDes) {
        if(mListener != null) {
            mListener.onGiftAcquired(taskId, leftDateDes);
        }
    }

    public class ComicItemViewHolder_Local_Base extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GiftListBean gift;

        public TextView dayText;
        public TextView actionButton;

        public TextView titleText;
        public SimpleDraweeView coverImage;

        public ComicItemViewHolder_Local_Base(@NonNull View itemView) {
            super(itemView);

            dayText = itemView.findViewById(R.id.tv_day);
            actionButton = itemView.findViewById(R.id.view_btn);
            titleText = itemView.findViewById(R.id.tv_title_history_common);
            coverImage = itemView.findViewById(R.id.iv_cover_history_common);
            actionButton.setOnClickListener(this);
        }

        public void bindGift(GiftListBean gift) {
            this.gift = gift;
            if (null == this.gift)
                return;

            dayText.setText(gift.dayTitle);
            actionButton.setText(this.gift.statusTitle);

            titleText.setText(this.gift.giftTitle);
            coverImage.setImageURI(this.gift.imgUrl);

            // Binding alone can open the dialog. Because the date is stored the first time, only
            // the first receivable gift bound on a given date opens it.
            showDialogOncePerDay(this.gift);

            if (this.gift.isTodayReceiveEnable()){
                actionButton.setBackgroundResource(R.drawable.acg_base_dialog_confirm_btn);
                actionButton.setTextColor(itemView.getResources().getColor(R.color.color_white));
            }
            else {
                actionButton.setBackgroundResource(R.drawable.btn_white_shape_bg);
                actionButton.setTextColor(itemView.getResources().getColor(R.color.item_list_text_color));
            }

            // Applied after the status styling so that it wins: the claimed task shows the white
            // button and "已领取" even if the bean still reports it as receivable.
            if(mDrawedTaskId != null && mDrawedTaskId.equals(this.gift.taskId)) {
                actionButton.setBackgroundResource(R.drawable.btn_white_shape_bg);
                actionButton.setTextColor(itemView.getResources().getColor(R.color.item_list_text_color));
                actionButton.setText("已领取");
            }
        }

        @Override
        public void onClick(View v) {
            // A tap needs isToday as well as isTodayReceiveEnable, while the automatic popup
            // checks only isTodayReceiveEnable. So a receivable gift for another day can pop up
            // but does nothing when tapped.
            if (!canReceiveToday(gift)) {
                return;
            }

            showGiftDialog(gift);
            trackNewUserClick();
        }

        /**
         * If the formatted date stored under the key equals today's, nothing is shown. Otherwise
         * the dialog is shown and today's date is written, so later binds on the same date skip
         * it.
         */
        private void showDialogOncePerDay(GiftListBean gift) {
            if (null == gift)
                return;

            if (gift.isTodayReceiveEnable()) {
                String currentDate = TimeUtils.formatDate(System.currentTimeMillis());
                String recordDate = PreferenceHelper.getInstance(itemView.getContext()).getString("key_new_user_every");
                if (!currentDate.equals(recordDate)) {
                    showGiftDialog(gift);
                    PreferenceHelper.getInstance(itemView.getContext()).putString("key_new_user_every", currentDate);
                }
            }
        }

        /**
         * Each call builds a new dialog with this adapter as its callback and priority level 3500.
         * setGift has to come before show, because the dialog reads the gift in onShow.
         */
        private void showGiftDialog(GiftListBean gift) {
            if(gift == null)
                return;
            NewUserGiftDialog newUserGiftDialog = new NewUserGiftDialog();
            newUserGiftDialog.setAcquireCallback(UserGiftAdapter_Local.this);
            newUserGiftDialog.setGift(gift)
                    .setPriorityLevel(3500)
                    .show();
        }

        private boolean canReceiveToday(GiftListBean gift) {
            return gift != null && gift.isToday && gift.isTodayReceiveEnable();
        }

        /**
         * Sends a click pingback with fixed fields: block commend1, page home_new_user, action
         * 103, seat 0, type 20.
         */
        private void trackNewUserClick() {
            PingbackManager.PingbackBuilder builder = PingbackManager.getInstance().newBuilder();
            builder.setBlock("commend1");
            builder.setPage("home_new_user");
            builder.setAction("103");
            builder.setSeat("0");
            builder.setType("20");
            builder.send();
        }
    }

    /**
     * Clears any claimed-task override, because it passes null as the task id.
     */
    public void setData(List<GiftListBean> list) {
        setData(list,null);
    }

    public void setHomeCardLocalListener(OnGiftAcquiredListener listener) {
        mListener = listener;
    }

    public interface OnGiftAcquiredListener {
        void onGiftAcquired(String taskId, String leftDateDes);
    }

    /**
     * Keeps the given list object itself rather than a copy and redraws every row, so the new
     * override takes effect on all visible cards.
     */
    public void setData(List<GiftListBean> list, String taskIdString) {
        this.mDrawedTaskId = taskIdString;
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * An empty id is ignored. Only the first row whose taskId matches is refreshed, since the loop
     * stops there, and mDrawedTaskId is updated even when no row matches.
     */
    public void updateTask(String taskId) {
        if(TextUtils.isEmpty(taskId)) {
            return;
        }

        mDrawedTaskId = taskId;
        int count = getItemCount();
        for (int i = 0; i < count; i ++) {
            GiftListBean giftInfo = dataList.get(i);
            if(giftInfo != null && TextUtils.equals(mDrawedTaskId, giftInfo.taskId)) {
                notifyItemChanged(i);
                break;
            }
        }
    }
}
