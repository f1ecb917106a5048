/*
 * Mutable holder for a nullable URL string that starts out empty.
 */
package com.velreren.qyui.res

class ResUrlHolder {
    var url: String? = ""
}
