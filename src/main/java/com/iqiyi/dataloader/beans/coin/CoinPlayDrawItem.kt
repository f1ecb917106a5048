package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * Text and picture fields are nullable, so callers must handle missing values.
 */
data class CoinPlayDrawItem(var default: Boolean, var description: String?, var dynamicPic: String?, var pic: String?,
                            var productId: Int, var productName: String?):Serializable

/**
 * default boolean  是否为默认产品项
description	string	产品描述
dynamicPic	string	产品动态图链接
pic	string	产品静态图链接
productId	number	产品Id
productName	string	产品名称
 */
