/*
 * Holds an immutable snapshot of the section, view model and view holder factories that an engine
 * registers at construction. A concrete config supplies its own Builder subclass: factories are
 * appended through chained calls, and the subclass's build() is expected to pass the builder to
 * the protected constructor, which copies each list. Because the builder is generic over its own
 * type, every chained call returns the concrete builder type, so subclass-specific setters can be
 * mixed with these ones in a single chain.
 */
package org.teldetix.video.ivos.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.ivos.core.section.SectionFactory;
import org.teldetix.video.ivos.core.viewholder.ViewHolderFactory;
import org.teldetix.video.ivos.core.viewmodel.ViewModelFactory;

/**
 * IVOS 引擎配置
 * <p>
 * 维护 ViewModelFactory、ViewHolderFactory 和 SectionFactory；
 */
public abstract class EngineConfig<B extends EngineConfig.Builder> {

    /**
     * Each getter returns this same unmodifiable list on every call, so any attempt to add or
     * remove through it throws UnsupportedOperationException.
     */
    private final List<SectionFactory> mSectionFactories;
    private final List<ViewModelFactory> mViewModelFactories;
    private final List<ViewHolderFactory> mViewHolderFactories;

    protected EngineConfig(B builder) {
        // Unmodifiable copies of the builder's lists. Factories added to the builder after this
        // config is built do not show up through these getters.
        this.mSectionFactories = Collections.unmodifiableList(new ArrayList<>(builder.mSectionFactories));
        this.mViewModelFactories = Collections.unmodifiableList(new ArrayList<>(builder.mViewModelFactories));
        this.mViewHolderFactories = Collections.unmodifiableList(new ArrayList<>(builder.mViewHolderFactories));
    }

    @NonNull
    public List<SectionFactory> getSectionFactories() {
        return mSectionFactories;
    }

    @NonNull
    public List<ViewHolderFactory> getViewHolderFactories() {
        return mViewHolderFactories;
    }

    @NonNull
    public List<ViewModelFactory> getViewModelFactories() {
        return mViewModelFactories;
    }

    /**
     * T must be the concrete builder subclass itself, because every setter returns this through an
     * unchecked cast to T. C is the config type that build() produces.
     */
    public abstract static class Builder<T extends EngineConfig.Builder, C extends EngineConfig> {
        /**
         * These lists are plain mutable lists. They keep duplicates and preserve the order of the
         * calls that added to them, and that same order reaches the engine's registries.
         */
        protected List<SectionFactory> mSectionFactories = new ArrayList<>();
        protected List<ViewModelFactory> mViewModelFactories = new ArrayList<>();
        protected List<ViewHolderFactory> mViewHolderFactories = new ArrayList<>();

        /**
         * Appends the elements in the collection's iteration order. Passing a null collection
         * throws a NullPointerException from addAll.
         */
        public T sectionFactories(@NonNull Collection<? extends SectionFactory> sectionProducers) {
            this.mSectionFactories.addAll(sectionProducers);
            return (T) this;
        }

        /**
         * Appends a single factory after any that were added earlier. The list is not checked for
         * duplicates, so adding the same factory twice keeps both entries.
         */
        public T sectionFactory(@NonNull SectionFactory sectionProducer) {
            this.mSectionFactories.add(sectionProducer);
            return (T) this;
        }

        public T viewHolderFactories(@NonNull Collection<? extends ViewHolderFactory> factories) {
            this.mViewHolderFactories.addAll(factories);
            return (T) this;
        }

        public T viewHolderFactory(@NonNull ViewHolderFactory factory) {
            this.mViewHolderFactories.add(factory);
            return (T) this;
        }

        public T viewModelFactories(@NonNull Collection<? extends ViewModelFactory> viewModelFactories) {
            this.mViewModelFactories.addAll(viewModelFactories);
            return (T) this;
        }

        public T viewModelFactory(@NonNull ViewModelFactory viewModelFactory) {
            this.mViewModelFactories.add(viewModelFactory);
            return (T) this;
        }

        /**
         * 构建配置对象
         *
         * @return 配置对象
         */
        public abstract C build();
    }
}
