/*
 * Shows a list of Image elements as image tiles in the nine-grid layout. A single adapter, created
 * with the layout, inflates each tile and stores a holder for its image view as the tile's tag.
 * When it binds an Image, it picks a URL and, on devices not rated low-spec, a placeholder sized
 * from the grid. updateUI hands a new list to that adapter, and the getters reach tiles and their
 * image views by child position.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.widget.NineGridLayout;
import org.velreren.basecard.common.widget.NineGridLayoutAdapter;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

/**
 * 九宫格布局
 *
 */
public class CardV3NineGridLayout extends NineGridLayout {
    /**
     * Looks up the tile's image view once. Low-spec devices get no fade-in, and every tile crops
     * its image to fill the view.
     */
    private static class NineViewHolder extends NineGridLayoutAdapter.BaseViewHolder {
        public QiyiDraweeView imageView;

        NineViewHolder(View view) {
            super(view);
            imageView = (QiyiDraweeView) view.findViewById(R.id.img1);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            if (DeviceUtil.isLowSpecificationDevice(view.getContext(), 20, 3072, 256)) {
                hierarchy.setFadeDuration(0);
            }
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Field initializers run after the parent constructor returns, so the adapter already exists
     * when either constructor calls setAdapter.
     */
    private NineGridLayoutAdapter<Image> mNineGridLayoutAdapter = new NineGridLayoutAdapter<Image>() {
        @Override
        public View getView(LayoutInflater layoutInflater, int position) {
            // Inflated with a null parent, so no layout params are generated here from the item's
            // root XML attributes.
            View view = layoutInflater.inflate(R.layout.card_nine_layout_item, null);
            NineViewHolder holder = new NineViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void displayView(View view, Image image) {
            // Relies on the holder stored in getView; a view not created there would fail this
            // cast.
            NineViewHolder holder = (NineViewHolder) view.getTag();
            boolean isWIFINetwork = NetworkUtils.isWIFINetwork(CardContext.currentNetwork());
            // wifi下优先加载wifi图片
            if (!TextUtils.isEmpty(image.urlWifi) && isWIFINetwork) {
                // urlWifi is used only when it is non-empty and the network is Wi-Fi; in every
                // other case url is used.
                holder.imageView.setImageURI(image.urlWifi);
            } else {
                holder.imageView.setImageURI(image.url);
            }
            if (!DeviceUtil.isLowSpecificationDevice(view.getContext(), 20, 3072, 256)) {
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                // Placeholder sizing uses the grid's current measured size together with the
                // tile's layout-param width and height.
                ImageViewUtils.bindPlaceHolderImage(holder.imageView, image.default_image, CardV3NineGridLayout.this.getMeasuredWidth(), CardV3NineGridLayout.this.getMeasuredHeight(), params.width, params.height);
            }
        }
    };

    public CardV3NineGridLayout(Context context) {
        super(context);
        setAdapter(mNineGridLayoutAdapter);
    }

    public CardV3NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(mNineGridLayoutAdapter);
    }

    /**
     * Passes the list straight to the adapter.
     */
    public void updateUI(List<Image> metaList) {
        mNineGridLayoutAdapter.notifyDataSetChange(metaList);
    }

    public List<QiyiDraweeView> getImageList() {
        List<QiyiDraweeView> imageViews = new ArrayList<>();
        // One entry per child, in child order; a child without img1 contributes null.
        for (int i = 0; i < this.getChildCount(); i++) {
            imageViews.add((QiyiDraweeView) this.getChildAt(i).findViewById(R.id.img1));
        }
        return imageViews;
    }

    /**
     * pos must be in 0 .. getChildCount() − 1; otherwise getChildAt returns null and this call
     * throws.
     */
    public QiyiDraweeView getImageViewByPos(int pos) {
        return (QiyiDraweeView) this.getChildAt(pos).findViewById(R.id.img1);
    }

    /**
     * Returns null for an out-of-range pos, and throws if the tile's root is not a RelativeLayout.
     */
    public RelativeLayout getViewByPos(int pos) {
        return (RelativeLayout) this.getChildAt(pos);
    }
}
