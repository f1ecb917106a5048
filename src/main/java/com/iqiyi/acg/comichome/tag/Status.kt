/*
 * Defines four fixed state constants: SUCCESS, ERROR, LOADING and LOGIN.
 */
package com.iqiyi.acg.comichome.tag

enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    LOGIN
}
