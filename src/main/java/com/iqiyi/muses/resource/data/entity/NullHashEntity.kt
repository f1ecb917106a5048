/*
 * Has no fields; putting an instance into a HashMap or HashSet throws.
 */
package com.iqiyi.muses.resource.data.entity

/**
 * hashCode() 总是抛出 NullPointerException
 */
class NullHashEntity {
    override fun hashCode(): Int {
        throw NullPointerException()
    }
}
