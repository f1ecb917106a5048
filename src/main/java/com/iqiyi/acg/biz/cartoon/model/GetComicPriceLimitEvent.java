/*
 * Event holding one ComicPriceLimitTimeBean in a final field, stored without a null check.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class GetComicPriceLimitEvent {
    public final ComicPriceLimitTimeBean mLimitTimeBean;

    public GetComicPriceLimitEvent(ComicPriceLimitTimeBean limitTimeBean) {
        mLimitTimeBean = limitTimeBean;
    }
}
