package com.iqiyi.muses.data.helper

/**
 * 剪辑类的作用效果关系助手
 */
interface EditEffectRelationHelper:
    MuseTemplateDataSource,
    EffectRelationApi
