/*
 * Lists numeric pay-type codes as strings; most of them are codes that PayCodeUtils sorts into
 * channel families and labels.
 */
package com.iqiyi.payment.channel.codes;

/**
 * 支付返回码
 */
public class ResponseCodes {
    public static final String[] codes = {
            "84",
            "404",
            "408",
            "414",

            "413",

            "412",

            "420",

            "426",

            "64",
            "380",
            "65",
            "427",

            "405",
            "406",

            "95",
            "32",
            "378",
            "395",
            "436",
            "70",
            "458",
            "459"
    };
}
