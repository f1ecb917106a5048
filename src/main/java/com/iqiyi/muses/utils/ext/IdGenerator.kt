package com.iqiyi.muses.utils.ext

/**
 * 默认偏移量常量 - 900000
 */
private const val default_offset = 900_000

/**
 * 内部计数器
 * 初始值为默认偏移量
 */
private var idCounter = default_offset

/**
 * 生成下一个ID
 *
 * @return 计数器自增后的值
 */
fun nextId(): Int {
    return ++idCounter
}

/**
 * 给ID加上下一个自增值
 *
 * @param id 原始ID
 * @return 偏移后的ID
 */
fun offsetById(id: Int): Int {
    // Each call advances the shared counter, so the first call returns id+900001.
    return id + nextId()
}
