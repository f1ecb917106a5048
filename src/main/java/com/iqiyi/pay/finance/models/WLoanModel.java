/*
 * Holds the loan entry page response filled by WLoanParser: the status code and message, user
 * flags, and the agreement, prompt, help and pop-up texts, plus the product and banner lists.
 */
package com.iqiyi.pay.finance.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class WLoanModel extends PayBaseModel {
    public String code = "";
    public String msg = "";

    public boolean confirmed;
    public boolean hasPhone;
    public boolean hasMultiProduct;
    public String channelId;
    public String imageUrl;
    public String agreementUrl;
    public String agreementName;
    public String promptContent;
    public String promptLink;
    public String helpImage;
    public String helpLink;
    public String popupImage;
    public String popupText;
    /**
     * Both lists start empty rather than null, so a response without products or banners still
     * yields empty lists.
     */
    public List<WLoanProductModel> products = new ArrayList<>();
    public List<WLoanBannerModel> banners = new ArrayList<>();
    /**
     * Read from product_size on its own, so it need not match products.size().
     */
    public int productSize;
    // 服务入口点，默认为 "0"
    public String entryPoint = "0";
    // 协议按钮文案
    public String agreementBtnText = "";

}
