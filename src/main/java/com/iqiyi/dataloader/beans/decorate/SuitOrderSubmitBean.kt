/*
 * Data holder carrying a single mutable order id string.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

data class SuitOrderSubmitBean(var orderId:String):AcgSerializeBean()
