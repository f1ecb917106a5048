/*
 * Fixed identifiers placed into the upload request query string by the bank card recognition task.
 */
package org.velreren.android.video.pay.wallet.scan.ui;

public class BankCardScanConstants {
    static final String SWIFT_BIZID = "jy_pay_prod";
    static final String SWIFT_TYPE = "prod";
    static final String SWIFT_ROLE = "card";
    // Qichuan的bizid
    static final String QICHUAN_BIZID = "pay_scan_card";
}
