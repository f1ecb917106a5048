/*
 * Renders each payment-method row in the pay type list, building view holders and refreshing them
 * through the IPayTypeItemViewAdapter callbacks. onUpdateView first decides whether a row is
 * disabled, since some pay types are greyed out once a coupon code is set. It then applies the
 * icon, the name colour, the promotion lines and the check mark, in that order. The coupon code is
 * adapter-wide state that is read on every update, so rows only reflect a new code after they are
 * updated again.
 */
package com.iqiyi.pay.vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.paytype.view.IPayTypeItemViewAdapter;
import com.iqiyi.pay.paytype.view.PayTypesView;

import org.velreren.android.video.pay.R;

public class VipPayTypeAdapter implements IPayTypeItemViewAdapter<VipPayTypeAdapter.ItemHolder>{
    /**
     * A non-empty value means a coupon is applied; null or empty leaves every row enabled.
     */
    private String mCouponCode;

    public void setCouponCode(String couponCode) {
        mCouponCode = couponCode;
    }

    @Override
    public ItemHolder onCreateViewHolder(Context context, PayType payType, int position, PayTypesView view) {
        LayoutInflater infalter = LayoutInflater.from(context);
        // The row is inflated with no parent, so it is attached to a container later.
        RelativeLayout itemView = (RelativeLayout) infalter.inflate(R.layout.p_vip_pmethod_item, null);
        ItemHolder holder = new ItemHolder(itemView, payType, position);
        holder.payTypeIcon = (ImageView) itemView.findViewById(R.id.img_1);
        holder.nameText = (TextView) itemView.findViewById(R.id.txt_p1);
        holder.promotionText = (TextView) itemView.findViewById(R.id.txt_p2);
        holder.exPromotionText = (TextView)itemView.findViewById(R.id.txt_p_other);
        holder.checkedView = (ImageView) itemView.findViewById(R.id.txt_p3);
        return holder;
    }

    @Override
    public void onUpdateView(ItemHolder itemHolder, PayTypesView view) {
        boolean disable = false;
        PayType payType = itemHolder.payType;
        // Example: pay type "302" with supportPurchase false and coupon "ABC" gets the grey icon
        // and is disabled. The same row with an empty coupon falls through to the default icon.
        if("302".equals(payType.payType) && !payType.supportPurchase && !BaseCoreUtil.isEmpty(mCouponCode)){
            //满足条件，便利店支付不可用
            itemHolder.payTypeIcon.setImageResource(R.drawable.p_pay_tw_convenience_store_unenable_new);
            disable = true;
        }else if(("326".equals(payType.payType)||"327".equals(payType.payType))&& !BaseCoreUtil.isEmpty(mCouponCode)){
            //使用优惠券以后 谷歌支付不能用了，需要显示灰色
            itemHolder.payTypeIcon.setImageResource(R.drawable.p_pay_google_icon_gray_new);
            disable = true;
        }else{
            // Enabled rows take their normal icon from the pay type code.
            PayTypeSupportHelper.setVipPayTypeIcon(payType.payType, itemHolder.payTypeIcon);
        }
        setName(payType, disable, itemHolder);
        // setPromotion must run before setExPromotion, because the latter may overwrite
        // promotionText.
        setPromotion(payType, disable, itemHolder);
        setExPromotion(payType,itemHolder);
        setCheckedImg(payType,disable,itemHolder);
    }

    private void setName(PayType payType,boolean disable,ItemHolder itemHolder){
        if(!disable){
            itemHolder.nameText.setTextColor(itemHolder.getResources().getColor(R.color.p_color_333333));
        }else {
            itemHolder.nameText.setTextColor(itemHolder.getResources().getColor(R.color.p_color_cccccc));
        }
        itemHolder.nameText.setText(payType.name);
    }

    private void setPromotion(PayType payType,boolean disable,ItemHolder itemHolder){
        if (!BaseCoreUtil.isEmpty(payType.promotion)) {
            // Example: a promotion of "5% off" is shown as "(5% off)", in grey when the row is
            // disabled and in the accent colour otherwise.
            itemHolder.promotionText.setText("(" + payType.promotion + ")");
            if(disable){
                itemHolder.promotionText.setTextColor(itemHolder.getResources().getColor(R.color.p_color_cccccc));
            }else{
                itemHolder.promotionText.setTextColor(itemHolder.getResources().getColor(R.color.p_color_bb8b51));
            }
            itemHolder.promotionText.setVisibility(View.VISIBLE);

        } else {
            itemHolder.promotionText.setVisibility(View.GONE);
        }
    }
    /**
     * The second line is used only when both promotion and exPromotion are present. With
     * exPromotion alone, it takes over the first promotion line, and with neither it hides the
     * second line.
     */
    private void setExPromotion(PayType payType, ItemHolder itemHolder){
        if (!BaseCoreUtil.isEmpty(payType.exPromotion)) {
            if (!BaseCoreUtil.isEmpty(payType.promotion)) {
                //渲染第二排
                if (!BaseCoreUtil.isEmpty(payType.exPromotion)) {
                    itemHolder.exPromotionText.setText(payType.exPromotion);
                    itemHolder.exPromotionText.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.exPromotionText.setVisibility(View.GONE);
                }

            } else {
                // Example: an empty promotion with exPromotion "Bonus" shows "Bonus" in b2b2b2 on
                // the line that setPromotion had just hidden. This colour applies even to disabled
                // rows.
                itemHolder.promotionText.setText(payType.exPromotion);
                itemHolder.promotionText.setTextColor(itemHolder.getResources().getColor(R.color.p_color_b2b2b2));
                itemHolder.promotionText.setVisibility(View.VISIBLE);
                itemHolder.exPromotionText.setVisibility(View.GONE);
            }
        } else {
            itemHolder.exPromotionText.setVisibility(View.GONE);
        }
    }
    private void setCheckedImg(PayType payType,boolean disable,ItemHolder itemHolder){
        // A disabled row always shows the unchecked image, even when isChecked is set, so it can
        // never look selected.
        if (disable) {
            itemHolder.checkedView.setImageResource(R.drawable.p_payment_unchecked);
        } else {
            if(itemHolder.isChecked){
                itemHolder.checkedView.setImageResource(R.drawable.p_payment_checked2);
            }else{
                itemHolder.checkedView.setImageResource(R.drawable.p_payment_unchecked);
            }
        }
    }

    /**
     * Adds only view references; payType, position and isChecked come from the base holder.
     */
    class ItemHolder extends PayTypesView.ItemHolder{
        ImageView payTypeIcon;
        TextView nameText;
        TextView promotionText;
        TextView exPromotionText;
        ImageView checkedView;

        public ItemHolder(View itemView, PayType payType, int position) {
            super(itemView, payType, position);
        }
    }

}
