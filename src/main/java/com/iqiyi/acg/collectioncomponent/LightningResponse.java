package com.iqiyi.acg.collectioncomponent;

/**
 * The answer of a LightningApi request: "A00000" is a success.
 */
public class LightningResponse {
    public String code;
}
