package com.velreren.qytraffic.unicom.status;

import com.velreren.qytraffic.order.CmccProductModel;

/**
 * A Unicom new card's plan: the product it has ordered (status 1), or none.
 */
public class NewCardStatusBean {
    private CmccProductModel productModel;

    public CmccProductModel getProductModel() {
        return productModel;
    }

    public void setProductModel(CmccProductModel productModel) {
        this.productModel = productModel;
    }

    @Override
    public String toString() {
        return "NewCardStatusBean{productModel=" + productModel + "}";
    }
}
