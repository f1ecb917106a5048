/*
 * Backs the RecyclerView of VIP types on the "more VIP" screen. Position 0 is always a
 * MoreUserView header bound to the whole MoreVipData. Every later position is a card bound to one
 * entry of vipTypeInfoList, offset by one. Header buttons call UserLoginTools with the adapter's
 * context cast to Activity, so that context must be an Activity. Card taps branch on the entry's
 * type: they either hand the product to the IOnMoreVipCallback, open a webview, or start a
 * registered task.
 */
package com.iqiyi.pay.vip.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.ShadowDrawable;
import com.iqiyi.pay.biz.PayRegisteredTask;
import com.iqiyi.vipcashier.model.MoreVipData;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;

import java.util.List;

import org.velreren.android.video.pay.R;

public class MoreVipAdapter extends RecyclerView.Adapter<MoreVipAdapter.BaseViewHolder> {

    private Context mContext;
    /**
     * Read at bind time, so replacing its list changes counts only after the adapter is notified.
     */
    private MoreVipData data;
    private IOnMoreVipCallback mMoreVipCallback;
    
    public void setIOnMoreVipCallback(IOnMoreVipCallback moreVipCallback) {
        mMoreVipCallback = moreVipCallback;
    }

    public MoreVipAdapter(Context context, MoreVipData data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            MoreUserView view = new MoreUserView(mContext);
            UserViewHolder holder = new UserViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.p_vip_more_card,parent,false);
            CardViewHolder holder = new CardViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position == 0) {
            holder.bind(mContext,position,data);
        } else {
            MoreVipData.VipTypeInfo info = data.vipTypeInfoList.get(position - 1);
            holder.bind(mContext,position, info);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (position == 0){
            // 局部刷新只处理头部
            holder.bind(mContext,position,data);
        }
    }

    @Override
    public int getItemCount() {
        if (data != null && data.vipTypeInfoList != null) {
            return data.vipTypeInfoList.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Shared base type, so that onBindViewHolder can bind either row through one call. Each
     * subclass casts data to the type it expects.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default. Subclasses override it.
         */
        void bind(Context context,int position, Object data) {
            
        }
    }

    /**
     * The constructor styles the button once per holder, not per bind, because the look doesn't
     * depend on the data.
     */
    private class CardViewHolder extends BaseViewHolder {
        
        public RelativeLayout backGround;
        
        public ImageView cardImg;
        
        public TextView cardTitle;
        
        public TextView cardSubTitle;
        
        public TextView cardButton;

        CardViewHolder(View itemView) {
            super(itemView);
            backGround = itemView.findViewById(R.id.backGround);
            cardImg = itemView.findViewById(R.id.cardImg);
            cardTitle = itemView.findViewById(R.id.cardTitle);
            cardSubTitle = itemView.findViewById(R.id.cardSubTitle);
            cardButton = itemView.findViewById(R.id.cardButton);
            int distanceX = BaseCoreUtil.dip2px(mContext, 2);
            int distanceY = BaseCoreUtil.dip2px(mContext, 4);
            int paddingX = BaseCoreUtil.dip2px(mContext, 12);
            int paddingY = BaseCoreUtil.dip2px(mContext, 8);
            int heightInner = BaseCoreUtil.dip2px(mContext, 30);
            int radius = BaseCoreUtil.dip2px(mContext, 3);
            // The height is the 30dp inner area plus the 4dp shadow offset on both top and bottom,
            // so the shadow has room inside the view.
            cardButton.getLayoutParams().height = heightInner+2*distanceY;
            cardButton.setPadding(paddingX + distanceY, paddingY, paddingX + distanceY, paddingY);
            ShadowDrawable shadowDrawable = new ShadowDrawable();
            shadowDrawable.setBack(Color.parseColor("#fff0d19e"), Color.parseColor("#ffdcbb88"), radius);
            shadowDrawable.setShade(Color.parseColor("#66c2c2c2"), distanceX, distanceY);
            shadowDrawable.initPaint();
            ViewCompat.setBackground(cardButton, shadowDrawable);
            cardButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        @Override
        void bind(Context context,int position, Object data) {
            final MoreVipData.VipTypeInfo info = (MoreVipData.VipTypeInfo) data;
            if (info != null) {
                cardImg.setTag(info.icon);
                ImageLoader.loadImage(cardImg);
                cardTitle.setText(info.name);
                // Turns the two-character sequence backslash-n from the data into real line
                // breaks. For example, a text of "a\nb" sent as literal characters shows on two
                // lines. info.text must not be null here.
                String text = info.text.replace("\\n","\n");
                cardSubTitle.setText(text);
                cardButton.setText(context.getString(R.string.p_vip_autorenew_panel_btn3));
                backGround.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 1-支付,2-H5
                        if ("1".equals(info.type)) {
                            mMoreVipCallback.onGetData(info.vipType, info.pid, info.serviceCode);
                        } else if ("2".equals(info.type)) {
                            QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                            builder.setUrl(info.url);
                            builder.setTitle(info.name);
                            QYPayWebviewBean bean = builder.build();
                            PayBaseInfoUtils.toWebview(context, bean);
                            // Only the webview and registered-task paths send this pingback, and
                            // both send it with empty arguments.
                            VipPingbackHelper.clickOpenOneVip("","","");
                        }else if ("3".equals(info.type)) {
                            PayRegisteredTask.getInstance().initRegisteredData(context,info.url);
                            VipPingbackHelper.clickOpenOneVip("","","");
                        }
                    }
                });
            }
        }
    }
    
    private class UserViewHolder extends BaseViewHolder {

        public MoreUserView userView;

        /**
         * The header view is created in code without inflating itself, so the holder runs init
         * here, before any bind calls show.
         */
        UserViewHolder(View itemView) {
            super(itemView);
            userView = (MoreUserView) itemView;
            if (userView != null) {
                userView.init();
            }
        }

        @Override
        void bind(Context context,int position, Object data) {
            MoreVipData moreData = (MoreVipData) data;
            if (moreData != null) {
                userView.show(moreData.openedVipTypeCount,moreData.superList);
                userView.setOnMoreUserCallback(new MoreUserView.IOnMoreUserCallback() {
                    @Override
                    public void onLogin() {
                        // The header's context must be an Activity, or this cast fails when the
                        // button is tapped.
                        UserLoginTools.loginHalf((Activity) mContext);
                    }

                    @Override
                    public void onRegister() {
                        UserLoginTools.toRegister((Activity) mContext);
                    }

                    @Override
                    public void onChange() {
                        UserLoginTools.toChangeUser((Activity) mContext);
                    }
                });
            }
        }
    }
    
    /**
     * Receives the VIP type, product id and service code when a pay-type card is tapped.
     */
    public interface IOnMoreVipCallback {
        void onGetData(String vipType,String pid,String serviceCode);
    }
}
