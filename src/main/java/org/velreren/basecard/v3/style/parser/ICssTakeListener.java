package org.velreren.basecard.v3.style.parser;

import org.velreren.basecard.v3.style.StyleSet;

/**
 * Takes what CssTokener reads from CSS text: a class starts (the listener gives the style set
 * that its attributes go to), each attribute of it, and its end with the text range it took.
 */
public interface ICssTakeListener {

    StyleSet onCssClassTakeStart(String className);

    void onCssAttributeTake(StyleSet styleSet, String key, String value);

    void onCssClassTakeEnd(StyleSet styleSet, int from, int end);
}
