/*
 * Thin wrapper over the process-wide PageCache singleton that stores, removes and reads card model
 * lists by key.
 */
package org.velreren.card.v3.page.helper;

import java.util.List;

import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CardV3CacheHelper {

  /**
   * 写入缓存，models 为空时移除该 key 的缓存
   */
  public void setFirstCache(String key, List<CardModelHolder> models) {
      // Only a null list removes the entry; an empty list is still stored.
      if(models!=null) {
          PageCache.get().putCache(key, models);
      }else{
          PageCache.get().removeCache(key);
      }
  }

  /**
   * 读取 key 对应的缓存
   */
  public List<CardModelHolder> getFirstCache(String key) {
      return PageCache.get().getCache(key);
  }
}
