package com.iqiyi.passportsdk.bean;

/**
 * What verifying a phone number tells: whether the phone is new, bound, may be bound, and the
 * state of the account on it.
 */
public class VerifyPhoneResult {
    public int newUser;
    public int toBind;
    public int notAllowBindOld;
    public int bindType;
    public String accountType;
    public String name;
    public int loginFlag;
    public int bindFlag;
    public int verifyStatus;
    public int accountStatus;
    public int phoneStatus;
}
