/*
 * Two-value result code, success or error, for the dance scoring package.
 */
package com.iqiyi.videoar.dance.score;

enum ERROR_CODE {
    SUCCESS,
    ERROR
}
