/*
 * Empty package-private listener type in the frozen-frame block package.
 */
package com.qualafen.crashreporter.core.block;

interface FrozenMonitorProvider$FrozenListener {
}
