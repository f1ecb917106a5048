/*
 * Holds two mutable, nullable ScoreBean values in a Serializable BaseCoinStoreBean subclass.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class UserScoreInfo(var CM_FULI: ScoreBean?, var CM_EXP: ScoreBean?) : BaseCoinStoreBean(), Serializable {
}
