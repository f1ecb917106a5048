/*
 * Shows one community channel's feed with vertical gaps between items, using a gap size that
 * depends on the active skin. The fragment applies the gap when its view is created and then
 * registers with the skin controller, so each later skin change calls apply and rebuilds the gap.
 * Unregistering in onDestroyView uses the same key as registering, and both must stay identical.
 * Its presenter loads pages of 100 items, and setFooterStatus turns off pull-to-load once the last
 * page has arrived.
 */
package com.iqiyi.acg.communitycomponent.community.channel.heat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.community.channel.BaseChannelFragment;
import com.iqiyi.acg.communitycomponent.community.channel.BaseChannelPresenter;
import com.iqiyi.acg.communitycomponent.SpanHelper;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class HeatChannelFragment extends BaseChannelFragment implements SkinApplier {

    private SpaceItemDecoration spaceDecoration;

    /**
     * Only lists with a LinearLayoutManager (GridLayoutManager included, as a subclass) get a gap;
     * other layout managers and a missing content view leave decorations untouched.
     */
    private void refreshSpaceDecoration(){
        if (feedRecycleView != null) {
            if (feedRecycleView.getContentView() != null
                    && feedRecycleView.getContentView().getLayoutManager() instanceof LinearLayoutManager) {
                // The old decoration is removed first, so repeated skin changes replace the gap
                // instead of stacking a new one each time.
                if (spaceDecoration != null) {
                    feedRecycleView.getContentView().removeItemDecoration(spaceDecoration);
                }
                // The default skin gets a 50 dp gap and any other skin gets 80 dp, converted to
                // pixels for the current screen density.
                if (SkinViewUtils2.isDefaultSkin()) {
                    spaceDecoration = new SpaceItemDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dip2px(getContext(), 50.0F));
                } else {
                    spaceDecoration = new SpaceItemDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dip2px(getContext(), 80.0F));
                }
                feedRecycleView.getContentView().addItemDecoration(spaceDecoration);
            }
        }
    }

    public static HeatChannelFragment newInstance(String channelId, int displayType) {
        HeatChannelFragment fragment = new HeatChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        // The flags OR bit 4 with the span count, so a span count of 2 gives 6 and a span count of
        // 1 gives 5.
        bundle.putInt("feedFlags", 4
                | SpanHelper.getSpanCount(displayType));
        bundle.putInt("displayType", displayType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseChannelPresenter getPresenter() {
        // A fresh presenter is built on every call, using the channelId held by the base fragment.
        return new HeatChannelPresenter(getContext(), channelId);
    }

    @Override
    public void apply(PrioritySkin skin) {
        refreshSpaceDecoration();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinController.getInstance().unregister("HeatChannelFragment");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The gap is applied before registering, so the first layout already has it even if no
        // skin change ever arrives.
        refreshSpaceDecoration();
        SkinController.getInstance().registerSkinnable("HeatChannelFragment", this);
    }

    @Override
    protected void setFooterStatus(boolean noMore) {
        if(feedRecycleView != null) {
            feedRecycleView.stop();

            // 如果“没有更多数据”，则禁用上拉刷新
            feedRecycleView.setPullLoadEnable(!noMore);
        }
        if(mLoadingMoreView != null) {
            mLoadingMoreView.setNoMoreState(noMore, getString(R.string.feed_head_no_more_hint));
        }
    }
}
