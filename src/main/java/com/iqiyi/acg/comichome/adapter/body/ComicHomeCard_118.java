/*
 * Shows up to four video entries in four fixed slots, each with a cover, duration, title and
 * author from its blockData. bindBody trims cardBody.bodyData to 20 entries and binds the head of
 * the list. onActionCallback rotates the shown entries to the tail and rebinds, bringing up the
 * next four.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_118;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_118 extends AbsCommonCard {

    private List<HomeCardItemView_118> itemViews;

    public ComicHomeCard_118(int type, ViewGroup parent) {
        super(type, parent);
    }

    // moves the items shown so far to the end of the list so the next ones come up
    private void rotateBodyData() {
        // The isEmpty check ends the loop on an empty list before get(0) is reached. With five
        // items a..e, one call gives [e,a,b,c,d].
        for(int i = 0;i < itemViews.size() && !cardBody.bodyData.isEmpty();i++){
            cardBody.bodyData.add(cardBody.bodyData.get(0));
            cardBody.bodyData.remove(0);
        }
    }

    @Override
    void setupViews(View cardView) {
        super.setupViews(cardView);
        // The layout has four fixed slots. bindBody fills them from the first entries of
        // bodyData, up to itemViews.size().
        itemViews = new ArrayList<>(4);
        ViewGroup group1 = cardView.findViewById(R.id.card_content_1);
        ViewGroup group2 = cardView.findViewById(R.id.card_content_2);
        itemViews.add((HomeCardItemView_118) group1.getChildAt(0));
        itemViews.add((HomeCardItemView_118) group1.getChildAt(1));
        itemViews.add((HomeCardItemView_118) group2.getChildAt(0));
        itemViews.add((HomeCardItemView_118) group2.getChildAt(1));
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 30.0F);
    }

    @Override
    int getFootTopMargin() {
        return  DisplayUtils.dpToPxSafe(context, 16.0F);
    }

    @Override
    int getHeadBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 10.0F);
    }

    @Override
    void bindBody() {
        // Caps the list at 20 entries; subList returns a view backed by the old list, which later
        // rotations modify through that view.
        if (cardBody.bodyData.size() > 20){
            cardBody.bodyData = cardBody.bodyData.subList(0 , 20);
        }
        // Binds min(4, size) slots; the remaining slots, and those whose entry has no blockData,
        // keep their previous content.
        for (int i = 0; i < Math.min(itemViews.size(), cardBody.bodyData.size()); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
            if (blockDataBean != null) {
                HomeCardItemView_118 item = itemViews.get(i);
                VideoInfoBean videoInfo = blockDataBean.videoInfo;
                if (videoInfo != null) {
                    String coverPath = videoInfo.getCoverPath();
                    // An empty cover path falls back to the first-frame cover.
                    if (TextUtils.isEmpty(coverPath)){
                        coverPath = blockDataBean.videoInfo.getFirstFrameCover();
                    }
                    item.setCover(coverPath);
                    // Cover and duration are set only when videoInfo exists; otherwise the slot
                    // keeps its previous cover and time.
                    item.setTime(blockDataBean.videoInfo.getDuration());
                }
                // An empty title falls back to the description, which is used even if it is empty
                // too.
                if (TextUtils.isEmpty(blockDataBean.title)) {
                    item.setTitle(blockDataBean.description);
                } else {
                    item.setTitle(blockDataBean.title);
                }
                if (blockDataBean.user != null) {
                    item.setUserAvatar(blockDataBean.user.icon);
                    item.setUserName(blockDataBean.user.nickName);
                }
                onViewClick(item, blockDataBean);
            }
        }

    }

    /**
     * Rotates the shown entries to the tail, then rebinds so the slots show the next entries.
     */
    @Override
    public void onActionCallback() {
        rotateBodyData();
        bindBody();
    }
}
