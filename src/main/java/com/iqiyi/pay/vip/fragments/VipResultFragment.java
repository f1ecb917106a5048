/*
 * Builds the payment-success page from the PayResultData passed in the "presult" argument.
 * onViewCreated appends rows to the result_page container in a fixed order: title, user, price,
 * product, gifts and deadline, then a divider, then two sell sections each with its own title,
 * then a focus carousel, and last a WeChat red-packet popup. A flag set in onCreate for one fixed
 * pid switches the price, product and deadline rows to their vod fields and labels. Rows are built
 * by showOne (one value) and showTwo (a value plus an optional struck-through second value), and
 * both skip a row whose main value is empty.
 */
package com.iqiyi.pay.vip.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.basepay.view.FocusView;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.pingback.VipResultPingbackHelper;
import com.iqiyi.pay.vip.utils.VipJumpUtil;
import com.iqiyi.pay.vip.views.SellProductView;
import com.iqiyi.pay.vippayment.models.PayResultData;
import org.velreren.android.video.pay.vippayment.models.WXHBData;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;

public class VipResultFragment extends VipBaseFragment{
    /**
     * Looked up from the activity; when it is null, every append is skipped without error.
     */
    private LinearLayout result_page;
    private PayResultData mPayResultData;
    /**
     * Created at most once, by showWXRed, and shown only after its background image loads.
     */
    private PopupWindow showRedPopWindow = null;
    /**
     * Chooses the vod fields and labels in showPrice, showProduct and showProductDeadline.
     */
    private boolean isDemandExpcode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "presult" argument mPayResultData stays null.
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("presult")) {
            mPayResultData = (PayResultData) bundle.getSerializable("presult");
            isDemandExpcode = mPayResultData.pid.equals("ad283c876955473f");
        }else {
            mPayResultData = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached again on each resume, replacing the earlier one. Unlike the
        // hardware back key, this button sets the result intent before finishing.
        if (getView() != null) {
            View phoneTopBack = getView().findViewById(R.id.phoneTopBack);
            if(phoneTopBack != null) {
                phoneTopBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReturnData(mPayResultData);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_vip_result_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Call order is display order, because each helper appends to the end of result_page.
        // Nothing is built when the activity is unavailable. The page pingback fires after the
        // rows are added.
        if(isActivityAvailable()) {
            result_page = (LinearLayout)getActivity().findViewById(R.id.result_page);
            showTitle();
            showUser();
            showPrice();
            showProduct();
            showSendProduct();
            showProductDeadline();
            addDivider();

            showSellTitle(mPayResultData.titleOne);
            showFirstSell();
            addBlank();

            showSellTitle(mPayResultData.titleTwo);
            showSecSell();

            showFocusView();

            showWXRed();

            VipResultPingbackHelper.showPage();
        }
    }

    @Override
    public void onBackPressedInFragment() {
        if(getActivity() != null) {
            getActivity().finish();
        }
    }
    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    //显示标题信息
    private void showTitle() {
        setTitle(getString(R.string.pay_vip_deal_success));
    }
    /**
     * The row is omitted when the name is empty. Otherwise the name is cut to its first 8
     * characters and the hidden phone, if any, is appended in parentheses: "abcdefghij" with phone
     * "P" becomes "abcdefgh(P)".
     */
    private void showUser() {
        String username = UserInfoTools.getUserName();
        if (!BaseCoreUtil.isEmpty(username)) {
            if (username.length() > 8) {
                username = username.substring(0, 8);
            }
            if( !BaseCoreUtil.isEmpty( UserInfoTools.getUserHidePhone() ) ) {
                username = username + "(" + UserInfoTools.getUserHidePhone() + ")";
            }
            showOne(getString(R.string.p_pay_passport_name), username);
        }
    }
    /**
     * Outside the vod case, payType "32" shows fee as raw text, while other types format it with
     * priceFormatD4. The original price is kept only when it is strictly greater than fee, and
     * showTwo then strikes it through. If fee equals originalPrice, original_price stays empty and
     * the second slot becomes INVISIBLE. The currency symbol for monetaryUnit is prefixed to each
     * shown price. In the vod case only vodPrice is shown.
     */
    private void showPrice() {
        String total_price = "" ;
        String original_price = "";
        if(!isDemandExpcode) {
            if ("32".equals(mPayResultData.payType)) {
                total_price = String.valueOf(mPayResultData.fee);
            } else {
                total_price = PriceFormatter.priceFormatD4(mPayResultData.fee);
                if(mPayResultData.fee < mPayResultData.originalPrice){
                    original_price = PriceFormatter.priceFormatD4(mPayResultData.originalPrice);
                }
            }
            total_price = PriceFormatter.getCurrencySymbol(getActivity(),mPayResultData.monetaryUnit) + total_price;
            if(!BaseCoreUtil.isEmpty(original_price)) {
                original_price = PriceFormatter.getCurrencySymbol(getActivity(),mPayResultData.monetaryUnit) + original_price;
            }

            showTwo(getString(R.string.p_pay_total_price), total_price, original_price );
        }else{
            original_price = PriceFormatter.getCurrencySymbol(getActivity(),mPayResultData.monetaryUnit) + PriceFormatter.priceFormatD4(mPayResultData.vodPrice);
            showTwo(getString(R.string.p_video_price), original_price, "" );
        }
    }

    private void showProduct(){
        String productName = "";
        if(!isDemandExpcode) {
            // Name, amount and the unit text from getUnit are joined with no separator.
            productName = mPayResultData.name + mPayResultData.amount + PriceFormatter.getUnit(getActivity(), mPayResultData.unit);
            showOne(getString(R.string.p_pay_product_title), productName);
        }
        else {
            productName = mPayResultData.vodName;
            showOne(getString(R.string.p_video_name), productName);
        }
    }

    /**
     * Adds one row per gift, all under the same label; a null or empty list adds nothing.
     */
    private void showSendProduct(){
        List<PayResultData.VipGift> gifts = mPayResultData.gifts;
        if(gifts == null || gifts.isEmpty())
            return;
        for (PayResultData.VipGift gift : gifts) {
            String text = gift.toDisplayString(getActivity());
            showOne(getString(R.string.p_pay_send_product_title), text);
        }
    }

    private void showProductDeadline(){
        if(!isDemandExpcode) {
            showOne(getString(R.string.p_pay_product_deadline), mPayResultData.deadline);
        }else{
            showOne(getString(R.string.p_video_deadline), mPayResultData.vodDeadline);
        }
    }

    /**
     * Inflates a fresh row on each call. An empty right value drops the whole row, while an empty
     * left title only hides the label.
     */
    private void showOne(String leftTitle, String rightTitle) {
        RelativeLayout view = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_first_unit, null);
        if (view == null) {
            return;
        }
        TextView right_tv = (TextView) view.findViewById(R.id.right_title);
        if(right_tv == null || BaseCoreUtil.isEmpty(rightTitle)){
            return;
        }
        right_tv.setText(rightTitle);
        right_tv.setVisibility(View.VISIBLE);

        TextView left_tv = (TextView) view.findViewById(R.id.left_title);
        if(left_tv != null) {
            if(!BaseCoreUtil.isEmpty(leftTitle)) {
                left_tv.setText(leftTitle);
                left_tv.setVisibility(View.VISIBLE);
            }else{
                left_tv.setVisibility(View.GONE);
            }
        }
       if(result_page != null){
           result_page.addView(view);
       }
    }

    /**
     * Follows the same rules as showOne for the label and the first value. A non-empty second
     * value is struck through; an empty one is set INVISIBLE, so it keeps its space, unlike GONE.
     */
    private void showTwo(String leftTitle, String rightTitle1, String rightTitle2) {
        RelativeLayout view = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_second_unit, null);
        if (view == null) {
            return;
        }
        TextView right_tv1 = (TextView) view.findViewById(R.id.right_title1);
        if(right_tv1 == null || BaseCoreUtil.isEmpty(rightTitle1)){
            return;
        }
        right_tv1.setText(rightTitle1);
        right_tv1.setVisibility(View.VISIBLE);

        TextView left_tv = (TextView) view.findViewById(R.id.left_title);
        if(left_tv != null) {
            if(!BaseCoreUtil.isEmpty(leftTitle)) {
                left_tv.setText(leftTitle);
                left_tv.setVisibility(View.VISIBLE);
            }else{
                left_tv.setVisibility(View.GONE);
            }
        }
        TextView right_tv2 = (TextView) view.findViewById(R.id.right_title2);
        if(right_tv2 != null){
            if(!BaseCoreUtil.isEmpty(rightTitle2)) {
                right_tv2.setText(rightTitle2);
                right_tv2.setVisibility(View.VISIBLE);
                right_tv2.getPaint().setAntiAlias(true);
                // setFlags replaces the paint's whole flag set with these two flags.
                right_tv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            }else{
                right_tv2.setVisibility(View.INVISIBLE);
            }
        }
        if(result_page != null){
            result_page.addView(view);
        }
    }

    /**
     * Skipped for a null location or empty text. The title row is added at once, and the icon
     * loads asynchronously. When the icon arrives it is set as a 33dp left compound drawable; a
     * null bitmap leaves the title without an icon.
     */
    private void showSellTitle(Location location) {
        if(location == null || BaseCoreUtil.isEmpty(location.text))
            return;
        RelativeLayout view = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_result_sell_title, null);
        if (view != null) {
            TextView left_tv = (TextView) view.findViewById(R.id.sellTitle);
            left_tv.setText(location.text);
            if(!BaseCoreUtil.isEmpty(location.icon)){
                final TextView finalLeft_tv = left_tv;
                ImageLoader.getBitmapRawData(getContext(),location.icon,true,new AbstractImageLoader.SimpleImageListener(){
                    @Override
                    public void onSuccessResponse(Bitmap response, String url){
                        if(response == null)
                            return;
                        Drawable rightDrawable = new BitmapDrawable(response);
                        int width = BaseCoreUtil.dip2px(getContext(),33);
                        int height = BaseCoreUtil.dip2px(getContext(),33);
                        rightDrawable.setBounds(0, 0, width, height);
                        finalLeft_tv.setCompoundDrawables(rightDrawable,null,null,null);
                    }
                });
            }
            if (result_page != null) {
                result_page.addView(view);
            }
        }
    }

    /**
     * Builds one SellProductView per item, each given the red-packet data and vipType. The first
     * argument 0 and the trailing true separate this section from showSecSell, which passes 1 and
     * false. The position string is 1-based, so the item at index 0 gets "1".
     */
    private void showFirstSell(){
        if(mPayResultData.firstResultList == null || mPayResultData.firstResultList.size() <= 0)
            return;
        for (int i = 0; i < mPayResultData.firstResultList.size(); i++) {

            SellProductView sellProductView = new SellProductView(getContext());
            sellProductView.setWXData(mPayResultData.wxhbData);
            sellProductView.setVipType(mPayResultData.vipType);

            sellProductView.show(0,mPayResultData.firstResultList.get(i),String.valueOf(i+1),getActivity(),true);
            if (result_page != null) {
                result_page.addView(sellProductView);
            }
        }
    }

    private void showSecSell(){
        if(mPayResultData.secResultList == null || mPayResultData.secResultList.size() <= 0)
            return;
        for (int i = 0; i < mPayResultData.secResultList.size(); i++) {
            SellProductView sellProductView = new SellProductView(getContext());
            sellProductView.setWXData(mPayResultData.wxhbData);
            sellProductView.setVipType(mPayResultData.vipType);

            sellProductView.show(1,mPayResultData.secResultList.get(i),String.valueOf(i+1),getActivity(),false);
            if (result_page != null) {
                result_page.addView(sellProductView);
            }
        }
    }

    /**
     * A 1dp line with 12dp top, left and right margins, placed between the order details and the
     * sell sections.
     */
    private void addDivider(){
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.p_color_f0f0f0));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(),1));
        params.topMargin = BaseCoreUtil.dip2px(getContext(),12);
        params.leftMargin =  BaseCoreUtil.dip2px(getContext(),12);
        params.rightMargin =  BaseCoreUtil.dip2px(getContext(),12);
        view.setLayoutParams(params);
        if (result_page != null) {
            result_page.addView(view);
        }
    }
    /**
     * A 15dp white spacer between the two sell sections.
     */
    private void addBlank(){
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseCoreUtil.dip2px(getContext(),15));
        view.setLayoutParams(params);
        if (result_page != null) {
            result_page.addView(view);
        }
    }

    /**
     * Skipped when titleThreeList is null or empty. The icon, text and url of each entry are
     * copied into a FocusView item, in list order. The view uses a fixed 115dp height, 12dp side
     * margins and 22dp top and bottom margins, with scrolling enabled.
     */
    private void showFocusView(){
        if(mPayResultData.titleThreeList == null || mPayResultData.titleThreeList.size() <= 0)
            return;
        FocusView focusView = new FocusView(getContext());
        List<FocusView.FocusItem> hotKeyWordList = new ArrayList<>();
        for (int i = 0; i < mPayResultData.titleThreeList.size(); i++) {
            FocusView.FocusItem unitLocation = new FocusView.FocusItem();
            unitLocation.icon = mPayResultData.titleThreeList.get(i).icon;
            unitLocation.text = mPayResultData.titleThreeList.get(i).text;
            unitLocation.url = mPayResultData.titleThreeList.get(i).url;
            hotKeyWordList.add(unitLocation);
        }
        focusView.setData(hotKeyWordList);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = BaseCoreUtil.dip2px(getContext(), 115);
        layoutParams.leftMargin = BaseCoreUtil.dip2px(getContext(), 12);
        layoutParams.rightMargin = BaseCoreUtil.dip2px(getContext(), 12);
        layoutParams.topMargin = BaseCoreUtil.dip2px(getContext(), 22);
        layoutParams.bottomMargin = BaseCoreUtil.dip2px(getContext(), 22);

        focusView.setLayoutParams(layoutParams);
        focusView.setIsScroll(true);
        focusView.show();
        if (result_page != null) {
            result_page.addView(focusView);
        }
    }

    private void showWXRed() {
        //显示分享的红包界面
        final WXHBData wxhbData = mPayResultData.wxhbData;
        // Runs only when wxhbData is non-null and no popup exists yet, so repeated calls do not
        // stack windows. The popup is full-screen and focusable.
        if (wxhbData != null && showRedPopWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.p_vip_share_red_layout, null);
            showRedPopWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
            showRedPopWindow.setBackgroundDrawable(new BitmapDrawable());
            TextView t1 = (TextView) view.findViewById(R.id.p_vip_share_red_fisrt_line);
            TextView t2 = (TextView) view.findViewById(R.id.p_vip_share_red_second_line);
            TextView t3 = (TextView) view.findViewById(R.id.p_vip_share_red_send_tv);
            final ImageView shareRedBg = (ImageView) view.findViewById(R.id.share_red_bg);
            ImageView closeImage = (ImageView) view.findViewById(R.id.p_vip_share_red_close_img);
            RelativeLayout relativeLayout1 = (RelativeLayout) view.findViewById(R.id.p_vip_share_red_content);
            RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.p_vip_share_red_layout);
            t1.setText(wxhbData.getRedTitle());
            t2.setText(wxhbData.getRedDecs());
            t3.setText(wxhbData.getRedBtn());

            // The popup is shown only from this callback, once the background bitmap arrives and
            // the fragment still has a view. A null bitmap or a load error means it never appears.
            // The showRed pingback fires only when the popup is actually shown.
            ImageLoader.getBitmapRawData(getContext(),wxhbData.getRedBgUrl(),true,new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap response, String url){
                    if(response == null)
                        return;
                    shareRedBg.setImageBitmap(response);
                    if(showRedPopWindow != null) {
                        View v = getView();
                        if (v != null) {
                            showRedPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                            VipResultPingbackHelper.showRed();
                        }
                    }
                }
                @Override
                public void onErrorResponse(int statusCode) {

                }
            });

            // Tapping the outer layout or the close image only dismisses the popup.
            relativeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShowRedPop();
                }
            });
            t3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the WeChat share with the red-packet data, then dismisses the popup
                    // and logs the click.
                    VipJumpUtil.doWXShare(getActivity(), mPayResultData.wxhbData);
                    dismissShowRedPop();

                    VipResultPingbackHelper.clickSendRed();
                }
            });
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissShowRedPop();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses the popup before the view is torn down, so it does not outlive the view it was
        // shown over.
        dismissShowRedPop();
        super.onDestroyView();
    }

    private void dismissShowRedPop() {
        // Does nothing when the popup was never created or is not showing.
        if(showRedPopWindow != null && showRedPopWindow.isShowing()) {
            showRedPopWindow.dismiss();
        }
    }
}
