package org.velreren.basecard.common.video.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * A model that makes its view in code, in place of inflating a layout xml, under the given parent.
 */
public interface ITranslateXMLUtil {

    View translateXML(ViewGroup parent);
}
