/*
 * Shows the coin store goods as a two-column grid, or a LoadingView state when there are no goods.
 * The grid, its spacing decoration and the adapter are set up once in init. bindGoodsList then
 * switches between grid and empty view and hands the list to CoinStoreChildAdapter. When called
 * off the main thread, it defers that handoff to the view's queue.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.basewidget.GridSpaceDecoration
import com.iqiyi.acg.basewidget.LoadingView
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.adapter.CoinStoreChildAdapter
import com.iqiyi.dataloader.beans.coin.CoinGoodsListInfo

class CoinStoreBodyHolder(itemView: View) : BaseCoinViewHolder(itemView) {

    private val recyclerView: RecyclerView =
        itemView.findViewById(R.id.list_coin_body)
    private val emptyView: LoadingView = itemView.findViewById(R.id.loading)

    /**
     * Created lazily, but init reads it when attaching it to the RecyclerView, so it exists from
     * construction on.
     */
    private val adapterLazy: Lazy<CoinStoreChildAdapter> = lazy { CoinStoreChildAdapter() }
    private val adapter: CoinStoreChildAdapter get() = adapterLazy.value

    init {
        val gridLayout = GridLayoutManager(itemView.context, 2)
        recyclerView.layoutManager = gridLayout
        recyclerView.adapter = adapter

        // Spacings are given in dp and converted to pixels for this context's density.
        recyclerView.addItemDecoration(
            GridSpaceDecoration(
                DensityUtils.dpToPxSafe(recyclerView.context, 6f),
                DensityUtils.dpToPxSafe(recyclerView.context, 16f),
                DensityUtils.dpToPxSafe(recyclerView.context, 6f),
                DensityUtils.dpToPxSafe(recyclerView.context, 6f),
                DensityUtils.dpToPxSafe(recyclerView.context, 6f),
                DensityUtils.dpToPxSafe(recyclerView.context, 12f)
            )
        )
        recyclerView.setHasFixedSize(true)
    }

    fun bindGoodsList(goodsList: CoinGoodsListInfo) {

        if (CollectionUtils.isEmpty(goodsList.goodsList)) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            // The empty case hides the grid and returns before touching the adapter, so the
            // adapter keeps its previous list.
            emptyView.setLoadType(3)

            return
        }

        recyclerView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE

        // While the RecyclerView is computing a layout, the new list is not passed to the adapter
        // on this call.
        if (!recyclerView.isComputingLayout) {
            // Adapter updates have to run on the main thread, so callers on other threads post the
            // update to the view instead.
            if (Looper.myLooper() != Looper.getMainLooper()) {  //异步去执行
                recyclerView.post {
                    adapter.setCoinGoodList(goodsList.goodsList ?: ArrayList())
                }
            } else {
                adapter.setCoinGoodList(goodsList.goodsList ?: ArrayList())
            }
        }
    }

}
