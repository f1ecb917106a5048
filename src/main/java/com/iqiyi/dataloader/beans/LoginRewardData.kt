/*
 * Immutable data class whose four properties, three strings and a ClickEventBean, must all be
 * given at construction.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean

data class LoginRewardData(val name: String, val desc: String, val expiration: String, val clickEvent:ClickEventBean):AcgSerializeBean() {
}
