package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * What a video costs and how it can be had (the buy info of the player's pay layers).
 */
public abstract class AbsBuyInfo implements Serializable {

}
