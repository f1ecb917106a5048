/*
 * Holds one compile-time float constant shared by code in this package.
 */
package org.velreren.basecore.widget.ptr.header

object HeadViewConstants {
    const val DEFAULT_SCALE = 0.333f
}
