package org.velreren.basecard.v3.style;

/**
 * A css rule or style, known by its css name.
 */
public interface ICss {

    String getCssName();
}
