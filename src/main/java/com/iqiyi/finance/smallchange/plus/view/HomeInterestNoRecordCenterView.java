/*
 * Builds the center section for a new customer: setContainer creates one
 * HomeInterestCenterItemView per card in the model's newCustomer card list and adds it to a
 * ViewContainer from the inflated layout. Clicking a card opens its h5Url through Router, using a
 * WebviewConfig with the menu turned off.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;

public class HomeInterestNoRecordCenterView extends FrameLayout {
    public ViewContainer container;

    public HomeInterestNoRecordCenterView(Context context) {
        super(context);
        initView();
    }

    public HomeInterestNoRecordCenterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeInterestNoRecordCenterView(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_view_interest_home_center_no_record, this);
        container = (ViewContainer) view.findViewById(R.id.container);
    }
    /**
     * A null model does nothing; otherwise newCustomer and its cardList must be non-null. Each
     * call appends new cards and does not remove the ones already in the container.
     */
    public void setContainer(Context context, InterestHomeModel homeModel){
        if(homeModel != null){
            // An empty list hides the whole container with GONE instead of leaving an empty area.
            if(homeModel.newCustomer.cardList.size() == 0){
                container.setVisibility(GONE);
            }else{
                container.setVisibility(VISIBLE);
            }
            //卡片栏设置
            for(int i = 0; i < homeModel.newCustomer.cardList.size(); i ++){
                InterestHomeModel.Card item = homeModel.newCustomer.cardList.get(i);
                HomeInterestCenterItemView itemView = new HomeInterestCenterItemView(context);
                itemView.bindCard(item);
                container.addView(itemView);
                // The listener captures item, which Java allows because it is effectively final
                // within each loop pass, so each card opens its own URL.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View view) {
                        // Cards without a URL ignore clicks, which fits bindCard hiding their
                        // arrow.
                        if(!TextUtils.isEmpty(item.h5Url)){
                            WebviewConfig options = new WebviewConfig.Builder()
                                    .setUrl(item.h5Url).setShowMenu(false).build();
                            Router.open(getContext(), options);
                        }
                    }
                });
            }
        }
    }

}
