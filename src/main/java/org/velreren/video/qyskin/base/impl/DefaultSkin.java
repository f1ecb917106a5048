package org.velreren.video.qyskin.base.impl;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * 默认皮肤：没有颜色和图片，View使用自己的默认样式；每个作用域的队列都以它兜底
 */
public class DefaultSkin extends PrioritySkin {

    public DefaultSkin() {
        super(SkinType.TYPE_DEFAULT, SkinScope.SCOPE_ALL);
    }
}
