/*
 * Shows the paid-download dialog for a batch of selected episodes. It reads the prices, balance,
 * coupon and membership values from the argument Bundle, fills the inflated layout with them and
 * decides which hints are shown. The balance-versus-price check decides whether the main button
 * pays or recharges. Each button dismisses the dialog first and then reports the choice to the
 * listener passed to setOrderAndBuyListener, if one was set. In portrait the window is raised and
 * animated when the view is created, and onResume sets its width.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.controller.OrderAndBuyController;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.velreren.baselib.utils.ui.DensityUtils;
/**
 * 选择下载集数的付费弹窗
 */
public class SelectEpisodeIdsDialogFragment extends AcgBaseDialogFragment {

    TextView mSelectEpisode;//选择下载集数
    TextView mReaderPayTvShouldPayCount;//应付书币数
    TextView mReaderPayTvShouldPayCountBeforeDiscount;//折扣前原价
    TextView mReaderPayTvShowSpecialOffer;//标题是否展示“限时优惠”
    TextView mCouponOffer;//标题右边出现的优惠券是否使用
    TextView offset_card_reduction_tv;//标题旁边抵用券抵扣
    LinearLayout mReadPayLlShouldPay;
    TextView mReaderPayTvBalance;//余额的书币数
    LinearLayout mReadPayLlBalance;
    Button mReaderPayBtnPay;//购买按钮
    TextView mReaderPayBtnClose;//直接关闭按钮

    TextView reader_pay_member_free_notify;//开通会员
    TextView reader_pay_tv_show_member_discount;//显示会员折扣。

    /**
     * Receives the pay, recharge, cancel and buy-VIP choices. It may stay null, and then the
     * buttons only close the dialog.
     */
    private OrderAndBuyController.OrderActionListener mListener;

    /**
     * Bundle key for a boolean argument, read in onCreateView with false as the default.
     */
    public static final String SHOW_DOWNLOAD_NOT_FREE_NOTIFY = "showDownloadNotFreeNotify";

