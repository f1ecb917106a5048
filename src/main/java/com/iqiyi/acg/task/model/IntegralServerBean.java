package com.iqiyi.acg.task.model;

public class IntegralServerBean<T> {

    /**
     * msg : 操作失败
     * code : A00001
     * data : {"errorMessage":"成功"}
     */

    public String msg;
    public String code;
    /**
     * The caller chooses T, because the payload shape differs per request, as the errorMessage
     * sample shows.
     */
    public T data;

}
