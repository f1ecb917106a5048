package com.norvabex.unionsdk.gdt;

import com.norvabex.unionsdk.UnionAdController;

/**
 * 基础的广告加载类,用于统一广告加载操作
 */
abstract class BaseAdLoader implements UnionAdController {


  /**
   * 广告加载
   */
  abstract void loadAd(AdLoadCallback callback);
}