    public void setOrderAndBuyListener(OrderAndBuyController.OrderActionListener orderAndBuyListener) {
        mListener = orderAndBuyListener;
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // window size is set in onResume instead.
        view = inflater.inflate(R.layout.dialogfragment_select_episode, null);

        // Removes the dialog window's default background, so only the inflated layout's own
        // drawing shows around the content.
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        getDialog().getWindow().setBackgroundDrawable(drawable);

        mSelectEpisode = (TextView) view.findViewById(R.id.select_episode);
        mReaderPayTvShouldPayCount = (TextView) view.findViewById(R.id.reader_pay_tv_should_pay_count);
        mReaderPayTvShouldPayCountBeforeDiscount = (TextView) view.findViewById(R.id.reader_pay_tv_should_pay_count_before_discount);
        mReaderPayTvShowSpecialOffer = (TextView) view.findViewById(R.id.reader_pay_tv_show_special_offer);
        mCouponOffer = (TextView) view.findViewById(R.id.coupon_offer);
        offset_card_reduction_tv = (TextView) view.findViewById(R.id.offset_card_reduction_tv);
        mReadPayLlShouldPay = (LinearLayout) view.findViewById(R.id.read_pay_ll_should_pay);
        mReaderPayTvBalance = (TextView) view.findViewById(R.id.reader_pay_tv_balance);
        mReadPayLlBalance = (LinearLayout) view.findViewById(R.id.read_pay_ll_balance);
        mReaderPayBtnPay = (Button) view.findViewById(R.id.reader_pay_btn_pay);
        mReaderPayBtnClose = (TextView) view.findViewById(R.id.reader_pay_btn_close);
        reader_pay_member_free_notify = (TextView) view.findViewById(R.id.reader_pay_member_free_notify);
        reader_pay_tv_show_member_discount = (TextView) view.findViewById(R.id.reader_pay_tv_show_member_discount);

        Window window = getDialog().getWindow();

        //竖屏时弹窗上移并设置弹出动画
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            // Subtracting 60dp from the window's y offset raises the dialog, as the original
            // comment says.
            WindowManager.LayoutParams lp = window.getAttributes();
            int marginHeight = DensityUtils.dip2px(ComicsApplication.applicationContext, 60);
            lp.y -= marginHeight;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.cartoon_dialog_anim);
        }

        // getArguments() must be non-null here. Any missing int key reads as 0, which hides the
        // special-offer label and both coupon labels and treats the balance as 0.
        Bundle data = getArguments();
        int count = data.getInt("count");//已选中集数，
        int remain = data.getInt("remain");//用户余额，
        int hasOriginalPrice = data.getInt("has_original_price");//是否有限时优惠 //1 存在 0 不存在
        // The int casts drop the fraction, so a price of 9.9 is shown as 9.
        int original_price = (int) data.getDouble("original_price");//原价
        int raw_price = (int) data.getDouble("raw_price");
        int price = (int) data.getDouble("price");//应付
        double discount = data.getDouble("discount");
        int coupon_count = data.getInt("coupon_count"); //>0 存在优惠券
        int coupon_type = data.getInt("coupon_type"); //1 非折扣  2 折扣券

        int hasMemberDiscount = data.getInt("has_member_discount");//是否有会员折扣
        int memberDiscount = data.getInt("member_discount");//开通会员折扣
        int memberType = data.getInt("member_benefitType", -1);

        boolean needShowDownloadNotify = data.getBoolean(SHOW_DOWNLOAD_NOT_FREE_NOTIFY, false);

        String content_txt = getString(R.string.download_many_pay_episode, count);
        mSelectEpisode.setText(content_txt);//已选中集数

        String read_pay_qidou = getString(R.string.read_pay_qidou);
        mReaderPayTvShouldPayCount.setText(price + read_pay_qidou);//应付书币数

        if (hasOriginalPrice == 1) {
            mReaderPayTvShowSpecialOffer.setVisibility(View.VISIBLE);
        } else {
            mReaderPayTvShowSpecialOffer.setVisibility(View.GONE);
        }
        //coupon_count>0时，coupon_type判断优惠券用于折扣或非折扣  coupon_count为0不展示优惠券
        if(coupon_count > 0) {
            mCouponOffer.setVisibility(coupon_type == 1 ? View.VISIBLE : View.GONE);
            offset_card_reduction_tv.setVisibility(coupon_type == 2 ? View.VISIBLE : View.GONE);
        } else {
            mCouponOffer.setVisibility(View.GONE);
            offset_card_reduction_tv.setVisibility(View.GONE);
        }

        String discountCountBeforeDiscount = "";
        // For example, price 80 with original_price 100 shows "100" plus the currency unit, struck
        // through. When both are 100 the text stays empty and nothing is visible.
        if(price != original_price){//使用了折扣，就要算出使用折扣前的原价
            discountCountBeforeDiscount = original_price + read_pay_qidou;
        }
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags and adds the
        // strike-through line.
        mReaderPayTvShouldPayCountBeforeDiscount.getPaint().setFlags(mReaderPayTvShouldPayCountBeforeDiscount.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mReaderPayTvShouldPayCountBeforeDiscount.setText(discountCountBeforeDiscount);

        mReaderPayTvBalance.setText(remain + read_pay_qidou);//余额书币数
        // An equal balance is enough to buy: remain 50 with price 50 gets the buy button, while
        // remain 49 gets the recharge-then-buy button.
        if (remain >= price) {//余额大于应付书币
            mReaderPayBtnPay.setText(getResources().getString(R.string.read_pay_buy));
            mReaderPayBtnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler dismisses before calling the listener, so the dialog closes
                    // even when no listener is set.
                    dismiss();
                    if (mListener != null) {
                        mListener.onPay();
                    }
                }
            });
        } else {
            mReaderPayBtnPay.setText(getResources().getString(R.string.read_pay_buy_after_recharge));
            mReaderPayBtnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onRecharge();
                    }
                }
            });
        }

        mReaderPayBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        // The membership hint is hidden for fun-VIP users and for member_benefitType <= 0. A
        // missing key defaults to -1, which also hides it. Hiding the hint also removes its click
        // handler.
        if(UserUtils.isFunVip()) {//目前登录用户为泛VIP用户，不展示开通会员提示
            reader_pay_member_free_notify.setVisibility(View.GONE);
            reader_pay_member_free_notify.setOnClickListener(null);
        } else if(memberType <= 0) {//没有会员权益类型，不展示开通会员提示
            reader_pay_member_free_notify.setVisibility(View.GONE);
            reader_pay_member_free_notify.setOnClickListener(null);
        } else {
            // Type 1 keeps whatever text the layout gives the hint. Every other positive type
            // replaces that text.
            if(memberType != 1) { //类型1时保留默认文案
                String text;
                if(hasMemberDiscount == 1) {
                    // The discount is written as a Chinese numeral: member_discount 8 becomes "八".
                    text = getResources().getString(R.string.read_pay_member_discount_notify, discountIntToStr(memberDiscount));
                } else {
                    text = getResources().getString(R.string.read_pay_member_default_discount_notify);
                }
                reader_pay_member_free_notify.setText(text);
            }
            reader_pay_member_free_notify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(mListener != null) {
                        mListener.onBuyVip();
                    }
                }
            });
        }

        // This label is independent of the membership hint above. It shows member_discount as a
        // plain number whenever has_member_discount is 1, even for users whose hint is hidden.
        if(hasMemberDiscount == 1){//有会员优惠
            reader_pay_tv_show_member_discount.setText(getContext().getResources().getString(R.string.read_pay_member_discount, memberDiscount));
            reader_pay_tv_show_member_discount.setVisibility(View.VISIBLE);
        } else {
            reader_pay_tv_show_member_discount.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Maps 1 to 9 to the matching Chinese numeral. Any other value, including 0, negatives and 10
     * or more, yields the zero numeral.
     */
    private String discountIntToStr(int discount) {
        String discountStr = "";
        switch (discount) {
            case 1:
                discountStr = "一";
                break;
            case 2:
                discountStr = "二";
                break;
            case 3:
                discountStr = "三";
                break;
            case 4:
                discountStr = "四";
                break;
            case 5:
                discountStr = "五";
                break;
            case 6:
                discountStr = "六";
                break;
            case 7:
                discountStr = "七";
                break;
            case 8:
                discountStr = "八";
                break;
            case 9:
                discountStr = "九";
                break;
            default:
                discountStr="零";
                break;
        }
        return discountStr;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        // The width is fixed at 285dp and the height follows the content. This is reapplied every
        // time the fragment resumes.
        int width = DensityUtils.dip2px(getActivity(), 285);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
