/*
 * Shared base for cards that show their blocks as a paged gallery. The constructor turns the block
 * list into child card models through the subclass's getGalleryDataSource. Each bindViewData hands
 * those models to the holder's adapter, sets the paging limit and margin, and replaces the
 * page-change listener. The selected index lives in the model, so a rebind returns to the last
 * selected page. Subclasses react to selection in onPageSelected and supply the item width used
 * for the margin.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.List;

import org.velreren.basecard.common.widget.GalleryView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.GalleryViewAdapter;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class BaseGalleryCardModel<VH extends BaseGalleryCardModel.ViewHolder> extends AbstractCardItem<VH> {
    protected List<AbstractCardModel> mGalleryDataSources;
    protected int mSelectedIndex = -1;

    public BaseGalleryCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder modelHolder) {
        super(statistics, blockList, modelHolder);
        // This runs during construction, so a subclass implementation runs before that subclass's
        // own field initializers and should rely only on the list passed in.
        mGalleryDataSources = getGalleryDataSource(blockList);
    }

    @Override
    public void bindViewData(Context context, final VH viewHolder, final ResourcesToolForPlugin resourceTool, final IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);

        viewHolder.adapter.setDependenceHandler(dependence);
        viewHolder.adapter.setResourcesTool(resourceTool);

        // At most five pages are kept offscreen: 3 items give a limit of 3, and 8 items give 5.
        int limit = mGalleryDataSources.size() <= 5 ? mGalleryDataSources.size() : 5;
        viewHolder.gallery.setOffscreenPageLimit(limit);
        viewHolder.setPageMargin(context, getGalleryItemWidth(context));

        viewHolder.adapter.setData(mGalleryDataSources);

        viewHolder.gallery.setPageTransformer(false, viewHolder.transformer);
        // The old listener is removed first so that rebinding the same holder does not stack
        // listeners that would each call onPageSelected.
        if (viewHolder.pageChangeListener != null) {
            viewHolder.gallery.removeOnPageChangeListener(viewHolder.pageChangeListener);
        }
        viewHolder.pageChangeListener =
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Selection is forwarded only when the page differs from the stored index,
                        // which also filters out a callback for the page set further down.
                        if (position != mSelectedIndex) {
                            mSelectedIndex = position;
                            BaseGalleryCardModel.this.onPageSelected(mSelectedIndex, viewHolder, resourceTool, dependence);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                };
        viewHolder.gallery.addOnPageChangeListener(viewHolder.pageChangeListener);

        // The index is fixed before setAdapter and setCurrentItem, so a page-selected callback for
        // that same page is ignored and the explicit call below does the notification.
        mSelectedIndex = getInitSelectedIndex();
        viewHolder.gallery.setAdapter(viewHolder.adapter);
        viewHolder.adapter.notifyDataSetChanged();
        viewHolder.gallery.setCurrentItem(mSelectedIndex);
        onPageSelected(mSelectedIndex, viewHolder, resourceTool, dependence);
    }

    /**
     * On the first call, while the index is still -1, this picks page 1 when there are two or more
     * items and page 0 otherwise; later calls return the stored index unchanged.
     */
    protected int getInitSelectedIndex() {
        if (mSelectedIndex < 0) {
            mSelectedIndex = 0;
            if (mGalleryDataSources.size() > 1) {
                mSelectedIndex = 1;
            }
        }
        return mSelectedIndex;
    }

    protected abstract List<AbstractCardModel> getGalleryDataSource(List<_B> blockList);

    protected abstract void onPageSelected(int position, VH viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence);

    protected abstract int getGalleryItemWidth(Context context);

    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder {
        protected static final float BUFFER = 0.1f;
        /**
         * Field initializers run after the super constructor returns, so the root view is already
         * set. getGalleryViewId, initAdapter and initTransformer are called from here, before any
         * subclass fields are initialized.
         */
        public GalleryView gallery = (GalleryView) findViewById(getGalleryViewId());
        public GalleryViewAdapter adapter = initAdapter();
        public GalleryView.GalleryTransformer transformer = initTransformer();
        public ViewPager.OnPageChangeListener pageChangeListener;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
        }

        protected abstract String getGalleryViewId();

        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter(this);
        }

        protected GalleryView.GalleryTransformer initTransformer() {
            return new GalleryView.GalleryTransformer(BUFFER);
        }

        /**
         * 设置page间的间距
         */
        public void setPageMargin(Context context, int itemWidth) {
            //两边总共的padding
            int widthTotalPadding = UIUtils.dip2px(context, 10f) * 2;
            //item的左右padding
            int itemPadding = (int) (itemWidth * BUFFER);
            // Example: on a 1080px screen where 10dp is 30px, widthTotalPadding is 60. An
            // itemWidth of 900 gives itemPadding 90 and a pageMargin of 1080 - 60 - 810 = 210, so
            // the margin set is -220, and this negative margin pulls adjacent pages inward.
            int pageMargin = ScreenTool.getWidth(context) - widthTotalPadding - (itemWidth - itemPadding);

            gallery.setPageMargin(-pageMargin - 10);
        }
    }


}
