/*
 * Fills a two-row card of six item views from the card's body data, and lets an action step
 * through longer lists. setupViews collects the views once, row by row, so list index i always
 * maps to the same slot. bindBody writes item i into slot i. onActionCallback shifts the shared
 * bodyData list and then rebinds, so later items move into view.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.HomeCardItemView_102;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_1121 extends AbsCommonCard {
    /**
     * Item views in display order: slots 0 to 2 are the first container's children, and slots 3 to
     * 5 are the second container's.
     */
    private List<HomeCardItemView_102> cardViews;

    public ComicHomeCard_1121(int layoutRes, ViewGroup parent, boolean isTab) {
        super(layoutRes, parent, isTab);
    }

    @Override
    int getHeadBottomMargin() {
        return 0;
    }

    @Override
    int getFootTopMargin() {
        return DisplayUtils.dpToPxSafe(context, 14);
    }

    @Override
    int getFootBottomMargin() {
        return DensityUtils.dpToPx(15);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        // Each container must hold HomeCardItemView_102 children at indexes 0 to 2, or the casts
        // below fail.
        cardViews = new ArrayList<>(6);
        ViewGroup container1 = itemView.findViewById(R.id.card_content_1);
        ViewGroup container2 = itemView.findViewById(R.id.card_content_2);
        cardViews.add(((HomeCardItemView_102) container1.getChildAt(0)));
        cardViews.add(((HomeCardItemView_102) container1.getChildAt(1)));
        cardViews.add(((HomeCardItemView_102) container1.getChildAt(2)));
        cardViews.add(((HomeCardItemView_102) container2.getChildAt(0)));
        cardViews.add(((HomeCardItemView_102) container2.getChildAt(1)));
        cardViews.add(((HomeCardItemView_102) container2.getChildAt(2)));
    }

    @Override
    void bindBody() {
        // Binds min(6, bodyData.size()) slots. With three items only the first row is updated, and
        // slots 3 to 5 keep their earlier content.
        for (int i = 0; i < cardViews.size() && i < cardBody.bodyData.size(); i++) {
            // A null blockData leaves that view showing whatever it was last bound to.
            CHCardBean.PageBodyBean.BlockDataBean data = cardBody.bodyData.get(i).blockData;
            if(data == null)
                continue;
            HomeCardItemView_102 cardView = cardViews.get(i);
            cardView.setCardType(data.business);
            // business 1 selects the 440x608 cover variant, and further down the play count
            // instead of the collection sum.
            if (data.business == 1) {
                cardView.setCover(ImageUtils.getResizedUrl(data.image, "_440_608"));
            } else {
                cardView.setCover(ImageUtils.getResizedUrl(data.image, "_330_440"));
            }
            cardView.setCoverOverlayColor(data.themeCardAttributeBean.bgColor);
            cardView.setName(data.title, data.themeCardAttributeBean.titleColor);
            cardView.setBrief(data.tag, data.themeCardAttributeBean.subTitleColor);
            CHCardBean.PageBodyBean.BlockDataBean.Icon leftTopIcon = data.icon;
            String leftTopTitle = leftTopIcon != null ? leftTopIcon.rightTop : null;
            cardView.setTagInfo(leftTopTitle, data.operationTag);
            if (data.business == 1) {
                cardView.setCollectionSum(data.playCount, data.business);
            } else {
                cardView.setCollectionSum(data.collectionSum, data.business);
            }
            // On bind the tag animation starts only while the fragment is visible.
            // onVisibilityChanged starts it again when the card becomes visible.
            if (null != listener && listener.isFragmentVisible()) {
                cardView.startOperationTagAnimation();
            }
            cardView.setPlayInfo("0");
            onViewClick(cardView, data);
        }
    }

    @Override
    public void onActionCallback() {
        rotateBodyData();
        bindBody();
    }

    // Moves the currently shown items to the end so the next ones are shown.
    private void rotateBodyData() {
        // Moves the head to the tail once per slot, six times in all. With eight items A to H the
        // list becomes G, H, A, B, C, D, E, F, so the slots now show G, H and A to D. The list
        // itself is changed, so later binds keep the new order.
        for (int i = 0; i < cardViews.size(); i++) {
            cardBody.bodyData.add(cardBody.bodyData.get(0));
            cardBody.bodyData.remove(0);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (!isVisible) {
            return;
        }
        // Unlike bindBody, this starts the animation on all six views, whatever number of items
        // was bound.
        for (int i = 0; i < cardViews.size(); i++) {
            HomeCardItemView_102 cardView = cardViews.get(i);
            cardView.startOperationTagAnimation();
        }
    }
}
