package com.iqiyi.acg.runtime.router.block;

/**
 * 表示由<b>{@code R}</b>的输入，获得<b>{@code T}</b>属性的功能
 */
public interface Supplier<R, T> {
    /**
     * R: 输入
     *
     * T：输出
     */
    T run(R data);
}
