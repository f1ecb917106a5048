/*
 * Builds the template engine on top of AbsEngine. The constructor creates an event dispatcher from
 * the IVOS context, loads the config's action task factories into it, then creates an animation
 * controller from the Android context. The meta, image and button view renders are created on
 * their first getter call and cached. The button render is built around the meta render, so
 * requesting it also creates the meta render. The three generate overrides supply this module's
 * section, view-model and view-holder registries to the base class and ignore the config argument.
 */
package org.teldetix.video.ivos.template;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.AbsEngine;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.viewholder.ViewHolderFactoryRegistry;
import org.teldetix.video.ivos.core.section.SectionFactoryRegistry;
import org.teldetix.video.ivos.core.viewmodel.ViewModelFactoryRegistry;
import org.teldetix.video.ivos.template.event.EventDispatcher;
import org.teldetix.video.ivos.template.pingback.PingbackHelper;
import org.teldetix.video.ivos.template.anim.AnimController;
import org.teldetix.video.ivos.template.impl.SectionFactory;
import org.teldetix.video.ivos.template.impl.viewholder.ViewHolderFactory;
import org.teldetix.video.ivos.template.impl.viewmodel.ViewModelFactory;
import org.teldetix.video.ivos.template.render.impl.ButtonViewRender;
import org.teldetix.video.ivos.template.render.impl.ImageViewRender;
import org.teldetix.video.ivos.template.render.impl.MetaViewRender;

/**
 * Template 引擎
 * 
 */
public class TemplateEngine extends AbsEngine<TemplateEngineConfig> {

  private EventDispatcher mEventDispatcher;
  private AnimController mAnimController;
  private MetaViewRender mMetaViewRender;
  private ImageViewRender mImageViewRender;
  private ButtonViewRender mButtonViewRender;

  public TemplateEngine(@NonNull IVOSContext ivosContext, @NonNull TemplateEngineConfig config) {
    super(ivosContext, config);
    // The dispatcher has to exist before the next statement registers factories into it; factories
    // are handed over in the config's list order.
    mEventDispatcher = new EventDispatcher(ivosContext);
    // 注册动作任务工厂
    mEventDispatcher.registerActionTaskFactories(config.getActionTaskFactories());
    // The animation controller receives the Android context, not the IVOS context itself.
    mAnimController = new AnimController(ivosContext.getContext());
  }

  public AnimController getAnimController() {
    return mAnimController;
  }

  public ButtonViewRender getButtonViewRender() {
    if (mButtonViewRender == null) {
      // The button render wraps the same cached MetaViewRender that getMetaViewRender returns, so
      // both renders share one meta render instance.
      mButtonViewRender = new ButtonViewRender(getMetaViewRender());
    }
    return mButtonViewRender;
  }

  public EventDispatcher getEventDispatcher() {
    return mEventDispatcher;
  }

  public ImageViewRender getImageViewRender() {
    if (mImageViewRender == null) {
      mImageViewRender = new ImageViewRender();
    }
    return mImageViewRender;
  }

  public MetaViewRender getMetaViewRender() {
    if (mMetaViewRender == null) {
      mMetaViewRender = new MetaViewRender();
    }

    return mMetaViewRender;
  }

  public PingbackHelper getPingbackHelper() {
    // Reads from the config on every call instead of caching. TemplateEngineConfig stores null
    // here unless Builder.pingbackHelper was given a helper.
    return mConfig.getPingbackHelper();
  }

  @Override
  protected SectionFactoryRegistry generateSectionFactory(TemplateEngineConfig config) {
    return new SectionFactory();
  }

  @Override
  protected ViewModelFactoryRegistry generateViewModelFactory(TemplateEngineConfig config) {
    return new ViewModelFactory();
  }

  @Override
  protected ViewHolderFactoryRegistry generateViewHolderFactory(TemplateEngineConfig config) {
    return new ViewHolderFactory();
  }
}
