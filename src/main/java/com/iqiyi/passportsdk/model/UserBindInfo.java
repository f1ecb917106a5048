package com.iqiyi.passportsdk.model;

/**
 * The phone-bind state of the signed-in account (bind_type.action): the answer's code and message,
 * and the guide texts and bind type the server gives for it.
 */
public class UserBindInfo {
    public String code;
    public String msg;
    public String privilegeContent;
    public String chooseContent;
    public String acceptNotice;
    public String bindType;
}
