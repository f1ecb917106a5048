package org.velreren.basecard.v3.request.bean;

/**
 * A server answer of the form {code, msg, data}: BaseBeanParser fills it; data is the part a
 * parser reads into D.
 */
public class ResponseBean<D> {

    public String code;

    public String msg;

    public D data;
}
