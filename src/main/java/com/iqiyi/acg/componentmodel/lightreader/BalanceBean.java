/*
 * Holds two balance fields, but the constructor sets only qiBalance, so balance starts at zero.
 */
package com.iqiyi.acg.componentmodel.lightreader;

public class BalanceBean {
    //财富余额
    public long balance;
    //七奇币余额
    public int qiBalance;

    public BalanceBean(int qiBalance) {
        this.qiBalance = qiBalance;
    }
}
