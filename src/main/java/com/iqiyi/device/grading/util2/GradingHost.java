package com.iqiyi.device.grading.util2;

import com.iqiyi.device.grading.config.IGConfig;

/**
 * 对外接口
 */
public interface GradingHost {

  /**
   * 日志
   *
   * @param msg 消息
   */
  void log(String msg);

  /**
   * 获取实验
   *
   * @param key 实验参数
   * @return 实验
   */
  IGConfig getConfig(String key);
}
