/*
 * Data holder for one goods item's pricing: id, name, integer charge and fee type codes, and
 * original and discount prices.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

/**
 * Both prices are nullable strings that default to empty rather than null.
 */
data class SuitPriceStrategyBean(var goodsId: String,
                                 var name: String,
                                 var chargeType: Int = 0,
                                 var feeType: Int = 0,
                                 var originalPrice: String? = "",
                                 var discountPrice: String? = ""):AcgSerializeBean()
