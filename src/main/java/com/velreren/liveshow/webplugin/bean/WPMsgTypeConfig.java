/*
 * Holds six string values, a type and a subtype each for create, delete and update messages, with
 * getters and setters that return this for chaining. Nothing here links a subtype to its type: all
 * six are independent and stay null until set.
 */
package com.velreren.liveshow.webplugin.bean;

public class WPMsgTypeConfig {
    /**
     * The three subtype fields are stored separately from the type fields below and are never
     * derived from them.
     */
    private String msgSubTypeCreate;
    private String msgSubTypeDelete;
    private String msgSubTypeUpdate;
    private String msgTypeCreate;
    private String msgTypeDelete;
    private String msgTypeUpdate;

    public String getMsgSubTypeCreate() {
        return msgSubTypeCreate;
    }

    public String getMsgSubTypeDelete() {
        return msgSubTypeDelete;
    }

    public String getMsgSubTypeUpdate() {
        return msgSubTypeUpdate;
    }

    public String getMsgTypeCreate() {
        return msgTypeCreate;
    }

    public String getMsgTypeDelete() {
        return msgTypeDelete;
    }

    public String getMsgTypeUpdate() {
        return msgTypeUpdate;
    }

    /**
     * Every setter returns the same instance, so a whole config can be filled in one chained
     * expression.
     */
    public WPMsgTypeConfig setMsgSubTypeCreate(String msgSubTypeCreate) {
        this.msgSubTypeCreate = msgSubTypeCreate;
        return this;
    }

    public WPMsgTypeConfig setMsgSubTypeDelete(String msgSubTypeDelete) {
        this.msgSubTypeDelete = msgSubTypeDelete;
        return this;
    }

    public WPMsgTypeConfig setMsgSubTypeUpdate(String msgSubTypeUpdate) {
        this.msgSubTypeUpdate = msgSubTypeUpdate;
        return this;
    }

    public WPMsgTypeConfig setMsgTypeCreate(String msgTypeCreate) {
        this.msgTypeCreate = msgTypeCreate;
        return this;
    }

    public WPMsgTypeConfig setMsgTypeDelete(String msgTypeDelete) {
        this.msgTypeDelete = msgTypeDelete;
        return this;
    }

    public WPMsgTypeConfig setMsgTypeUpdate(String msgTypeUpdate) {
        this.msgTypeUpdate = msgTypeUpdate;
        return this;
    }
}
