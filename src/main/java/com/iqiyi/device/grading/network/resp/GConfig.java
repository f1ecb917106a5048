/*
 * Holds one grading result as read from a response: the project, the device's levels, the allow
 * and block level lists, a string data map and sub-grading details. Every typed lookup goes
 * through getValue, which yields null for a missing map, a null key or an absent key; each lookup
 * then falls back to the caller's default, or to 0, 0f or false. resultKey turns the project and
 * details into a string, which compareTo uses for ordering.
 */
package com.iqiyi.device.grading.network.resp;

import androidx.annotation.Keep;

import com.iqiyi.device.grading.config.IGConfig;
import com.iqiyi.device.grading.log.Logger;
import com.iqiyi.device.grading.util.NumberUtils;

import java.util.List;
import java.util.Map;

/**
 * 实验数据
 */
@Keep
public final class GConfig implements IGConfig {
  private static final String TAG = "DeviceGrading";
  /**
   * 项目信息
   */
  private Project project;

  /**
   * 设备所在的等级
   */
  private List<String> levels;

  /**
   * 可以参与实验的等级列表
   */
  private List<String> allow;

  /**
   * 屏蔽的等级列表
   */
  private List<String> block;

  /**
   * 实验数据
   */
  private Map<String, String> data;

  /**
   * 子分级结果
   */
  private List<Details> details;

  /**
   * Logs only when Logger.isDebug3() is on. containsKey is checked first, so an absent key and a
   * key mapped to null both return null but are logged differently.
   */
  private String getValue(String key) {
    if (data == null || key == null) {
      if (Logger.isDebug3()) {
        Logger.info(TAG, "data or key is null");
      }
      return null;
    }

    if (data.containsKey(key)) {
      final String value = data.get(key);
      if (Logger.isDebug3()) {
        Logger.info(TAG, key + ":" + value);
      }
      return value;
    } else {
      if (Logger.isDebug3()) {
        Logger.info(TAG, key + " not found");
      }
    }

    return null;
  }

  public List<String> getAllow() {
    return allow;
  }

  public List<String> getBlock() {
    return block;
  }

  public Map<String, String> getData() {
    return data;
  }

  public List<Details> getDetails() {
    return details;
  }

  public List<String> getLevels() {
    return levels;
  }

  public Project getProject() {
    return project;
  }

  /**
   * 结果序列化为字符串作为 key
   * 格式：{branchId}.{revision}[{code}={value},{code2}={value2},...]
   *
   * @return 实验结果序列化字符串
   */
  @SuppressWarnings("ConstantConditions")
  @Override
  public String resultKey() {
    // With branchId 12, revision 3 and details a=1, b=2, the key is "12.3[a=1,b=2]". An empty or
    // null details list gives "12.3[]", and with no project the key is "".
    final StringBuilder sb = new StringBuilder();
    if (null != project) {
      sb.append(project.getBranchId());
      sb.append(".");
      sb.append(project.getRevision());
      sb.append("[");
      if (null != details) {
        final int size = details.size();
        for (int idx = 0; idx < size; ++idx) {
          final Details detail = details.get(idx);
          // Null entries add nothing to the key.
          if (null == detail) {
            continue;
          }
          sb.append(detail.getCode());
          sb.append("=");
          sb.append(detail.getValue());
          if (idx < size - 1) {
            sb.append(",");
          }
        }
      }
      sb.append("]");
    }

    String resultKey = sb.toString();
    Logger.debug(TAG, "GConfig#resultKey = " + resultKey);
    return resultKey;
  }

  public void setAllow(List<String> allow) {
    this.allow = allow;
  }

  public void setBlock(List<String> block) {
    this.block = block;
  }

  public void setData(Map<String, String> data) {
    this.data = data;
  }

  public void setDetails(List<Details> details) {
    this.details = details;
  }

  public void setLevels(List<String> levels) {
    this.levels = levels;
  }

  public void setProject(Project project) {
    this.project = project;
  }

  @Override
  public String toString() {
    // The whole data map is included, so the output grows with the experiment data.
    return "GConfig{"
        + "project=" + project
        + ", levels=" + levels
        + ", allow=" + allow
        + ", block=" + block
        + ", data=" + data
        + ", details=" + details
        + '}';
  }

  @Override
  public String value(String key, String defVal) {
    // A key mapped to null and an absent key both lead to defVal.
    String res = getValue(key);
    if (null == res) {
      res = defVal;
    }
    return res;
  }

  @Override
  public int valueInt(String key, int defVal) {
    // Parsing is handed to NumberUtils, with defVal passed as its fallback; a missing key reaches
    // it as null.
    return NumberUtils.parseInt(getValue(key), defVal);
  }

  @Override
  public float valueFloat(String key, float defVal) {
    return NumberUtils.parseFloat(getValue(key), defVal);
  }

  @Override
  public boolean valueBool(String key, boolean defValue) {
    // Once a value exists, only the exact lowercase "true" gives true; "TRUE" or "1" gives false,
    // not defValue.
    String res = getValue(key);
    if (null != res) {
      return "true".equals(res);
    }
    return defValue;
  }

  @Override
  public int compareTo(IGConfig config) {
    if (null != config) {
      return resultKey().compareTo(config.resultKey());
    }
    return 1;
  }

  @Override
  public String value(String key) {
    return getValue(key);
  }

  @Override
  public int valueInt(String key) {
    // Missing keys fall back to 0.
    return NumberUtils.parseInt(getValue(key), 0);
  }

  @Override
  public float valueFloat(String key) {
    return NumberUtils.parseFloat(getValue(key), 0f);
  }

  @Override
  public boolean valueBool(String key) {
    // There is no default here: a missing key gives false, because "true".equals(null) is false.
    return "true".equals(getValue(key));
  }
}
