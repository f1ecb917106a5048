/*
 * Builds the new-customer header for the interest home page. bindHeader sets a title and a
 * highlighted subtitle, and setContainer adds one HomeInterestHeaderItemView per detail line to
 * the header container. The two calls are independent, and either can be made first.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.money.HighlightHelper;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;

public class HomeInterestNoRecordHeaderView extends FrameLayout {
    TextView leftTitle1;
    TextView leftTitle2;

    ViewContainer headerContainer;

    public HomeInterestNoRecordHeaderView(Context context) {
        super(context);
        initView();
    }

    public HomeInterestNoRecordHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeInterestNoRecordHeaderView(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_view_interest_home_header_no_record, this);
        leftTitle1 = (TextView) view.findViewById(R.id.tv_left1);
        leftTitle2 = (TextView) view.findViewById(R.id.tv_left2);
        headerContainer = (ViewContainer) view.findViewById(R.id.header_container);

    }

    /**
     * The model and newCustomer must be non-null. The subtitle is passed with the f_plus_item_blue
     * color to HighlightHelper.highlight and the result is set; the title is set as is.
     */
    public void bindHeader(InterestHomeModel model) {
        leftTitle1.setText(model.newCustomer.homeTitle);
        leftTitle2.setText(HighlightHelper.highlight(model.newCustomer.homeSubTitle, getContext().getResources().getColor(R.color.f_plus_item_blue)));
    }

    /**
     * A null model does nothing; otherwise both detail lists must be non-null. Each call appends
     * items without clearing the earlier ones.
     */
    public void setContainer(Context context, InterestHomeModel model) {
        if (model != null) {
            // homeDetail decides how many items are built, and homeSubDetail is paired with it by
            // index, so a shorter sub list is allowed. Example: three details and one sub detail
            // give the items (d0, s0), (d1, ""), (d2, "").
            int subSize = model.newCustomer.homeSubDetail.size();
            for (int i = 0; i < model.newCustomer.homeDetail.size(); i++) {
                String title1 = model.newCustomer.homeDetail.get(i);
                String title2 = "";
                // A missing sub detail stays as the empty string, which makes setTitles hide the
                // subtitle.
                if (i < subSize) {
                    title2 = model.newCustomer.homeSubDetail.get(i);
                }
                HomeInterestHeaderItemView headerItemView = new HomeInterestHeaderItemView(context);
                headerItemView.setTitles(title1, title2);
                headerContainer.addView(headerItemView);
            }
        }
    }

}
