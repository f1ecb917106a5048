/*
 * Empty class used as the coordinate type in CooperateConfig.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

public class AdCoordinate {

}
