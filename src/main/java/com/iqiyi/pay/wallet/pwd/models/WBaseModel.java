/*
 * Holds only the top-level code and msg fields of a response, as filled by WBaseParser.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 只含 code、msg 的接口返回对象
 * */
public class WBaseModel extends PayBaseModel{
    public String code = "";
	public String msg = "";
}
