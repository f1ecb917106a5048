/*
 * Shows a list of new-user gift cards in a RecyclerView, binding each BodyDataBean's
 * blockData.giftList into day, status, title and cover views. Binding also opens a NewUserDialog
 * on its own at most once per formatted date, with that date kept in SharedPreferences. A tap on
 * the button opens the same dialog and sends a click pingback. The adapter registers itself as the
 * dialog's GiftAcquiredListener and passes a successful claim on to the GiftCallbackListener set
 * through setHomeCardLocalListener. setData replaces the whole list and can mark one taskId as
 * already claimed.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.dialog.NewUserDialog;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class HomeCardItemAdapter_Local extends RecyclerView.Adapter<HomeCardItemAdapter_Local.CardViewHolder> implements NewUserDialog.GiftAcquiredListener {
    /**
     * Used for colours, SharedPreferences and as the host of each NewUserDialog.
     */
    private final Context mContext;
    /**
     * Backing list; setData clears and refills this same instance, so it is never null.
     */
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mBlockDataBeans = new ArrayList<>();
    /**
     * taskId whose button is forced to the claimed look; set by setData, null when there is none.
     */
    private String mDrawedTaskId;

    private GiftCallbackListener mListener;
    private static int TYPE_ITEM = 1;

    public HomeCardItemAdapter_Local(Context context) {
        this.mContext = context;
    }

    /**
     * The only holder type created; it binds one BlockDataBean and wires its button.
     */
    class GiftViewHolder extends CardViewHolder {
        public TextView dayText;
        public TextView actionButton;
        public TextView titleText;
        public SimpleDraweeView coverImage;


        public GiftViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            actionButton = itemView.findViewById(R.id.view_btn);
            titleText = itemView.findViewById(R.id.tv_title);
            coverImage = itemView.findViewById(R.id.im_cover);
        }

        @Override
        public void bind(CHCardBean.PageBodyBean.BlockDataBean item) {
            // A null item covers out-of-range positions and beans without blockData; the views are
            // then left exactly as they were.
            if (item == null || item.giftList == null) {
                return;
            }
            //每一天弹出弹窗提示,也决定了礼包下次弹窗时间
            everyDayDialog(item);
            // 礼包日期文案
            dayText.setText(item.giftList.dayTitle);
            // 礼包按钮状态文案
            actionButton.setText(item.giftList.statusTitle);
            // 礼包内容
            titleText.setText(item.giftList.giftTitle);
            // 图标
            coverImage.setImageURI(item.giftList.imgUrl);

            // 控制状态
            if ("1".equals(item.giftList.receiveEnabled)) {
                // 可领取时使用高亮按钮样式
                actionButton.setBackgroundResource(R.drawable.acg_base_dialog_confirm_btn);
                actionButton.setTextColor(mContext.getResources().getColor(R.color.color_white));

                if (mListener != null) {
                }
            } else {
                // Any receiveEnabled value other than "1", including null, gets the plain
                // white-background style.
                actionButton.setBackgroundResource(R.drawable.btn_white_shape_bg);
                actionButton.setTextColor(mContext.getResources().getColor(R.color.item_list_text_color));
            }

            // Runs after the receiveEnabled styling so a claimed taskId always overrides it:
            // receiveEnabled "1" with a taskId equal to mDrawedTaskId still ends with the plain
            // style and the claimed label.
            if (mDrawedTaskId != null && mDrawedTaskId.equals(item.giftList.taskId)) {
                actionButton.setBackgroundResource(R.drawable.btn_white_shape_bg);
                actionButton.setTextColor(mContext.getResources().getColor(R.color.item_list_text_color));
                actionButton.setText("已领取");
            }

            // A new listener is set on every bind, so a recycled holder always acts on the item it
            // currently shows.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button showing the claimed label ignores taps, whether that label came
                    // from mDrawedTaskId or from statusTitle.
                    if ("已领取".equals(actionButton.getText())) {
                        return;
                    }
                    showDialog(item);
                    // The pingback is sent even when showDialog returns early because
                    // receiveEnabled is "0".
                    pingbackClick();
                }
            });

        }
    }

    /**
     * Compares today's formatted date with the last stored one; on a new date it shows the dialog
     * and stores the date, so later binds that day do nothing. The date is stored even when
     * showDialog skips a "0" gift, so no automatic popup follows that day.
     */
    private void everyDayDialog(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        if (blockDataBean == null) {
            return;
        }
        String timeMillis = DateTimeUtils.formatDate(System.currentTimeMillis());
        String everyDayDialogTime = SharedPreferencesHelper.getInstance(mContext).getString("key_new_user_every");
        if (!timeMillis.equals(everyDayDialogTime)) {
            showDialog(blockDataBean);
            SharedPreferencesHelper.getInstance(mContext).putString("key_new_user_every", timeMillis);
        }
    }

    /**
     * Opens the dialog unless receiveEnabled is "0"; null or any other value still shows it.
     * Passing this adapter as callback routes a claim to onAcquireGiftCallBack.
     */
    private void showDialog(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        if (mContext != null && blockDataBean != null && blockDataBean.giftList != null) {

            if ("0".equals(blockDataBean.giftList.receiveEnabled)) {
                return;
            }

            NewUserDialog dialogUser = new NewUserDialog(mContext);
            dialogUser.bindGift(blockDataBean.giftList);
            dialogUser.setCallback(this);
            dialogUser.show();
        }
    }

    //礼包点击时的PingBack
    private void pingbackClick() {
        PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
        builder.setRpage("commend1");
        builder.setBlock("home_new_user");
        builder.setBizType(103);
        builder.setRseat("0");
        builder.setPingbackType("20");
        builder.send();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, and onCreateViewHolder ignores the type anyway.
        return TYPE_ITEM;
    }

    @Override
    public void onAcquireGiftCallBack(String taskId, String leftTimeDesc) {
        if (mListener != null) {
            mListener.onGiftAcquired(taskId, leftTimeDesc);
        }
    }

    public interface GiftCallbackListener {
        void onGiftAcquired(String taskId, String leftTimeDesc);
    }

    public void setHomeCardLocalListener(GiftCallbackListener listener) {
        mListener = listener;
    }


    /**
     * Returns null for an out-of-range position or a null BodyDataBean, which bind treats as
     * nothing to show.
     */
    public CHCardBean.PageBodyBean.BlockDataBean getItemByPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = mBlockDataBeans.get(position);

        return bodyDataBean != null ? bodyDataBean.blockData : null;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_card_item_local, viewGroup, false);
        return new GiftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bind(getItemByPosition(position));
    }


    @Override
    public int getItemCount() {
        return mBlockDataBeans == null ? 0 : mBlockDataBeans.size();
    }

    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list) {
        // Passes null, so any previously claimed taskId is cleared.
        setData(list, null);
    }

    public void setData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list, String drawedTaskId) {
        // A null or empty list is ignored entirely: the old items and the old mDrawedTaskId stay.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        mDrawedTaskId = drawedTaskId;

        mBlockDataBeans.clear();
        mBlockDataBeans.addAll(list);
        // Rebinds every row, which also runs everyDayDialog again for each bound item.
        notifyDataSetChanged();
    }

    /**
     * Common base so onBindViewHolder can call bind without knowing the concrete holder type.
     */
    abstract class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(CHCardBean.PageBodyBean.BlockDataBean item);

    }
}
