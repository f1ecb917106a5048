/*
 * Serializable winner record that the win-info bean turns into notice text.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinPlayWinItem(val uid: Long, val productNameList:List<String>, val type: String, val userName: String)
    : Serializable {

}
