/*
 * Fills an intro card from a HomeCenterModel with a heading, a security note and up to two product
 * entries. initView binds the child views once. bindModel writes the model's text into them,
 * splitting each product title into a leading part and a three-character tail. It passes each
 * description through HighlightHelper with the item blue color.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.money.HighlightHelper;
import com.iqiyi.finance.smallchange.plus.model.HomeCenterModel;

public class HomeCenterNoUpgradeView extends FrameLayout {

    TextView productFeature;
    TextView securityReminding;
    TextView productTitleOneFront;
    TextView productTitleOne, productContentOne;
    TextView productTitleTwoFront;
    TextView productTitleTwo, productContentTwo;
    ImageView roundOne,roundTwo;

    public HomeCenterNoUpgradeView(Context context) {
        super(context);
        initView();
    }

    public HomeCenterNoUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeCenterNoUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_view_home_center_no_upgrade, this);
        productFeature = (TextView)view.findViewById(R.id.tv_product_feature);
        securityReminding = (TextView)view.findViewById(R.id.tv_security_reminding);
        productTitleOneFront = (TextView)view.findViewById(R.id.tv_product_title_one_front);
        productTitleOne = (TextView)view.findViewById(R.id.tv_product_title_one);
        productContentOne = (TextView)view.findViewById(R.id.tv_product_content_one);
        productTitleTwoFront = (TextView)view.findViewById(R.id.tv_product_title_two_front);
        productTitleTwo = (TextView)view.findViewById(R.id.tv_product_title_two);
        productContentTwo = (TextView)view.findViewById(R.id.tv_product_content_two);
        roundOne = (ImageView)view.findViewById(R.id.iv_round_one);
        roundTwo = (ImageView)view.findViewById(R.id.iv_round_two);
    }

    /**
     * Heading and note are set even when there are no products; with a null or empty product list
     * the product slots are left untouched.
     */
    public void bindModel(HomeCenterModel model){
        productFeature.setText(model.getTitle());
        securityReminding.setText(model.getContent());
        if(model.getProducts() == null || model.getProducts().size() <= 0){
            return;
        }
        for(int i = 0; i < model.getProducts().size(); i++) {
            // A product whose title has fewer than three characters is skipped, but it still uses
            // up its index. If product 0 is skipped, product 1 still fills the second slot and the
            // first slot keeps its earlier content.
            if(TextUtils.isEmpty(model.getProducts().get(i).productTitle) || model.getProducts().get(i).productTitle.length() < 3) {
                continue;
            }
            // the last three characters form the title, the rest its leading part
            String subTitle = model.getProducts().get(i).productTitle.substring(0, model.getProducts().get(i).productTitle.length() - 3);
            // For example "ABCDEFG" gives the leading part "ABCD" and the title "EFG"; a title of
            // exactly three characters gives an empty leading part.
            String title = model.getProducts().get(i).productTitle.substring(model.getProducts().get(i).productTitle.length() - 3,model.getProducts().get(i).productTitle.length());
            String content = model.getProducts().get(i).productDescription;
            // Only indexes 0 and 1 are shown. Each round icon is made visible when its slot is
            // filled and never hidden here, so it keeps its state from earlier calls.
            if(i == 0){
                roundOne.setVisibility(VISIBLE);
                productTitleOne.setText(title);
                productTitleOneFront.setText(subTitle);
                productContentOne.setText(HighlightHelper.highlight(content,getContext().getResources().getColor(R.color.f_plus_item_blue)));
            }else if(i == 1){
                productTitleTwo.setText(title);
                roundTwo.setVisibility(VISIBLE);
                productTitleTwoFront.setText(subTitle);
                productContentTwo.setText(HighlightHelper.highlight(content,getContext().getResources().getColor(R.color.f_plus_item_blue)));
            }
        }


    }
}
