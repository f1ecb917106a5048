/*
 * Fills the body container on each bind with one new HomeCardItemView_206 per entry that has block
 * data, in list order. Each row gets its data, a divider unless it is the last list index, and a
 * click handler through onViewClick.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_206;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class ComicHomeCard_206 extends AbsCommonCard {
    LinearLayout container;
    public ComicHomeCard_206(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void setupViews(View view) {
        super.setupViews(view);
        container = view.findViewById(R.id.body_container);
    }

    @Override
    int getFootTopMargin() {
        return DisplayUtils.dpToPxSafe(context, 10.0F);
    }

    @Override
    void bindBody() {
        if (container != null) {
            // bindBody makes new rows on every call, so the old ones are removed first; without
            // this, rows would pile up across rebinds.
            container.removeAllViews();
        }

        // Entries whose block data is null are skipped and get no row.
        for(int i = 0; i < cardBody.bodyData.size(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean items1 = cardBody.bodyData.get(i).blockData;
            if (items1 != null) {
                HomeCardItemView_206 itemView_206 = new HomeCardItemView_206(context);
                container.addView(itemView_206);
                itemView_206.bindData(items1);
                itemView_206.setDividerVisiable(i != cardBody.bodyData.size() - 1);
                onViewClick(itemView_206, items1);
            }
        }
    }
}
