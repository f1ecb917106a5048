/*
 * Plain holder of a double memberDiscount and an int memberRights.
 */
package com.iqiyi.acg.componentmodel.lightreader;

public class FunDiscount {
    public double memberDiscount;
    public int memberRights;
}
