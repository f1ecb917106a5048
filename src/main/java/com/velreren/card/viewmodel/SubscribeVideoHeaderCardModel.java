/*
 * Binds a card's top banner into a header row: an icon sized from the banner's icon_type ratio and
 * a title taken from card_name. bindViewData reads the inherited mTopBanner. Each part is shown or
 * hidden depending on whether its string is empty. When mTopBanner is null, no view is touched, so
 * a reused view keeps whatever it showed before.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Card样式上面的title部分的复用
 *
 */
public class SubscribeVideoHeaderCardModel extends AbstractCardHeader<SubscribeVideoHeaderCardModel.ViewHolder> {

    /**
     * Passes statistics, banner and holder straight to AbstractCardHeader, which holds the banner
     * as mTopBanner for bindViewData.
     */
    public SubscribeVideoHeaderCardModel(CardStatistics statistics, CardTopBanner top_banner, CardModelHolder holder) {
        super(statistics, top_banner, holder);
    }

    /**
     * Returns the same constant for every instance. The other models in this set return 68, 75,
     * 25, 155 or 333.
     */
    public int getModelType() {
        return 13;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // Inflates the layout named "card_subscribe_video_header" through the plugin resource
        // tool, not through a compiled R id.
        return inflateView(parent, resourceToolForPlugin, "card_subscribe_video_header");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context mContext,
                             ViewHolder holder,
                             ResourcesToolForPlugin plugin,
                             IDependenceHandler dependence) {
        // The base binding runs first, so the icon, title and click binding below are applied on
        // top of it.
        super.bindViewData(mContext, holder, plugin, dependence);
        if (mTopBanner != null) {
            if (!StringUtils.isEmptyStr(mTopBanner.icon)) {
                String icon_type = mTopBanner.icon_type;
                // The cast assumes the icon sits directly in a LinearLayout. Any other parent type
                // makes this throw ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                int width, height;
                if (StringUtils.isEmptyStr(icon_type)) {
                    // With no icon_type the icon is a 25dp square, which is about 75px per side on
                    // a display with density 3.0.
                    width = height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
                } else {
                    // icon_type 格式为 "宽比例:高比例"
                    String[] sizes = icon_type.split(":");
                    // The ratio scales the 25dp base. For "2:1" the width is 50dp and the height
                    // is 25dp, or 150px by 75px at density 3.0. If the string has no colon,
                    // sizes[1] is out of range; a non-numeric part makes parseFloat throw.
                    float w = Float.parseFloat(sizes[0]);
                    float h = Float.parseFloat(sizes[1]);

                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 * w, dm);
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 * h, dm);
                }
                params.width = width;
                params.height = height;
                // setLayoutParams is called again so the changed width and height take effect
                // through a new layout pass.
                holder.icon.setLayoutParams(params);
                // ImageLoader.loadImage receives only the view, so the icon address is stored on
                // it as a tag before the call.
                holder.icon.setTag(mTopBanner.icon);
                ImageLoader.loadImage(holder.icon);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                // GONE frees the icon's space in the row, so the title moves up to the start.
                holder.icon.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmptyStr(mTopBanner.card_name)) {
                holder.title.setText(mTopBanner.card_name);
                holder.title.setVisibility(View.VISIBLE);
                // The title colour is applied only on the visible branch, after its text has been
                // set.
                setCardTitleColor(holder.title);
            } else {
                holder.title.setVisibility(View.GONE);
            }
            // The whole header root carries click data 0. This is bound only when the banner is
            // non-null.
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public QiyiDraweeView icon;
        public TextView title;

        public ViewHolder(View v, ResourcesToolForPlugin resourceToolForPlugin) {
            super(v, resourceToolForPlugin);
            // Views are looked up by resource name strings through the base holder's findViewById.
            icon = (QiyiDraweeView) findViewById("card_top_banner_icon");
            title = (TextView) findViewById("card_top_banner_title");
        }
    }
}
