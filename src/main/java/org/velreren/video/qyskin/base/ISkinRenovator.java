package org.velreren.video.qyskin.base;

/**
 * 以指定的key前缀重新应用皮肤（运营皮肤的key由前缀拼成）
 */
public interface ISkinRenovator {
    boolean update(String prefixKey, PrioritySkin skin);
}
