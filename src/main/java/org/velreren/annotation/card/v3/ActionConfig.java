package org.velreren.annotation.card.v3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A card action's settings, read by EventBinder: the action ids it handles, when its pingback is
 * sent (before the action unless said otherwise), and whether the ad (cupid) pingback is left out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionConfig {
    int[] actionId();

    ActionPingbackRule pingbackRule() default ActionPingbackRule.BEFOREACTION;

    boolean ignoreCupid() default false;
}
