package org.velreren.basecard.v3.utils;

/**
 * A model whose view type depends on more than its layout: the string it gives is added to the key
 * from which ViewTypeContainer makes the view type.
 */
public interface IViewType {

    String getViewTypeString();
}
