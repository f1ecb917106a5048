/*
 * Shows up to four feed entries from cardBody.bodyData in four fixed slots, two per row, with
 * cover, title, author and image count taken from each entry's blockData. bindBody trims the list
 * to 20 entries and fills the slots from its head. onActionCallback moves the head to the tail and
 * rebinds, so repeated actions page through the list four entries at a time. Each cover comes from
 * the entry's first image content that findImageContent finds.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_117;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_117 extends AbsCommonCard {

    /**
     * Filled once in setupViews; its size sets how many entries bindBody shows and how many
     * rotateBodyData moves.
     */
    private List<HomeCardItemView_117> itemViews;

    public ComicHomeCard_117(int type, ViewGroup parent) {
        super(type, parent);
    }

    // moves the items shown so far to the end of the list so the next ones come up
    private void rotateBodyData() {
        for(int i = 0;i < itemViews.size();i++){
            // With six items a..f and four slots, one call turns [a,b,c,d,e,f] into [e,f,a,b,c,d].
            // With three items [a,b,c], the result is [b,c,a], because the four moves wrap past
            // the list length.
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
        itemViews.add((HomeCardItemView_117) group1.getChildAt(0));
        itemViews.add((HomeCardItemView_117) group1.getChildAt(1));
        itemViews.add((HomeCardItemView_117) group2.getChildAt(0));
        itemViews.add((HomeCardItemView_117) group2.getChildAt(1));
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
        // Caps the list at 20 entries; subList returns a view backed by the old list, and later
        // rotations add and remove through that view.
        if (cardBody.bodyData.size() > 20){
            cardBody.bodyData = cardBody.bodyData.subList(0 , 20);
        }
        // Slots beyond the data size, and slots whose entry has no blockData, are not touched and
        // keep whatever they showed before.
        for (int i = 0; i < itemViews.size() && i < cardBody.bodyData.size(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
            if (blockDataBean != null) {
                FeedContentsBean feedContentsBean = findImageContent(blockDataBean);
                HomeCardItemView_117 item = itemViews.get(i);
                // With no matching image content the cover is left as it was, and the GIF flag
                // below is set to false.
                if (feedContentsBean != null) {
                    item.setCover(feedContentsBean.getImageUrl());
                }
                // Title falls back from title to description, then to the default string resource.
                if (!TextUtils.isEmpty(blockDataBean.title)) {
                    item.setTitle(blockDataBean.title);
                } else if (!TextUtils.isEmpty(blockDataBean.description)){
                    item.setTitle(blockDataBean.description);
                } else {
                    item.setTitle(item.getResources().getString(R.string.ugc_card_default_title));
                }
                if (blockDataBean.user != null) {
                    item.setUserName(blockDataBean.user.nickName);
                    item.setUserAvatar(blockDataBean.user.icon);
                }
                item.setImageCount(blockDataBean.imgTotal);
                item.setGif(feedContentsBean != null && feedContentsBean.isGif());
                onViewClick(item, blockDataBean);
            }
        }

    }

    /**
     * Each action callback advances the card by one slot-count of entries and rebinds, so the next
     * entries come up.
     */
    @Override
    public void onActionCallback() {
        rotateBodyData();
        bindBody();
    }

    /**
     * Returns null for a null or empty contents list.
     */
    private FeedContentsBean findImageContent(CHCardBean.PageBodyBean.BlockDataBean blockDataBean) {
        List<FeedContentsBean> contents = blockDataBean.contents;
        if (contents == null || contents.size() < 1){
            return null;
        }
        for (FeedContentsBean content : contents){
            // Returns the first content whose item type is 2 and whose image URL is non-empty; if
            // none matches, the method falls through to null.
            if (content.getItemType() == 2 && !TextUtils.isEmpty(content.getImageUrl())) {
                return content;
            }
        }
        return null;
    }
}
