/*
 * Holds one process-wide map from string keys to tip info, shared through a static field.
 */
package com.iqiyi.dataloader.beans.cache;

import com.iqiyi.dataloader.beans.CatalogBatchReadBean;

import java.util.HashMap;

public class FunInfoTipsCache
{

    public static final HashMap<String, CatalogBatchReadBean.TipInfo> cacheTipInfo = new HashMap<>();

}
