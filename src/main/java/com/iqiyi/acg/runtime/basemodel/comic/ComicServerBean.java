package com.iqiyi.acg.runtime.basemodel.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * The envelope of the comic servers' answers: code ("A00000" on success), msg and the typed data.
 */
public class ComicServerBean<T> extends AcgSerializeBean {
    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
