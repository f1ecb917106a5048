/*
 * Renders an upgraded home card with an optional notice row, a footer line and up to two product
 * items. Each item has a title, a name, a balance, and either a highlighted description/profit
 * pair or one combined line. bindData reads a HomeCenterModel2 and decides, item by item, which of
 * those layouts shows. setTextBottomImg separately loads a remote image under any given TextView.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basefinance.widget.ptr.DisplayUtil;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.money.HighlightHelper;
import com.iqiyi.finance.smallchange.plus.model.HomeCenterModel2;

public class HomeCenterUpgradedView extends FrameLayout {

    RelativeLayout noticeLayout;
    TextView noticeText;
    TextView mFooterText;
    /**
     * Public so callers can reach the two product rows; after bindData each row carries its
     * productID as its tag.
     */
    public RelativeLayout itemOne, itemTwo;
    TextView productTitle;
    TextView titleOneFront, contentOneFront;
    TextView titleOne, contentOne;
    TextView titleTwo, titleTwoFront, contentTwoFront;
    TextView titleTwoSecond, contentTwo;
    /**
     * Arrow beside the notice, shown only when the notice has a link.
     */
    ImageView arrowRight;
    TextView singleText, singleTextTwo;

    public HomeCenterUpgradedView(Context context) {
        super(context);
        initView();
    }

    public HomeCenterUpgradedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeCenterUpgradedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_view_home_center_upgraded, this);
        noticeLayout = (RelativeLayout)view.findViewById(R.id.rl_notice);
        noticeText = (TextView)view.findViewById(R.id.tv_notice);
        mFooterText = (TextView)view.findViewById(R.id.tv_product_footer);
        itemOne = (RelativeLayout)view.findViewById(R.id.rl_center_item_one);
        itemTwo = (RelativeLayout)view.findViewById(R.id.rl_center_item_two);
        productTitle = (TextView)view.findViewById(R.id.tv_product_title);
        titleOneFront = (TextView)view.findViewById(R.id.tv_product_title_one_front);
        contentOneFront = (TextView)view.findViewById(R.id.tv_product_content_one_front);
        titleOne = (TextView)view.findViewById(R.id.tv_product_title_one);
        contentOne = (TextView)view.findViewById(R.id.tv_product_content_one);
        titleTwo = (TextView)view.findViewById(R.id.tv_product_title2);
        titleTwoFront = (TextView)view.findViewById(R.id.tv_product_title_one_front2);
        contentTwoFront = (TextView)view.findViewById(R.id.tv_product_content_two_front);
        titleTwoSecond = (TextView)view.findViewById(R.id.tv_product_title_two);
        contentTwo = (TextView)view.findViewById(R.id.tv_product_content_two);
        arrowRight = (ImageView)view.findViewById(R.id.iv_right);
        singleText = (TextView)view.findViewById(R.id.tv_single);
        singleTextTwo = (TextView)view.findViewById(R.id.tv_single_2);

    }

    /**
     * The listener is attached only to the notice row and only when a link is present; the product
     * items get no listener here. When the notice text is empty, the notice row's visibility and
     * arrow are left as they were.
     */
    public void bindData(HomeCenterModel2 model, OnClickListener onClickListener){
        if(!TextUtils.isEmpty(model.getNoticeText())){
            noticeLayout.setVisibility(VISIBLE);
            noticeText.setText(model.getNoticeText());
            if(!TextUtils.isEmpty(model.getNoticeLink())){
                arrowRight.setVisibility(VISIBLE);
                noticeLayout.setOnClickListener(onClickListener);
            }else{
                arrowRight.setVisibility(GONE);
            }
        }
        // An empty footer keeps whatever text the footer already had.
        if(!TextUtils.isEmpty(model.getFooterText())){
            mFooterText.setText(model.getFooterText());
        }
        // Only indexes 0 and 1 are rendered and later products are ignored; an item whose index is
        // never reached keeps its earlier visibility.
        if(model.getProducts() != null && model.getProducts().size() > 0){
            for(int i = 0; i < model.getProducts().size(); i++){
                if(i == 0){
                    itemOne.setTag(model.getProducts().get(i).productID);
                    itemOne.setVisibility(VISIBLE);
                    productTitle.setText(model.getProducts().get(i).productTitle);
                    titleOneFront.setText(model.getProducts().get(i).productName);
                    contentOneFront.setText(model.getProducts().get(i).productBalance);
                    // When either text is empty, the pair gives way to the single line holding
                    // whichever text is present: an empty description with a profit of "3.5%"
                    // shows "3.5%". If both are empty, the second check runs last, so the line
                    // ends up holding the empty description.
                    if(hasMissingText(model.getProducts().get(i).productDescription, model.getProducts().get(i).productProfit)) {
                        singleText.setVisibility(VISIBLE);
                        // INVISIBLE rather than GONE keeps the pair's space, so the item's height
                        // stays the same in both modes.
                        titleOne.setVisibility(INVISIBLE);
                        contentOne.setVisibility(INVISIBLE);
                        if(TextUtils.isEmpty(model.getProducts().get(i).productDescription)) {
                            singleText.setText(HighlightHelper.highlight(model.getProducts().get(i).productProfit, getContext().getResources().getColor(R.color.f_plus_item_blue)));
                        }
                        if(TextUtils.isEmpty(model.getProducts().get(i).productProfit)) {
                            singleText.setText(HighlightHelper.highlight(model.getProducts().get(i).productDescription, getContext().getResources().getColor(R.color.f_plus_item_blue)));
                        }
                    } else {
                        // Both texts are present, so the single line is hidden and the description
                        // and profit are each shown through HighlightHelper with the item blue
                        // color.
                        singleText.setVisibility(INVISIBLE);
                        titleOne.setVisibility(VISIBLE);
                        contentOne.setVisibility(VISIBLE);
                        titleOne.setText(HighlightHelper.highlight(model.getProducts().get(i).productDescription,getContext().getResources().getColor(R.color.f_plus_item_blue)));
                        contentOne.setText(HighlightHelper.highlight(model.getProducts().get(i).productProfit,getContext().getResources().getColor(R.color.f_plus_item_blue)));
                    }
                }else if(i == 1){
                    itemTwo.setTag(model.getProducts().get(i).productID);
                    itemTwo.setVisibility(VISIBLE);
                    titleTwo.setText(model.getProducts().get(i).productTitle);
                    titleTwoFront.setText(model.getProducts().get(i).productName);
                    contentTwoFront.setText(model.getProducts().get(i).productBalance);
                    // Same single-line rule as the first item, applied to the second item's views.
                    if(hasMissingText(model.getProducts().get(i).productDescription, model.getProducts().get(i).productProfit)) {
                        singleTextTwo.setVisibility(VISIBLE);
                        titleTwoSecond.setVisibility(INVISIBLE);
                        contentTwo.setVisibility(INVISIBLE);
                        if(TextUtils.isEmpty(model.getProducts().get(i).productDescription)) {
                            singleTextTwo.setText(HighlightHelper.highlight(model.getProducts().get(i).productProfit, getContext().getResources().getColor(R.color.f_plus_item_blue)));
                        }
                        if(TextUtils.isEmpty(model.getProducts().get(i).productProfit)) {
                            singleTextTwo.setText(HighlightHelper.highlight(model.getProducts().get(i).productDescription, getContext().getResources().getColor(R.color.f_plus_item_blue)));
                        }
                    } else {
                        singleTextTwo.setVisibility(INVISIBLE);
                        titleTwoSecond.setVisibility(VISIBLE);
                        contentTwo.setVisibility(VISIBLE);
                        titleTwoSecond.setText(HighlightHelper.highlight(model.getProducts().get(i).productDescription,getContext().getResources().getColor(R.color.f_plus_item_blue)));
                        contentTwo.setText(HighlightHelper.highlight(model.getProducts().get(i).productProfit,getContext().getResources().getColor(R.color.f_plus_item_blue)));
                    }
                }
            }
        }
    }

    /**
     * True when at least one of the two texts is null or empty, which is the case where an item
     * falls back to its single line.
     */
    private boolean hasMissingText(String description, String profit) {
        return TextUtils.isEmpty(description) || TextUtils.isEmpty(profit);
    }

    /**
     * Loads url through ImageLoader2 and, on success, puts the bitmap under the text as its bottom
     * compound drawable at its intrinsic size. The padding of -7 dp, converted to pixels by
     * DisplayUtil, pulls the image up toward the text. A failed load leaves the TextView
     * unchanged.
     */
    public void setTextBottomImg(final TextView textView, String url){

        ImageLoader2.loadImage(getContext(),url,new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                textView.setCompoundDrawablePadding(DisplayUtil.dip2px(-7.0f));

            }

            @Override
            public void onErrorResponse(int i) {

            }
        });
    }
}
