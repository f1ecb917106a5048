/*
 * Shifts an integer ID into a higher range by adding a fixed twenty-million or thirty-million
 * constant.
 */
package com.iqiyi.muses.utils.ext

/**
 * ID偏移量常量 - 2000万
 */
private const val OFFSET_20M = 20_000_000

/**
 * ID偏移量常量 - 3000万
 */
private const val OFFSET_30M = 30_000_000

/**
 * 添加2000万偏移
 */
fun withOffset20000000(id: Int): Int {
    return id + OFFSET_20M
}

/**
 * 添加3000万偏移
 */
fun withOffset30000000(id: Int): Int {
    return id + OFFSET_30M
}
