package com.velreren.card.pingback.pingbackinterface;

import com.velreren.card.pingback.basebuilder.AbstractClickBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowPageBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowSectionBuilder;

/**
 * Gives the builder of each pingback type (null for a type it does not build).
 */
public interface IPingBackFactoy {

    AbstractShowSectionBuilder getShowSectionBuilder(int type);

    AbstractShowPageBuilder getShowPageBuilder(int type);

    AbstractClickBuilder getClickPingBackBuilder(int type);
}
