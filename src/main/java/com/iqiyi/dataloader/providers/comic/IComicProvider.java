package com.iqiyi.dataloader.providers.comic;

/**
 * Comic Provider 业务处理层接口
 */
public interface IComicProvider {
}
