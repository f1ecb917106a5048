/*
 * Serializable per-book price settings: fixed, per-word and per-picture chapter prices, a
 * whole-book price, and the charge type and method codes.
 */
package com.iqiyi.lightning.model;

import java.io.Serializable;

public class BookPriceVo implements Serializable {
    public double chapterFixedPrice;
    public double chapterWordPrice;
    public double chapterPicturePrice;
    public int chapterChargeType;
    public double bookPrice;
    public int chargeMethod;
}
