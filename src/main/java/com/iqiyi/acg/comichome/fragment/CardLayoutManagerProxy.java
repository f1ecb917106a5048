/*
 * Wraps the two RecyclerView layout managers a home card list can use and picks one per tab, so
 * callers can query visible positions and read the active manager without knowing which mode is
 * on. A waterfall tab gets a vertical staggered grid whose column count is fixed from the first
 * card result passed to applyCardResult or applyCardResultWithDecoration. Any other tab gets a
 * SmartGridLayoutManager whose item spans are measured against the screen width. The constructor
 * also registers the proxy with the card adapter, so the adapter can reach it.
 */
package com.iqiyi.acg.comichome.fragment;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.acg.comichome.adapter.BaseHomeCardViewAdapter;
import com.iqiyi.acg.comichome.smart.ScaleUtils;
import com.iqiyi.acg.comichome.smart.bean.BodyBean;
import com.iqiyi.acg.comichome.smart.bean.CardBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.comichome.widgets.PGCWaterItemDecoration;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

public class CardLayoutManagerProxy {
    /**
     * Only one of the two managers is created, once in the constructor, and the other stays null,
     * so every method checks waterfall before touching either.
     */
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private SmartGridLayoutManager smartGridLayoutManager;
    private boolean waterfall = true;
    /**
     * Makes the staggered column count settable only once: after the first positive value, later
     * results cannot change it.
     */
    private boolean spanCountSet = false;
    private Context context;
    public CardLayoutManagerProxy(Context context, HomeOperationBean.TabItem tabItem, BaseHomeCardViewAdapter cardAdapter) {
        this.context = context;
        // Registration happens before either manager exists, so the adapter must not query this
        // proxy while it is being built.
        cardAdapter.setLayoutManagerProxy(this);
        if (tabItem != null && tabItem.isWaterfall()) {
            waterfall = true;
            // Starts with a single column until applySpanCount supplies the real one.
            staggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        } else {
            waterfall = false;
            smartGridLayoutManager = new SmartGridLayoutManager(this.context, ScreenUtils.getScreenWidth());
            configureSpanSizeLookup(cardAdapter);
        }
    }

    /**
     * Precondition: smartGridLayoutManager must already exist, which is true only in non-waterfall
     * mode.
     */
    public void configureSpanSizeLookup(BaseHomeCardViewAdapter cardAdapter) {
        smartGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(cardAdapter == null){
                    return 0;
                }
                // The first getBodyCount() positions each fill a whole row. For example, on a 1080
                // px wide screen they get span 1080.
                if (position < cardAdapter.getBodyCount()) {
                    return ScreenUtils.getScreenWidth();
                }
                // Other items use the adapter's span count, scaled for the screen and capped at
                // the screen width. On a 1080 px screen, a scaled value of 1200 becomes 1080.
                return Math.min((int) ScaleUtils.scaleByScreen((cardAdapter.getSpanCount(position))), ScreenUtils.getScreenWidth());
            }
        });
    }

    public int getFirstVisiblePosition() {
        if (waterfall) {
            // The staggered manager returns one position per column. The first-visible queries use
            // column 0's entry, and -1 means no columns were reported.
            int[] ints = staggeredLayoutManager.findFirstVisibleItemPositions(null);
            if (ints.length > 0) {
                return ints[0];
            }
            return -1;
        } else {
            return smartGridLayoutManager.findFirstVisibleItemPosition();
        }
    }

    public int getLastCompletelyVisiblePosition() {
        if (waterfall) {
            int[] ints = staggeredLayoutManager.findLastCompletelyVisibleItemPositions(null);
            if (ints.length > 0) {
                // The last-visible queries use the entry for the last column.
                return ints[ints.length - 1];
            }
            return -1;
        } else {
            return smartGridLayoutManager.findLastCompletelyVisibleItemPosition();
        }
    }

    public int getLastVisiblePosition() {
        if (waterfall) {
            int[] ints = staggeredLayoutManager.findLastVisibleItemPositions(null);
            if (ints.length > 0) {
                return ints[ints.length - 1];
            }
            return -1;
        } else {
            return smartGridLayoutManager.findLastVisibleItemPosition();
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        if (waterfall) {
            return staggeredLayoutManager;
        } else {
            return smartGridLayoutManager;
        }
    }

    public boolean isWaterfall() {
        return waterfall;
    }

    public int getFirstCompletelyVisiblePosition() {
        if (waterfall) {
            int[] ints = staggeredLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            if (ints.length > 0) {
                return ints[0];
            }
            return -1;
        } else {
            return smartGridLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
    }

    public void applyCardResultWithDecoration(SmartCardResult result, RecyclerView.ItemDecoration decoration) {
        // Spacing is applied to a PGCWaterItemDecoration before the span count is set, so both
        // come from the same result. Any other decoration is left unchanged.
        if (decoration instanceof PGCWaterItemDecoration) {
            ((PGCWaterItemDecoration) decoration).applyCardSpacing(result);
        }
        applyCardResult(result);
    }


    public void applyCardResult(SmartCardResult result) {
        // Only the first card's body is read. A null result, an empty card list, a null first card
        // or a null body leaves the layout unchanged.
        if (result != null && !CollectionUtils.isNullOrEmpty(result.getCards())) {
            CardBean cardBean = result.getCards().get(0);
            if (cardBean == null) {
                return;
            }
            BodyBean bodyBean = cardBean.getBody();
            if (bodyBean == null) {
                return;
            }
            applySpanCount(bodyBean.getColumns());
        }
    }

    public void applySpanCount(int spanCount) {
        if (waterfall) {
            // Has no effect in grid mode, after a count has been set, or for a count of zero or
            // less. For example, columns 2 on the first result gives two columns, and a later 3 is
            // ignored.
            if (!spanCountSet && spanCount > 0) {
                spanCountSet = true;
                staggeredLayoutManager.setSpanCount(spanCount);
            }
        }
    }
}
