package org.velreren.video.qyskin.base;

/**
 * 可换肤的View：注册时及每次皮肤加载成功后应用当前作用域的皮肤
 */
public interface ISkinView {
    void apply(PrioritySkin skin);
}
