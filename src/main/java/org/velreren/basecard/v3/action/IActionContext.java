package org.velreren.basecard.v3.action;

import android.content.Context;

/**
 * What a page hands to the actions of its cards: the context they run in.
 */
public interface IActionContext {

    Context getContext();
}
