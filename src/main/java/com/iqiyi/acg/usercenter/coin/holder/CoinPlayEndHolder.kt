/*
 * Holder with no fields or binding logic, so its layout shows as inflated.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.view.View

class CoinPlayEndHolder(itemView: View) : BaseCoinViewHolder(itemView)
