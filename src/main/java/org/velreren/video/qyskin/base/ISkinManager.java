package org.velreren.video.qyskin.base;

/**
 * 一类皮肤的管理者：init时把可用的皮肤交给QYSkinManager
 */
public interface ISkinManager {
    void init();
}
