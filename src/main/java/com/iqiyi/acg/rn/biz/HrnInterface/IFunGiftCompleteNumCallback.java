/*
 * A single-method callback that receives an updated completion count as an int.
 */
package com.iqiyi.acg.rn.biz.HrnInterface;

public interface IFunGiftCompleteNumCallback {
    void onNewCompleteNum(int count);
}
