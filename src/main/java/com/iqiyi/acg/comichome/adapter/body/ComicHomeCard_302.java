/*
 * Fills a navigation row with one inflated entry per body item, shown only when there are at least
 * three items and capped at the first four. Each bind clears the row first and builds the entries
 * in the vertical layout. Every entry gets an equal share of the row's width and is hooked to the
 * shared item-click handler with its index.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_302 extends AbsCommonCard {
    /**
     * Row that receives the inflated navigation entries; it is cleared at the start of each bind.
     */
    private LinearLayout navigationContainer;

    public ComicHomeCard_302(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void initViews(View view) {
        super.initViews(view);

        navigationContainer = view.findViewById(R.id.navigation_container);
    }

    @Override
    void bindData() {
        populateNavigation(cardBody.bodyData);
    }

    private void populateNavigation(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> data) {
        if(navigationContainer != null) {
            // Clearing first means a bind with fewer than three items leaves the row empty instead
            // of showing stale entries.
            navigationContainer.removeAllViews();
        }

        if(CollectionUtils.isEmpty(data)) return;

        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> displayData;

        int size = data.size();
        // Counts: 2 items show nothing, 3 or 4 show all of them, and 6 show the first 4.
        if(size < 3) return;
        else if(size > 4) {
            // subList is a view onto the first four items of the card data.
            displayData = data.subList(0, 4);
        } else {
            displayData = data;
        }

        // Items are built in the vertical layout; the business-based text background below applies
        // only to landscape items.
        List<View> list = buildNavigationItems(displayData, false);
        for(View item : list) {
            navigationContainer.addView(item);
        }
    }

    private List<View> buildNavigationItems(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> data,
                                            boolean isLandscapeItem) {
        List<View> list = new ArrayList<>();

        if(CollectionUtils.isEmpty(data)) return list;

        for(int i = 0; i < data.size(); i++) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = data.get(i);
            View item = createNavigationItem(bodyDataBean, isLandscapeItem, i);
            list.add(item);
        }

        return list;
    }

    private View createNavigationItem(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean, boolean isLandscape,
                                      int index) {

        int layoutId = isLandscape ?
                R.layout.home_recyclerview_header_navigation_landscape :
                R.layout.home_recyclerview_header_navigation_vertical;
        // Inflated against the row to get its layout params but not attached; populateNavigation
        // adds it once the whole list is built.
        View item = mLayoutInflater.inflate(layoutId, navigationContainer, false);

        TextView navigationText = (TextView) item.findViewById(R.id.navigation_title);
        CommonCoverDraweeView navigationCover = (CommonCoverDraweeView) item.findViewById(R.id.navigation_icon);
        // An entry without blockData is returned bare, with no text, image or click handler.
        if(bodyDataBean.blockData == null) return item;

        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = bodyDataBean.blockData;
        if(isLandscape) {
            switch (blockDataBean.business) {
                case 1: {
                    navigationText.setBackgroundResource(R.drawable.home_bg_header_navigation_cartoon);
                } break;
                case 3: {
                    navigationText.setBackgroundResource(R.drawable.home_bg_header_navigation_light_novel);
                } break;
                case 2: {
                    navigationText.setBackgroundResource(R.drawable.home_bg_header_navigation_comic);
                } break;
                default:
                    break;
            }
        }

        // An empty title or image leaves whatever the inflated layout shows by default.
        if(!TextUtils.isEmpty(blockDataBean.title)) {
            navigationText.setText(blockDataBean.title);
        }
        if(!TextUtils.isEmpty(blockDataBean.image)) {
            navigationCover.setImageURI(Uri.parse(blockDataBean.image));
        }
        setCardItemClick(item, index, "feed_card_click", null);

        // A weight of 1 on each item splits the row's width evenly among the three or four
        // entries.
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        item.setLayoutParams(itemParam);

        return item;
    }

    @Override
    int getSpacing() {
        // 16dp converted to pixels.
        return DensityUtils.dip2px(mContext, 16.0F);
    }
}
