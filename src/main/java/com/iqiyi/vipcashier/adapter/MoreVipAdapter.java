/*
 * Drives a list with one header row showing the user's VIP summary, followed by one card row per
 * entry in MoreVipData.vipTypeInfoList. Row 0 always uses the header view type and binds the whole
 * MoreVipData; row n binds list entry n-1. setData only stores the data and the PayDataParams
 * without notifying, so the caller has to trigger a refresh. Card clicks pick their action from
 * the entry's type string. Those actions read the stored PayDataParams and the MoreVipCallback
 * registered through setIOnMoreVipCallback.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.util.PayBaseUtils;
import com.iqiyi.basepay.util.PayDrawableUtils;
import com.iqiyi.basepay.util.PayThemeReader;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.JumpParams;
import com.iqiyi.vipcashier.jump.PayJumpHelper;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.vipcashier.model.PayDataParams;
import com.iqiyi.vipcashier.pingback.VipPingback;
import com.iqiyi.vipcashier.views.VipUserView;

import java.util.List;

public class MoreVipAdapter extends RecyclerView.Adapter<MoreVipAdapter.BaseViewHolder> {

    /**
     * View type for the header row built around VipUserView; only position 0 gets it.
     */
    private static final int USER_VIEWTYPE = 1;
    /**
     * View type for every row after the header, inflated from the card layout.
     */
    private static final int CARD_VIEWTYPE = 2;
    private MoreVipData data;
    private Context mActivity;
    private MoreVipCallback mMoreVipCallback;
    private PayDataParams dataParams;

    public MoreVipAdapter(Context mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; for example, three VIP type entries give four rows. With
        // no data or no entry list there are no rows, so the header is not shown either.
        if (data != null && data.vipTypeInfoList != null)
            return data.vipTypeInfoList.size() + 1;
        else
            return 0;
    }

    /**
     * Stores references only and sends no change notification; the caller must call a notify
     * method for the list to update.
     */
    public void setData(MoreVipData data, PayDataParams dataParams) {
        this.data = data;
        this.dataParams = dataParams;
    }

    public void setIOnMoreVipCallback(MoreVipCallback callback) {
        this.mMoreVipCallback = callback;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == USER_VIEWTYPE) {
            // The header view is created in code from the stored context rather than inflated into
            // the parent.
            return new UserViewHolder(new VipUserView(mActivity));
        } else {
            return new CardViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.p_vip_more_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Position 0 receives the whole MoreVipData; other positions are shifted down by one, so
        // position 1 binds vipTypeInfoList.get(0).
        if (position == 0) {
            holder.bind(mActivity, position, data);
        } else {
            MoreVipData.VipTypeInfo info = data.vipTypeInfoList.get(position - 1);
            holder.bind(mActivity, position, info);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // With payloads, only the header is rebound; a partial update aimed at a card row leaves
        // that card as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (position == 0) {
                holder.bind(mActivity, position, data);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return USER_VIEWTYPE;
        } else {
            return CARD_VIEWTYPE;
        }
    }

    private class CardViewHolder extends BaseViewHolder {

        public RelativeLayout background;
        public ImageView cardImage;
        public TextView cardTitle;
        public TextView cardSubTitle;
        public TextView cardButton;

        CardViewHolder(View v) {
            super(v);
            background = v.findViewById(R.id.backGround);
            cardImage = v.findViewById(R.id.cardImg);
            cardTitle = v.findViewById(R.id.cardTitle);
            cardSubTitle = v.findViewById(R.id.cardSubTitle);
            cardButton = v.findViewById(R.id.cardButton);
            // Button text color and its gradient background come from the theme once, when the
            // holder is created, not on each bind.
            cardButton.setTextColor(PayThemeReader.getInstance().getColor("more_vip_buy_btn_text_color"));
            // The gradient runs between the theme's left and right colors, with all four corner
            // radii set to 4dp converted to pixels.
            PayDrawableUtils.setGradientRadiusBackground(cardButton, PayThemeReader.getInstance().getColor("more_vip_buy_btn_left_gradient_bg_color"), PayThemeReader.getInstance().getColor("more_vip_buy_btn_right_gradient_bg_color"),
                    PayBaseUtils.dip2px(mActivity, 4), PayBaseUtils.dip2px(mActivity, 4), PayBaseUtils.dip2px(mActivity, 4), PayBaseUtils.dip2px(mActivity, 4));
        }

        @Override
        void bind(Context context, int position, Object data) {
            // The cast relies on onBindViewHolder passing a VipTypeInfo to card holders; a null
            // entry leaves the card unbound.
            final MoreVipData.VipTypeInfo info = (MoreVipData.VipTypeInfo) data;
            if (info != null) {
                // The icon URL is put in the view's tag, and ImageLoader then loads the image for
                // this view.
                cardImage.setTag(info.icon);
                ImageLoader.loadImage(cardImage);
                cardTitle.setText(info.name);
                cardTitle.setTextColor(PayThemeReader.getInstance().getColor("vip_base_text_color1"));

                // Turns the two-character sequence backslash-n in the server text into real line
                // breaks, so "A\nB" written literally shows on two lines.
                String subTitle = info.text.replace("\\n", "\n");
                cardSubTitle.setText(subTitle);
                cardSubTitle.setTextColor(PayThemeReader.getInstance().getColor("vip_base_text_color2"));

                cardButton.setText((context.getString(R.string.p_vip_autorenew_panel_btn3)));
                // The card background gets a themed color with corner radius 6 on every corner.
                PayDrawableUtils.setRadiusBackground(background, PayThemeReader.getInstance().getColor("more_vip_bg_color"), 6, 6, 6, 6);

                // A new listener replaces the old one on each bind, so a recycled card acts on the
                // entry it currently shows.
                background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "1" does nothing, "2" and "3" jump to info.url with different jump
                        // codes and send a click pingback, and any other value also does nothing.
                        if ("1".equals(info.type)) {
                            return;
                        }
                        if ("2".equals(info.type)) {
                            JumpParams extra = new JumpParams();
                            extra.url = info.url;
                            PayJumpHelper.jump(context, 6, extra);
                            // Reads the PayDataParams from the last setData call on the adapter.
                            VipPingback.sendClickPingback(MoreVipAdapter.this.dataParams.statParam);
                            return;
                        }

                        if ("3".equals(info.type)) {
                            JumpParams extra = new JumpParams();
                            extra.url = info.url;
                            PayJumpHelper.jump(context, 4, extra);
                            VipPingback.sendClickPingback(MoreVipAdapter.this.dataParams.statParam);
                            // Only type "3" also calls onFinish, so a callback must be registered
                            // before such a card can be clicked.
                            mMoreVipCallback.onFinish();
                            return;
                        }
                    }
                });
            }
        }
    }

    private class UserViewHolder extends BaseViewHolder {
        public VipUserView userView;

        UserViewHolder(View v) {
            super(v);
            userView = (VipUserView) v;
        }

        @Override
        void bind(Context context, int position, Object data) {
            MoreVipData data1 = (MoreVipData) data;
            if (data1 == null) {
                return;
            }
            userView.setIconList(data1.superList);
            // Any count other than exactly "0", including null, uses the formatted "my VIP list"
            // title with the count inserted.
            if (!"0".equals(data1.openedVipTypeCount)) {
                userView.setDeadlineTitle(context.getString(R.string.p_pay_myviplist, data1.openedVipTypeCount));
            } else {
                userView.setDeadlineTitle(context.getString(R.string.p_vip_userinfo_logouttrips_4));
            }
            userView.setBtnTitle(mActivity.getString(R.string.p_vip_item_login_btn), mActivity.getString(R.string.p_vip_item_login_register), "");
            userView.setInvalideTitle("");
            // Passes the string "true" or "false" depending on whether the super list is present,
            // not on whether it is empty.
            userView.setData(mActivity, data1.superList != null ? "true" : "false", "", "", "", dataParams);
            // Runs after all setters so the view redraws with the values just set.
            userView.updateView();
        }
    }

    /**
     * Shared base type so one adapter can hold both holder kinds; its bind does nothing unless a
     * subclass overrides it.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View v) {
            super(v);
        }

        void bind(Context context, int position, Object data) {

        }
    }

    /**
     * Called after a type "3" card has jumped, letting the host close or finish the screen.
     */
    public interface MoreVipCallback {
        void onFinish();
    }
}
