/*
 * Names six states that a Resource can carry in its status.
 */
package com.iqiyi.acg.runtime.basemodel

enum class Status {
    INIT, SUCCESS, ERROR, LOADING, EMPTY, NOMORE
}
