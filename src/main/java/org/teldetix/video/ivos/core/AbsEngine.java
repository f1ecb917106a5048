/*
 * Creates the engine's three factory registries in its constructor and exposes them to the rest of
 * IVOS through the FactoryProvider interface. For each of section, view model and view holder, in
 * that order, the constructor calls an overridable generate hook and then registers the matching
 * factory list taken from the config. Subclasses can override a hook to supply their own registry
 * type. The context and config passed in are kept for the engine's lifetime and can be read back
 * through getters.
 */
package org.teldetix.video.ivos.core;

import org.teldetix.video.ivos.core.section.SectionFactory;
import org.teldetix.video.ivos.core.section.SectionFactoryRegistry;
import org.teldetix.video.ivos.core.viewholder.ViewHolderFactory;
import org.teldetix.video.ivos.core.viewholder.ViewHolderFactoryRegistry;
import org.teldetix.video.ivos.core.viewmodel.ViewModelFactory;
import org.teldetix.video.ivos.core.viewmodel.ViewModelFactoryRegistry;

/**
 * IVOS 引擎
 * <p>
 * 1. 维护 ViewModelFactory、ViewHolderFactory 和 SectionFactory；
 * 2. 维护/持有 {@link IVOSContext}；
 *
 */
public abstract class AbsEngine<T extends EngineConfig> implements FactoryProvider {

    /**
     * Protected so that subclasses can reach the context and config directly without going through
     * the getters.
     */
    protected IVOSContext mIVOSContext;
    protected T mConfig;

    private SectionFactoryRegistry mSectionFactory;
    private ViewModelFactoryRegistry mViewModelFactory;
    private ViewHolderFactoryRegistry mViewHolderFactory;

    public AbsEngine(IVOSContext ivosContext, T config) {
        this.mIVOSContext = ivosContext;
        this.mConfig = config;

        // The generate hooks run inside this constructor, before any subclass field initializers,
        // so an override must not rely on subclass instance fields. A null config or a hook
        // returning null throws a NullPointerException here.
        this.mSectionFactory = generateSectionFactory(config);
        mSectionFactory.register(config.getSectionFactories());

        this.mViewModelFactory = generateViewModelFactory(config);
        mViewModelFactory.register(config.getViewModelFactories());

        this.mViewHolderFactory = generateViewHolderFactory(config);
        mViewHolderFactory.register(config.getViewHolderFactories());
    }

    /**
     * 实例化 {@link SectionFactoryRegistry}
     *
     * @param config 配置对象
     * @return 实例
     */
    protected SectionFactoryRegistry generateSectionFactory(T config) {
        // The default hook ignores config and returns an empty registry, which the constructor
        // then fills from the config's list.
        return new SectionFactoryRegistry();
    }

    /**
     * 实例化ViewHolderFactoryRegistry
     *
     * @param config 配置对象
     * @return 实例
     */
    protected ViewHolderFactoryRegistry generateViewHolderFactory(T config) {
        return new ViewHolderFactoryRegistry();
    }

    /**
     * 实例化 {@link ViewModelFactoryRegistry}
     *
     * @param config 配置对象
     * @return 实例对象
     */
    protected ViewModelFactoryRegistry generateViewModelFactory(T config) {
        return new ViewModelFactoryRegistry();
    }

    /**
     * 获取配置对象
     *
     * @return 配置对象
     */
    public T getConfig() {
        return mConfig;
    }

    /**
     * 获取 {@link IVOSContext} 实例对象
     *
     * @return {@link IVOSContext} 实例对象
     */
    public final IVOSContext getIVOSContext() {
        return mIVOSContext;
    }

    /**
     * These three getters are final and return the registries created in the constructor, so
     * callers get the same instance on every call.
     */
    @Override
    public final SectionFactory getSectionFactory() {
        return mSectionFactory;
    }

    @Override
    public final ViewHolderFactory getViewHolderFactory() {
        return mViewHolderFactory;
    }

    @Override
    public final ViewModelFactory getViewModelFactory() {
        return mViewModelFactory;
    }
}
