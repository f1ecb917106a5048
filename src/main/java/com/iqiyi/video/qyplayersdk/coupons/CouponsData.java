/*
 * Plain holder for one coupon entry built from the coupons response. It keeps display texts, link
 * URL and type, product and auto-renew values, the interface, strategy and cover codes, and the
 * expiry date. Besides accessors it only has a toString that prints every field for logging.
 */
package com.iqiyi.video.qyplayersdk.coupons;

import java.util.Date;

public class CouponsData
{
    private String fc;
    private String fv;
    private String aid;
    private String text;
    private String text2;
    private String url;
    /**
     * Written only by CouponsUtils.parseData, which keeps entries whose respCode is the success
     * code; read here only by toString.
     */
    private String respCode;

    private int type;
    /**
     * parseData sets this to midnight a number of days ahead. fetchSingleCouponsData returns the
     * model only while the current time is before it.
     */
    private Date validDate;
    private String amount; //套餐信息
    private String vipPayAutoRenew; //自动连续包月

    public String getFc()
    {
        return fc;
    }

    public void setFc(String fc)
    {
        this.fc = fc;
    }

    public String getAid()
    {
        return aid;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Date getValidDate()
    {
        return validDate;
    }

    public void setValidDate(Date validDate)
    {
        this.validDate = validDate;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    public void setVipPayAutoRenew(String vipPayAutoRenew) {
        this.vipPayAutoRenew = vipPayAutoRenew;
    }

    public String getFv() {
        return fv;
    }

    public void setFv(String fv) {
        this.fv = fv;
    }

    /**
     * 接口code start
     */
    private String couponsInterfaceCode;

    /**
     * The interface code is the key under which the model is cached in CouponsUtils.cupidData and
     * in SharedPreferences. It is also the first part of the block and rseat keys.
     */
    public String getCouponsInterfaceCode() {
        return couponsInterfaceCode;
    }

    public void setCouponsInterfaceCode(String couponsInterfaceCode) {
        this.couponsInterfaceCode = couponsInterfaceCode;
    }
    //接口code end

    /**
     * 策略code start
     */
    private String strategyCode;
    public String getStrategyCode() {
        return strategyCode;
    }
    public void setStrategyCode(String strategyCode) {
        this.strategyCode = strategyCode;
    }
    //策略code end

    /**
     * 封面code start
     */
    private String coverCode;
    public String getCoverCode() {
        return coverCode;
    }
    public void setCoverCode(String coverCode) {
        this.coverCode = coverCode;
    }
    //封面code end


    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    @Override
    public String toString() {
        return "CouponsData respCode: "+respCode+", text: "+text+", text2: "+text2+", url: "+url+", type: "+type
                +", fc: "+fc+", fv: "+fv+", aid: "+aid+", validDate: "+validDate+", amount: "+amount
                +", vipPayAutoRenew: "+vipPayAutoRenew+", couponsInterfaceCode: "+couponsInterfaceCode
                +", strategyCode: "+strategyCode+", coverCode: "+coverCode;
    }
}
