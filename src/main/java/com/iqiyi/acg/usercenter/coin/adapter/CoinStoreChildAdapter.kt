/*
 * Renders coin-store goods in a list and sends taps to either a decoration detail page or an
 * exchange detail screen. setCoinGoodList replaces the goods, and onBindViewHolder hands each bean
 * to the inner holder. The holder stores the last bound bean, so its click listener, attached once
 * at creation, always acts on the row the view currently shows. What is shown depends on login
 * state: logged-in users see the sub-title tag and the final price, while logged-out users see the
 * original price and are sent to login when they tap.
 */
package com.iqiyi.acg.usercenter.coin.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.CoinExchangeDetailActivity
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.commonwidget.tag.AcgTagView
import com.iqiyi.dataloader.beans.coin.CoinGoodsBean

class CoinStoreChildAdapter: RecyclerView.Adapter<CoinStoreChildAdapter.CoinGoodsHolder>(){
    /**
     * Adapter-owned list; each setCoinGoodList empties it before adding the new goods.
     */
    private val mCoinGoodList: ArrayList<CoinGoodsBean> = ArrayList()
    override fun getItemCount(): Int {
        return mCoinGoodList.size
    }

    fun setCoinGoodList(mGoodsList: List<CoinGoodsBean>) {
        mCoinGoodList.clear()
        if (!CollectionUtils.isEmpty(mGoodsList)) {
            mCoinGoodList.addAll(mGoodsList)
        }
        // Announces positions from 0 to the new size minus one as changed.
        notifyItemRangeChanged(0, mCoinGoodList.size)
    }

    override fun onBindViewHolder(holder: CoinGoodsHolder, position: Int) {
        // A position past the current list size binds nothing, and that row keeps its earlier
        // content.
        if (position < mCoinGoodList.size) {
            val itemBean = mCoinGoodList[position]
            holder.bindItem(itemBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinGoodsHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_store_children, parent, false)
        return CoinGoodsHolder(view)
    }

    inner class CoinGoodsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val goodsImage: SimpleDraweeWrapView
        private val goodsHeaderImage: SimpleDraweeWrapView
        private val storeTag: AcgTagView
        private val goodsName: TextView
        private val coinNum: TextView
        private val coinUnit: TextView
        private val goodsStock: TextView
        private val coverView: SimpleDraweeWrapView
        private val selloutImage: ImageView
        /**
         * Set by bindItem, which must run before the click listener reads it, because reading an
         * unset lateinit property throws.
         */
        private lateinit var itemBean: CoinGoodsBean

        init {
            goodsImage = itemView.findViewById(R.id.img_goods)
            goodsHeaderImage = itemView.findViewById(R.id.img_goods_header)
            storeTag = itemView.findViewById(R.id.tag_store)
            goodsName = itemView.findViewById(R.id.tv_goods_name)
            coinNum = itemView.findViewById(R.id.tv_coin_num)
            coinUnit = itemView.findViewById(R.id.tv_coin_unit)
            goodsStock = itemView.findViewById(R.id.tv_goods_stock)
            coverView = itemView.findViewById(R.id.view_cover)
            selloutImage = itemView.findViewById(R.id.img_goods_sellout)
            // One listener per holder, created once; it reads itemBean at tap time, so a recycled
            // view acts on its current bean.
            itemView.setOnClickListener(View.OnClickListener {
                // A logged-out user is sent to login, and the tap goes no further.
                if (!UserInfoModule.isLogin()) {
                    UserInfoModule.login(itemView.context)
                    return@OnClickListener
                }
                val context = itemView.context
                val bean = itemBean
                // Item type 4 opens the decoration suit page through a March request, passing
                // extId as dress_id; a missing itemExt or extId makes the tap do nothing.
                if (bean.itemType == 4) {
                    val itemExt = bean.itemExt
                    if (itemExt != null && itemExt.extId != null) {
                        March.newRequest("user_center_component", itemView.context, "decorate_suit_detail_page")
                            .extra("dress_id", itemExt.extId)
                            .build().run()
                    }
                } else {
                    // Every other item type opens CoinExchangeDetailActivity with the whole bean
                    // under the coinGoodsInfo extra, which requires the bean to be a type putExtra
                    // accepts.
                    val intent = Intent(context, CoinExchangeDetailActivity::class.java)
                    intent.putExtra("coinGoodsInfo", bean)
                    context.startActivity(intent)
                }
            })
        }

        fun bindItem(itemBean: CoinGoodsBean) {
            this.itemBean = itemBean
            // The tag shows only when the user is logged in and the sub-title is non-empty;
            // otherwise it is set to GONE, so a recycled view drops an old tag.
            if (UserInfoModule.isLogin() && !TextUtils.isEmpty(itemBean.itemSubTitle)) {
                storeTag.visibility = View.VISIBLE
                storeTag.text = itemBean.itemSubTitle
            } else {
                storeTag.visibility = View.GONE
            }
            goodsName.text = itemBean.itemName
            // For example, with finalPrice 80 and itemOriPrice 100, a logged-in user sees 80 and a
            // logged-out user sees 100.
            coinNum.text = (if (UserInfoModule.isLogin()) itemBean.finalPrice else itemBean.itemOriPrice).toString()
            coinUnit.text = "能量币"
            // The stock text is a fixed prefix followed by itemRemainStore, so a stock of 12 shows
            // the prefix followed by 12.
            goodsStock.text = "库存" + itemBean.itemRemainStore
            // Type 5 keeps the main image visible but loads the small picture only into the header
            // view; other types load it into the main image and hide the header.
            if (itemBean.itemType == 5) {
                goodsImage.visibility = View.VISIBLE
                goodsHeaderImage.visibility = View.VISIBLE
                goodsHeaderImage.setImageURI(itemBean.itemPicSmall)
            } else {
                goodsImage.visibility = View.VISIBLE
                goodsHeaderImage.visibility = View.GONE
                goodsImage.setImageURI(itemBean.itemPicSmall)
            }
            // Status 1 covers the row and shows the ic_coin_geted badge, and status 2 shows the
            // sold-out badge; any other value hides both, so a recycled row does not keep a stale
            // overlay.
            when (itemBean.displayStatus) {
                1 -> {
                    coverView.visibility = View.VISIBLE
                    selloutImage.visibility = View.VISIBLE
                    selloutImage.setImageResource(R.drawable.ic_coin_geted)
                }
                2 -> {
                    coverView.visibility = View.VISIBLE
                    selloutImage.visibility = View.VISIBLE
                    selloutImage.setImageResource(R.drawable.ic_coin_sellout)
                }
                else -> {
                    coverView.visibility = View.GONE
                    selloutImage.visibility = View.GONE
                }
            }
        }
    }
}
