package com.iqiyi.muses.statistics.data

/**
 * 资源使用环节，value 为上报时的环节值
 */
enum class UsingStep(val value: Int) {
    LOAD(1),
    APPLY(2),
    OUTPUT(3),
    PUBLISH(4)
}
