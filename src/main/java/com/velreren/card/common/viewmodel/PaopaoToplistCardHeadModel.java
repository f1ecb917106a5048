/*
 * Builds a header whose operation area can show an icon image instead of text. The choice comes
 * from the first top-banner item and is made after the inherited setOperation has run. When that
 * item has no meta but has an image, the text and mark are hidden and the icon is aligned to the
 * parent's right edge. In every other case the right-alignment rule is cleared, so a reused header
 * does not keep it. An icon_type entry in the item's other map switches to a callback load that
 * resizes the icon once the bitmap arrives.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PaopaoToplistCardHeadModel extends HeaderCardModel {

    public PaopaoToplistCardHeadModel(CardStatistics cardStatistics, CardTopBanner banner, CardModelHolder holder) {
        super(cardStatistics, banner, holder);
    }

    @Override
    public int getModelType() {
        return 10;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "paopao_card_header");
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
    }

    @Override
    protected void setOperation(final Context context, final ViewHolder holder) {
        super.setOperation(context, holder);
        // Every branch below changes this same params instance, either adding or clearing the
        // right-alignment rule.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mOperationIcon.getLayoutParams();
        // With no items, the rule is cleared by passing 0 as the anchor, which removes
        // ALIGN_PARENT_RIGHT.
        if(CollectionUtils.isNullOrEmpty(mTopBanner.item_list)){
            // 重置属性
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            return;
        }
        _B item = mTopBanner.item_list.get(0);
        // All three conditions must hold: the item is present, it has no meta, and its image is
        // non-empty. For example, an item with only an img shows the icon, while one with both
        // meta and an img keeps the text.
        if(item!=null && CollectionUtils.isNullOrEmpty(item.meta) && !CardTextUtils.isNullOrEmpty(item.img)){
            holder.mOperationMark.setVisibility(View.GONE);
            holder.mOperation.setVisibility(View.GONE);
            holder.mOperationIcon.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if(item.other!=null){
                final String icon_type = item.other.get("icon_type");
                final String icon_size = item.other.get("icon_size");
                if(!CardTextUtils.isNullOrEmpty(icon_type)){
                    // The callback form is used only when icon_type is set. On success, the
                    // inherited reSizeIcon gets icon_type and icon_size, which may be null; on
                    // failure, the icon is hidden.
                    ImageLoader.loadImage(context, item.img, new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            reSizeIcon(context,holder.mOperationIcon.getLayoutParams(),icon_type,icon_size);
                        }

                        @Override
                        public void onErrorResponse(int i) {
                            holder.mOperationIcon.setVisibility(View.GONE);
                        }
                    }, true);
                }else {
                    // Without an icon_type, the icon keeps its layout size and loads from the URL
                    // in its tag.
                    holder.mOperationIcon.setTag(item.img);
                    ImageLoader.loadImage(holder.mOperationIcon);
                }
            }else {
                holder.mOperationIcon.setTag(item.img);
                ImageLoader.loadImage(holder.mOperationIcon);
            }
        }else {
            // 重置属性
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
        }
    }
}
