/*
 * Holds a queued tracking record: a type, a data string, optional key-value pairs and a retry
 * count.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import java.util.Map;

public class ComicCommonPingbackDBean {
  public long id;
  public int type;
  public String data;
  public Map<String, String> mMap;
  public int retryCount;

  public ComicCommonPingbackDBean(){}

  public ComicCommonPingbackDBean(int type, String data, int retryCount) {
    this.type = type;
    this.data = data;
    this.retryCount = retryCount;
  }

}
