/*
 * Holds the fixed configuration for TemplateEngine, assembled through a nested fluent Builder. The
 * Builder collects action task factories and an optional pingback helper. build() passes the
 * Builder to the protected constructor, which takes a snapshot of its values. The single-factory
 * method skips null. The collection method skips a null or empty collection but adds every element
 * of any other collection.
 */
package org.teldetix.video.ivos.template;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.ivos.core.EngineConfig;
import org.teldetix.video.ivos.core.actiontask.base.ActionTaskFactory;
import org.teldetix.video.ivos.template.pingback.PingbackHelper;

public class TemplateEngineConfig extends EngineConfig<TemplateEngineConfig.Builder> {

  public static class Builder
      extends EngineConfig.Builder<TemplateEngineConfig.Builder, TemplateEngineConfig> {

    private List<ActionTaskFactory> mActionTaskFactories = new ArrayList<>();

    private PingbackHelper mPingbackHelper;

    /**
     * Factories are appended in call order and duplicates are kept, so calling this twice with the
     * same collection registers each factory twice.
     */
    public Builder actionTaskFactories(Collection<ActionTaskFactory> taskFactories) {
      if (taskFactories != null && !taskFactories.isEmpty()) {
        mActionTaskFactories.addAll(taskFactories);
      }
      return this;
    }

    public Builder actionTaskFactory(ActionTaskFactory taskFactory) {
      if (taskFactory != null) {
        mActionTaskFactories.add(taskFactory);
      }
      return this;
    }

    public Builder pingbackHelper(PingbackHelper pingbackHelper) {
      // A later call replaces an earlier helper, and passing null clears it.
      mPingbackHelper = pingbackHelper;
      return this;
    }

    @Override
    public TemplateEngineConfig build() {
      return new TemplateEngineConfig(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  private final List<ActionTaskFactory> mActionTaskFactories;

  private final PingbackHelper mPingbackHelper;

  protected TemplateEngineConfig(Builder builder) {
    super(builder);
    // This is an unmodifiable copy of the builder's list. Factories added to the same
    // builder after build() do not appear here.
    mActionTaskFactories = Collections.unmodifiableList(new ArrayList<>(builder.mActionTaskFactories));
    mPingbackHelper = builder.mPingbackHelper;
  }

  public List<ActionTaskFactory> getActionTaskFactories() {
    // The returned list is unmodifiable, so any attempt by a caller to add or remove entries
    // throws UnsupportedOperationException.
    return mActionTaskFactories;
  }

  public PingbackHelper getPingbackHelper() {
    return mPingbackHelper;
  }
}
