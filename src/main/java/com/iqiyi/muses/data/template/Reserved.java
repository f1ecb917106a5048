/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.iqiyi.muses.data.template;

public class Reserved {
}
