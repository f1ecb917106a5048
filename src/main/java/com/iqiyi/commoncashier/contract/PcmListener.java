package com.iqiyi.commoncashier.contract;

/** The pad coin cashier's presenter: the amounts, and the address of an amount's pay code. */
public interface PcmListener {
    void getData(String partner);

    String getQrCodeUrl(String partner, String amount);
}
