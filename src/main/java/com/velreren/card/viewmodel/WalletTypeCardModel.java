/*
 * Binds a wallet card of up to three side-by-side tiles, each a poster, two text lines and a click
 * target, over an optional background image taken from the card's key-value pairs. bindViewData
 * always fills the first tile. It shows the second and third tiles only as the list grows, and
 * widens the first tile to the full row when it is alone. Items beyond the third are never shown.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class WalletTypeCardModel extends AbstractCardItem<WalletTypeCardModel.ViewHolder> {

    public WalletTypeCardModel(CardStatistics cardStatistics, List<_B> blockItemList,
                               CardModelHolder cardModeHolder) {
        super(cardStatistics, blockItemList, cardModeHolder);
    }

    @Override
    public int getModelType() {
        return 205;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool) {
        return inflateView(parent, mResourcesTool, "card_wallet_type");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder,
                             ResourcesToolForPlugin resourcesTool, IDependenceHandler handler) {
        super.bindViewData(context, viewHolder, resourcesTool, handler);

        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // The background image comes from the card-level key-value pairs rather than from any
        // item; when those pairs or show_img are null, the background is left untouched.
        if (getCardModeHolder().mCard.kvpairs != null) {
            Kvpairs kVpairsModel = getCardModeHolder().mCard.kvpairs;
            if (kVpairsModel.show_img != null) {
                viewHolder.background.setTag(kVpairsModel.show_img);
                ImageLoader.loadImage(viewHolder.background);
            }
        }
        // The first tile is bound unconditionally, which the empty-list return above makes valid.
        setPoster(mBList.get(0), viewHolder.image1);
        setMeta(mBList.get(0), resourcesTool, new TextView[]{viewHolder.meta1, viewHolder.meta2});
        viewHolder.bindClickData(viewHolder.layout1, getClickData(0));

        ViewGroup.LayoutParams layoutParams = viewHolder.layout1.getLayoutParams();

        //根据数据数量调整布局
        if (mBList.size() == 1) {//只有一个时，全屏
            viewHolder.layout2.setVisibility(View.GONE);
            viewHolder.layout3.setVisibility(View.GONE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // The params object is changed in place, so resetting width to 0 undoes a MATCH_PARENT
            // left by an earlier bind that had only one item.
            layoutParams.width = 0;
            viewHolder.layout2.setVisibility(View.VISIBLE);
            setPoster(mBList.get(1), viewHolder.image2);
            setMeta(mBList.get(1), resourcesTool, new TextView[]{viewHolder.meta3, viewHolder.meta4});
            viewHolder.bindClickData(viewHolder.layout2, getClickData(1));

            // For example, 2 items show tiles 1 and 2 and hide tile 3, while 3 or more show all
            // three and any items past index 2 are ignored.
            if (mBList.size() == 2) {
                viewHolder.layout3.setVisibility(View.GONE);
            } else {
                viewHolder.layout3.setVisibility(View.VISIBLE);
                setPoster(mBList.get(2), viewHolder.image3);
                setMeta(mBList.get(2), resourcesTool, new TextView[]{viewHolder.meta5, viewHolder.meta6});
                viewHolder.bindClickData(viewHolder.layout3, getClickData(2));
            }
        }

    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(rootView, resourcesTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Field initializers run after the super constructor returns, so these id-name lookups
         * happen only once the base holder has been built from itemView.
         */
        private QiyiDraweeView background = (QiyiDraweeView) findViewById("background");
        private TextView meta1 = (TextView) findViewById("meta1");
        private TextView meta2 = (TextView) findViewById("meta2");
        private TextView meta3 = (TextView) findViewById("meta3");
        private TextView meta4 = (TextView) findViewById("meta4");
        private TextView meta5 = (TextView) findViewById("meta5");
        private TextView meta6 = (TextView) findViewById("meta6");

        private QiyiDraweeView image1 = (QiyiDraweeView) findViewById("img1");
        private QiyiDraweeView image2 = (QiyiDraweeView) findViewById("img2");
        private QiyiDraweeView image3 = (QiyiDraweeView) findViewById("img3");

        /**
         * These three containers receive the click bindings and visibility changes; layout1 is
         * never hidden, only resized.
         */
        private LinearLayout layout1 = (LinearLayout) findViewById("layout_1");
        private LinearLayout layout2 = (LinearLayout) findViewById("layout_2");
        private LinearLayout layout3 = (LinearLayout) findViewById("layout_3");

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTools) {
            super(itemView, resourceTools);
        }

    }

}
