/*
 * Declares an empty type that serves as the type of PassportHolder's listener field.
 */
package com.iqiyi.acg.biz.cartoon.passport;

public interface PassportListener {
}
