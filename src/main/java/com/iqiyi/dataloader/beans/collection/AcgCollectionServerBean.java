package com.iqiyi.dataloader.beans.collection;

/**
 * The envelope of the collection API's answers: code "A00000" is success, data the payload.
 */
public class AcgCollectionServerBean<T> {
    public String code;
    public String msg;
    public T data;
}
