/*
 * Declares a marker interface with no methods, so implementing it requires nothing.
 */
package com.iqiyi.basepay.api.interfaces;

public interface IQYPayFinanceInterface {

}
