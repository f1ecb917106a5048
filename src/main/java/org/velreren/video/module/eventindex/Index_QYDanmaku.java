/*
 * Gives EventBus a prebuilt table of subscriber methods so it can register DanmakuModule without
 * scanning its methods. The table is filled once when the class loads and maps DanmakuModule to
 * four handlers, one for passport events and three for post-splash lifecycle events. EventBus then
 * asks getSubscriberInfo for each class it registers.
 */
package org.velreren.video.module.eventindex;

import com.iqiyi.danmaku.DanmakuModule;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup1_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreateGroup3_Async;
import org.velreren.video.module.events.Lifecycle_PostSplash_OnCreate_Async;

public class Index_QYDanmaku implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // The true flag asks EventBus to also check the superclass; each handler is matched by method
    // name and event type, so renaming a method in DanmakuModule requires the same change here.
    putIndex(
        new SimpleSubscriberInfo(
            DanmakuModule.class,
            true,
            new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onPassportEvent", PassportEvent.class),
                new SubscriberMethodInfo(
                    "onApplicationStart", Lifecycle_PostSplash_OnCreate_Async.class),
                new SubscriberMethodInfo(
                    "OnCreateAfter5sAsync", Lifecycle_PostSplash_OnCreateGroup1_Async.class),
                new SubscriberMethodInfo(
                    "OnCreateAfter30sAsync", Lifecycle_PostSplash_OnCreateGroup3_Async.class),
            }));
  }

  private static void putIndex(SubscriberInfo info) {
    // Keyed by subscriber class, so a second entry for the same class would replace the first.
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Classes not in the table yield null, which lets EventBus fall back to its other lookup for
    // them.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
