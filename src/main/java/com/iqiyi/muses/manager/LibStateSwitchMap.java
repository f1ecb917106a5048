/*
 * Declares an empty final class with no fields or methods.
 */
package com.iqiyi.muses.manager;

public final class LibStateSwitchMap {
}
