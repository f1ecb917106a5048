/*
 * Holds the e, bkt, r_area and ext strings of one cover's pingback object.
 */
package com.iqiyi.vipact.strategy;

public class PingbackInfo {
  public String area;
  public String bucket;
  public String event;
  public String ext;

  public PingbackInfo() {
  }
}
