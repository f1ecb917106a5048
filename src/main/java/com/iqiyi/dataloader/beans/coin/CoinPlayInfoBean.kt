/*
 * Serializable page of win records; the companion joins each record's product names into
 * productNameString.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinPlayInfoBean(val pageNo: Int, val customerId: Long, val winProductList: List<CoinPlayInfoItem>, val totalCount: Int,val isEnd :Boolean):Serializable
{
    companion object {
        fun transformCoinPlayInfoItemProductString (list:List<CoinPlayInfoItem>){
            for (i in list) {
                val buffer = StringBuilder()
                var index = 0
                for (j in i.productNameList)
                {
                    index ++
                    if (index == i.productNameList.size){
                        buffer.append(j)
                    }else
                        buffer.append("$j 、 ")
                }
                i.productNameString = buffer.toString()
            }
        }
    }
}
