/*
 * Serializable holder of a customer ID plus numeric coin-play user fields.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinPlayUserInfoBean(val one: Int, val customerId: Long,val fuli:Long,val freeLotteryNum:Int, val ten: Int) : Serializable {



}
