/*
 * Empty interface implemented by `BlockHandler`; it declares no methods.
 */
package com.qualafen.crashreporter.core.block;

interface BlockListener {
}
