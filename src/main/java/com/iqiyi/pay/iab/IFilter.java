package com.iqiyi.pay.iab;

/**
 * 过滤
 */
public interface IFilter<T> {
}
