/*
 * Carries broadcast strings and winner records, and its companion merges them into one notice
 * list: broadcasts first, then one generated line per winner, with null inputs skipped.
 */
package com.iqiyi.dataloader.beans.coin

import android.text.TextUtils
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import java.io.Serializable

data class CoinPlayWinInfoBean(val broadCastInfo : List<String>,val winProductList: List<CoinPlayWinItem>,var noticeList: ArrayList<String>?,val isEnd: Boolean ) : Serializable {

    companion object {
        fun transformInfoToStr(info: List<String>?, winList: List<CoinPlayWinItem>?): ArrayList<String> {
            val notices = ArrayList<String>()
            info?.let {
                notices.addAll(info)
            }
            winList?.let {
                winList.forEach {
                    // When CollectionUtils reports no product names, only the user name is shown,
                    // so the branches below can read productNameList[0].
                    if (CollectionUtils.isEmpty(it.productNameList)) {
                        notices.add("恭喜 ${it.userName} 中奖了")
                    }else if (TextUtils.isEmpty(it.userName) || TextUtils.equals(it.userName, "null")){
                        notices.add("恭喜 *** 抽中了${it.productNameList[0]}等")
                    }else {
                        notices.add("恭喜 ${it.userName} 抽中了${it.productNameList[0]}等")
                    }
                }

            }

            return notices
        }
    }

}
