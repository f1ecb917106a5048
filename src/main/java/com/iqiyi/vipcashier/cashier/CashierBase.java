/*
 * Empty abstract base type that CashierTheme extends; it adds no fields or methods of its own.
 */
package com.iqiyi.vipcashier.cashier;

public abstract class CashierBase {

}
