/*
 * Japanese cartoon ranking tab. It wires CartoonJapanRankPresenter as the data source and
 * CartoonPopularRecyclerViewAdapter as the list, with this fragment as the click callback. A
 * clicked entry opens the video detail page through Router.
 */
package com.iqiyi.acg.rank.cartoon.japan;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.rank.base.BaseRankRecyclerViewAdapter;
import com.iqiyi.acg.rank.base.BaseTypeRankFragment;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.rank.cartoon.CartoonPopularRecyclerViewAdapter;
import com.iqiyi.dataloader.beans.rank.CartoonRankBean;
import com.iqiyi.acg.runtime.Router;

public class CartoonJapanRankFragment extends BaseTypeRankFragment<CartoonRankBean> {

    @Override
    protected boolean isPageCanLoadMore() {
        return false;
    }

    @Override
    protected BaseRankRecyclerViewAdapter getAdapter() {
        return new CartoonPopularRecyclerViewAdapter(getContext(), this);
    }

    @Override
    public BaseTypeRankPresenter getPresenter() {
        return new CartoonJapanRankPresenter(getContext());
    }

    @Override
    public void onItemClicked(CartoonRankBean itemData, int position) {
        // The base handling runs before the checks below, so it still runs for entries that cannot
        // be routed.
        super.onItemClicked(itemData, position);
        // Without an album_id there is nothing to route to, so the click ends here.
        if (itemData == null || TextUtils.isEmpty(itemData.album_id)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", itemData.album_id);
        // The vertical-video flag is sent to the detail page as VIDEO_TYPE: 1 for vertical, 0
        // otherwise.
        int videoType = itemData.video_vertical ? 1 : 0;
        bundle.putInt("VIDEO_TYPE", videoType);
        Router.route(getActivity(), "video_detail", bundle);
    }
}
