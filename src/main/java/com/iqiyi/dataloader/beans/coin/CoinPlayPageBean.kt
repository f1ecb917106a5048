/*
 * Serializable page bundle holding the user info, product and win info beans.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinPlayPageBean(val coinPlayUserInfoBean: CoinPlayUserInfoBean, val coinPlayProductBean: CoinPlayProductBean, val coinPlayWinInfoBean: CoinPlayWinInfoBean): Serializable
