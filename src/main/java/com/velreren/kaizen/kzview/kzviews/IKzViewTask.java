/*
 * A single operation applied to a target view with one attribute value.
 */
package com.velreren.kaizen.kzview.kzviews;

import com.velreren.kaizen.kzview.attrs.AttrValue;

public interface IKzViewTask<V extends KaizenView> {

	public void execute(V targetView, AttrValue attrValue);

}
