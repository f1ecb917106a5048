/*
 * Fills four fixed tiles, two from each of two containers, from the first four body data items.
 * onActionCallback rotates the shared bodyData list so the next four items come first, then
 * rebinds, cycling through the list four at a time. Tile tags are reset whenever the card becomes
 * visible, and also on bind while the fragment is visible.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_103;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_1112 extends AbsCommonCard {
    private List<HomeCardItemView_103> itemViews;

    public ComicHomeCard_1112(int cardType, ViewGroup parent, boolean fullSpan) {
        super(cardType, parent, fullSpan);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        itemViews = new ArrayList<>(4);

        ViewGroup layoutGroup1 = itemView.findViewById(R.id.card_content_1);
        ViewGroup layoutGroup2 = itemView.findViewById(R.id.card_content_2);

        // The casts need the first two children of each container to be HomeCardItemView_103.
        // itemViews holds container 1's child 0 and child 1, then container 2's child 0 and child
        // 1.
        itemViews.add((HomeCardItemView_103)layoutGroup1.getChildAt(0));
        itemViews.add((HomeCardItemView_103)layoutGroup1.getChildAt(1));
        itemViews.add((HomeCardItemView_103)layoutGroup2.getChildAt(0));
        itemViews.add((HomeCardItemView_103)layoutGroup2.getChildAt(1));
    }

    private void rotateBodyData() {
        // Chuyển phần tử đầu tiên của bodyData xuống cuối danh sách, một lần cho mỗi ô
        for (int i = 0; i < itemViews.size(); i++) {

            // Mutates cardBody.bodyData in place. With six items A–F, four moves give E F A B C D,
            // so the tiles then show E, F, A and B. With three items, four moves equal one move.
            List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> body = cardBody.bodyData;
            body.add(cardBody.bodyData.get(0));

            body.remove(0);
        }
    }

    @Override
    int getBodyBottomMargin() {
        return 0;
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
        return DisplayUtils.dpToPxSafe(context, 14);
    }

    @Override
    void bindBody() {
        // Tiles bind to indexes 0–3, as far as bodyData goes. A null blockData leaves that tile
        // showing its previous content.
        for (int i = 0; i < itemViews.size() && i < cardBody.bodyData.size(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockData = cardBody.bodyData.get(i).blockData;
            if (blockData != null) {
                HomeCardItemView_103 view = itemViews.get(i);

                // themeCardAttributeBean supplies the title, subtitle and overlay colors, and the
                // subtitle falls back to brief when it is empty.
                view.setName(blockData.title, blockData.themeCardAttributeBean.titleColor);
                view.setBrief(TextUtils.isEmpty(blockData.subTitle) ? blockData.brief : blockData.subTitle, blockData.themeCardAttributeBean.subTitleColor);
                view.setCoverOverlayColor(blockData.themeCardAttributeBean.bgColor);
                if (blockData.business == 1) {  // video: tỉ lệ 16:9
                    view.setAspectRatio(16f / 9f);
                    // Video tiles request the 750x422 sized image and show the play count. Other
                    // tiles use 600x600 and show the collection count.
                    view.setCover(ImageUtils.getSizedImageUrl(blockData.image, "_750_422"));
                    view.setCollectionSum(blockData.playCount, blockData.business);
                } else {
                    view.setAspectRatio(1);
                    view.setCover(ImageUtils.getSizedImageUrl(blockData.image, "_600_600"));
                    view.setCollectionSum(blockData.collectionSum, blockData.business);
                }
                view.setTagInfo(blockData.icon != null ? blockData.icon.rightTop : null, blockData.operationTag);
                // Tags are reset on bind only while the fragment is visible. Otherwise
                // onVisibilityChanged resets them when the card is shown.
                if (listener != null && listener.isFragmentVisible()) {
                    view.resetTag();
                }
                onViewClick(view, blockData);
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        if (!visibility) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).resetTag();
        }
    }

    @Override
    public void onActionCallback() {
        // Rotation must come before bindBody so the rebind reads the shifted list.
        rotateBodyData();
        bindBody();
    }
}
