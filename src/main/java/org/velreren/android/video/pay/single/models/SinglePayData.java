/*
 * Plain holder for one single-title checkout response: SinglePayDataParser fills these public
 * fields from the JSON, and SinglePayPresenter reads code, msg and payTypes to choose between
 * showing the page and an error, then copies serviceCode, pid and amount into the pay request.
 */
package org.velreren.android.video.pay.single.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.paytype.models.PayType;

public class SinglePayData extends PayBaseModel
{
    public int productType;
    public int productPeriod;

    public String pid;
    public String serviceCode;

    /**
     * Null means the response had no payTypes array; an empty list means the array existed but no
     * entry passed the parser's filter.
     */
    public List<PayType> payTypes = null;

    public String platform;
    public String contentName;
    public String contentPictureUrl;
    public String contentVideoUrl;
    public String productDesc;
    public String productDeadline;
    public String productName;

    public String amount;
    public int price = 0;
    public int originPrice = 0;
    public int productUnit;
    /** 语言类型 */
    public String lang;
    /** 应用支持的语言 */
    public String app_lm;

    /** 请求是否成功标志 */
    public String code;
    public String msg;

    public SinglePayData(){
        super();
    }
}
