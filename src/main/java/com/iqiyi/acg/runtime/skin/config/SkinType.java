/*
 * Lists three skin kinds in declared order: theme, operation and default.
 */
package com.iqiyi.acg.runtime.skin.config;

public enum SkinType {
    TYPE_THEME,
    TYPE_OPERATION,
    TYPE_DEFAULT
}
