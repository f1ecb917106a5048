/*
 * Maps integer mask types to view builders held in a SparseArray, filling in a fixed set of
 * defaults at construction. Callers fetch a builder by type, and each fetch first hands the
 * caller's expand value to that builder. A later registration under an existing key replaces the
 * earlier builder, so addBuilders can override the defaults.
 */
package com.iqiyi.acg.video.mask.registry;

import android.util.SparseArray;

import com.iqiyi.acg.runtime.video.mask.factory.builder.IViewBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.BackBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.FlowBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.FunVipBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.LoadingBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.NetOffBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.PlayErrorBuilder;
import com.iqiyi.acg.video.manager.mask.factory.builder.PlayErrorV2Builder;
import com.iqiyi.acg.video.manager.mask.factory.builder.TrialWatchedBuilder;

/**
 * 蒙层启用Builder的注册表
 * 对外提供获取/注册等能力
 */
public class MaskBuilderRegistry {
    /**
     * One builder instance per type is stored and shared by every caller of getBuilder.
     */
    private SparseArray<IViewBuilder<Object>> builders;

    public MaskBuilderRegistry() {
        initBuilders();
        registerBuilders();
    }

    private void initBuilders() {
        // Guarded so the put methods can call it again without dropping builders already
        // registered.
        if (builders == null) {
            builders = new SparseArray<>();
        }
    }

    private void registerBuilders() {
        putBuilder(-2, new BackBuilder());//预先注册
        putBuilder(0, new PlayErrorBuilder());
        putBuilder(6, new PlayErrorV2Builder());
        putBuilder(1, new FlowBuilder());
        putBuilder(2, new NetOffBuilder());
        putBuilder(3, new LoadingBuilder());
        putBuilder(4, new FunVipBuilder());
        putBuilder(5, new TrialWatchedBuilder());
    }


    /**
     * expand 支持渲染使用参数
     *
     * @param TYPE    需要渲染VIEW的类型，-1 为无效类型
     * @param expand 用于扩展label，做数据传递
     * @return 未注册该类型时返回null
     */
    public IViewBuilder<Object> getBuilder(int TYPE, Object expand) {
        IViewBuilder<Object> fixedBuilder = null;
        if (TYPE == -1) {
            return fixedBuilder;
        }
        // Because the stored builder is shared, setExpand overwrites the value left by any earlier
        // fetch of the same type.
        if (builders.indexOfKey(TYPE) >= 0) {
            fixedBuilder = builders.get(TYPE);
            if (fixedBuilder != null) {
                fixedBuilder.setExpand(expand);
            }
        }

        return fixedBuilder;
    }

    /**
     * 单个添加
     */
    public void putBuilder(int TYPE, IViewBuilder builder) {
        // A null builder is ignored rather than stored, so it cannot clear an existing entry.
        if (null == builder) {
            return;
        }
        initBuilders();
        builders.put(TYPE, builder);
    }

    /**
     * 添加新的builders
     */
    public void addBuilders(SparseArray<IViewBuilder<Object>> newBuilders) {
        if (newBuilders != null && newBuilders.size() > 0) {
            initBuilders();
            int size = newBuilders.size();
            IViewBuilder<Object> builder;
            for (int i = 0; i < size; i++) {
                // Entries are read by position with keyAt, and null values are skipped so they
                // leave the current builder for that key in place.
                builder = newBuilders.get(newBuilders.keyAt(i));
                if (builder != null) {
                    putBuilder(newBuilders.keyAt(i), builder);
                }
            }
        }
    }
}
