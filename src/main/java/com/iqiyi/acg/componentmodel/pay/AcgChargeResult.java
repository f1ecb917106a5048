/*
 * A charge outcome; mSuccess stays false unless a handler sets it.
 */
package com.iqiyi.acg.componentmodel.pay;

public class AcgChargeResult {
    public boolean mSuccess;
    public AcgChargeResult() {
    }
}
