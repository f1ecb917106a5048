/*
 * Base for hot word cards whose root view is a row of tiles. Each tile shows an image, a colored
 * overlay, a title and a subtitle. The ViewHolder sizes all images once from the screen width and
 * a ratio chosen by line_ratio_type. A tile with weight 2 gets a wider aspect ratio. bindViewData
 * fills one tile per block and hides any leftover tiles. Subclasses supply the model type and
 * layout, and setLineRatioType must be called before the holder is created to have any effect.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class MovieHotWordCardModel extends AbstractCardItem<MovieHotWordCardModel.ViewHolder> {

    /**
     * Read only in onCreateViewHolder; "1" selects the shorter ratio, and any other value, null
     * included, selects the taller one.
     */
    protected String line_ratio_type;

    public void setLineRatioType(String type) {
        line_ratio_type = type;
    }

    public MovieHotWordCardModel(CardStatistics statistics, List<_B> mBList, CardModelHolder holder) {
        super(statistics, mBList, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {

        super.bindViewData(context, holder, resourcesToolForPlugin, dependenceHandler);
        // When this check passes, the loop runs over every tile, not just as many as there are
        // blocks.
        if (!StringUtils.isEmpty(mBList, 1)) {
            for (int i = 0; i < holder.subViewHolders.size(); i++) {
                SubViewHolder pieceHolder = holder.subViewHolders.get(i);
                // Each tile is made visible first, because an earlier bind of a recycled holder
                // may have hidden it.
                pieceHolder.root.setVisibility(View.VISIBLE);
                if (i < mBList.size()) {
                    _B block = mBList.get(i);

                    // The image URL goes into the view's tag, and loadImage is then called with
                    // the view alone.
                    pieceHolder.imageView.setTag(block.img);
                    ImageLoader.loadImage(pieceHolder.imageView);
                    String bgColorStr = block.other.get("bg_color");
                    // The font color parse is given opaque white 0xffffffff as its default, and
                    // the same color goes to both title and subtitle.
                    int fontColor = ColorUtil.parseColor(block.other.get("font_color"), 0xffffffff);
                    pieceHolder.title.setTextColor(fontColor);
                    pieceHolder.subTitle.setTextColor(fontColor);

                    // The background color is drawn as a ColorDrawable in the overlay ImageView
                    // above the picture, not on the root.
                    ColorDrawable colorDrawable = new ColorDrawable(ColorUtil.parseColor(bgColorStr));
                    pieceHolder.imageViewLayer.setImageDrawable(colorDrawable);

                    setMeta(block, resourcesToolForPlugin, new TextView[]{pieceHolder.title, pieceHolder.subTitle});
                    holder.bindClickData(pieceHolder.root, getClickData(i));

                } else {
                    // INVISIBLE keeps the tile's space in the row so the other tiles do not
                    // stretch. The null click data stops taps on the empty tile.
                    pieceHolder.root.setVisibility(View.INVISIBLE);
                    holder.bindClickData(pieceHolder.root, null);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        // The ratio is taken here at holder creation; changing line_ratio_type later does not
        // resize existing holders.
        return new ViewHolder(view, resourcesToolForPlugin, line_ratio_type);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        int height;
        int showWidth;
        float ratio;
        protected ArrayList<SubViewHolder> subViewHolders;
        float widerRadio;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin, String line_ratio_type) {
            super(view, resourcesToolForPlugin);
            ratio = getRatio(line_ratio_type);
            // Each direct child of the root is one tile. The casts require every child to be a
            // ViewGroup with LinearLayout params whose subviews SubViewHolder can find.
            int size = ((ViewGroup) view).getChildCount();
            int padding = (int) view.getResources().getDimension(resourcesToolForPlugin.getResourceForDimen("card_hot_word_padding"));
            // Tiles span the screen width minus padding on both sides, and each weight-1 tile is a
            // third of it. With 1080px and a 15px padding, showWidth is 1050 and a third is 350.
            showWidth = view.getContext().getResources().getDisplayMetrics().widthPixels - padding * 2;
            // With ratio 114/202 and a third of 350, the height is (int)197.52 = 197. With ratio
            // 100/202 it is (int)173.27 = 173.
            height = (int) (showWidth / 3f * ratio);
            // A weight-2 tile spans two thirds, so its ratio is height divided by that width. In
            // the example: 197 / 700 ≈ 0.281.
            widerRadio = height / (showWidth / 3f * 2f);
            subViewHolders = new ArrayList<>(size);
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < size; i++) {
                SubViewHolder pieceHolder = new SubViewHolder();
                ViewGroup child = (ViewGroup) parent.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                pieceHolder.init(child, resourcesToolForPlugin);
                ViewGroup.LayoutParams layoutParams = pieceHolder.imageView.getLayoutParams();
                // Every tile image gets the same fixed height, so mixed-width tiles in one row
                // line up.
                layoutParams.height = height;
                pieceHolder.imageView.setLayoutParams(layoutParams);
                subViewHolders.add(pieceHolder);
                // The weight is compared with a float tolerance; only a weight equal to 2 uses the
                // wider ratio, and all others use the base ratio.
                if (FloatUtils.floatsEqual(params.weight, 2f)) {
                    pieceHolder.imageView.setAspectRatio(widerRadio);
                } else {
                    pieceHolder.imageView.setAspectRatio(ratio);
                }
            }
        }

        /**
         * Returns 100/202 ≈ 0.495 for "1" and 114/202 ≈ 0.564 for everything else.
         */
        public float getRatio(String line_ratio_type) {
            float ratioTemp;
            if ("1".equals(line_ratio_type)) {
                ratioTemp = 100f / 202f;
            } else {
                ratioTemp = 114f / 202f;
            }
            return ratioTemp;
        }
    }

    /**
     * Holds the views of one tile. init must run before the fields are used, and the tile root
     * itself must be a RelativeLayout.
     */
    public static class SubViewHolder {
        QiyiDraweeView imageView;
        ImageView imageViewLayer;
        TextView title;
        TextView subTitle;
        RelativeLayout root;

        public void init(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
            root = (RelativeLayout) viewGroup;
            imageView = (QiyiDraweeView) viewGroup.findViewById(resourceToolForPlugin.getResourceIdForID("image"));
            imageViewLayer = (ImageView) viewGroup.findViewById(resourceToolForPlugin.getResourceIdForID("image_layer"));
            title = (TextView) viewGroup.findViewById(resourceToolForPlugin.getResourceIdForID("title"));
            subTitle = (TextView) viewGroup.findViewById(resourceToolForPlugin.getResourceIdForID("sub_title"));
        }
    }
}
