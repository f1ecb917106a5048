/*
 * Builds the wire form of GParams: cid, mode and projects are copied as they are, and the spec
 * object is replaced by a Base64 string of its JSON, so the request carries the device spec as one
 * encoded field.
 */
package com.iqiyi.device.grading.network.req;

import androidx.annotation.Keep;

import com.iqiyi.device.grading.util.Base64Formatter;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.List;

/**
 * {@link GParams} 的编码消息体
 */
@Keep
public final class GParamsEt {
  /**
   * 对应 {@link GParams#getCid()}
   */
  private String cid;
  /**
   * 设备的全部信息，同 {@link Spec}，对应 {@link GParams#getSpec()}
   */
  private String spec;
  /**
   * 对应 {@link GParams#getMode()}
   */
  private String mode;
  /**
   * 对应 {@link GParams#getProjects()}
   */
  private List<Project> projects;

  /**
   * All values are read from params when the object is built, so the spec is serialized at this
   * moment; params must not be null.
   */
  public GParamsEt(GParams params) {
    this.cid = params.getCid();
    // BASE64(UTF8({spec:…}))
    this.spec = Base64Formatter.format(JsonUtils.toJson(params.getSpec()));
    this.mode = params.getMode();
    this.projects = params.getProjects();
  }

  public String getCid() {
    return cid;
  }

  public String getMode() {
    return mode;
  }

  public List<Project> getProjects() {
    return projects;
  }

  public String getSpec() {
    return spec;
  }
}
