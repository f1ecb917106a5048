/*
 * Serializable holder for a book's buyout amount and its discount type and value.
 */
package com.iqiyi.lightning.model;

import java.io.Serializable;

public class BookDiscountVo implements Serializable {
    public double buyout;



    public int discountType;
    public double discountValue;
}
