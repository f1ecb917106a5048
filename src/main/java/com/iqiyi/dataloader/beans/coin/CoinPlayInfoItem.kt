package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * productNameString is var so transformCoinPlayInfoItemProductString can overwrite it.
 */
data class CoinPlayInfoItem(val createTime: String, val productNameList: List<String>, val consumeFuli: String, val type: String,var productNameString:String):Serializable
{

}
/**
createTime	string	中得奖的创建时间
productNameList	list	奖品名称
consumeFuli	string	消耗勾玉币数量
type	string	状态代表中得奖的物品是什么
 **/
