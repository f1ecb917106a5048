package com.iqiyi.pay.iab;

/**
 * Operation result utility class
 */

public class IabResult<D> {
}
