/*
 * Common Serializable supertype for rank list items such as anime and header rows.
 */
package com.iqiyi.acg.rank.bean

import java.io.Serializable

abstract class BaseRankBean : Serializable
