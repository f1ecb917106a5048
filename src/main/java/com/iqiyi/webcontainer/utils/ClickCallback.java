/*
 * An action run by WebClickBtnCallbackHelper.fireClick, with a name that is logged after it
 * executes.
 */
package com.iqiyi.webcontainer.utils;

/**
 * 根据name执行指定的点击回调
 */
public abstract class ClickCallback {

    private String name = "";

    public ClickCallback(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();

}
